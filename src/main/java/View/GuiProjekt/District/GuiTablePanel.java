package View.GuiProjekt.District;

import Model.District;
import Model.DistrictList;
import Model.Language.LocationTransform;
import Model.Project.ColorChoice;
import Model.Project.ColorChooser;
import Model.Properties.ProgramProperties;

import View.GuiProjekt.SelectetDistrict.GuiTabelSelectedDistrictPanel;
import View.GuiSelectedDistrict;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

import javax.jdo.PersistenceManager;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * <p>Überschrift: GuiTablePanel<p/>
 * <p/>
 * <p>Beschreibung: Die Bezirke eines Projekts ohne Karte: anlegen (Name und Farbe), oeffnen
 * (Doppelklick oder Knopf) und loeschen.<p/>
 */
public class GuiTablePanel extends JPanel implements ActionListener {

    private DistrictList list = null;
    private int dayVersion = 0;
    private String mapVersion = "";
    private DefaultListModel model = new DefaultListModel();
    private JList districtList = new JList(model);
    private JButton addButton = new JButton();
    private JButton openButton = new JButton();
    private JButton deleteButton = new JButton();

    public GuiTablePanel(DistrictList list, int dayVersion, String mapVersion) {
        this.list = list;
        this.dayVersion = dayVersion;
        this.mapVersion = mapVersion;
        Enumeration<District> en = list.elements();
        while (en.hasMoreElements()) {
            District dis = en.nextElement();
            model.addElement(dis);
            ColorChoice choice = ColorChooser.getInstance().getColorChoice(dis.getColor());
            if (choice != null) {
                choice.setEnable(false);
            }
        }
        districtList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        districtList.setCellRenderer(new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(JList l, Object value, int index, boolean sel, boolean foc) {
                return super.getListCellRendererComponent(l, ((District) value).getName(), index, sel, foc);
            }
        });
        districtList.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && districtList.getSelectedValue() != null) {
                    openDistrict((District) districtList.getSelectedValue());
                }
            }
        });
        JPanel bar = new JPanel(new FlowLayout(FlowLayout.LEFT));
        addButton(bar, addButton, "TableAddDistrict", "Bezirk anlegen");
        bar.add(ColorChooser.getInstance());
        addButton(bar, openButton, "TableOpenDistrict", "Bezirk öffnen");
        addButton(bar, deleteButton, "TableDeleteDistrict", "Bezirk löschen");
        setLayout(new BorderLayout());
        add(bar, BorderLayout.NORTH);
        add(new JScrollPane(districtList), BorderLayout.CENTER);
    }

    private void addButton(JPanel bar, JButton button, String key, String text) {
        button.setText(LocationTransform.getInstance().getLangValue(key, text));
        LocationTransform.getInstance().addItem(button, key);
        button.addActionListener(this);
        bar.add(button);
    }

    /**
     * Legt einen Bezirk ohne Polygon in der gewaehlten Farbe an.
     *
     * @return der neue Bezirk, null wenn der Name leer oder vergeben ist
     */
    public District addDistrict(String name) {
        if (name == null || name.trim().equals("")) {
            return null;
        }
        if (list.existDistrictName(name.trim())) {
            JOptionPane.showMessageDialog(this,
                    LocationTransform.getInstance().getLangValue("CanvasAlertDublicateDistrict",
                            "Achtung!\nEs existiert bereits ein Bezirk mit dem gewählten Namen im Projekt."),
                    LocationTransform.getInstance().getLangValue("CanvasAlertDublicateDistrictFrameText", "Benennungsfehler"),
                    JOptionPane.ERROR_MESSAGE);
            return null;
        }
        ColorChoice choice = ColorChooser.getInstance().getChosenColor();
        String projectName = ProgramProperties.getInstance().getProperty("Currentprojectname");
        PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
        pm.currentTransaction().begin();
        District dis = new District(projectName, name.trim(), null, choice.getColor());
        list.add(dis);
        pm.makePersistent(dis);
        pm.currentTransaction().commit();
        choice.setEnable(false);
        model.addElement(dis);
        districtList.setSelectedValue(dis, true);
        return dis;
    }

    /**
     * Oeffnet den Bezirk im GuiSelectedDistrict; bei JPG-Projekten mit seinem Bild, wenn er eins hat.
     */
    public void openDistrict(District dis) {
        if ("Jpg_Map_Version".equals(mapVersion)) {
            new Model.JPG.OnClickDistrictAction(dis, null, dayVersion).handelEvent(null);
        } else {
            GuiSelectedDistrict.getInstance().setPanel(new GuiTabelSelectedDistrictPanel(dis, dayVersion, mapVersion));
        }
    }

    /**
     * Loescht den Bezirk mit Standorten und Loggerzuordnung (wie auf der Karte), sein Bild und
     * gibt seine Farbe frei.
     */
    public void deleteDistrict(District dis) {
        GuiSelectedDistrict.getInstance().clearPanel();
        model.removeElement(dis);
        new Model.JPG.OnClickDistrictAction(dis, null, dayVersion).setNull();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        District dis = (District) districtList.getSelectedValue();
        if (e.getSource() == addButton) {
            addDistrict(JOptionPane.showInputDialog(this,
                    LocationTransform.getInstance().getLangValue("ScgCanvasDistrictNameInsert", "Bitte geben Sie den Namen des Bezirks ein."),
                    LocationTransform.getInstance().getLangValue("AddDistrictNameTitel", "Eingabe Bezirksname"),
                    JOptionPane.QUESTION_MESSAGE));
        } else if (e.getSource() == openButton && dis != null) {
            openDistrict(dis);
        } else if (e.getSource() == deleteButton && dis != null) {
            String okButton = LocationTransform.getInstance().getLangValue("OkButton", "OK");
            String chancelButton = LocationTransform.getInstance().getLangValue("ChancelButton", "Abbrechen");
            Object[] options = {okButton, chancelButton};
            if (JOptionPane.showOptionDialog(this,
                    LocationTransform.getInstance().getLangValue("OnClickDistrictActionWarningText", "Achtung!\nSie sind in Begriff einen Bezirk zu löschen."),
                    LocationTransform.getInstance().getLangValue("OnClickDistrictActionFrameText", "Daten werden gelöscht") + " - " + dis.getName(),
                    JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[0]) == 0) {
                deleteDistrict(dis);
            }
        }
    }
}
