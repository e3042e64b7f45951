/*
 * Holds the values of one licence file. The static read method is the only way to build one. Every
 * field is final, so a licence never changes after reading. The launcher shows each licence by its
 * description, which toString returns, and searches on that text too.
 */
package galranix;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.Properties;

/**
 * Licence d'une application, lue depuis un fichier de licence (fichier properties).
 *
 */
public class CGTLicence {

    private final File file;
    private final String server;
    private final int httpPort;
    private final int httpsPort;
    private final String model;
    private final String customer;
    private final String instance;
    private final String licenceKey;
    private final String description;
    private final String caption;

    /**
     * Missing keys leave the string fields null. A missing or non-numeric httpPort or httpsPort
     * makes Integer.parseInt throw NumberFormatException, an IllegalArgumentException, which
     * Launcher catches along with IOException.
     */
    private CGTLicence(File file, Properties p) {
        this.file = file;
        this.server = p.getProperty("server");
        this.httpPort = Integer.parseInt(p.getProperty("httpPort"));
        this.httpsPort = Integer.parseInt(p.getProperty("httpsPort"));
        this.model = p.getProperty("model");
        this.customer = p.getProperty("customer");
        this.instance = p.getProperty("instance");
        this.licenceKey = p.getProperty("licenceKey");
        this.description = p.getProperty("description");
        this.caption = p.getProperty("caption");
    }

    public static CGTLicence read(File file) throws IOException {
        Properties p = new Properties();
        // Files.newBufferedReader decodes UTF-8, so accented values are read as written;
        // Properties.load on a stream would use ISO-8859-1 instead.
        try (Reader reader = Files.newBufferedReader(file.toPath())) {
            p.load(reader);
        }
        // Only the server key decides whether a file is a licence; every other key may be absent.
        if (p.getProperty("server") == null) {
            throw new IOException("Not a licence file: " + file);
        }
        return new CGTLicence(file, p);
    }

    public File getFile() {
        return file;
    }

    public String getServer() {
        return server;
    }

    public int getHttpPort() {
        return httpPort;
    }

    public int getHttpsPort() {
        return httpsPort;
    }

    public String getModel() {
        return model;
    }

    public String getCustomer() {
        return customer;
    }

    public String getInstance() {
        return instance;
    }

    public String getLicenceKey() {
        return licenceKey;
    }

    public String getDescription() {
        return description;
    }

    public String getCaption() {
        return caption;
    }

    @Override
    public String toString() {
        // Gives null when the file has no description.
        return description;
    }
}
