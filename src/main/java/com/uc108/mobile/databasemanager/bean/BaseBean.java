/*
 * Maps one table row to and from ContentValues; readers create instances through the no-argument
 * constructor, then call parseContentValues.
 */
package com.uc108.mobile.databasemanager.bean;

import android.content.ContentValues;

/**
 * 数据库中一行数据；子类需有无参构造方法，读出时用它创建
 */
public abstract class BaseBean {

    public abstract ContentValues getContentValues();

    public abstract void parseContentValues(ContentValues contentValues);
}
