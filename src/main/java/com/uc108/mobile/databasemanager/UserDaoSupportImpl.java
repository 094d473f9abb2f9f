/*
 * Keeps one process-wide IDaoSupportImpl whose db points at the database of the user last passed
 * to init.
 */
package com.uc108.mobile.databasemanager;

import com.uc108.gamecenter.commondata.CtGlobalDataCenter;

public class UserDaoSupportImpl extends IDaoSupportImpl{
    
    private UserDaoSupportImpl(){
        
    }
    
    private static class Holder{
        public static final UserDaoSupportImpl INSTANCE = new UserDaoSupportImpl();
    }
    
    public static UserDaoSupportImpl getInstance(){
        return Holder.INSTANCE;
    }
    
    /**
     * Must run before any read or write, which otherwise find db null. It ends any open
     * transaction, closes the previous user's database, then opens uid's.
     */
    public synchronized void init(String uid){
        if(db != null){
            if(db.inTransaction()){
                db.endTransaction();
            }
            if(db.isOpen()){
                db.close();
            }
            db = null;
        }
        UserDBHelper dbHelper = new UserDBHelper(CtGlobalDataCenter.applicationContext,uid);
        db = dbHelper.getWritableDatabase();
    }
    
}
