// Stand-in for the NetBeans Options window, since the NetBeans IDE is not here: it does the IDE's
// part for the options panel and no more. Run it against the built jar:
//   java -cp "target/IndexingServer.jar:target/lib/*" stubs/SSCMNBOptionsWindow.java

import com.zenribex.surroundscm.netbeans.settings.SSCMNBOptionsPanelController;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.openide.util.Lookup;

public class SSCMNBOptionsWindow {
    public static void main(String[] args) {
        SwingUtilities.invokeLater(() -> {
            SSCMNBOptionsPanelController controller = new SSCMNBOptionsPanelController();
            controller.update();
            JFrame window = new JFrame("Options");
            window.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            JButton ok = new JButton("OK");
            // Unlike NetBeans, which blocks OK while isValid() is false, OK here always applies.
            ok.addActionListener(e -> { controller.applyChanges(); window.dispose(); });
            JButton cancel = new JButton("Cancel");
            cancel.addActionListener(e -> { controller.cancel(); window.dispose(); });
            JPanel buttons = new JPanel();
            buttons.add(ok);
            buttons.add(cancel);
            window.add(controller.getComponent(Lookup.EMPTY), BorderLayout.CENTER);
            window.add(buttons, BorderLayout.SOUTH);
            window.pack();
            window.setVisible(true);
        });
    }
}
