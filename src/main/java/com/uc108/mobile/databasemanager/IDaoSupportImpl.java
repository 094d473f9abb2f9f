/*
 * Wraps the SQLiteDatabase held in the db field with generic data-access operations on BaseBean
 * rows. Inserts, replaces, updates and deletes are wrapped in TaskBase objects and queued through
 * ThreadManager, and they return a fixed value at once. Reads and clearTable run on the caller's
 * thread. Reads turn each cursor row into ContentValues with getContentValues and pass each set to
 * a new bean's parseContentValues. List writes go through insertOrReplace, which wraps long lists
 * in one transaction. db stays null until a subclass assigns it, and until then no database work
 * is done.
 */
package com.uc108.mobile.databasemanager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.cymevo.m.ctthread.TaskBase;
import com.cymevo.m.ctthread.ThreadManager;
import com.uc108.mobile.ctstatistics.CtStatistics;
import com.uc108.mobile.databasemanager.bean.BaseBean;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

public class IDaoSupportImpl implements IDaoSupport {
    
    /**
     * Queued tasks read this field when they run, not when they are queued. A task that runs after
     * a subclass replaces db therefore writes to the newer database.
     */
    protected SQLiteDatabase db;
    private static final int INSERT = 1;
    private static final int REPLACE = 2;
    /**
     * Lists longer than this are written inside one transaction by insertOrReplace. A list of 16
     * rows gets one transaction, while 15 rows are written one statement at a time.
     */
    private static final int NEED_TRANS_SIZE = 15;
    private static final String LOG_ID = "tcyappCrash";
    
