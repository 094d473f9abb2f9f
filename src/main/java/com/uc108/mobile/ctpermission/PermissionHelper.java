/*
 * requestPermissions asks only for the necessary and optional permissions not yet granted, or
 * reports success at once if none are missing. onRequestPermissionsResult must be forwarded from
 * the Activity. It sorts the denials into four groups and reports only the first group that is not
 * empty, in a fixed priority order. The Activity permission calls used here exist from API 23.
 */
package com.uc108.mobile.ctpermission;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 申请运行时权限：申请还没有的必要和可选权限，把拒绝分为还可再询问(Fail)和不再询问(Rationale)交给PermissionCallback；
 * 必要权限都有时成功
 */
public class PermissionHelper {

    public enum DialogType {
        NECESSARY_FAIL, NECESSARY_RATIONALE, UNNECESSARY_FAIL, UNNECESSARY_RATIONALE
    }

    private Activity activity;
    private PermissionCallback callback;

    public PermissionHelper(Activity activity, PermissionCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void requestPermissions() {
        List<String> missing = new ArrayList<String>();
        for (String permission : all()) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.requestPermissionsSuccess();
        } else {
            activity.requestPermissions(missing.toArray(new String[0]), callback.getPermissionsRequestCode());
        }
    }

    /**
     * 由Activity.onRequestPermissionsResult转来
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for other request codes are ignored, so the Activity can run other requests too.
        if (requestCode != callback.getPermissionsRequestCode()) {
            return;
        }
        List<String> necessary = Arrays.asList(callback.getNecessaryPermissions());
        List<String> necessaryFail = new ArrayList<String>();
        List<String> necessaryRationale = new ArrayList<String>();
        List<String> optionalFail = new ArrayList<String>();
        List<String> optionalRationale = new ArrayList<String>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                continue;
            }
            // true means the user can still be asked and the permission goes to a Fail list. false
            // after a denial means "don't ask again" and it goes to a Rationale list.
            boolean askAgain = activity.shouldShowRequestPermissionRationale(permissions[i]);
            // Any permission not in the necessary list counts as optional.
            if (necessary.contains(permissions[i])) {
                (askAgain ? necessaryFail : necessaryRationale).add(permissions[i]);
            } else {
                (askAgain ? optionalFail : optionalRationale).add(permissions[i]);
            }
        }
        // Only one callback is made. If necessary A is denied for good and optional B is denied,
        // only requestNecessaryPermissionRationale runs, with [A] and [], and B is not reported.
        if (!necessaryRationale.isEmpty()) {
            callback.requestNecessaryPermissionRationale(array(necessaryRationale), array(necessaryFail));
        } else if (!necessaryFail.isEmpty()) {
            callback.requestNecessaryPermissionsFail(array(necessaryFail));
        } else if (!optionalRationale.isEmpty()) {
            callback.requestUnNecessaryPermissionRationale(array(optionalRationale));
        } else if (!optionalFail.isEmpty()) {
            callback.requestUnNecessaryPermissionsFail(array(optionalFail));
        } else {
            // Reached when every result is granted, and also when the result arrays are empty.
            callback.requestPermissionsSuccess();
        }
    }

    private List<String> all() {
        // Copied into an ArrayList because the list from Arrays.asList is fixed-size and addAll on
        // it would throw.
        List<String> all = new ArrayList<String>(Arrays.asList(callback.getNecessaryPermissions()));
        all.addAll(Arrays.asList(callback.getUnNecessaryPermissions()));
        return all;
    }

    private static String[] array(List<String> permissions) {
        return permissions.toArray(new String[0]);
    }
}
