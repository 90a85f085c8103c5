/*
 * Orders Integer keys from largest to smallest: compare(5, 3) returns -1, so 5 comes first. Any
 * pair that is not two Integers counts as equal.
 */
package Model.JPG;

import java.util.Comparator;

public class EventTargetKeyComperator implements Comparator<Object>{
	

	
	

	@Override
	public int compare(Object o1, Object o2) {
		if ((o1 instanceof Integer) && (o2 instanceof Integer)) {
			Integer intObj1 = (Integer)o1;
			Integer intObj2 = (Integer)o2;
			
			if (intObj1.intValue() == intObj2.intValue()) {
				return 0;
			}else if(intObj1.intValue() > intObj2.intValue()){
				return -1;
			}else {
				return 1;
			}
		}else {
			return 0;
		}
	}

}