    /**
     * Renders the full stack trace to a string and reports it under LOG_ID through CtStatistics. A
     * failure while reporting is only printed, so callers never get an exception from this method.
     */
    private void updaloadCrachInfo(Exception ex) {
        try {
            Writer writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            ex.printStackTrace(printWriter);
            String errorReport = writer.toString();
            CtStatistics.reportError(LOG_ID, errorReport);
        
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Queues the single-row insert and returns 1 at once, before the row is written, so the result
     * says nothing about success. The null checks on db and t happen when the task runs.
     * synchronized covers only building and queuing the task.
     */
    @Override
    public synchronized  < T extends BaseBean> long insert(final String tableName, final T t) {
        TaskBase taskBase = new TaskBase() {

            @Override
            public void run() {
                try {
                    if (db != null && t != null) {
                        db.insert(tableName, null, t.getContentValues());
                    }
                } catch (Exception e) {
                	updaloadCrachInfo(e);
                }

            }
        };
        ThreadManager.getInstance().addTaskToSingleThreadExecutor(taskBase);
        return 1;
    }

    /**
     * Same queuing pattern as insert, but conflictAlgorithm is passed to
     * SQLiteDatabase.insertWithOnConflict, for example CONFLICT_REPLACE to overwrite a row that
     * clashes on a unique key.
     */
    @Override
    public synchronized <T extends BaseBean> long insertWithOnConflict(final String tableName,final T t,final int conflictAlgorithm) {
        TaskBase taskBase = new TaskBase() {

            @Override
            public void run() {
                try {
                    if (db != null && t != null) {
                        db.insertWithOnConflict(tableName, null, t.getContentValues(),conflictAlgorithm);
                    }
                } catch (Exception e) {
                    updaloadCrachInfo(e);
                }

            }
        };
        ThreadManager.getInstance().addTaskToSingleThreadExecutor(taskBase);
        return 1;
    }
    
    /**
     * Queues a bulk insert through insertOrReplace with conflict algorithm 0. A null list is
     * caught inside insertOrReplace when the task runs.
     */
    @Override
    public <T extends BaseBean> long insert(final String tableName, final List<T> list) {
        TaskBase taskBase = new TaskBase() {

            @Override
            public void run() {
                try {
                    if (db != null) {
                        insertOrReplace(tableName, list,INSERT);
                    }
                } catch (Exception e) {
                    updaloadCrachInfo(e);
                }

            }
        };
        ThreadManager.getInstance().addTaskToSingleThreadExecutor(taskBase);
        return 1;
    }

    /**
     * Bulk variant in which the caller's conflict algorithm is applied to every row's
     * insertWithOnConflict.
     */
    @Override
    public <T extends BaseBean> long insertWithOnConflict(final String tableName,final List<T> list,final int conflictAlgorithm) {
        TaskBase taskBase = new TaskBase() {

            @Override
            public void run() {
                try {
                    if (db != null) {
                        insertOrReplace(tableName, list,INSERT,conflictAlgorithm);
                    }
                } catch (Exception e) {
                    updaloadCrachInfo(e);
                }

            }
        };
        ThreadManager.getInstance().addTaskToSingleThreadExecutor(taskBase);
        return 1;
    }
    
    
    /**
     * Queues SQLiteDatabase.replace, which removes any row that clashes on a unique constraint and
     * inserts the new one. Returns 1 without waiting for the write.
     */
    @Override
    public synchronized <T extends BaseBean> long replace(final String tableName, final T t) {
        TaskBase taskBase = new TaskBase() {

            @Override
            public void run() {
                try {
                    if (db != null && t != null) {
                        db.replace(tableName, null, t.getContentValues());
                    }
                } catch (Exception e) {
                    updaloadCrachInfo(e);
                }

            }
        };
        ThreadManager.getInstance().addTaskToSingleThreadExecutor(taskBase);
        return 1;
    }

    /**
     * Bulk replace. Rows go through insertOrReplace with REPLACE, in one transaction once the list
     * holds more than NEED_TRANS_SIZE rows.
     */
    @Override
    public synchronized <T extends BaseBean> long replace(final String tableName, final List<T> list) {
        TaskBase taskBase = new TaskBase() {

            @Override
            public void run() {
                try {
                    if (db != null) {
                        insertOrReplace(tableName, list,REPLACE);
                    }
                } catch (Exception e) {
                    updaloadCrachInfo(e);
                }

            }
        };
        ThreadManager.getInstance().addTaskToSingleThreadExecutor(taskBase);
        return 1;
    }

    /**
     * Queues the delete and returns 1, not the deleted-row count. A null whereCaluse makes
     * SQLiteDatabase.delete remove every row of the table.
     */
    @Override
    public synchronized int delete(final String tableName, final String whereCaluse, final String[] whereArgs) {
        TaskBase taskBase = new TaskBase() {

            @Override
            public void run() {
                try {
                    if (db != null) {
                        db.delete(tableName, whereCaluse, whereArgs);
                    }
                } catch (Exception e) {
                    updaloadCrachInfo(e);
                }

            }
        };
        ThreadManager.getInstance().addTaskToSingleThreadExecutor(taskBase);
        return 1;
    }

    /**
     * Queues the update. A null contentValues is skipped when the task runs, and the returned 1 is
     * not a row count.
     */
    @Override
    public synchronized int update(final String tableName, final ContentValues contentValues, final String whereClause, final String[] whereArgs) {
        TaskBase taskBase = new TaskBase() {
            @Override
            public void run() {
                try {
                    if (db != null && contentValues != null) {
                        db.update(tableName, contentValues, whereClause, whereArgs);
                    }
                } catch (Exception e) {
                    updaloadCrachInfo(e);
                }
            }
        };
        ThreadManager.getInstance().addTaskToSingleThreadExecutor(taskBase);
        return 1;
    }
    
    /**
     * Queries all columns of the matching rows and passes every row, in cursor order, to one new
     * instance of t. With several matches, parseContentValues is therefore applied to the same
     * bean once per row. Returns null when db is null, no row matches, or the query or parsing
     * throws, and the cursor is closed in every case. t needs a no-argument constructor for
     * newInstance.
     */
    @Override
    public <T extends BaseBean> T findSingle(Class<T> t, String tableName, String selection, String[] selecttionArgs) {
        if (db == null) {
            return null;
        }
        long time = System.currentTimeMillis();
        Cursor cursor = null;
        // first selection argument for the timing log, if any
        String firstArg = (selecttionArgs != null && selecttionArgs.length > 0) ? selecttionArgs[0] : "";
        try {
            // The two log lines give the milliseconds elapsed since time was taken. A reading of
            // 12 after the query and 15 after parsing means parsing took about 3 ms.
            cursor = db.query(tableName, null, selection, selecttionArgs, null, null, null, null);
            Log.i("zht111","findSingle waste time:"+(System.currentTimeMillis()-time)+"  "+tableName+" "+firstArg);
            List<ContentValues> list = getContentValues(cursor);
            T baseBean = null;
            if (list != null) {
                baseBean = t.newInstance();
                for(ContentValues values: list){
                    baseBean.parseContentValues(values);
                }
            }
            Log.i("zht111","findSingle waste time2:"+(System.currentTimeMillis()-time)+"  "+tableName+" "+firstArg);
            return baseBean;
        } catch (Exception e) {
            updaloadCrachInfo(e);
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        Log.i("zht111","findSingle waste time:"+(System.currentTimeMillis()-time));
        return null;
    }

    /**
     * Runs the full query with the given columns, grouping, ordering and limit, and builds one new
     * bean per row. It always returns a list, which is empty when db is null or no row matches. If
     * an exception occurs, the beans built before it stay in the returned list.
     */
    @Override
    public <T extends BaseBean> List<T> find(Class<T> t, String tableName, String[] colums, String selection, String[] selecttionArgs, String groupBy, String having,
            String orderBy, String limit) {
        if (db == null) {
            return new ArrayList<T>();
        }
        List<T> listBack = new ArrayList<T>();
        Cursor cursor = null;
        try {
            cursor = db.query(tableName, colums, selection, selecttionArgs, groupBy, having, orderBy, limit);
            List<ContentValues> list = getContentValues(cursor);
            if (list != null) {
                for(ContentValues values: list){
                    T baseBean = t.newInstance();
                    baseBean.parseContentValues(values);
                    listBack.add(baseBean);
                }
            }
        } catch (Exception e) {
            updaloadCrachInfo(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return listBack;
    }

    /**
     * Same query as the bean variant, but it returns the raw ContentValues rows built by
     * getContentValues.
     */
    @Override
    public List<ContentValues> find(
            String tableName, String[] colums, String selection,
            String[] selecttionArgs, String groupBy, String having,
            String orderBy, String limit) {
        if (db == null) {
            return new ArrayList<ContentValues>();
        }
        List<ContentValues> listBack = new ArrayList<ContentValues>();
        Cursor cursor = null;
        try {
            cursor = db.query(tableName, colums, selection, selecttionArgs, groupBy, having, orderBy, limit);
            // No matching row gives an empty list, like the no-db and error paths.
            List<ContentValues> list = getContentValues(cursor);
            return list == null ? listBack : list;
        } catch (Exception e) {
            updaloadCrachInfo(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return listBack;
    }
    
    /**
     * Reads every row and column of the table into beans. Unlike find, it returns null when db is
     * null. A parse failure is caught around the loop, so beans built before the failing row are
     * kept and later rows are dropped.
     */
    @Override
    public <T extends BaseBean> List<T> findAll(Class<T> t, String tableName) {
        List<T> listBack = null;
        if (db != null) {
            listBack = new ArrayList<T>();
            Cursor cursor = null;
            try {
                cursor = db.query(tableName, null, null, null, null, null, null);
                List<ContentValues> list = getContentValues(cursor);
                if (list != null) {
                    try{
                        for(ContentValues values: list){
                            T baseBean = t.newInstance();
                            baseBean.parseContentValues(values);
                            listBack.add(baseBean);
                        }
                    }catch(Exception e){
                        updaloadCrachInfo(e);
                    }
                    
                }
            } catch (Exception e) {
                updaloadCrachInfo(e);
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        return listBack;
    }

    /**
     * Runs synchronously on the calling thread, unlike the queued writes. tableName is pasted into
     * the SQL text as it is, so it must be a plain table name.
     */
    @Override
    public synchronized void clearTable(String tableName) {
        try {
            if (db != null) {
                db.execSQL("delete from " + tableName);
            }
        } catch (Exception e) {
            updaloadCrachInfo(e);
        }

    }
    
    /**
     * Copies each row into a ContentValues keyed by column name. Blobs are kept as byte[],
     * integers as Long, and every other value as the String from getString, so floats become text
     * and NULL becomes null. Returns null rather than an empty list when db or the cursor is null,
     * the cursor is closed, or it has no rows, so callers must check for null.
     */
    private  List<ContentValues> getContentValues(Cursor cursor) {
        if (db == null || cursor == null || cursor.isClosed()) {
            return null;
        }
        List<ContentValues> list = null;
        String[] columns = cursor.getColumnNames();
        if (cursor != null && cursor.getCount() > 0) {
            list = new ArrayList<ContentValues>();
            while (cursor.moveToNext()) {
                ContentValues values = new ContentValues();
                for (String columnsName : columns) {
                    int type = cursor.getColumnIndex(columnsName);
                    // The type is checked for every value, not once per column, because SQLite
                    // stores types per value.
                    if (cursor.getType(type) == Cursor.FIELD_TYPE_BLOB) {
                        byte[] blob = cursor.getBlob(type);
                        values.put(columnsName, blob);
                    } else if(cursor.getType(type) == Cursor.FIELD_TYPE_INTEGER){
                        long code  = cursor.getLong(type);
                        values.put(columnsName, code);
                    }else {
                        String tmp = cursor.getString(cursor.getColumnIndex(columnsName));
                        values.put(columnsName, tmp);
                    }
                }
                list.add(values);
            }
        }
        return list;
    }
    
    /**
     * Conflict algorithm 0 is SQLiteDatabase.CONFLICT_NONE, so INSERT rows behave like a plain
     * insert.
     */
    private <T extends BaseBean> int insertOrReplace(String tableName, List<T> list,int type){
        return insertOrReplace(tableName,list,type,0);
    }
    
    /**
     * Writes each bean in list order. A row that throws is printed and skipped, and the
     * transaction is still marked successful, so the other rows commit. Returns -1 only for a null
     * db or list, and 1 otherwise.
     */
    private synchronized <T extends BaseBean> int insertOrReplace(String tableName, List<T> list, int type, int conflictAlgorithm) {
        if (db == null || list == null) {
            return -1;
        }
        boolean bTrans = false;
        int size = list.size();
        if (size > NEED_TRANS_SIZE) {
            bTrans = true;
        }
        try {
            if (bTrans) {
                db.beginTransaction();
            }
            for (T t : list) {
                try {
                    if (type == INSERT) {
                        db.insertWithOnConflict(tableName, null, t.getContentValues(),conflictAlgorithm);
                    } else if (type == REPLACE) {
                        db.replace(tableName, null, t.getContentValues());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (bTrans) {
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            updaloadCrachInfo(e);
        } finally {
            // endTransaction is called only if a transaction is open. If setTransactionSuccessful
            // was not reached, endTransaction rolls all rows back.
            if (bTrans) {
                if (db.inTransaction()) {
                    db.endTransaction();
                }
            }
        }
        return 1;
    }

}
