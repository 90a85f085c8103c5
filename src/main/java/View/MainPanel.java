/*
 * Panel with a header, holding a title and a close button, above an empty white map area with an
 * etched border. The close button passes the request to the InterfaceCloseOperation given at
 * construction.
 */
package View;

import Model.InterfaceCloseOperation;
import Model.Language.LocationTransform;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Side panel for the map of the logger window; its close button hands the
 * closing back to the owner.
 */
public class MainPanel extends JPanel {

    /**
     * May be null; the close button then does nothing.
     */
    private InterfaceCloseOperation closer;
    private JPanel mapPanel;

    public MainPanel(Component owner, InterfaceCloseOperation closer) {
        super(new BorderLayout());
        this.closer = closer;
        JPanel head = new JPanel(new BorderLayout());
        head.add(new JLabel(" " + LocationTransform.getInstance().getLangValue("MainPanelTitel", "Karte")), BorderLayout.WEST);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 2, 2));
        JButton closeButton = new JButton(LocationTransform.getInstance().getLangValue("GuiLCDSchließen", "Schließen"));
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The field is read at click time, so the button uses whatever closer the panel
                // holds then.
                if (MainPanel.this.closer != null) {
                    MainPanel.this.closer.close();
                }
            }
        });
        buttons.add(closeButton);
        head.add(buttons, BorderLayout.EAST);
        // Empty BorderLayout container for the map content; nothing in this class adds to it.
        mapPanel = new JPanel(new BorderLayout());
        mapPanel.setBackground(Color.WHITE);
        mapPanel.setBorder(BorderFactory.createEtchedBorder());
        add(head, BorderLayout.NORTH);
        add(mapPanel, BorderLayout.CENTER);
    }
}
