/*
 * Reacts to a click on a district in a JPG map view. Depending on two static flags of
 * GuiJPGDistrictPanel, it either asks whether to delete the district or shows a selected-district
 * panel for it. Deletion removes the district's picture folder and property keys, then deletes the
 * district, its locations and its acoustics logger in one JDO transaction, and fires an event that
 * re-enables the district's colour. Display chooses a map panel or a table panel from a
 * per-district "Viewing" property. The map canvas and panel are built on first use and reused
 * until onClickDistrictClear drops them.
 */
package Model.JPG;

import Model.District;
import Model.DistrictList;
import Model.Events.District.ColorChancheEvent;
import Model.Events.District.ColorChancheEventMulticaster;
import Model.Events.JpgEvents.JpgEventListener;
import Model.Events.JpgEvents.TargetEvent;
import Model.Language.LocationTransform;
import Model.Properties.ProgramProperties;
import Model.Properties.ProjectProperties;
import Model.SVG.OnClickDistrictInterface;

import View.GuiProjekt.District.GuiJPGDistrictPanel;
import View.GuiProjekt.SelectetDistrict.GuiJpgSelectedDistrictPanel;
import View.GuiProjekt.SelectetDistrict.GuiTabelSelectedDistrictPanel;
import View.GuiSelectedDistrict;

import java.awt.Color;
import java.io.File;
import java.io.IOException;

import javax.jdo.PersistenceManager;
import javax.jdo.Transaction;
import javax.swing.JOptionPane;

