/*
 * Assembles a CREATE TABLE IF NOT EXISTS statement by chained appends to one StringBuilder. Calls
 * go in this order: the constructor, at most one startCreateTable for the primary key, any number
 * of addColumn calls, then one endCreateTable, which closes the list and returns the text. Each
 * earlier column ends with a comma, which endCreateTable depends on. For example, "t" with
 * start("k", " VARCHAR") and end("v", " LONG") gives " CREATE TABLE IF NOT EXISTS t (k  VARCHAR
 * PRIMARY KEY,v  LONG)".
 */
package com.uc108.mobile.databasemanager;

public class CreateTableBuilder {
	
	private static final String CREATE_TABLE = " CREATE TABLE IF NOT EXISTS ";
	private StringBuilder stringBuilder;
	
	public CreateTableBuilder(String tablename) {
		stringBuilder = new StringBuilder();
		stringBuilder.append(CREATE_TABLE).append(tablename).append(" (");
	}
	
	public CreateTableBuilder startCreateTable(String columnname, String type){
		return startCreateTable(columnname, type, false);
	}
	
	public CreateTableBuilder startCreateTable(String columnname, String type, boolean isAutoIncrement){
		stringBuilder.append(columnname).append(" ").append(type);
		if(isAutoIncrement){
			stringBuilder.append(" PRIMARY KEY AUTOINCREMENT,");
		}else{
			stringBuilder.append(" PRIMARY KEY,");
		}
		return this;
	}
	
	/**
	 * 添加多个主键的方法，以后有使用再封装
	 * 
	 */
	public CreateTableBuilder startCreateMuilPrimaryTable(){
		
		return this;
	}
	
	
	public CreateTableBuilder addColumn(String columnname, String type){
		stringBuilder.append(columnname).append(" ").append(type).append(",");
		return this;
	}
	
	public String endCreateTable(String columnname, String type){
		stringBuilder.append(columnname).append(" ").append(type).append(")");
		return stringBuilder.toString();
	}
	
	/**
	 * 添加多个主键的方法，以后有使用再封装
	 * @param primaryKeys
	 */
	public String endCreateMuilPrimaryTable(String[] primaryKeys){
		// Expects the previous column to have ended with a comma via addColumn. Keys ["a","b"]
		// append "primary key (a,b))"; an empty array appends no keys and no closing parentheses,
		// so callers pass at least one key.
		stringBuilder.append("primary key (");
		int size = primaryKeys.length;
		for(int i=0;i < size;i++){
			stringBuilder.append(primaryKeys[i]);
			if(i < (size-1)){
				stringBuilder.append(",");
			}else{
				stringBuilder.append("))");
			}
		}
		return stringBuilder.toString();
	}
}
