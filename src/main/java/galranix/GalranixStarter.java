/*
 * Brings a local install directory in line with a manifest, then launches the client jar in a new
 * JVM. doInBackground reads the starter properties file, whose keys are relative file paths and
 * whose values are expected MD5 hex strings. It downloads each missing or changed file from the
 * licence's server, checks it, and reports progress to the progress frame's bar through the
 * listener registered in the constructor. done runs afterwards: it starts the client with the
 * licence values as arguments, or shows a DialogError on failure, and in both cases halts the JVM.
 */
package galranix;

import com.twmacinta.util.MD5;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.net.URL;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingWorker;

public class GalranixStarter extends SwingWorker<Integer, Integer> {

    private final CGTLicence licence;
    private final File starter;
    private final File starterOld;
    private final File out;
    /**
     * When true, files that already exist are kept without hashing them, and only missing ones are
     * fetched.
     */
    private final boolean sameStarter;
    private final ProgressFrame progressFrame;

    public GalranixStarter(CGTLicence licence, File starter, File starterOld, File out, ProgressFrame progressFrame,
            boolean sameStarter) {
        super();
        this.licence = licence;
        this.sameStarter = sameStarter;
        this.starter = starter;
        this.starterOld = starterOld;
        this.out = out;
        this.progressFrame = progressFrame;
        progressFrame.getProgressBar().setVisible(true);
        // SwingWorker fires progress changes on the event thread, so the bar is updated there with
        // the 0 to 100 values passed to setProgress.
        addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                if (evt.getPropertyName().equals("progress")) {
                    progressFrame.getProgressBar().setValue((Integer) evt.getNewValue());
                }
            }
        });
    }

    @Override
    protected Integer doInBackground() throws Exception {
        Properties p = new Properties();
        try (FileReader reader = new FileReader(starter)) {
            p.load(reader);
        }
        Enumeration<String> e = (Enumeration<String>) p.propertyNames();
        progressFrame.setVisible(true);
        // max counts the entries so that each file's share of 100 can be computed; with no entries
        // the loop below never runs, so no division by zero occurs.
        int max = 0;
        int step = 0;
        Enumeration<Object> elements = p.elements();
        while (elements.hasMoreElements()) {
            max++;
            elements.nextElement();
        }
        progressFrame.getProgressBar().setMinimum(0);
        progressFrame.getProgressBar().setMaximum(100);
        progressFrame.getProgressBar().setValue(0);
        while (e.hasMoreElements()) {
            String name = e.nextElement();
            String md5 = p.getProperty(name);
            String base = out.getCanonicalPath();
            File f = new File(base + File.separator + name);
            // Rejects entry names that resolve outside out after canonicalisation, such as "../x",
            // before anything is written. Appending the separator keeps a sibling directory such
            // as /opt/app2 from passing the prefix test for /opt/app.
            String basePrefix = base.endsWith(File.separator) ? base : base + File.separator;
            if (!f.getCanonicalPath().startsWith(basePrefix)) {
                throw new IOException("Invalid file name: " + name);
            }

            // Missing files are always fetched; existing ones only when their checksum differs
            boolean reload = f.exists()
                    ? sameStarter ? false : !md5.equals(MD5.asHex(MD5.getHash(f)))
                    : true;

            if (reload) {
                // The URL is the server, a colon, the HTTP port, then /dist/ and the entry name;
                // port 8080 and name lib/a.jar give <server>:8080/dist/lib/a.jar. A downloaded
                // file whose hash differs is deleted and aborts the whole run, so the starter file
                // is not renamed.
                download(new URL(licence.getServer() + ":" + licence.getHttpPort() + "/dist/" + name), f);
                if (!md5.equals(MD5.asHex(MD5.getHash(f)))) {
                    f.delete();
                    throw new IOException("Checksum mismatch: " + name);
                }
            }
            // Uses the count before incrementing it, so with 4 files the reported values are 0,
            // 25, 50 and 75; 100 is never set here.
            int i = step++ * 100 / max;
            if (i > 100) {
                i = 100;
            }
            setProgress(i);
        }

        // Reached only when every entry checked out; the processed manifest is moved to
        // starterOld, after any earlier one is deleted.
        if (starterOld.exists()) {
            starterOld.delete();
        }
        starter.renameTo(starterOld);
        return 0;
    }

    @Override
    protected void process(List<Integer> chunks) {
        super.process(chunks);
    }

    @Override
    protected void done() {
        super.done();
        try {
            get();
            String javaHome = System.getProperty("java.home");
            System.out.println("os.name=" + System.getProperty("os.name"));
            System.out.println("os.version=" + System.getProperty("os.version"));
            System.out.println("Complete..." + new Date().toString());
            System.out.println("java.home..." + javaHome);
            // The three branches differ only in the java path separator and one JVM flag: a dock
            // name on macOS, a dpiaware flag elsewhere. Any name other than Mac OS X or Linux
            // takes the backslash path. The arguments after the jar are licence fields in a fixed
            // order, which the client reads by position.
            if (System.getProperty("os.name").equalsIgnoreCase("Mac OS X")) {
                String[] cmd = {javaHome + "/bin/java", "-jar", "-Xms256m", "-Xmx1500m",
                    "-Xdock:name=Galranix", "-Djdk.tls.client.protocols=TLSv1.2", out.getCanonicalPath() + File.separator + "GalranixClient.jar",
                    licence.getServer(), licence.getModel(), licence.getCustomer(),
                    licence.getInstance(), licence.getLicenceKey(), licence.getDescription(), licence.getCaption(), licence.getHttpsPort() + "",
                    licence.getHttpPort() + ""
                };
                Runtime.getRuntime().exec(cmd);
            } else if (System.getProperty("os.name").equalsIgnoreCase("Linux")) {
                String[] cmd = {javaHome + "/bin/java", "-jar", "-Xms256m", "-Xmx1500m",
                    "-Dsun.java2d.dpiaware=false", "-Djdk.tls.client.protocols=TLSv1.2", out.getCanonicalPath() + File.separator + "GalranixClient.jar",
                    licence.getServer(), licence.getModel(), licence.getCustomer(),
                    licence.getInstance(), licence.getLicenceKey(), licence.getDescription(), licence.getCaption(), licence.getHttpsPort() + "",
                    licence.getHttpPort() + ""
                };
                Runtime.getRuntime().exec(cmd);
            } else {
                String[] cmd = {javaHome + "\\bin\\java", "-jar", "-Xms256m", "-Xmx1500m",
                    "-Dsun.java2d.dpiaware=false", "-Djdk.tls.client.protocols=TLSv1.2", out.getCanonicalPath() + File.separator + "GalranixClient.jar",
                    licence.getServer(), licence.getModel(), licence.getCustomer(),
                    licence.getInstance(), licence.getLicenceKey(), licence.getDescription(), licence.getCaption(), licence.getHttpsPort() + "",
                    licence.getHttpPort() + ""
                };
                Runtime.getRuntime().exec(cmd);
            }
            // halt ends this JVM at once without running shutdown hooks; the launched process is
            // not waited for.
            Runtime.getRuntime().halt(0);
        } catch (Exception ex) {
            Logger.getLogger(GalranixStarter.class.getName()).log(Level.SEVERE, null, ex);
            progressFrame.setVisible(false);
            // The dialog is modal, so halt runs only after the user closes it.
            DialogError.open(null, "Galranix", ex);
            Runtime.getRuntime().halt(0);
        }
    }

    /**
     * Creates any missing parent directories, then copies the whole stream into out, overwriting
     * an existing file.
     */
    public static void download(URL url, File out) throws IOException {
        System.out.println("Downloading..." + out.getName());
        if (out.getParent() != null) {
            File folder = new File(out.getParent());
            if (!folder.exists()) {
                folder.mkdirs();
            }
        }
        try (ReadableByteChannel readChannel = Channels.newChannel(url.openStream());
                FileOutputStream fileOS = new FileOutputStream(out)) {
            FileChannel writeChannel = fileOS.getChannel();
            writeChannel.transferFrom(readChannel, 0, Long.MAX_VALUE);
        }
    }

}
