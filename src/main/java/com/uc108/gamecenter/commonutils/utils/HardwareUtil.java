package com.uc108.gamecenter.commonutils.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.uc108.gamecenter.commondata.CtGlobalDataCenter;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 设备标识；取不到(如无READ_PHONE_STATE权限)时为""
 */
public class HardwareUtil {

    private static TelephonyManager getTelephonyManager() {
        return (TelephonyManager) CtGlobalDataCenter.applicationContext.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getImei() {
        try {
            return nonNull(getTelephonyManager().getDeviceId());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getImsi() {
        try {
            return nonNull(getTelephonyManager().getSubscriberId());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getSimSerialNumber() {
        try {
            return nonNull(getTelephonyManager().getSimSerialNumber());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * ANDROID_ID
     */
    public static String getSystemId() {
        return nonNull(Settings.Secure.getString(CtGlobalDataCenter.applicationContext.getContentResolver(),
                Settings.Secure.ANDROID_ID));
    }

    /**
     * WLAN MAC地址
     */
    public static String getWifiId() {
        try {
            WifiManager wifiManager = (WifiManager) CtGlobalDataCenter.applicationContext
                    .getSystemService(Context.WIFI_SERVICE);
            return nonNull(wifiManager.getConnectionInfo().getMacAddress());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 由IMEI、ANDROID_ID、MAC合成的设备id
     */
    public static String getHardID() {
        return StringUtils.MD5(getImei() + getSystemId() + getWifiId());
    }

    /**
     * 本机第一个非回环的IPv4地址，没有时为""
     */
    public static String getIPAddress(Context context) {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
