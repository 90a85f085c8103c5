/*
 * Callback contract through which progress updates arrive as ReadingStateEvent objects.
 */
package Model.com.Az.Event;

public interface StatebarEventInterface {
    
    public void readingStateEvent(ReadingStateEvent event);
    
}
