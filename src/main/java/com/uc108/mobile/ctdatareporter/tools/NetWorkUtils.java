/*
 * Maps the active network to a BaseData.NETWORK_* value. No network or no connection gives
 * NETWORK_NULL and Wi-Fi gives NETWORK_WIFI. Any other type is sorted by subtype: LTE is 4G, the
 * UMTS, HSPA and EVDO subtypes listed are 3G, and everything else is 2G.
 */
package com.uc108.mobile.ctdatareporter.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.uc108.mobile.ctdatareporter.model.BaseData;

public class NetWorkUtils {

    /**
     * @return BaseData.NETWORK_*：没有网络与2G相同(服务器的代码如此)
     */
    public static int getCurrentNetworkType(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        // Both a missing network and a network that is present but not connected count as no
        // network.
        if (info == null || !info.isConnected()) {
            return BaseData.NETWORK_NULL;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return BaseData.NETWORK_WIFI;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_LTE:
                return BaseData.NETWORK_4G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return BaseData.NETWORK_3G;
            // Any non-Wi-Fi type reaches this switch, so an unlisted subtype, such as EDGE or a
            // newer one, is reported as 2G.
            default:
                return BaseData.NETWORK_2G;
        }
    }
}
