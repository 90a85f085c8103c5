# Keys and indexes: the primary keys and indexes are already in createTables.sql.
