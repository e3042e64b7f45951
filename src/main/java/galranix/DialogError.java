/*
 * Shows a modal error dialog that first displays a short title text and lets the user expand it
 * into a plain-text dump of an exception's message and stack frames. The static open method picks
 * the constructor that matches the owner window's type. Each constructor builds the Swing tree,
 * stores the title and exception, and resets the view. The More and Less buttons swap the text
 * area between the title and the toString output, toggling which of the two buttons is visible,
 * and OK just hides the dialog.
 */
package galranix;

import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.factories.CC;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.MatteBorder;

/**
 * Dialog pour les erreurs exceptions.
 *
 */
public class DialogError extends JDialog {

    /**
     * Text shown in the collapsed view; it is assigned after initComponents, so init may run only
     * once this field is set.
     */
    private final String title;
    /**
     * Exception whose message and stack frames toString formats; toString dereferences it, so a
     * null exception fails there.
     */
    private final Exception e;

    /**
     * initComponents must run first because init writes into text and butLess, which only
     * initComponents creates.
     */
    public DialogError(Frame owner, String title, Exception e) {
        super(owner);
        initComponents();
        this.title = title;
        this.e = e;
        init();
    }

    public DialogError(Dialog owner, String title, Exception e) {
        super(owner);
        initComponents();
        this.title = title;
        this.e = e;
        init();
    }

    /**
     * Each time the dialog is shown, the text is reset to the title and butLess is hidden before
     * display; because the dialog is modal, super.setVisible(true) blocks until it is hidden or
     * disposed.
     */
    @Override
    public void setVisible(boolean bln) {
        if (bln) {
            init();
        }
        super.setVisible(bln);
    }

    private void init() {
        text.setText(title);
        butLess.setVisible(false);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(String.valueOf(e.getMessage()));
        sb.append("\n");
        for (StackTraceElement trace : e.getStackTrace()) {
            sb.append(trace.getClassName()).append(" - ");
            sb.append(trace.getMethodName()).append(" - ");
            sb.append(trace.getLineNumber()).append("\n");
        }
        // Only the direct cause's frames are added, with no header between them and the outer
        // frames; deeper causes are not walked.
        if (e.getCause() != null) {
            for (StackTraceElement trace : e.getCause().getStackTrace()) {
                sb.append(trace.getClassName()).append(" - ");
                sb.append(trace.getMethodName()).append(" - ");
                sb.append(trace.getLineNumber()).append("\n");
            }
        }
        return sb.toString();
    }

    /**
     * Chooses the JDialog constructor by the runtime type of owner. Anything else, including null,
     * falls through to a null Dialog owner, where the cast selects the overload. Because the
     * dialog is modal, this call returns only after the user closes it.
     */
    public static void open(Window owner,String title, Exception e) {
        if (owner instanceof Frame) {
            new DialogError((Frame) owner, title, e).setVisible(true);
        } else if (owner instanceof Dialog) {
            new DialogError((Dialog) owner, title, e).setVisible(true);
        } else {
            new DialogError((Dialog) null, title, e).setVisible(true);
        }
    }

    private void iconMouseClicked(MouseEvent e) {
    }

    /**
     * Replaces the title with the full exception dump, then moves the caret to position 0 so the
     * scrolled view starts at the top rather than wherever setText left it.
     */
    private void butMoreActionPerformed(ActionEvent e) {
        text.setText(toString());
        text.setSelectionStart(0);
        text.setSelectionEnd(0);
        butMore.setVisible(false);
        butLess.setVisible(true);
    }

    /**
     * Reverses butMoreActionPerformed: the title text comes back and the More button replaces the
     * Less button.
     */
    private void butLessActionPerformed(ActionEvent e) {
        text.setText(title);
        text.setSelectionStart(0);
        text.setSelectionEnd(0);
        butMore.setVisible(true);
        butLess.setVisible(false);
    }

    /**
     * Hides the dialog rather than disposing it; closing through the window frame disposes it
     * instead, per DISPOSE_ON_CLOSE.
     */
    private void okButtonActionPerformed(ActionEvent e) {
        setVisible(false);
    }

