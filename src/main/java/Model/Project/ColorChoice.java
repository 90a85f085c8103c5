/*
 * Holds one entry of ColorChooser: a color, the name shown in the list, an enabled flag and its
 * position. Changing the flag notifies the owning chooser, so a disabled selection moves on.
 */
package Model.Project;

import java.awt.Color;

public class ColorChoice {

	 private Color color;
	 private String name;
     private boolean enable;
     /**
      * Stays -1 until ColorChooser assigns the array position.
      */
     private int index = -1;
     private ColorChooser chooser = null;
     
     public ColorChoice(Color c,String n,boolean enabled){
             this.color = c;
             this.name = n;
             this.enable = enabled;
     }
     
     /**
      * The chooser is told after the flag changes, so its check already sees the new state.
      */
     public void setEnable(boolean enable){
             this.enable = enable;
             if(chooser != null){
                     chooser.fireItemStateChanged();
             }
     }
     
     public boolean isEnable(){
             return this.enable;
     }
     
     public Color getColor(){
             return this.color;
     }
     
     protected int getIndex() {
                     return index;
     }

     protected void setIndex(int index) {
                     this.index = index;
     }
     
     public void setChooser(ColorChooser chooser){
             this.chooser = chooser;
     }

	/**
	 * @return Returns the name.
	 */
	public String getStringColor() {
		return name;
	}
}
