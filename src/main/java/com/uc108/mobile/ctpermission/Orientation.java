/*
 * Two orientation values, with lowercase constant names used as written.
 */
package com.uc108.mobile.ctpermission;

/**
 * 权限说明对话框的方向
 */
public enum Orientation {
    horizontal, vertical
}
