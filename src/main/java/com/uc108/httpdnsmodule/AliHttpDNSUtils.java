package com.uc108.httpdnsmodule;

import android.util.Log;

import com.cymevo.m.ctthread.TaskBase;
import com.cymevo.m.ctthread.ThreadManager;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 域名解析：由系统解析器解析并缓存，连接失败的IP移出缓存
 */
public class AliHttpDNSUtils {

    private static final String TAG = "AliHttpDNSUtils";

    /** 未解析到IP */
    public static final int RESULT_TYPE_NONE = 0;
    /** 本次解析得到 */
    public static final int RESULT_TYPE_RESOLVED = 1;
    /** 取自缓存 */
    public static final int RESULT_TYPE_CACHE = 2;

    private static ConcurrentHashMap<String, String[]> cache = new ConcurrentHashMap<String, String[]>();

    /**
     * 在后台预先解析
     */
    public static void addPreResolveHosts(final ArrayList<String> hosts) {
        ThreadManager.getInstance().addTask(new TaskBase() {
            @Override
            public void run() {
                for (String host : hosts) {
                    getIpsByHost(host);
                }
            }
        });
    }

    public static HostBean getIpsByHost(String host) {
        HostBean hostBean = new HostBean();
        String[] ips = cache.get(host);
        if (ips != null) {
            hostBean.resultType = RESULT_TYPE_CACHE;
        } else {
            ips = resolve(host);
            if (ips.length > 0) {
                cache.put(host, ips);
                hostBean.resultType = RESULT_TYPE_RESOLVED;
            } else {
                hostBean.resultType = RESULT_TYPE_NONE;
            }
        }
        hostBean.hostArray = ips;
        hostBean.host = ips.length > 0 ? ips[0] : host;
        return hostBean;
    }

    public static HostBean getIpByHost(String host) {
        return getIpsByHost(host);
    }

    /**
     * 域名对应的IP，解析不到时返回域名本身
     */
    public static String getIpByHostCT(String host) {
        return getIpsByHost(host).host;
    }

    /**
     * 连接失败的IP不再从缓存返回
     */
    public static void connectionResult(String ip, boolean success) {
        if (success) {
            return;
        }
        for (String host : cache.keySet()) {
            ArrayList<String> ips = new ArrayList<String>(Arrays.asList(cache.get(host)));
            if (ips.remove(ip)) {
                if (ips.isEmpty()) {
                    cache.remove(host);
                } else {
                    cache.put(host, ips.toArray(new String[ips.size()]));
                }
            }
        }
    }

    public static void deleteCache(String host) {
        if (host != null) {
            cache.remove(host);
        }
    }

    private static String[] resolve(String host) {
        try {
            InetAddress[] addresses = InetAddress.getAllByName(host);
            String[] ips = new String[addresses.length];
            for (int i = 0; i < addresses.length; i++) {
                ips[i] = addresses[i].getHostAddress();
            }
            return ips;
        } catch (UnknownHostException e) {
            Log.w(TAG, "resolve " + host + " failed: " + e);
            return new String[0];
        }
    }
}
