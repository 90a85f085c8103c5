/*
 * Provides one shared combo box that lists the names of a fixed set of colors, each backed by a
 * ColorChoice at the same index. Colors are enabled or disabled through ColorChancheEvents from
 * the shared multicaster. The chooser registers itself as a listener there, and each ColorChoice
 * calls back into it when its flag changes. When the selected entry is disabled, the selection
 * moves forward to the next entry. The renderer shows disabled names in light gray.
 */
package Model.Project;

import Model.Events.District.ColorChancheEvent;
import Model.Events.District.ColorChancheEventListener;
import Model.Events.District.ColorChancheEventMulticaster;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

/**
 * This class inherits a Combobox and is able to choose a color. 
 * Important ---> only one instance in the list
 */
public class ColorChooser extends JComboBox implements ColorChancheEventListener{

        /**
         * One listener instance is kept so clear can remove the same object that the constructor
         * added.
         */
        private ComboListener comListener = new ComboListener();
        
        // only one instance in the list. --> singleton
        private static ColorChooser instance; 
        
        /**
         * Array positions equal combo item positions, and every lookup by index relies on that.
         * Entry 0 has no color and an empty name.
         */
        private ColorChoice[] choices = {
                        new ColorChoice(null,"",true),
                        new ColorChoice(Color.black,"black",true),
                        new ColorChoice(Color.blue,"blue",true),
                        new ColorChoice(Color.cyan,"cyan",true),
                        new ColorChoice(Color.darkGray,"darkGray",true),
                        new ColorChoice(Color.green,"green",true),
                        new ColorChoice(Color.lightGray,"lightGray",true),
                        new ColorChoice(Color.magenta,"magenta",true),
                        new ColorChoice(Color.orange,"orange",true),
                        new ColorChoice(Color.pink,"pink",true),
                        new ColorChoice(Color.red,"red",true),
                        new ColorChoice(Color.white,"white",true),
                        new ColorChoice(Color.yellow,"yellow",true),
                        new ColorChoice(new Color(70,130,180),"steelblue",true),
                        new ColorChoice(new Color(230,240,140),"khaki",true),
                        new ColorChoice(new Color(255,127,80),"coral",true),
                        new ColorChoice(new Color(32,178,170),"lightseagreen",true),
                        new ColorChoice(new Color(210,180,140),"tan",true)};

        
        /**
         * Creates the instance lazily on first use; synchronized so concurrent first calls create
         * only one.
         */
        public static synchronized ColorChooser getInstance() {
                if(instance == null) {
                        instance = new ColorChooser();
                }
                return instance;
        }
        
        /**
         * Links each choice to its index and to this chooser before adding its name. The listener
         * is installed before index 1 is selected, so the initial selection is black rather than
         * the blank entry.
         */
        private ColorChooser(){
             for(int i=0;i< choices.length;i++){
                     choices[i].setIndex(i);
                     choices[i].setChooser(this);
                     addItem(choices[i].getStringColor());
             
             }
             
             setRenderer(new ListCellRender());
             this.addItemListener(this.comListener);
             this.setSelectedIndex(1);
             
             addColorChancheEventListener(this);
        }
        
        /**
         * Undoes the constructor's registrations and empties the list. Afterwards choices is null,
         * so index and color lookups throw, while getInstance still returns this instance.
         */
        public void clear(){
        	this.choices =  null;
        	this.removeItemListener(comListener);
        	removeColorChancheEventListener(this);
        	this.removeAllItems();
        }
        
        /**
         * Needs a selection: index -1 is out of range for the array.
         */
        public ColorChoice getChosenColor(){
                return this.choices[this.getSelectedIndex()];
        }
        
        /**
         * Matches by Color.equals and skips the colorless first entry; a null color or a color not
         * in the list yields null.
         */
        public ColorChoice getColorChoice(Color color){
        	if (color != null){
	        	for (int i = 0; i < choices.length; i++){
	        		if (choices[i].getColor() != null){
		        		if (choices[i].getColor().equals(color)){
		        			return choices[i];
		        		}
	        		}
	        	}
        	}else {
        		return null;
        	}
        	return null;
        }
                  
        public void addColorChancheEventListener(ColorChancheEventListener listener) {
                ColorChancheEventMulticaster.getInstance().add(listener);
        }
        
        public void removeColorChancheEventListener(ColorChancheEventListener listener) {
        	ColorChancheEventMulticaster.getInstance().remove(listener);
        }
               
        
        /**
         * Called by ColorChoice.setEnable to recheck the current selection after a flag change.
         */
        protected void fireItemStateChanged() {
                actionPreformedItemStateChaned(this);
        }
        
        // moves the selection to the next entry if the selected one is disabled
        private void actionPreformedItemStateChaned(JComboBox combo){
        	int sel = combo.getSelectedIndex();
            if(!getColorChoice(sel).isEnable()){
                    if((sel+1) > combo.getItemCount()-1){
                            sel = -1;
                    }
                    combo.setSelectedIndex(sel+1);
            }
        }
    
        /**
         * Valid for the indices the combo shows, because items and choices share positions.
         */
        private ColorChoice getColorChoice(int index) {
           return this.choices[index];
        }
       
    /**
     * Events without a color, or with any other enable state, are ignored. The event's color must
     * be one of the listed colors, since the looked-up choice is used directly.
     */
    public void handelColorChancheEvent(ColorChancheEvent colorEvent) {
		if (colorEvent.getColor() != null){
			if (colorEvent.getEnableState() == ColorChancheEvent.DISABLE_COLOR){
				getColorChoice(colorEvent.getColor()).setEnable(false);
			}else if (colorEvent.getEnableState() == ColorChancheEvent.ENABLE_COLOR){
				getColorChoice(colorEvent.getColor()).setEnable(true);
			}
		}
	}        
    
    /**
     * This class inherit a ListCellRender. This class draw the combobox-entry.
     */
    private class ListCellRender extends DefaultListCellRenderer{
        
            /**
             * Index -1 is the closed box's own display, which is always drawn in black. List
             * entries are drawn gray when disabled and black when enabled.
             */
            public Component getListCellRendererComponent (JList list, Object value, int index,boolean isSelected, boolean cellHasFocus){              
                  if (index > -1 ){
                          if (!getColorChoice(index).isEnable()){
                                  setText(value.toString());
                                  setForeground(Color.lightGray);
                                  return this;
                          } else {
                                  setText(value.toString());
                                  setForeground(Color.black);
                                  return this;
                          }
                  } else {
                          setText(value.toString());
                          setForeground(Color.black);
                          return this;
                  } 
            }
    }
        
   /**
    * This class inherit from ItemListener and manage selections of the combobox.
    */
   private class ComboListener implements ItemListener {
           
           /**
            * Only SELECTED events are handled, so the DESELECTED event that goes with each change
            * does not run the check a second time.
            */
           public void itemStateChanged(ItemEvent event) {
                   if (ItemEvent.SELECTED == event.getStateChange() ) {
                           JComboBox selectedChoice = (JComboBox) event.getSource();
                           if (selectedChoice != null){                              
                                   ColorChooser.this.actionPreformedItemStateChaned(selectedChoice);
                           }
                   } 
                   
           }
    }
}
