/*
 * Builds the SQLite text "ALTER TABLE <table> ADD COLUMN <column> <type>" for one column, returned
 * by alterTableAddColumn.
 */
package com.uc108.mobile.databasemanager;

public class AlterTableAddColumnBuilder {

	private StringBuilder stringBuilder;

	public AlterTableAddColumnBuilder(String tablename) {
		stringBuilder = new StringBuilder();
		stringBuilder.append("ALTER TABLE ").append(tablename).append(" ADD COLUMN ");
	}

	public String alterTableAddColumn(String columnname, String type){
		return stringBuilder.append(columnname).append(" ").append(type).toString();
	}
	
}
