/*
 * Polygon that can render its vertices as one flat comma-separated list.
 */
package Model.SVG;

import java.awt.Polygon;

public class PolyInWork extends Polygon {
	private String tempString = null;
	
	public PolyInWork() {
		this.tempString ="";
	}
	
	/**
	 * Example: vertices (1,2) and (3,4) give "1,2,3,4"; a polygon with no vertices gives an empty
	 * string.
	 */
	public String getPoints(){
		this.tempString ="";
		for (int i=0;i<this.npoints;i++){
			if ( i==0 ){
				this.tempString = this.xpoints[i] + "," + this.ypoints[i];
			}else{
				this.tempString = this.tempString + "," +this.xpoints[i] + "," + this.ypoints[i];
			}
		}
		
		return this.tempString;
	}
}
