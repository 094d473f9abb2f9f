/*
 * Static bridge between the host Activity, a Cocos-side callback and native code. init stores the
 * Activity and starts the SDK manager, CommSo, DeviceUtils and BusinessUtils, and readyCocos later
 * installs the IPluginCallback that the forwarding methods need. Until that callback is set,
 * lifecycle, dialog and GL-thread calls are dropped or only logged. onDestroy clears the shared
 * activity and callback, so device classes that read MCAgent.activity must run between init and
 * destroy. Host lookups go through AliHttpDNSUtils, and getIpList pushes each address back to
 * native code one at a time.
 */
package com.uc108.mobile.library.mcagent;

import android.app.Activity;
import android.util.Log;

import com.ct108.sdk.CT108SDKManager;
import com.uc108.httpdnsmodule.AliHttpDNSUtils;
import com.uc108.httpdnsmodule.HostBean;
import com.uc108.mobile.libmc.CommSo;

import java.util.ArrayList;
import java.util.StringTokenizer;

import org.cocos2dx.plugin.PluginWrapper;

public class MCAgent {
    private static final String TAG = "MCAgent";
    /**
     * Shared with the device classes, which use it to reach resources, settings and class loaders;
     * it is null before init and after onDestroy.
     */
    public static Activity activity = null;
    public static IPluginCallback appProtocol = null;
    public static boolean nativeInited = false;

    public static void init(final Activity activity) {
        Log.i(TAG, "BuildConfig @1.5.20190504.1");
        MCAgent.activity = activity;
        CT108SDKManager.getInstance().initializeSDK(activity);
        CommSo.init(activity);
        DeviceUtils.init();
        BusinessUtils.init();
    }

    public static void onResume(Activity activity) {
        if (appProtocol != null) {
            DeviceUtils.onResume(activity);
        }
    }

    public static void onPause(Activity activity) {
        if (appProtocol != null) {
            DeviceUtils.onPause(activity);
        }
    }

    public static void onDestroy(Activity activity) {
        // Only the Activity passed to init tears down state; a destroy from any other Activity
        // leaves everything in place.
        if (MCAgent.activity == activity) {
            DeviceUtils.onDestroy();
            BusinessUtils.onDestroy();
            appProtocol = null;
            MCAgent.activity = null;
        }
    }

    public static void runOnGLThread(Runnable r) {
        if (appProtocol != null) {
            appProtocol.runOnGLThread(r);
        } else {
            Log.d(TAG, "runOnGLThread()#appProtocol is null");
        }
    }

    public static void showLoadingDialog() {
        if (appProtocol != null) {
            appProtocol.onShowLoadingDialog();
        }
    }

    public static void destroyLoadingDialog() {
        if (appProtocol != null) {
            appProtocol.onDestroyLoadingDialog();
        }
    }

    /**
     * Must run before onResume, onPause and the dialog and GL-thread helpers have any effect.
     */
    public static void readyCocos(IPluginCallback protocol) {
        MCAgent.appProtocol = protocol;

        Log.d(TAG, "readyCocos()#appProtocol set.");

        BusinessUtils.showLoadingDialog();
    }

    public static void endCocos() {
        nativeInited = false;
        PluginWrapper.end();
        if (appProtocol != null) {
            appProtocol.endCocos();
        }
    }

    public static void nativeReady() {
        nativeInited = true;
    }

    public static void preResolveHosts(String hostsCSV) {
        if (!hostsCSV.isEmpty()) {
            // Any run of spaces, commas or semicolons separates hosts and empty tokens are
            // skipped, so "a.com, b.com;;c.com" gives three hosts.
            StringTokenizer tokenizer = new StringTokenizer(hostsCSV, " ,;");
            ArrayList<String> hosts = new ArrayList<>(tokenizer.countTokens());
            while (tokenizer.hasMoreTokens()) {
                hosts.add(tokenizer.nextToken());
            }
            AliHttpDNSUtils.addPreResolveHosts(hosts);
        }
    }

    public static String getHostIp(String host) {
        return AliHttpDNSUtils.getIpByHost(host).host;
    }

    /**
     * 使用HttpDNS解析域名得到IP
     *
     * @param host    指定要解析的域名
     * @param ptrAddr C++端代码中valueCallback函数的地址
     * @return 返回解析结果的类型
     */
    public static int getIpList(String host, long ptrAddr) {
        HostBean result = AliHttpDNSUtils.getIpsByHost(host);
        // Each IP goes to the native callback separately; with no IPs nothing is called, but the
        // result type is still returned.
        if (result.hostArray == null || result.hostArray.length == 0) {
            Log.d(TAG, "AliHttpDNSUtils.getIpsByHost(" + host + "): no result");
        } else {
            for (String ip : result.hostArray) {
                PluginWrapper.valueCallback(ip, ptrAddr);
            }
        }
        return result.resultType;
    }

    public static void reportConnectionResult(String ip, int errorno) {
        // An errorno of 0 is reported as a successful connection and any other value as a failure.
        AliHttpDNSUtils.connectionResult(ip, errorno == 0);
    }
}