public class OnClickDistrictAction implements JpgEventListener,
        OnClickDistrictInterface {

    /**
     * The canvas the click came from; it is used only to unregister the clicked target on
     * deletion, unlike canvas, which backs the detail panel.
     */
    private JpgCanvas disCanvas = null;
    private District district = null;
    private GuiJpgSelectedDistrictPanel guiPan = null;
    /**
     * Stays null until the map view is first shown; nulled again by setNull and
     * onClickDistrictClear, so the next click rebuilds it.
     */
    private JpgCanvas canvas = null;
    private int dayVersion = 0;

    /**
     * Reads the current project path with quotes stripped, and opens it only when it differs,
     * ignoring case, from the loaded project's path. A failing open is logged, not thrown, so the
     * action is still built.
     */
    public OnClickDistrictAction(District district, JpgCanvas canvas, int _dayVersion) {
        dayVersion = _dayVersion;
        this.district = district;
        this.disCanvas = canvas;
        String fileName = ProgramProperties.getInstance().getProperty(
                "Currentprojectpath").replace("\"", "");
        try {
            String path = ProjectProperties.getInstance().getProjectFilePath();
            if (!path.equalsIgnoreCase(fileName)) {
                ProjectProperties.openProject(fileName);
            }
        } catch (IOException ex) {
            ProgramProperties.getInstance().loggException(
                    "OnClickDistrictActionJPG OnClickDistrictAction Methode", ex);
        }
    }

    public int getDayVersion() {
        return dayVersion;
    }

    /**
     * Deletes depth-first: each subdirectory's contents go before the subdirectory itself, and the
     * given path is deleted last; delete results are not checked.
     */
    public void deleteTree(File path) {
        File[] file = path.listFiles();
        // listFiles returns null when the path is missing or not a directory
        if (file != null) {
            for (int i = 0; i < file.length; i++) {
                if (file[i].isDirectory()) {
                    deleteTree(file[i]);
                }
                file[i].delete();
            }
        }
        path.delete();
    }

    public void setNull() {

        // Keys are built from the district name, e.g. district "North" gives "DistrictNorthPath"
        // and "DistrictNorthPic".
        String path = "District" + district.getName() + "Path";
        String pic = "District" + district.getName() + "Pic";
        // The colour is read now because district is nulled before the colour event is needed.
        Color disColor = district.getColor();
        if (ProjectProperties.getInstance().containsKey(path)) {

            String disPath = ProjectProperties.getInstance().getProperty(
                    path);

            try {
                deleteTree(new File(disPath));
                File file = new File(disPath);
                file.delete();
                // The keys are removed and saved only if nothing before them threw; any exception
                // is logged and the database deletion below still runs.
                ProjectProperties.getInstance().remove(path);
                ProjectProperties.getInstance().remove(pic);
                ProjectProperties.getInstance().saveProperties();
            } catch (Exception ex) {
                ProgramProperties.getInstance().loggException(
                        "OnClickDistrictActionJPG setNull Methode", ex);
            }
        }
        PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
        Transaction trans = pm.currentTransaction();
        // The list removal, persistent deletes, panel removal and colour event all run before
        // commit. The fields are nulled before commit, so this action cannot show the district
        // afterwards.
        trans.begin();
        DistrictList.getInstance().remove(district);
        // The district's locations and acoustics logger are deleted explicitly before the district
        // itself.
        pm.deletePersistent(district.getLocations());
        pm.deletePersistent(district.getAcousticsLogger());
        pm.deletePersistent(district);
        GuiSelectedDistrict.getInstance().removePanel(guiPan);
        ColorChancheEventMulticaster.getInstance().handelColorChancheEvent(
                new ColorChancheEvent(this, ColorChancheEvent.ENABLE_COLOR, disColor));
        district = null;
        disCanvas = null;
        canvas = null;
        guiPan = null;
        trans.commit();
    }

    public boolean hasPicture(String districtName) {
        return ProjectProperties.getInstance().hasPicture(districtName);
    }

    public String getPicturePath(String districtName) {
        return ProjectProperties.getInstance().getPicturePath(districtName);
    }

    @Override
    public void handelEvent(TargetEvent e) {
        // Set once the district is deleted, so the display branch below is skipped.
        boolean flag = false;
        if (GuiJPGDistrictPanel.getRemoveDistrictFlag()) {
            String okButton = LocationTransform.getInstance().getLangValue("OkButton", "OK");
            String chancelButton = LocationTransform.getInstance().getLangValue("Chancelbutton", "Abbrechen");
            String massage = LocationTransform.getInstance().getLangValue("OnClickDistrictActionWarningText",
                    "Achtung!\nSie sind in Begriff einen Bezirk zu löschen.");
            String frameText = LocationTransform.getInstance().getLangValue("OnClickDistrictActionFrameText", "Daten werden gelöscht");
            Object[] options = {okButton,
                chancelButton};
            frameText += " - " + this.district.getName();
            // Index 0 is the OK option; Cancel gives 1 and closing the dialog gives -1, and both
            // keep the district.
            int result = JOptionPane.showOptionDialog(null, massage, frameText,
                    JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE,
                    null, options, options[0]);
            if (result == 0) {
                //delete district
                EventTarget target = e.getTarget();
                // The listener and the target are unregistered before setNull clears disCanvas and
                // district.
                target.removeJpgEventListener(this);
                if (disCanvas != null) {
                    disCanvas.removeEventTarget(target);
                }
                setNull();
                target = null;
                flag = true;
            }
        }
        // Display runs only when nothing was deleted and the panel is not in create-district mode.
        if (!flag & !GuiJPGDistrictPanel.getCreateDistrictFlag()) {
            if (hasPicture(this.district.getName())) {
                // Absent property: it is stored as MAP_VIEWING and the map is shown. MAP_VIEWING
                // shows the map, and TABLE_VIEWING shows the table. Any other value shows nothing.
                String tmpPropertie = ProjectProperties.getInstance().getProperty("District" + this.district.getName() + "Viewing");
                if (tmpPropertie == null) {
                    try {
                        ProjectProperties.getInstance().setProperty("District" + this.district.getName() + "Viewing", "MAP_VIEWING");
                        ProjectProperties.getInstance().saveProperties();
                    } catch (IOException ex) {
                        ProgramProperties.getInstance().loggException("OnClickDistrictActionJPG handelEvent Methode", ex);
                    }
                    // The first map display builds the canvas and the panel and passes this action
                    // back to the panel; later clicks only refresh the cached panel.
                    if (this.canvas == null) {
                        this.canvas = new JpgCanvas(getPicturePath(this.district.getName()), this.district.getName(), dayVersion);
                        this.guiPan = new GuiJpgSelectedDistrictPanel(this.district, canvas, dayVersion, this);
                        this.guiPan.updateData();
                        GuiSelectedDistrict.getInstance().setPanel(this.guiPan);
                    } else {
                        this.guiPan.updateData();
                        GuiSelectedDistrict.getInstance().setPanel(this.guiPan);
                    }
                } else if (tmpPropertie.equals("MAP_VIEWING")) {
                    if (this.canvas == null) {
                        this.canvas = new JpgCanvas(getPicturePath(this.district.getName()), this.district.getName(), dayVersion);
                        this.guiPan = new GuiJpgSelectedDistrictPanel(this.district, canvas, dayVersion, this);
                        this.guiPan.updateData();
                        GuiSelectedDistrict.getInstance().setPanel(this.guiPan);
                    } else {
                        this.guiPan.updateData();
                        GuiSelectedDistrict.getInstance().setPanel(this.guiPan);
                    }
                } else if (tmpPropertie.equals("TABLE_VIEWING")) {
                    // A new table panel is built on each click, and it is not cached in guiPan.
                    GuiSelectedDistrict.getInstance().setPanel(new GuiTabelSelectedDistrictPanel(this.district, getDayVersion(), "Jpg_Map_Version"));

                }
            } else {
                try {
                    // A district without a picture is pinned to the table view. The panel is shown
                    // only if saving succeeds, because setPanel follows saveProperties inside the
                    // try.
                    ProjectProperties.getInstance().setProperty("District" + this.district.getName() + "Viewing", "TABLE_VIEWING");
                    ProjectProperties.getInstance().saveProperties();
                    GuiSelectedDistrict.getInstance().setPanel(new GuiTabelSelectedDistrictPanel(this.district, getDayVersion(), "Jpg_Map_Version"));
                } catch (IOException ex) {
                    ProgramProperties.getInstance().loggException("OnClickDistrictActionJPG handelEvent Methode", ex);
                }
            }
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof OnClickDistrictAction)) {
            return false;
        }
        OnClickDistrictAction oCDA = (OnClickDistrictAction) obj;
        if (this.canvas != oCDA.canvas) {
            return false;
        } else if (this.district != oCDA.district) {
            return false;
        }
        return true;
    }

    public District getDistrict() {
        return this.district;
    }

    public void setGuiPan(GuiJpgSelectedDistrictPanel guiPan) {
        this.guiPan = guiPan;
    }

    public void setCanvas(JpgCanvas canvas) {
        this.canvas = canvas;
    }

    public GuiJpgSelectedDistrictPanel getGuiPan() {
        return this.guiPan;
    }

    public JpgCanvas getCanvas() {
        return this.canvas;
    }

    @Override
    public void onClickDistrictClear() {
        canvas = null;
        guiPan = null;
        System.gc();
    }
}
