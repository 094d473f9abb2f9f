/*
 * Receives the outcome of one upload as a code, a message and an optional map.
 */
package com.uc108.mobile.ctdatareporter.listener;

import java.util.HashMap;

public interface UploadMessageListener {
    /**
     * @param code 0 上报成功
     */
    void onUploadMessageComplete(int code, String msg, HashMap<String, Object> obj);
}
