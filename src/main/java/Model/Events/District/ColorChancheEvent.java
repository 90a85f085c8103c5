package Model.Events.District;

import java.awt.Color;
import java.util.EventObject;

/**
 * Dieses Objekt dient zum benachrichtigen der Regionen, wenn die
 * Farben der Gebiete umgestallt wurden.
 * 
 */
public class ColorChancheEvent extends EventObject {
	
	/**
	 * These values are passed as the id and returned by getEnableState.
	 */
	public static final int ENABLE_COLOR = 3652498;
	public static final int DISABLE_COLOR = 8942563;
	
	private int id = 0;
	private Color color = null;
	
	public ColorChancheEvent(Object source, int id, Color color){
		super(source);
		this.id = id;
		this.color = color;
	}
	
	/**
	 * Liest den States des EnableElements aus
	 * @return
	 */
	public int getEnableState(){
		// Returns the id given to the constructor, e.g. ENABLE_COLOR or DISABLE_COLOR.
		return this.id;
	}
	
	/**
	 * Holt sich die Farbe die gesetzt werden muss.
	 * @return
	 */
	public Color getColor(){
		return this.color;
	}
}
