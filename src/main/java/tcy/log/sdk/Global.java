/*
 * Holds device facts for log events. init collects identifiers from AppDataCenter's HardInfo, the
 * screen size, the SIM operator and the network type into a new BasicInfo, then publishes it.
 * getBasic therefore returns an empty BasicInfo until init runs and a fully filled one afterwards.
 * Latitude and longitude are read from UserDataCenter's current position on every call.
 */
package tcy.log.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.uc108.mobile.ctdatacenter.constant.HardInfo;
import com.uc108.mobile.ctdatacenter.data.AppDataCenter;
import com.uc108.mobile.ctdatacenter.data.UserDataCenter;
import com.uc108.mobile.lbs.PositionData;

import tcy.log.sdk.model.beans.BasicInfo;
import tcy.log.sdk.model.enums.CarrierTypes;
import tcy.log.sdk.model.enums.NetTypes;

/**
 * 设备基础信息，日志SDK初始化时采集一次；位置取自用户当前的位置信息
 */
public class Global {

    /**
     * Starts empty, so getBasic never returns null.
     */
    private static BasicInfo basic = new BasicInfo();

    static void init(Context context) {
        HardInfo hardInfo = AppDataCenter.getInstance().getHardInfo();
        BasicInfo info = new BasicInfo();
        info.setImei(hardInfo.getImei());
        info.setImsi(hardInfo.getImsi());
        info.setMac(hardInfo.getWifiID());
        info.setSimid(hardInfo.getSimSerialNumber());
        info.setAndrid(hardInfo.getSystemId());
        info.setHardid(hardInfo.getHardID());
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Pixels as reported at init time, so width and height follow the orientation at that
        // moment.
        info.setResolution(new int[] { metrics.widthPixels, metrics.heightPixels });
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        info.setCarrier(CarrierTypes.fromOperator(telephony.getSimOperator()));
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // No active network, or one that is not connected, gives None. A connected Wi-Fi network
        // gives Wifi, and any other connected type counts as Mobile.
        info.setNet(network == null || !network.isConnected() ? NetTypes.None
                : network.getType() == ConnectivityManager.TYPE_WIFI ? NetTypes.Wifi : NetTypes.Mobile);
        basic = info;
    }

    public static BasicInfo getBasic() {
        return basic;
    }

    public static double getLatitude() {
        PositionData position = UserDataCenter.getInstance().getPositionData();
        // Returns 0 when no position is known, so this cannot be told apart from a real zero
        // coordinate.
        return position == null ? 0 : position.Latitude;
    }

    public static double getLongitude() {
        PositionData position = UserDataCenter.getInstance().getPositionData();
        return position == null ? 0 : position.Longitude;
    }
}
