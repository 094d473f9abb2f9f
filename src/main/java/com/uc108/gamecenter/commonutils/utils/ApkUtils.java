/*
 * Package and process lookups through the application Context stored in CtGlobalDataCenter, which
 * must be set before any of these methods is called.
 */
package com.uc108.gamecenter.commonutils.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.uc108.gamecenter.commondata.CtGlobalDataCenter;

import java.util.List;

public class ApkUtils {
    public static boolean isInstalled(final String packageName) {
        // Any exception from getPackageInfo, including the one thrown for an unknown package, is
        // read as not installed.
        boolean found = true;
        final PackageManager packageManager = CtGlobalDataCenter.applicationContext.getPackageManager();
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (Exception e) {
            e.printStackTrace();
            found = false;
        }
        return found;
    }

    public static String getSourceApkPath(final String packageName) {
        String sourceDir = null;
        // Empty or null names skip the lookup, and an unknown package is caught, so both return
        // null.
        if (!TextUtils.isEmpty(packageName)) {
            try {
                PackageManager pm = CtGlobalDataCenter.applicationContext.getPackageManager();


                ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 0);
                sourceDir = appInfo.sourceDir;
            }
            catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return sourceDir;
    }

    public static String getCurrentProcessName() {
        int pid = android.os.Process.myPid();
        // Stays empty if no running process matches this pid; a null process list instead returns
        // the text "null".
        String processName = "";
        ActivityManager manager = (ActivityManager) CtGlobalDataCenter.applicationContext.getSystemService(Context.ACTIVITY_SERVICE);
        // Entries are matched by pid against the calling process, and the loop stops at the first
        // match.
        List<ActivityManager.RunningAppProcessInfo> list = manager.getRunningAppProcesses();

        if (list != null){
            for (ActivityManager.RunningAppProcessInfo process : list) {
                if (process.pid == pid) {
                    processName = process.processName;
                    break;
                }
            }
            return processName;
        }
        return "null";
    }

}
