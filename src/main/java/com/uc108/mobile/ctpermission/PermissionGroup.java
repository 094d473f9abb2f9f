/*
 * Groups Android manifest permission names into named arrays and holds the request codes used when
 * asking for them.
 */
package com.uc108.mobile.ctpermission;

import android.Manifest;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class PermissionGroup {
    /**
     * Other classes identify a group by its first element only, so order matters:
     * WRITE_EXTERNAL_STORAGE stands for the file group.
     */
    public static String[] PERMISSION_FILE = new String[]{
            WRITE_EXTERNAL_STORAGE,
            READ_EXTERNAL_STORAGE
    };

    public static String[] PERMISSION_CAMERA = new String[]{
            Manifest.permission.CAMERA
    };

    public static String[] PERMISSION_LOCATION = new String[]{
            ACCESS_COARSE_LOCATION,
            ACCESS_FINE_LOCATION
    };

    public static String[] PERMISSION_AUDIO = new String[]{
            RECORD_AUDIO
    };

    public static String[] PERMISSION_PHONE = new String[]{
            READ_PHONE_STATE
    };


    /**
     * Package-private codes: CODE_FIRST for the default adapter, CODE_AUDIO and CODE_CAMERA chosen
     * by PermissionCallbackAdapter's scan, CODE_DEFAULT when neither matches.
     */
    public static class RequestCode {
        static int CODE_FIRST = 999;
        static int CODE_AUDIO = 1001;
        static int CODE_CAMERA = 1002;
        static int CODE_DEFAULT = 0;
    }
}
