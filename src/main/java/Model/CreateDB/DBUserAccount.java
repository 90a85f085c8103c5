package Model.CreateDB;

/**
 * Seichert den Datenbank-Benutzernamen und das Datenbank-Passwort.
 */
public class DBUserAccount {

	private String databaseUser;
	private String databaseUserPassword;

	/**
	 * Konstruktor welcher alle Klassen-Variablen mit einem leeren String initialisiert.
	 */
	protected DBUserAccount() {
		// Only the protected constructor guarantees non-null fields; equals calls equals on this
		// object's own fields.
		this.databaseUser = "";
		this.databaseUserPassword = "";
	}

	/**
	 * Seichert den Datenbank-Benutzernamen und das Datenbank-Passwort.
	 * 
	 * @param databaseUser Datenbank-Benutzername
	 * @param databaseUserPassword Datenbank-Passwort
	 */
	public DBUserAccount(String databaseUser, String databaseUserPassword) {
		this.databaseUser = databaseUser;
		this.databaseUserPassword = databaseUserPassword;
	}

	/**
	 * Setzt den Datenbank-Benutzernamen.
	 * 
	 * @param databaseUser Datenbank-Benutzername
	 */
	public void setDatabaseUser(String databaseUser) {
		this.databaseUser = databaseUser;
	}

	/**
	 * Setzt das Datenbank-Passwort.
	 * 
	 * @param databaseUserPassword Datenbank-Passwort
	 */
	public void setDatabaseUserPassword(String databaseUserPassword) {
		this.databaseUserPassword = databaseUserPassword;
	}

	/**
	 * Gibt den Datenbank-Benutzernamen zurück.
	 * 
	 * @return Datenbank-Benutzername
	 */
	public String getDatabaseUser() {
		return this.databaseUser;
	}

	/**
	 * Gibt das Datenbank-Passwort zurück.
	 * 
	 * @return Datenbank-Passwort
	 */
	public String getDatabaseUserPassword() {
		return this.databaseUserPassword;
	}

	/**
	 * Vergleicht 2 DBUserAccount Objekte, vergleicht die property's databaseUser und databaseUserPassword.
	 * 
	 * @param obj DBUserAccount-Objekt mit dem verglichen werden soll.
	 * 
	 * @return true - 2 DBUserAccount sind gleich, false 2 DBUserAccount sind ungleich oder kein DBUserAccount übergeben wurde.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// instanceof lets subclasses compare equal to a DBUserAccount with the same name and
		// password.
		if (!(obj instanceof DBUserAccount)) // aktuelle Klasse vergleichen
			return false;
		DBUserAccount user = (DBUserAccount) obj;
		if (!this.databaseUser.equals(user.databaseUser))
			return false;
		// The password is part of equality, so two accounts with the same user but different
		// passwords are not equal.
		if (!this.databaseUserPassword.equals(user.databaseUserPassword))
			return false;
		return true;
	}
}
