// Stand-in for GalranixClient.jar, the client that the starter launches; not the real client. JDK only.
// Opens a window listing the arguments it was given, one a line, to show what the starter passed.
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class GalranixClient {

    public static void main(String[] args) {
        SwingUtilities.invokeLater(() -> {
            JFrame frame = new JFrame("GalranixClient (stand-in)");
            frame.add(new JScrollPane(new JTextArea(String.join("\n", args))));
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.setSize(400, 300);
            frame.setVisible(true);
        });
    }
}
