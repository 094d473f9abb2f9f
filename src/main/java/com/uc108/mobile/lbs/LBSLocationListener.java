/*
 * Receives location fixes from TcyLocationManager and turns the first valid one into a success
 * callback plus a server upload. A fix at exactly (0, 0) is ignored, and the first other fix
 * unregisters this listener. If the fix carries any address text, the PositionData is built
 * locally and reported at once. The full address is then uploaded, and the server's reply is only
 * logged. Otherwise only the coordinates are uploaded, and the listener receives the PositionData
 * that the server returns.
 */
package com.uc108.mobile.lbs;

import com.uc108.mobile.lbs.http.MCallBack;
import com.uc108.mobile.lbs.http.Requests;
import com.uc108.mobile.lbs.tools.LogLBS;

import ct.tcy.location.TcyLocation;
import ct.tcy.location.TcyLocationListener;
import ct.tcy.location.TcyLocationManager;

import java.util.HashMap;
import java.util.Map;

public class LBSLocationListener implements TcyLocationListener {

    /**
     * The caller's listener; onActionCompleted checks it for null before use.
     */
    private LBSListener listener;

    public LBSLocationListener(LBSListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void onLocationChanged(TcyLocation location) {

        // 经纬度 非0时,才算有效
        if (location.getLatitude() != 0.0 || location.getLongitude() != 0.0) {
            LogLBS.LogD("onLocationChanged");
            try {
                // Removed before reporting so that later fixes do not trigger another upload and
                // callback; if removal throws, the exception is only printed and processing
                // continues.
                TcyLocationManager.removeTcyLocationListener(this);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (isLocationContainsAddress(location)) {
                PositionData pd = new PositionData();
                pd.Latitude = location.getLatitude();
                pd.Longitude = location.getLongitude();
                pd.ProvinceName = location.getProvince();
                pd.CityName = location.getCity();
                pd.DistrictName = location.getDistrict();
                pd.Street = location.getStreet();

                // Reported before the upload, so the listener's success does not depend on the
                // server accepting updataPositionInfo.
                onActionSucceed(pd);
                updataPositionInfo(location);
            } else {
                updatePosition(location.getLatitude(),location.getLongitude());
            }

        }
    }

    private void updatePosition(double latitude,double longitude) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("Latitude", latitude);
        params.put("Longitude", longitude);
        Requests.updatePosition(params, new MCallBack() {

            @Override
            public void onCompleted(int result, String msg, HashMap<String, Object> data) {
                LogLBS.LogD("updatePosition result = " + result);
                if (result == 0) {
                    // The parser adds UserPoiInfo only when the server's Data holds a non-null
                    // value. A successful call can therefore still lack it, and it then ends in a
                    // failure that onActionCompleted does not forward.
                    if (data.containsKey("UserPoiInfo")) {
                        onActionSucceed((PositionData) data.get("UserPoiInfo"));
                    } else {
                        onActionCompleted(false, msg, null);
                    }
                } else {
                    onActionCompleted(false, msg, null);
                }
            }
        });
    }

    private void updataPositionInfo(TcyLocation location) {

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("Latitude", location.getLatitude());
        params.put("Longitude", location.getLongitude());
        params.put("ProvinceName", location.getProvince());
        params.put("CityName", location.getCity());
        params.put("DistrictName", location.getDistrict());
        // Code, township and building fields are not set here, so Requests.updatePositionInfo gets
        // null for them and leaves them out of the request body.
        params.put("Street", location.getStreet());

        Requests.updatePositionInfo(params, new MCallBack() {

            @Override
            public void onCompleted(int result, String msg, HashMap<String, Object> data) {
                LogLBS.LogD("updataPositionInfo result = " + result);
            }
        });
    }

    private void onActionSucceed(PositionData pd) {
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("UserPoiInfo", pd);
        onActionCompleted(true, null, data);
    }

    // 只有成功时才回调监听者
    private void onActionCompleted(boolean issucceed, String msg, HashMap<String, Object> data) {

        // Exceptions thrown by the caller's listener are caught and printed, so they do not escape
        // into the location or network callback.
        try {
            if (listener != null && issucceed) {
                listener.onActionCompleted(issucceed, msg, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private boolean isLocationContainsAddress(TcyLocation location) {
        boolean ret = false;
        if (location != null) {
            // length() > 1 means at least two characters, so a one-character province is not
            // enough but a two-character one is. The fields are checked in order and the first
            // non-trivial one decides; a null location gives false.
            if (location.getProvince() != null && location.getProvince().length() > 1) {
                ret = true;
            } else if (location.getCity() != null && location.getCity().length() > 1) {
                ret = true;
            } else if (location.getDistrict() != null && location.getDistrict().length() > 1) {
                ret = true;
            } else if (location.getStreet() != null && location.getStreet().length() > 1) {
                ret = true;
            }
        }
        return ret;
    }

}
