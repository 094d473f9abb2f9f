/*
 * Data access contract over BaseBean rows: inserts, replaces, updates and deletes by table name,
 * plus queries that rebuild beans of a requested class or return raw ContentValues. Writes run
 * asynchronously while reads run on the caller's thread, so a read issued right after a write can
 * run before that write lands.
 */
package com.uc108.mobile.databasemanager;

import android.content.ContentValues;

import com.uc108.mobile.databasemanager.bean.BaseBean;

import java.util.List;

/**
 * 数据库访问接口：写操作异步执行，读操作在调用线程执行
 */
public interface IDaoSupport {

    <T extends BaseBean> long insert(String tableName, T t);

    <T extends BaseBean> long insertWithOnConflict(String tableName, T t, int conflictAlgorithm);

    <T extends BaseBean> long insert(String tableName, List<T> list);

    <T extends BaseBean> long insertWithOnConflict(String tableName, List<T> list, int conflictAlgorithm);

    <T extends BaseBean> long replace(String tableName, T t);

    <T extends BaseBean> long replace(String tableName, List<T> list);

    /**
     * whereCaluse uses the SQLite "?" placeholder convention, and whereArgs fills the placeholders
     * in order.
     */
    int delete(String tableName, String whereCaluse, String[] whereArgs);

    int update(String tableName, ContentValues contentValues, String whereClause, String[] whereArgs);

    <T extends BaseBean> T findSingle(Class<T> t, String tableName, String selection, String[] selecttionArgs);

    <T extends BaseBean> List<T> find(Class<T> t, String tableName, String[] colums, String selection,
            String[] selecttionArgs, String groupBy, String having, String orderBy, String limit);

    /**
     * Raw variant: each row comes back as ContentValues, for callers that have no bean class.
     */
    List<ContentValues> find(String tableName, String[] colums, String selection, String[] selecttionArgs,
            String groupBy, String having, String orderBy, String limit);

    <T extends BaseBean> List<T> findAll(Class<T> t, String tableName);

    void clearTable(String tableName);
}
