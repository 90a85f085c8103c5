package Model.Project;

import java.awt.Point;
import java.awt.geom.Point2D;

import javax.swing.JButton;

/**
 * This interface declared the methods to handle the map graphik and the labour to load the districts and
 * locations from the database into the DistrictList.
 */
public interface DistrictInterface {

    /**
     * This method enlarge the map picture.
     * @param jb -  JButton
     */
    public void zoomIn(JButton jb);

    /**
     * This method reduce the map picture.
     * @param jb -  JButton
     */
    public void zoomOut(JButton jb);

    /**
     * This method delete all district areas and their location points from the district panel.
     */
    public void clearPoints();

    /**
     * This method returns true if the district panel is in polygon painting mode, else false.
     * @return - is polygon painting flag
     */
    public boolean isPolygonPainting();

    /**
     * This method insert a point into the polygon points list.
     * @param p - position Point in map picture
     */
    public void paintDistrictPoint(Point p);

    /**
     * This method paint the district area polygon in the colorchoice of the District Object.
     * @param cc - ColorChoice is the District Object color
     */
    public void paintDistrictPolygon(ColorChoice cc);

    /**
     * This methode draws a dynamic line between the last inserted point and the actual mouse motion position.
     * @param p - position Point in map picture
     */
    public void paintMoveLine(Point p);

    /**
     * This melthode return the map picture factor.
     * @return - zoom factor
     */
    public int getZoomFactor();

    /**
     * This methode calculate the moudse position.
     * @param p - position Point in map picture
     * @return - Point2D
     */
    public Point2D getDocumentCoordinates(Point p);

     /**
     * This methode load all districts and their locations from database into the DistrictList.
     * @param colorChooser - ColorChooser to set the district Objects color
     */
    public void loadDistricts(ColorChooser colorChooser);
}
