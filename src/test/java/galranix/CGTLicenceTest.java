/*
 * Checks that CGTLicence.read maps each key of a written file to its getter, and that it refuses a
 * file without a server key.
 */
package galranix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CGTLicenceTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void readsAllValues() throws IOException {
        File f = tmp.newFile("a.lic");
        // Files.writeString writes UTF-8, so the accented description checks that read decodes
        // UTF-8.
        Files.writeString(f.toPath(), "server=http://srv\nhttpPort=80\nhttpsPort=443\nmodel=M\ncustomer=C\n"
                + "instance=I\nlicenceKey=K\ndescription=Soci\u00e9t\u00e9\ncaption=Cap\n");
        CGTLicence l = CGTLicence.read(f);
        // Joining all getters with | compares them in one assertion, so a failure shows every
        // value at once.
        assertEquals("http://srv|80|443|M|C|I|K|Soci\u00e9t\u00e9|Cap", String.join("|", l.getServer(),
                "" + l.getHttpPort(), "" + l.getHttpsPort(), l.getModel(), l.getCustomer(), l.getInstance(),
                l.getLicenceKey(), l.getDescription(), l.getCaption()));
        assertEquals("Soci\u00e9t\u00e9", l.toString());
    }

    @Test
    public void refusesAFileWithoutServer() throws IOException {
        File f = tmp.newFile("b.lic");
        Files.writeString(f.toPath(), "httpPort=80\n");
        try {
            CGTLicence.read(f);
            fail();
        } catch (IOException ex) {
            // Checks only that the file path appears in the message, not the rest of its wording.
            assertTrue(ex.getMessage().contains(f.getPath()));
        }
    }
}
