/*
 * Tests GalranixStarter's sync against a DistServer. Each test writes a starter list of
 * <path>=<MD5> lines, then runs doInBackground directly on the test thread. It then checks which
 * files of the out folder were downloaded, kept or refused. setUp gives every test fresh dist and
 * out folders under a temporary root.
 */
package galranix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.twmacinta.util.MD5;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GalranixStarterTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File dist;
    private File out;
    private File starter;
    private File starterOld;

    @Before
    public void setUp() throws IOException {
        dist = tmp.newFolder("dist");
        out = tmp.newFolder("out");
        starter = new File(out, "starter.properties");
        starterOld = new File(out, "starter.old");
    }

    private static File write(File f, String text) throws IOException {
        f.getParentFile().mkdirs();
        Files.writeString(f.toPath(), text);
        return f;
    }

    private static String read(File f) throws IOException {
        return Files.readString(f.toPath());
    }

    private static String md5(File f) throws IOException {
        return MD5.asHex(MD5.getHash(f));
    }

    /**
     * Runs one sync with sameStarter false, so the list is always compared with the local files.
     * The frame is disposed even when the sync throws.
     */
    private void sync(String lines) throws Exception {
        write(starter, lines);
        ProgressFrame frame = new ProgressFrame();
        try (DistServer server = new DistServer(dist)) {
            // tmp.newFile() makes a new licence file on each call, so sync can run twice in one
            // test.
            CGTLicence licence = CGTLicence.read(server.licence(tmp.newFile(), "i"));
            new GalranixStarter(licence, starter, starterOld, out, frame, false).doInBackground();
        } finally {
            frame.dispose();
        }
    }

    @Test
    public void downloadsMissingAndChangedFilesAndKeepsTheStarter() throws Exception {
        // Sets up four cases. new.txt and inner.txt exist only on the server. same.txt lists the
        // hash of the local copy, though the server holds other text. changed.txt lists the
        // server's hash while the local copy differs.
        String lines = "new.txt=" + md5(write(new File(dist, "new.txt"), "new")) + "\n"
                + "sub/deeper/inner.txt=" + md5(write(new File(dist, "sub/deeper/inner.txt"), "inner")) + "\n"
                + "same.txt=" + md5(write(new File(out, "same.txt"), "local same")) + "\n"
                + "changed.txt=" + md5(write(new File(dist, "changed.txt"), "server changed")) + "\n";
        write(new File(dist, "same.txt"), "server same");
        write(new File(out, "changed.txt"), "local changed");
        write(starterOld, "previous");

        sync(lines);

        assertEquals("new", read(new File(out, "new.txt")));
        assertEquals("inner", read(new File(out, "sub/deeper/inner.txt")));
        // The local file matches its listed hash, so it is kept although the server's copy
        // differs. The listed hash decides, not the server's content.
        assertEquals("local same", read(new File(out, "same.txt")));
        assertEquals("server changed", read(new File(out, "changed.txt")));
        // After the sync, starter.properties is gone and starter.old holds the list, replacing
        // "previous".
        assertFalse(starter.exists());
        assertEquals(lines, read(starterOld));
    }

    @Test
    public void refusesANameOutsideTheOutFolderAndAFileThatDoesNotMatchItsChecksum() throws Exception {
        try {
            // ../x would resolve outside out, so the sync must fail before anything is written
            // there.
            sync("../x=0\n");
            fail();
        } catch (IOException ex) {
            assertTrue(ex.getMessage().startsWith("Invalid file name"));
        }
        assertFalse(new File(tmp.getRoot(), "x").exists());

        write(new File(dist, "altered.txt"), "altered");
        try {
            // The list expects the hash of "expected" while the server sends "altered", so the
            // download must be refused and not kept in out.
            sync("altered.txt=" + md5(write(new File(tmp.getRoot(), "expected.txt"), "expected")) + "\n");
            fail();
        } catch (IOException ex) {
            assertEquals("Checksum mismatch: altered.txt", ex.getMessage());
        }
        assertFalse(new File(out, "altered.txt").exists());
    }
}
