package Model.Utilities;

import java.awt.Point;
import java.awt.Polygon;
import java.awt.geom.Point2D;

/**
 * An expansion of the Polygons
 */
public class PolygonConverter extends Polygon{

    public PolygonConverter() {
        super();
    }

    /**
     * This constructor here executes the superconstructor
     *
     * @param xpoints The X coordinates of the points
     * @param ypoints The Y coordinates of the points
     * @param npoints Number of points
     */
    public PolygonConverter(int [] xpoints, int []ypoints, int npoints) {
        super(xpoints,ypoints,npoints);

    }


    /**
     * Recovers the left upper corner of the Polygon
     *
     * @return upper left corner
     */
    public Point2D getLeftTopPoint(){
        // Minimum x and minimum y over all points, which need not be a vertex: (3,5), (1,8), (4,2)
        // give (1,2). With no points the result is (0,0).
        int xmin=0;
        int ymin=0;
        for(int i=0; i<this.npoints; i++){
            if(i==0){
                xmin=this.xpoints[i];
                ymin=this.ypoints[i];
            }else{
                if(xmin>this.xpoints[i])
                    xmin=this.xpoints[i];
                if(ymin>this.ypoints[i])
                    ymin=this.ypoints[i];
            }
        }
        return new Point(xmin,ymin);
    }
    
    /**
     * Recovers the right lower corner of the Polygon
     *
     * @return right-bottom corner on
     */
    public Point2D getRightButtonPoint(){
        // Maximum x and maximum y, so the same points give (4,8). With no points the result is
        // (0,0).
        int xmax=0;
        int ymax=0;
        for(int i=0; i<this.npoints; i++){
            if(i==0){
                xmax=this.xpoints[i];
                ymax=this.ypoints[i];
            }else{
                if(xmax<this.xpoints[i])
                    xmax=this.xpoints[i];
                if(ymax<this.ypoints[i])
                    ymax=this.ypoints[i];
            }
        }
        return new Point(xmax,ymax);
    }


    /**
     * Forms of the Polygon in a String for painting as path
     *
     * @return The points of the polygon
     */
    public String getPolygonPointsForPath(){
        // Builds "M x0 y0 L x1 y1 ... L x0 y0", closing on the first point: (0,0), (10,0), (0,5)
        // gives "M 0 0 L 10 0 L 0 5 L 0 0". The loop runs to npoints because the arrays may be
        // longer.
        StringBuffer path= new StringBuffer( this.xpoints.length*3);
        for(int i=0; i<npoints; i++){
            if(i==0){
                path=path.append("M ").append(this.xpoints[i]).append(" ").append(this.ypoints[i]);
            }
            else{
                path=path.append(" L ").append(this.xpoints[i]).append(" ").append( this.ypoints[i]);
            }
        }
        path=(path.append(" L ").append(this.xpoints[0]).append(" ").append( this.ypoints[0]));
        return path.toString();
    }


}
