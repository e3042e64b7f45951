/*
 * Builds the main launcher window: a header with the logo, a search field and a drop hint, a list
 * of CGTLicence entries, a URL label and a row of buttons. The class holds no behaviour beyond
 * layout. Other code reaches the start, remove and new-instance buttons, the list, the search
 * field and the URL label through getters, and attaches its own listeners and data.
 */
package galranix;

import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.factories.CC;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.awt.Container;
import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.WindowConstants;
import javax.swing.border.MatteBorder;

import org.jdesktop.swingx.JXLabel;

/**
 * Closing this frame ends the JVM because of EXIT_ON_CLOSE.
 */
public class InstanceSelector extends JFrame {
    public InstanceSelector() {
        initComponents();
        // Resource names without a leading slash resolve relative to this class's package, so
        // these lines load the same galranix images that initComponents already set by absolute
        // path, plus the window icon.
        this.setIconImage(new ImageIcon(getClass().getResource("logo32.png")).getImage());
        xLabel2.setIcon(new ImageIcon(getClass().getResource("galranix.png")));
        xLabel3.setIcon(new ImageIcon(getClass().getResource("next24.png")));
    }

    public JButton getButStart() {
        return butStart;
    }

    /**
     * The button starts hidden; a caller has to make it visible before it can be used.
     */
    public JButton getButNewInstance(){
        return butNewInstance;
    }
 
    public JLabel getLabelURL(){
        return labelURL;
    }

    public JButton getButRemove() {
        return butRemove;
    }

    /**
     * The caller supplies the list's contents; with the default renderer each CGTLicence is shown
     * by its toString.
     */
    public JList<CGTLicence> getList() {
        return list;
    }

    private void searchFieldActionPerformed(ActionEvent e) {
    }

    public JTextField getSearchField() {
        return searchField;
    }

    private void initComponents() {
        // JFormDesigner - Component initialization - DO NOT MODIFY  //GEN-BEGIN:initComponents
        panel1 = new JPanel();
        xLabel2 = new JXLabel();
        searchField = new JTextField();
        xLabel3 = new JXLabel();
        textPane1 = new JTextPane();
        scrollPane1 = new JScrollPane();
        list = new JList<CGTLicence>();
        labelURL = new JLabel();
        panel2 = new JPanel();
        butStart = new JButton();
        butRemove = new JButton();
        butNewInstance = new JButton();
        menu = new JMenuBar();
        menu1 = new JMenu();
        menuQuit = new JMenuItem();

        //======== this ========
        setTitle("Galranix");
        setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        Container contentPane = getContentPane();
        // A single column that grows with the window; the rows are the header, the list (the only
        // row that grows), the URL label and the button bar.
        contentPane.setLayout(new FormLayout(
            "default:grow",
            "default, pref:grow, 2*(default)"));

        //======== panel1 ========
        {
            panel1.setBorder(Borders.DLU4_BORDER);
            // Header grid: the logo and the search field span all three columns, and the last row
            // pairs the arrow icon with the instruction text.
            panel1.setLayout(new FormLayout(
                "default, $lcgap, 215dlu:grow",
                "2*(default, $lgap), default"));

            //---- xLabel2 ----
            xLabel2.setIcon(new ImageIcon(getClass().getResource("/galranix/galranix.png")));
            panel1.add(xLabel2, CC.xywh(1, 1, 3, 1, CC.LEFT, CC.DEFAULT));

            //---- searchField ----
            searchField.setToolTipText("Chercher");
            searchField.addActionListener(e -> searchFieldActionPerformed(e));
            panel1.add(searchField, CC.xywh(1, 3, 3, 1));

            //---- xLabel3 ----
            xLabel3.setIcon(new ImageIcon(getClass().getResource("/galranix/next24.png")));
            xLabel3.setFocusable(false);
            panel1.add(xLabel3, CC.xy(1, 5));

            //---- textPane1 ----
            textPane1.setOpaque(false);
            // French instruction telling the user to drop the licence file they received onto the
            // list below.
            textPane1.setText("Pour ajouter une application, d\u00e9posez le fichier de licence \nque vous avez re\u00e7u sur la liste ci-dessous.");
            textPane1.setEditable(false);
            textPane1.setFocusable(false);
            panel1.add(textPane1, CC.xy(3, 5));
        }
        contentPane.add(panel1, CC.xy(1, 1));

        //======== scrollPane1 ========
        {
            scrollPane1.setBorder(new MatteBorder(1, 1, 0, 0, Color.lightGray));
            scrollPane1.setViewportView(list);
        }
        contentPane.add(scrollPane1, CC.xy(1, 2, CC.DEFAULT, CC.FILL));

        //---- labelURL ----
        labelURL.setText("localhost");
        // Starts disabled with the text localhost, and callers change it through getLabelURL. It
        // is opaque with a white background so it reads as a strip under the list.
        labelURL.setEnabled(false);
        labelURL.setBorder(new MatteBorder(1, 1, 1, 0, Color.lightGray));
        labelURL.setBackground(Color.white);
        labelURL.setOpaque(true);
        contentPane.add(labelURL, CC.xy(1, 3, CC.DEFAULT, CC.FILL));

        //======== panel2 ========
        {
            panel2.setBorder(Borders.DLU4_BORDER);
            // The start and remove buttons sit on the left; the growing fourth column holds the
            // hidden + button.
            panel2.setLayout(new FormLayout(
                "default, $lcgap, default, default:grow",
                "default"));

            //---- butStart ----
            butStart.setText("D\u00e9marrer");
            butStart.setSelected(true);
            panel2.add(butStart, CC.xy(1, 1));

            //---- butRemove ----
            butRemove.setText("Supprimer l'application s\u00e9lectionn\u00e9e");
            panel2.add(butRemove, CC.xy(3, 1));

            //---- butNewInstance ----
            butNewInstance.setText("+");
            butNewInstance.setVisible(false);
            panel2.add(butNewInstance, CC.xy(4, 1));
        }
        contentPane.add(panel2, CC.xy(1, 4));
        setSize(470, 425);
        // A null argument centres the frame on the screen.
        setLocationRelativeTo(null);

        //======== menu1 ========
        {
            menu1.setText("Fichier");

            //---- menuQuit ----
            menuQuit.setText("Quitter");
            menu1.add(menuQuit);
        }
        menu.add(menu1);
        // JFormDesigner - End of component initialization  //GEN-END:initComponents
    }

    // JFormDesigner - Variables declaration - DO NOT MODIFY  //GEN-BEGIN:variables
    private JPanel panel1;
    private JXLabel xLabel2;
    private JTextField searchField;
    private JXLabel xLabel3;
    private JTextPane textPane1;
    private JScrollPane scrollPane1;
    private JList<CGTLicence> list;
    private JLabel labelURL;
    private JPanel panel2;
    private JButton butStart;
    private JButton butRemove;
    private JButton butNewInstance;
    private JMenuBar menu;
    private JMenu menu1;
    private JMenuItem menuQuit;
    // JFormDesigner - End of variables declaration  //GEN-END:variables
}
