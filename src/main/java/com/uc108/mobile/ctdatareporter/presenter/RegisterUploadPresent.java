/*
 * Uploads the registration report and keeps a local copy of a failed report until a later upload
 * of it succeeds. The record is built once from the caller's map, or given to the constructor, and
 * is kept in baseData. The file name returned on the first failure is stored in messageId, and the
 * success handler deletes the file by that name.
 */
package com.uc108.mobile.ctdatareporter.presenter;

import com.uc108.mobile.ctdatacenter.constant.RegisterType;
import com.uc108.mobile.ctdatareporter.action.ActionUploadRegisterMessage;
import com.uc108.mobile.ctdatareporter.model.RegisterData;
import com.uc108.mobile.ctdatareporter.tools.CtDataRepoterFileUtils;

import java.util.HashMap;

/**
 * 注册上报。
 * <p>
 * 上报失败时写入本地文件，上报成功后删除对应文件。
 */
public class RegisterUploadPresent extends UploadPresent {
    private ActionUploadRegisterMessage actionUploadRegisterMessage;

    public RegisterUploadPresent() {
        actionUploadRegisterMessage = new ActionUploadRegisterMessage(this);
    }

    /**
     * With a record supplied here, uploadMessage sends it as is and never reads the map.
     */
    public RegisterUploadPresent(RegisterData baseData) {
        actionUploadRegisterMessage = new ActionUploadRegisterMessage(this);
        this.baseData = baseData;
    }

    @Override
    public void onMessageErrorChild(int errorCode, String msg, HashMap<String, Object> obj) {
        // Writes the file only while messageId is empty, so repeated failures of one record create
        // a single file. If the write throws, messageId stays empty and the next failure tries
        // again.
        if (baseData.messageId == null || baseData.messageId.equals("")) {
            try {
                String fileName = CtDataRepoterFileUtils.writeUpLoadFile(baseData);
                baseData.messageId = fileName;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onMessageSuccessChild(int successCode, String msg, HashMap<String, Object> obj) {
        if (baseData.messageId != null && !baseData.messageId.equals("")) {
            //删除文件
            String path = "/" + baseData.getClass().toString().replace(" ", "") + "/" + baseData.messageId;
            CtDataRepoterFileUtils.deleteFile(path);
        }
    }

    @Override
    public void uploadMessage(HashMap<String, Object> hashMap) {
        if (baseData == null) {
            // Only the first call needs "UserID" and "registerType" in the map. Retries pass an
            // empty map but reuse the stored record.
            baseData = getRegisterData(hashMap);
        }
        actionUploadRegisterMessage.uploadMessage((RegisterData) baseData);
    }

    private RegisterData getRegisterData(HashMap<String, Object> map) {
        RegisterData registerData = new RegisterData();
        setBaseData(registerData);
        // Replaces the playid set by setBaseData. The value must be an Integer: a missing key
        // fails when unboxed, and another type fails the cast.
        registerData.playid = (int) map.get("UserID");
        RegisterType registerType = ((RegisterType) map.get("registerType"));
        registerData.mode = getRegisterType(registerType);
        // Fresh records are marked as not resent.
        registerData.isresend = false;
        return registerData;
    }

    private int getRegisterType(RegisterType registerType) {
        // AUTO→1, USERNAME→2, MOBILE→3, WECHAT→4, QQ→5, CHANNEL→6; null or any other value stays
        // 0.
        int type = 0;
        if (registerType == RegisterType.AUTO) {
            type = 1;
        } else if (registerType == RegisterType.MOBILE) {
            type = 3;
        } else if (registerType == RegisterType.USERNAME) {
            type = 2;
        } else if (registerType == RegisterType.WECHAT) {
            type = 4;
        } else if (registerType == RegisterType.QQ) {
            type = 5;
        } else if (registerType == RegisterType.CHANNEL) {
            type = 6;
        }
        return type;
    }
}
