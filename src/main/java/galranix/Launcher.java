/*
 * Builds the selector window and ties it to a folder of licence copies under the user's home.
 * Dropped files are checked as licences and copied into that folder. The list is rebuilt from the
 * folder after a drop, a removal and each edit of the search text. Start downloads the instance's
 * starter list, then hands off to a GalranixStarter. The folder on disk is the only state, so
 * refresh must run after every change to keep the window in step.
 */
package galranix;

import com.twmacinta.util.MD5;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Démarrage : la fenêtre de choix de l'application, ses licences et le lancement du starter.
 *
 */
public class Launcher {

    /**
     * Resolved from user.home when the Launcher is built, so setting that property first moves all
     * its files elsewhere.
     */
    private final File home = new File(System.getProperty("user.home"), ".galranix");
    private final File licences = new File(home, "licences");
    final InstanceSelector selector = new InstanceSelector();

    public Launcher() {
        // Created up front so that refresh and add find an existing folder.
        licences.mkdirs();
        selector.getList().setTransferHandler(new TransferHandler() {
            @Override
            public boolean canImport(TransferSupport support) {
                return support.isDataFlavorSupported(DataFlavor.javaFileListFlavor);
            }

            @Override
            public boolean importData(TransferSupport support) {
                try {
                    // Each dropped file is handled on its own. add reports a bad file in a dialog,
                    // and the remaining files are still copied.
                    for (Object f : (List<?>) support.getTransferable().getTransferData(DataFlavor.javaFileListFlavor)) {
                        add((File) f);
                    }
                } catch (UnsupportedFlavorException | IOException ex) {
                    return false;
                }
                // One refresh after the whole drop, not one per file.
                refresh();
                return true;
            }
        });
        selector.getSearchField().getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                refresh();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                refresh();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                refresh();
            }
        });
        selector.getList().addListSelectionListener(e -> {
            CGTLicence licence = selector.getList().getSelectedValue();
            // The value is null when the selection is cleared, for instance by refresh setting a
            // new model. The label then keeps its last URL.
            if (licence != null) {
                selector.getLabelURL().setText(licence.getServer() + ":" + licence.getHttpPort());
            }
        });
        selector.getButRemove().addActionListener(e -> remove());
        selector.getButStart().addActionListener(e -> start());
        refresh();
        selector.setVisible(true);
    }

    public static void main(String[] args) {
        SwingUtilities.invokeLater(Launcher::new);
    }

    private void add(File file) {
        try {
            // The licence is read only to validate it. A bad file throws before the copy, so
            // nothing lands in the folder. The copy keeps the file name, so a dropped file named
            // like a stored one replaces it.
            CGTLicence.read(file);
            Files.copy(file.toPath(), new File(licences, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException | IllegalArgumentException ex) {
            DialogError.open(selector, "Galranix", ex);
        }
    }

    private void refresh() {
        DefaultListModel<CGTLicence> model = new DefaultListModel<>();
        // Both sides are lower-cased, so matching ignores case. An empty search is contained in
        // every text, so every licence shows.
        String search = selector.getSearchField().getText().toLowerCase();
        File[] files = licences.listFiles();
        // Files are sorted by path, so a.lic lists before b.lic whatever their descriptions say.
        Arrays.sort(files);
        for (File file : files) {
            try {
                CGTLicence licence = CGTLicence.read(file);
                // String.valueOf turns a null description into the text "null" instead of
                // throwing.
                if (String.valueOf(licence).toLowerCase().contains(search)) {
                    model.addElement(licence);
                }
            } catch (IOException | IllegalArgumentException ex) {
                // not a licence: left out
            }
        }
        selector.getList().setModel(model);
    }

    private void remove() {
        CGTLicence licence = selector.getList().getSelectedValue();
        if (licence != null) {
            // Only the stored copy is deleted; the refresh then drops it from the list.
            licence.getFile().delete();
            refresh();
        }
    }

    private void start() {
        CGTLicence licence = selector.getList().getSelectedValue();
        if (licence == null) {
            return;
        }
        try {
            GalranixStarter starter = starter(licence);
            // The window hides only after the starter list has downloaded. On failure it stays
            // visible and shows the error.
            selector.setVisible(false);
            starter.execute();
        } catch (IOException ex) {
            DialogError.open(selector, "Galranix", ex);
        }
    }

    /**
     * Downloads the instance's starter.properties into home/<instance>. sameStarter is true only
     * when starter.old exists and its MD5 hash equals that of the new download.
     */
    GalranixStarter starter(CGTLicence licence) throws IOException {
        File out = new File(home, licence.getInstance());
        out.mkdirs();
        File starter = new File(out, "starter.properties");
        File starterOld = new File(out, "starter.old");
        GalranixStarter.download(new URL(licence.getServer() + ":" + licence.getHttpPort() + "/dist/starter.properties"), starter);
        boolean sameStarter = starterOld.exists() && MD5.hashesEqual(MD5.getHash(starter), MD5.getHash(starterOld));
        return new GalranixStarter(licence, starter, starterOld, out, new ProgressFrame(), sameStarter);
    }
}
