package Model.CreateDB;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import kodo.jdbc.schema.Column;
import kodo.jdbc.sql.MySQLDictionary;

public class AzaMySqlDictionary extends MySQLDictionary {

	public AzaMySqlDictionary(){
		super();
		
		super.driverDeserializesBlobs = false;

	}
	
	@Override
	public String getString(ResultSet rs, int column) throws SQLException {
		return super.getString(rs, column);
	}

	@Override
	public void setString(PreparedStatement stmnt, int idx, String val, Column col) throws SQLException {
		try{
		super.setString(stmnt, idx,  new String(val.getBytes("UTF-8"),"UTF-8"), col);
		}catch(Exception ex){
			super.setString(stmnt, idx,  val, col);
		}
		
	}

	@Override
	public void setString(PreparedStatement stmnt, int idx, String val) throws SQLException {
		try{
			super.setString(stmnt, idx,  new String(val.getBytes("UTF-8"),"UTF-8"));
		}catch(Exception ex){
			super.setString(stmnt, idx,  val);
		}
		
	}
	
}
