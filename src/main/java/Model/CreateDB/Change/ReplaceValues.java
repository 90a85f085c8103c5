/*
 * Holds one text substitution for one table: the table name, the text to find and the text to put
 * in its place. getHashMapKey gives the key under which such an object is stored in a map.
 */
package Model.CreateDB.Change;

public class ReplaceValues {

	private String table;
	private String orginalString;
	private String replaceString;
	
	public ReplaceValues(String table , String orginalString , String replaceString){
		this.table = table;
		this.orginalString = orginalString;
		this.replaceString = replaceString;
	}
	
	public String getTable() {
		return table;
	}
	public void setTable(String table) {
		this.table = table;
	}
	public String getOrginalString() {
		return orginalString;
	}
	public void setOrginalString(String orginalString) {
		this.orginalString = orginalString;
	}
	public String getReplaceString() {
		return replaceString;
	}
	public void setReplaceString(String replaceString) {
		this.replaceString = replaceString;
	}
	/**
	 * Joins table and original text with " | ", so two entries for the same table and the same
	 * text share a key and the later one replaces the earlier. If either part is null, every such
	 * object gets the same fixed key.
	 */
	public String getHashMapKey(){
		if((this.table != null) && (this.orginalString != null))
			return this.table + " | " + this.orginalString;
		else
			return "-- | --";
	}
}
