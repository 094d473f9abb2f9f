/*
 * Single shared instance that opens tcyapp.db through CommonDBHelper and stores the writable
 * handle in the inherited db field; init must run before that field is used.
 */
package com.uc108.mobile.databasemanager;

import com.uc108.gamecenter.commondata.CtGlobalDataCenter;

public class CommonDaoSupportImpl extends IDaoSupportImpl implements IDaoSupport {

    private CommonDaoSupportImpl() {
    }

    private static class Holder {
        public static final CommonDaoSupportImpl INSTANCE = new CommonDaoSupportImpl();
    }

    public static CommonDaoSupportImpl getInstance() {
        return Holder.INSTANCE;
    }

    public void init() {
        // Only the first call opens the database; later calls keep the existing handle.
        if (db == null) {
            CommonDBHelper helper = new CommonDBHelper(CtGlobalDataCenter.applicationContext);
            db = helper.getWritableDatabase();
        }
    }

}
