package com.uc108.ctimageloader.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.uc108.ctimageloader.data.ImageData;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.mobile.databasemanager.CommonDBHelper;

/**
 * 用户头像表(tcyapp.db的userportraiturl)的读写，每个用户每种尺寸一行
 */
public class PortraitImageDataOperator {

    private static final String ORIGINAL_SIZE = "-1";

    private static SQLiteDatabase db;

    private static synchronized SQLiteDatabase getDatabase() {
        if (db == null) {
            db = new CommonDBHelper(CtGlobalDataCenter.applicationContext).getWritableDatabase();
        }
        return db;
    }

    public static synchronized void addPortraitImageData(ImageData imageData) {
        ContentValues values = new ContentValues();
        values.put("UserID", imageData.userid);
        values.put("size", imageData.size);
        values.put("url", imageData.url);
        values.put("headframeurl", imageData.headFrameUrl);
        values.put("path", imageData.path);
        SQLiteDatabase database = getDatabase();
        database.delete(CommonDBHelper.TABLE_NAME_USER_PORTRAIT, "UserID = ? and size = ?",
                new String[] { imageData.userid, imageData.size });
        database.insert(CommonDBHelper.TABLE_NAME_USER_PORTRAIT, null, values);
    }

    /**
     * 用户的原始头像，没有时返回null
     */
    public static synchronized ImageData getUserAvatar(String userId) {
        Cursor cursor = getDatabase().query(CommonDBHelper.TABLE_NAME_USER_PORTRAIT,
                new String[] { "url", "headframeurl", "path" }, "UserID = ? and size = ?",
                new String[] { userId, ORIGINAL_SIZE }, null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            ImageData imageData = new ImageData();
            imageData.userid = userId;
            imageData.size = ORIGINAL_SIZE;
            imageData.url = cursor.getString(0);
            imageData.headFrameUrl = cursor.getString(1);
            imageData.path = cursor.getString(2);
            return imageData;
        } finally {
            cursor.close();
        }
    }
}
