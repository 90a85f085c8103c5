/*
 * Callback for clearing a district view when no district is selected.
 */
package Model.SVG;

public interface OnClickDistrictInterface {
	
	public void onClickDistrictClear();
	
}