    private void initComponents() {
        // JFormDesigner - Component initialization - DO NOT MODIFY  //GEN-BEGIN:initComponents
        dialogPane = new JPanel();
        contentPanel = new JPanel();
        scrollPane1 = new JScrollPane();
        text = new JTextArea();
        panel1 = new JPanel();
        icon = new JLabel();
        buttonBar = new JPanel();
        butLess = new JButton();
        butMore = new JButton();
        okButton = new JButton();

        //======== this ========
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setMinimumSize(new Dimension(640, 400));
        // Being modal, the dialog blocks the caller of setVisible(true), and so of open, until it
        // closes.
        setModal(true);
        setName("this");
        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());

        //======== dialogPane ========
        {
            dialogPane.setBorder(Borders.DIALOG_BORDER);
            dialogPane.setName("dialogPane");
            dialogPane.setLayout(new BorderLayout());

            //======== contentPanel ========
            {
                contentPanel.setName("contentPanel");
                contentPanel.setLayout(new BorderLayout());

                //======== scrollPane1 ========
                {
                    scrollPane1.setOpaque(false);
                    scrollPane1.setBorder(new MatteBorder(1, 1, 1, 1, Color.lightGray));
                    scrollPane1.setName("scrollPane1");

                    //---- text ----
                    text.setWrapStyleWord(true);
                    text.setLineWrap(true);
                    text.setEditable(false);
                    text.setBackground(new Color(238, 238, 238));
                    text.setBorder(null);
                    text.setName("text");
                    scrollPane1.setViewportView(text);
                }
                contentPanel.add(scrollPane1, BorderLayout.CENTER);

                //======== panel1 ========
                {
                    panel1.setName("panel1");
                    panel1.setLayout(new BorderLayout());

                    //---- icon ----
                    icon.setIcon(new ImageIcon(getClass().getResource("/galranix/error64.png")));
                    icon.setBorder(Borders.DLU4_BORDER);
                    icon.setVerticalAlignment(SwingConstants.TOP);
                    icon.setName("icon");
                    icon.addMouseListener(new MouseAdapter() {
                        @Override
                        public void mouseClicked(MouseEvent e) {
                            iconMouseClicked(e);
                        }
                    });
                    panel1.add(icon, BorderLayout.CENTER);
                }
                contentPanel.add(panel1, BorderLayout.WEST);
            }
            dialogPane.add(contentPanel, BorderLayout.CENTER);

            //======== buttonBar ========
            {
                buttonBar.setBorder(Borders.BUTTON_BAR_GAP_BORDER);
                buttonBar.setName("buttonBar");
                // The glue column pushes the buttons to the right. Columns 2 and 3 hold butLess
                // and butMore, then come a gap and the OK button in column 5; only one of butLess
                // and butMore is visible at a time, so they alternate in the bar.
                buttonBar.setLayout(new FormLayout(
                    "$glue, 2*(default), $lcgap, $button",
                    "pref"));

                //---- butLess ----
                butLess.setText("Moins d'informations...");
                butLess.setName("butLess");
                butLess.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        butLessActionPerformed(e);
                    }
                });
                buttonBar.add(butLess, CC.xy(2, 1));

                //---- butMore ----
                butMore.setText("Plus d'informations...");
                butMore.setName("butMore");
                butMore.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        butMoreActionPerformed(e);
                    }
                });
                buttonBar.add(butMore, CC.xy(3, 1));

                //---- okButton ----
                okButton.setText("OK");
                okButton.setName("okButton");
                okButton.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        okButtonActionPerformed(e);
                    }
                });
                buttonBar.add(okButton, CC.xy(5, 1));
            }
            dialogPane.add(buttonBar, BorderLayout.SOUTH);
        }
        contentPane.add(dialogPane, BorderLayout.CENTER);
        setSize(590, 420);
        // With a null owner this centres the dialog on the screen.
        setLocationRelativeTo(getOwner());
        // JFormDesigner - End of component initialization  //GEN-END:initComponents
    }

    // JFormDesigner - Variables declaration - DO NOT MODIFY  //GEN-BEGIN:variables
    private JPanel dialogPane;
    private JPanel contentPanel;
    private JScrollPane scrollPane1;
    private JTextArea text;
    private JPanel panel1;
    private JLabel icon;
    private JPanel buttonBar;
    private JButton butLess;
    private JButton butMore;
    private JButton okButton;
    // JFormDesigner - End of variables declaration  //GEN-END:variables
}
