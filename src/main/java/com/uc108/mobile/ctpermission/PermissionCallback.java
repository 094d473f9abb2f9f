/*
 * Supplies the permission lists and request code that PermissionHelper uses, and receives the
 * result of the request.
 */
package com.uc108.mobile.ctpermission;

/**
 * 一次权限申请：必要和可选的权限、请求码，及申请的结果
 */
public interface PermissionCallback {
    /**
     * PermissionHelper uses this both to send the request and to match the result, so it must
     * return the same value each time.
     */
    int getPermissionsRequestCode();

    String[] getNecessaryPermissions();

    String[] getUnNecessaryPermissions();

    void requestPermissionsSuccess();

    void requestNecessaryPermissionsFail(String[] permissions);

    void requestUnNecessaryPermissionsFail(String[] permissions);

    /**
     * @param rationPermissions 被拒绝且不再询问的必要权限
     * @param failPermissions   被拒绝但还可再询问的必要权限
     */
    void requestNecessaryPermissionRationale(String[] rationPermissions, String[] failPermissions);

    void requestUnNecessaryPermissionRationale(String[] permissions);
}
