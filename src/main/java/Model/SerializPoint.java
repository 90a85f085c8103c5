package Model;

import java.awt.geom.Point2D;
import java.io.Serializable;

/**
 * Serialisierbarer Punkt fuer die Position eines Messortes.
 */
public class SerializPoint extends Point2D.Double implements Serializable {

	private static final long serialVersionUID = 1L;

	public SerializPoint(Point2D p) {
		super(p.getX(), p.getY());
	}
}
