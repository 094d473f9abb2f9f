/*
 * Sends a RegisterData to the register API path through ActionUploadLoginMessage.upload. JSON
 * parsing, status codes and error mapping are therefore the same as for login.
 */
package com.uc108.mobile.ctdatareporter.action;

import com.uc108.mobile.ctdatareporter.listener.UploadMessageListener;
import com.uc108.mobile.ctdatareporter.model.RegisterData;

/**
 * 注册上报，与登录上报同样提交
 */
public class ActionUploadRegisterMessage {
    private static final String API = "api/Report/Register";
    private UploadMessageListener listener;

    public ActionUploadRegisterMessage(UploadMessageListener listener) {
        this.listener = listener;
    }

    public void uploadMessage(RegisterData data) {
        ActionUploadLoginMessage.upload(data, API, listener);
    }
}
