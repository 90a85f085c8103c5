package Model;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Vector;

/**
 * There is a single shared list of districts. Constructors are private, so getInstance is the only
 * way to obtain one.
 */
public class DistrictList extends Vector<District> {

	// contiene el districtList que se está usando, i es única en tot el sistema
	private static DistrictList instance = null;
	
	// És necessari fer privats els constructors per tal d'evitar que es puguin fer
	// istàncies directes d'aquesta classe
	// El constructors són privats!!!
	private DistrictList(int initialCapacity, int capacityIncrement) {
		super(initialCapacity, capacityIncrement);
	}

	private DistrictList(int initialCapacity) {
		super(initialCapacity);
	}
	
	private DistrictList() {
		super();
	}
	
	private DistrictList(Collection<District> c) {
		super(c);
	}

	/**
	 * getInstance(), controla que només hi hagui una DistrictList
	 * @return
	 */
	public synchronized static DistrictList getInstance() {
		// Because the method is synchronized, two threads cannot each create their own instance.
		if (instance == null) {
			instance = new DistrictList();
		}

		return instance;
	}

	/**
	 * Fa clear de tots els districtes i elimina la llista.
	 */
	@Override
	public void clear() {
		Enumeration<District> en = elements();
		
		while (en.hasMoreElements()) {
			District dis = en.nextElement();
			// Each District is cleared before the list drops it.
			dis.clear();
			dis = null;
		}

		super.clear();
		
		/* maybe this can accelerates the garbage collector, 
		 * but it's not necessary.
		 */
		Runtime.getRuntime().gc(); 
	}

	/**
	 * Torna true si existeix un districte amb el nom que se li ha passat
	 * @param districtName
	 * @return
	 */
	public boolean existDistrictName(String districtName) {
		Enumeration<District> en = elements();
		
		while (en.hasMoreElements()) {
			District dis = en.nextElement();
			
			// The match ignores case. A null name, or a district with a null name, throws
			// NullPointerException.
			if (districtName.toLowerCase().equals(dis.getName().toLowerCase())) {
				return true;
			}
		}
		
		return false;
	}

	/**
	 * getDistrictByName
	 * @param districtName
	 * @return
	 */
	public District getDistrictByName(String districtName) {
		Enumeration<District> en = elements();
		
		while (en.hasMoreElements()) {
			District dis = en.nextElement();
			
			// This returns the first case-insensitive match, or null when none matches.
			if (districtName.toLowerCase().equals(dis.getName().toLowerCase())) {
				return dis;
			}
		}
		
		return null;
	}
}
