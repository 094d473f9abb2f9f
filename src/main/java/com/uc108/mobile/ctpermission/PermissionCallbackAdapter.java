/*
 * Default implementation of PermissionCallback whose callbacks do nothing, for subclasses to
 * override selectively; its only logic derives the request code from the declared permissions.
 */
package com.uc108.mobile.ctpermission;

import android.text.TextUtils;

import static com.uc108.mobile.ctpermission.PermissionGroup.PERMISSION_AUDIO;
import static com.uc108.mobile.ctpermission.PermissionGroup.PERMISSION_CAMERA;

public class PermissionCallbackAdapter implements PermissionCallback {

    @Override
    public int getPermissionsRequestCode() {
        // Necessary permissions are scanned before unnecessary ones, and the first element equal
        // to the audio or camera permission decides, so {CAMERA, RECORD_AUDIO} gives CODE_CAMERA.
        // Both getters must return non-null arrays because for-each dereferences them; with the
        // empty defaults the result is CODE_DEFAULT (0).
        String[] necessaryPermission = getNecessaryPermissions();
        String[] unNecessaryPermission = getUnNecessaryPermissions();
        for (String permission : necessaryPermission) {
            //audio
            if (TextUtils.equals(PERMISSION_AUDIO[0], permission)) {
                return PermissionGroup.RequestCode.CODE_AUDIO;
            }
            //camera
            if (TextUtils.equals(PERMISSION_CAMERA[0], permission)) {
                return PermissionGroup.RequestCode.CODE_CAMERA;
            }
        }
        for (String permission : unNecessaryPermission) {
            //audio
            if (TextUtils.equals(PERMISSION_AUDIO[0], permission)) {
                return PermissionGroup.RequestCode.CODE_AUDIO;
            }
            //camera
            if (TextUtils.equals(PERMISSION_CAMERA[0], permission)) {
                return PermissionGroup.RequestCode.CODE_CAMERA;
            }
        }
        return PermissionGroup.RequestCode.CODE_DEFAULT;
    }

    @Override
    public String[] getNecessaryPermissions() {
        // Empty rather than null, which the request-code loops need.
        return new String[0];
    }

    @Override
    public String[] getUnNecessaryPermissions() {
        return new String[0];
    }

    @Override
    public void requestPermissionsSuccess() {

    }

    @Override
    public void requestNecessaryPermissionsFail(String[] permissions) {

    }

    @Override
    public void requestUnNecessaryPermissionsFail(String[] permissions) {

    }

    @Override
    public void requestNecessaryPermissionRationale(String[] rationPermissions, String[] failPermissions) {

    }

    @Override
    public void requestUnNecessaryPermissionRationale(String[] permissions) {

    }
}
