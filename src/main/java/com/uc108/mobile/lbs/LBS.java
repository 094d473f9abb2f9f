/*
 * Singleton facade that callers use to start a device location fix and to query position records
 * from the server. init must run before startLocation, because the stored context is handed to
 * TcyLocationManager when the listener is registered. startLocation wraps the caller's LBSListener
 * in an LBSLocationListener, which does the reporting. The two query methods call Requests
 * directly and turn the numeric result into a success flag. The deprecated overloads drop their
 * extra arguments and forward to the short forms.
 */
package com.uc108.mobile.lbs;

import android.content.Context;

import com.uc108.mobile.ctdatacenter.data.AppDataCenter;
import com.uc108.mobile.lbs.http.MCallBack;
import com.uc108.mobile.lbs.http.Requests;
import com.uc108.mobile.lbs.tools.LogLBS;

import ct.tcy.location.TcyLocationManager;
import ct.tcy.location.TcyLocationWays;

import java.util.HashMap;

public class LBS {
    /**
     * Created lazily on the first getInstance call and then reused, so every caller shares the one
     * context set by init.
     */
    private static LBS instance;
    private Context context;

    public static LBS getInstance() {
        if (instance == null) {
            instance = new LBS();
        }
        return instance;
    }

    /**
     * 
     * @param context
     * @param isdebug
     *            已不再使用
     */
    @Deprecated
    public void init(Context context, boolean isdebug) {
        init(context);
    }

    /**
     * 
     * @param context
     */
    public void init(Context context) {
        // Overwrites any earlier context, so a later init call changes which context the next
        // startLocation registers with.
        this.context = context;
    }

    /**
     * 获取调试模式状态
     */
    @Deprecated
    public boolean getIsdebug() {
        // Reads the flag from AppDataCenter, not from the value passed to the deprecated init,
        // which is ignored.
        return AppDataCenter.getInstance().isDebug();
    }

    /**
     * 获取当前可用的Tcy的定位方式
     */
    public TcyLocationWays getCurrentLocationWay() {
        // Stays null if TcyLocationManager throws, so callers must handle a null way.
        TcyLocationWays ways = null;
        try {
            ways = TcyLocationManager.getCurrentLocationWay();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ways;
    }

    /**
     * 开始定位
     * 
     * @param myuserid
     * @param appid
     * @param accesstoken
     * @param listener
     */
    @Deprecated
    public void startLocation(int myuserid, int appid, String accesstoken,
            final LBSListener listener) {
        startLocation(listener);
    }

    /**
     * 开始定位
     * 
     * @param listener
     */
    public void startLocation(final LBSListener listener) {
        LogLBS.LogD("startLocation");
        // Only the exception path reports from here; on success the result arrives later through
        // LBSLocationListener.
        boolean issucceed = false;
        String msg = "";

        try {
            TcyLocationManager.addTcyLocationListener(context,
                    new LBSLocationListener(listener));
        } catch (Exception e) {
            e.printStackTrace();
            msg = "caught exception";
            listener.onActionCompleted(issucceed, msg, null);
        }

    }


    /**
     * 根据id获取位置信息
     * 
     * @param myuserid
     * @param appid
     * @param accesstoken
     * @param userid
     * @param listener
     */
    @Deprecated
    public void getLBSInfoByUserID(int myuserid, int appid, String accesstoken,
            int userid, final LBSListener listener) {
        getLBSInfoByUserID(userid, listener);
    }

    /**
     * 根据id获取位置信息
     * 
     * @param userid
     * @param listener
     */
    public void getLBSInfoByUserID(int userid, final LBSListener listener) {

        Requests.getUserPosition(userid, new MCallBack() {

            @Override
            public void onCompleted(int result, String msg, HashMap<String, Object> data) {
                boolean issucceed = false;
                // Result 0 is the only success code: JsonParseUtils maps server errors to -1002
                // and parse errors to -1003, and transport errors keep the request library's own
                // code.
                if (result == 0) {
                    issucceed = true;
                }
                // msg and data are passed through unchanged; on success data holds StatusCode and,
                // if the server sent one, a PositionData under UserPoiInfo.
                listener.onActionCompleted(issucceed, msg, data);
            }
        });

    }

    /**
     * 获取位置信息
     * 
     * @param userid
     * @param appid
     * @param accesstoken
     * @param listener
     */
    @Deprecated
    public void getLBSInfo(int userid, int appid, String accesstoken, final LBSListener listener) {
        getLBSInfo(listener);
    }

    /**
     * 获取位置信息
     * 
     * @param listener
     */
    public void getLBSInfo(final LBSListener listener) {
        Requests.getPositionInfo(new MCallBack() {

            @Override
            public void onCompleted(int result, String msg, HashMap<String, Object> data) {
                boolean issucceed = false;
                // Same result mapping as getLBSInfoByUserID; only the request differs, since no
                // user ID is sent in a body.
                if (result == 0) {
                    issucceed = true;
                }
                listener.onActionCompleted(issucceed, msg, data);
            }
        });
    }

}
