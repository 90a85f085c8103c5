/*
 * Carries the progress of a read: the object that sent it, the total item count and the current
 * item, all changeable after construction.
 */
package Model.com.Az.Event;

public class ReadingStateEvent {
    private Object sender;
    private int maxItems;
    private int actualItem;
    
    /**
     * Performs no range checks, so actualItem is not held within maxItems and either value may be
     * zero or negative.
     */
    public ReadingStateEvent(Object sender, int maxItems, int actualItem) {
        this.sender = sender;
        this.maxItems = maxItems;
        this.actualItem = actualItem;
    }
    
    public Object getSender() {
        return this.sender;
    }
    public void setSender(Object obj) {
        this.sender = obj;
    }
    public int getMaxItems() {
        return this.maxItems;
    }
    public void setMaxItems(int max) {
        this.maxItems = max;
    }
    public int getActualItem() {
        return this.actualItem;
    }
    public void setActualItem(int item) {
        this.actualItem = item;
    }
    
    
}
