/*
 * Supplies a ready-made permission policy in which the phone and storage groups are required and
 * the location group is optional. Outcomes go either to the caller's PermissionCallback or to a
 * blocking dialog. When required permissions fail or need a rationale, a PermissionDialogUtil
 * dialog names the refused groups and the callback is not notified. Any optional-permission
 * outcome is reported as success, so refusing location never blocks the caller.
 */
package com.uc108.mobile.ctpermission;

import android.app.Activity;
import android.text.TextUtils;

import com.uc108.mobile.ctpermission.PermissionHelper.DialogType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.uc108.mobile.ctpermission.PermissionGroup.PERMISSION_FILE;
import static com.uc108.mobile.ctpermission.PermissionGroup.PERMISSION_LOCATION;
import static com.uc108.mobile.ctpermission.PermissionGroup.PERMISSION_PHONE;
import static com.uc108.mobile.ctpermission.PermissionHelper.DialogType.NECESSARY_FAIL;

public class DefaultPermissionsAdapter extends PermissionCallbackAdapter {
    private Activity mActivity;
    private PermissionCallback mCallback;

    public DefaultPermissionsAdapter(Activity activity, PermissionCallback callback) {
        // Both collaborators are used later without null checks (the callback on success, the
        // activity for dialogs), so construction fails at once.
        if (callback == null || activity == null) {
            throw new IllegalStateException("PermissionCallback 或者 Activity 不能为空 ");
        }
        mActivity = activity;
        mCallback = callback;
    }

    @Override
    public int getPermissionsRequestCode() {
        // Replaces the base class's audio/camera scan, which would match nothing in these groups
        // and give CODE_DEFAULT.
        return PermissionGroup.RequestCode.CODE_FIRST;
    }

    @Override
    public String[] getNecessaryPermissions() {
        // Concatenates the groups in order, giving READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE,
        // READ_EXTERNAL_STORAGE.
        List<String> permissionList = new ArrayList<String>();
        permissionList.addAll(Arrays.asList(PERMISSION_PHONE));
        permissionList.addAll(Arrays.asList(PERMISSION_FILE));
        String[] permissions = new String[permissionList.size()];
        permissionList.toArray(permissions);
        return permissions;
    }

    @Override
    public String[] getUnNecessaryPermissions() {
        return PERMISSION_LOCATION;
    }

    @Override
    public void requestPermissionsSuccess() {
        mCallback.requestPermissionsSuccess();
    }

    @Override
    public void requestNecessaryPermissionsFail(String[] permissions) {
        PermissionDialogUtil dialogUtil = PermissionDialogUtil.getInstance(mActivity);
        dialogUtil.showPermissionDialog(NECESSARY_FAIL, getPermissionString(permissions));
    }

    @Override
    public void requestNecessaryPermissionRationale(String[] rationPermissions, String[] failPermissions) {
        PermissionDialogUtil dialogUtil = PermissionDialogUtil.getInstance(mActivity);
        dialogUtil.showPermissionDialog(DialogType.NECESSARY_RATIONALE, getPermissionString(rationPermissions));
    }

    @Override
    public void requestUnNecessaryPermissionRationale(String[] permissions) {
        mCallback.requestPermissionsSuccess();
    }

    @Override
    public void requestUnNecessaryPermissionsFail(String[] permissions) {
        mCallback.requestPermissionsSuccess();
    }

    /**
     * Builds the label inserted into the dialog text. Only the first member of each group is
     * recognised, so READ_EXTERNAL_STORAGE adds nothing, and any other permission is ignored. Null
     * or empty input gives "". Example: {READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE} appends the
     * phone label, 和, the storage label, 和, and the final 和 is then cut.
     */
    private String getPermissionString(String[] permissions) {
        String permissionString = "";
        if (permissions != null && permissions.length > 0) {
            StringBuilder permissionStringBuilder = new StringBuilder();
            for (String permission : permissions) {
                if (TextUtils.equals(PERMISSION_PHONE[0], permission)) {//phone
                    permissionStringBuilder.append("\"手机/电话权限\"").append("和");
                }
                if (TextUtils.equals(PERMISSION_FILE[0], permission)) {//file
                    permissionStringBuilder.append("\"存储权限\"").append("和");
                }
            }
            // drop the trailing separator
            if (permissionStringBuilder.length() > 0) {
                // The separator 和 is a single char, so removing one char removes exactly the last
                // separator.
                permissionStringBuilder.replace(permissionStringBuilder.length() - 1, permissionStringBuilder.length(), "");
            }
            permissionString = permissionStringBuilder.toString();
        }
        return permissionString;
    }
}
