/*
 * Drives a DialogError through its named components. The text area first shows the title. The More
 * button replaces it with the exception message followed by stack lines. Less brings the title
 * back.
 */
package galranix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;

import javax.swing.AbstractButton;
import javax.swing.JTextArea;

import org.junit.Test;

public class DialogErrorTest {

    /** The component of that name under the container. */
    static Component find(Container container, String name) {
        // Searches depth first, so a match inside a nested container is found before later
        // siblings. Returns null when no component has the name.
        for (Component c : container.getComponents()) {
            if (name.equals(c.getName())) {
                return c;
            }
            if (c instanceof Container) {
                Component found = find((Container) c, name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void moreShowsTheExceptionAndLessTheTitle() {
        DialogError dialog = new DialogError((Frame) null, "Galranix", new IllegalStateException("boom"));
        JTextArea text = (JTextArea) find(dialog, "text");
        assertEquals("Galranix", text.getText());

        ((AbstractButton) find(dialog, "butMore")).doClick();
        // The expected start shows the layout: the message, a newline, then the first stack frame
        // written as class - method - ...
        assertTrue(text.getText().startsWith("boom\n" + DialogErrorTest.class.getName()
                + " - moreShowsTheExceptionAndLessTheTitle - "));

        ((AbstractButton) find(dialog, "butLess")).doClick();
        assertEquals("Galranix", text.getText());
        // Frees the dialog's native resources, since this test keeps no other hold on the dialog.
        dialog.dispose();
    }
}
