/*
 * Drives a real Launcher against a DistServer, with user.home pointed at a temporary folder so
 * licences land in home/.galranix/licences. setUp drops two licences through the list's transfer
 * handler. Tests then work the list, search field and buttons, and read back the descriptions
 * shown. Actions that open a modal DialogError run through closingDialogs, which counts and closes
 * those dialogs. tearDown disposes every window left open.
 */
package galranix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.twmacinta.util.MD5;

import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JList;
import javax.swing.TransferHandler.TransferSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LauncherTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File dist;
    private File licences;
    private DistServer server;
    private Launcher launcher;
    private JList<CGTLicence> list;

    @Before
    public void setUp() throws IOException {
        File home = tmp.newFolder("home");
        // Must be set before the Launcher is built, because its folders are fields resolved at
        // construction.
        System.setProperty("user.home", home.getPath());
        licences = new File(home, ".galranix/licences");
        dist = tmp.newFolder("dist");
        server = new DistServer(dist);
        launcher = new Launcher();
        list = launcher.selector.getList();
        // Dropped beta first, yet alpha lists first, since refresh sorts by file name.
        drop(server.licence(tmp.newFile("b.lic"), "beta"), server.licence(tmp.newFile("a.lic"), "alpha"));
    }

    @After
    public void tearDown() {
        server.close();
        for (Window w : Window.getWindows()) {
            w.dispose();
        }
    }

    private void drop(File... files) {
        // Calls importData directly with a Transferable offering only the file-list flavor, so no
        // real drag is needed.
        list.getTransferHandler().importData(new TransferSupport(list, new Transferable() {
            @Override
            public DataFlavor[] getTransferDataFlavors() {
                return new DataFlavor[] {DataFlavor.javaFileListFlavor};
            }

            @Override
            public boolean isDataFlavorSupported(DataFlavor flavor) {
                return DataFlavor.javaFileListFlavor.equals(flavor);
            }

            @Override
            public Object getTransferData(DataFlavor flavor) {
                return Arrays.asList(files);
            }
        }));
    }

    /** Runs the action while another thread closes each DialogError it opens; returns how many it opened. */
    private static int closingDialogs(Runnable action) throws InterruptedException {
        AtomicInteger shown = new AtomicInteger();
        // Polls every 20 ms, from its own thread, for a DialogError that is showing.
        Thread closer = new Thread(() -> {
            try {
                while (true) {
                    Thread.sleep(20);
                    for (Window w : Window.getWindows()) {
                        if (w instanceof DialogError && w.isShowing()) {
                            // closed once its modal loop has begun: closed before, the dialog would block for ever
                            Thread.sleep(300);
                            shown.incrementAndGet();
                            w.dispose();
                        }
                    }
                }
            } catch (InterruptedException ex) {
                // the action is over
            }
        });
        closer.start();
        // The action runs on the calling thread and returns only after each modal dialog it opened
        // has been disposed.
        action.run();
        // The interrupt breaks a sleep and leaves the loop through the catch. join then waits, so
        // the count read below is final.
        closer.interrupt();
        closer.join();
        return shown.get();
    }

    private String listed() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getModel().getSize(); i++) {
            // An empty model gives an empty string.
            sb.append(list.getModel().getElementAt(i)).append(';');
        }
        return sb.toString();
    }

    @Test
    public void dropKeepsLicencesOnlyAndANewStartListsThem() throws Exception {
        File notLicence = tmp.newFile("notes.txt");
        Files.writeString(notLicence.toPath(), "hello");
        // The file that is not a licence opens exactly one error dialog and is not copied. The two
        // licences already dropped stay listed.
        assertEquals(1, closingDialogs(() -> drop(notLicence)));
        assertEquals("Application alpha;Application beta;", listed());
        assertFalse(new File(licences, "notes.txt").exists());

        // A file without a server key is skipped by refresh. A second Launcher reading the same
        // folder lists the same two licences.
        Files.writeString(new File(licences, "junk").toPath(), "x=1");
        launcher = new Launcher();
        list = launcher.selector.getList();
        assertEquals("Application alpha;Application beta;", listed());
    }

    @Test
    public void searchShowsMatchesIgnoringCase() {
        // An upper-case search still matches "Application beta".
        launcher.selector.getSearchField().setText("APPLICATION B");
        assertEquals("Application beta;", listed());
        launcher.selector.getSearchField().setText("");
        assertEquals("Application alpha;Application beta;", listed());
    }

    @Test
    public void selectingShowsTheUrl() {
        // Index 1 is beta, since alpha sorts first.
        list.setSelectedIndex(1);
        assertEquals("http://localhost:" + list.getSelectedValue().getHttpPort(),
                launcher.selector.getLabelURL().getText());
    }

    @Test
    public void removeDeletesTheSelectedLicence() {
        // With nothing selected, Remove does nothing and both licences stay.
        launcher.selector.getButRemove().doClick();
        assertEquals("Application alpha;Application beta;", listed());
        list.setSelectedIndex(0);
        launcher.selector.getButRemove().doClick();
        assertEquals("Application beta;", listed());
        assertFalse(new File(licences, "a.lic").exists());
    }

    @Test
    public void startSyncsTheFilesAndAnUnchangedListLeavesThemAlone() throws Exception {
        File served = new File(dist, "f.txt");
        Files.writeString(served.toPath(), "server");
        // The server's starter list names f.txt with its true hash.
        Files.writeString(new File(dist, "starter.properties").toPath(), "f.txt=" + MD5.asHex(MD5.getHash(served)) + "\n");
        File f = new File(System.getProperty("user.home"), ".galranix/alpha/f.txt");

        // Runs the sync on the test thread, without execute.
        launcher.starter(list.getModel().getElementAt(0)).doInBackground();
        assertEquals("server", Files.readString(f.toPath()));

        Files.writeString(f.toPath(), "local");
        // The second run finds the same list in starter.old, so sameStarter is true and the
        // locally edited file is not restored.
        launcher.starter(list.getModel().getElementAt(0)).doInBackground();
        assertEquals("local", Files.readString(f.toPath()));
    }

    @Test
    public void startWithoutAStarterListShowsTheErrorAndStays() throws Exception {
        // With no selection, start returns at once and no dialog opens.
        assertEquals(0, closingDialogs(() -> launcher.selector.getButStart().doClick()));
        list.setSelectedIndex(0);
        // dist holds no starter.properties here, so the server answers 404. One error dialog is
        // expected, and the selector must stay visible.
        assertEquals(1, closingDialogs(() -> launcher.selector.getButStart().doClick()));
        assertTrue(launcher.selector.isVisible());
    }
}
