package galranix;

import com.jgoodies.forms.factories.CC;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Container;

import javax.swing.JFrame;
import javax.swing.JProgressBar;

public class ProgressFrame extends JFrame {
    public ProgressFrame() {
        initComponents();
    }

    public JProgressBar getProgressBar() {
        return progressBar;
    }

    private void initComponents() {
        // JFormDesigner - Component initialization - DO NOT MODIFY  //GEN-BEGIN:initComponents
        progressBar = new JProgressBar();

        //======== this ========
        setTitle("Galranix");
        Container contentPane = getContentPane();
        contentPane.setLayout(new FormLayout(
            "$lcgap, 250dlu:grow, $lcgap",
            "$lgap, default, $lgap"));

        //---- progressBar ----
        progressBar.setStringPainted(true);
        contentPane.add(progressBar, CC.xy(2, 2));
        pack();
        setLocationRelativeTo(null);
        // JFormDesigner - End of component initialization  //GEN-END:initComponents
    }

    // JFormDesigner - Variables declaration - DO NOT MODIFY  //GEN-BEGIN:variables
    private JProgressBar progressBar;
    // JFormDesigner - End of variables declaration  //GEN-END:variables
}
