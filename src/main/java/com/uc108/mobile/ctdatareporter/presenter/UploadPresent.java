/*
 * Base class for report presenters. It fills the common record fields and routes each upload
 * result to the subclass, and on failure it schedules retries. A result code of 0 counts as
 * success. Every non-zero code first runs the subclass error handler, then the shared retry logic,
 * which calls the subclass's uploadMessage again after a delay.
 */
package com.uc108.mobile.ctdatareporter.presenter;

import android.os.Build;

import com.ct108.sdk.CT108SDKManager;
import com.ct108.sdk.profile.ProfileManager;
import com.cymevo.m.ctthread.TaskBase;
import com.cymevo.m.ctthread.ThreadManager;
import com.uc108.gamecenter.commonutils.utils.PackageUtilsInCommon;
import com.uc108.mobile.channelsdk.CtChannelInfoSDK;
import com.uc108.mobile.commentsdk.CtCommentTool;
import com.uc108.mobile.ctdatacenter.data.AppDataCenter;
import com.uc108.mobile.ctdatareporter.CtDataReporter;
import com.uc108.mobile.ctdatareporter.data.DataReportConfig;
import com.uc108.mobile.ctdatareporter.listener.UploadMessageListener;
import com.uc108.mobile.ctdatareporter.model.BaseData;
import com.uc108.mobile.ctdatareporter.tools.NetWorkUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class UploadPresent implements UploadMessageListener {
    /**
     * Retry delay in seconds. It starts at 0 and is set to the configured cool-down from the third
     * failure on.
     */
    private int time = 0;
    /**
     * Counts failures over this presenter's lifetime and is never reset on success.
     */
    private int count = 0;
    /**
     * Shared with subclasses, which build it once and resend it on each retry.
     */
    protected BaseData baseData;

    @Override
    public void onUploadMessageComplete(int code, String msg, HashMap<String, Object> obj) {
        if (code == 0) {
            onMessageSuccessChild(code, msg, obj);
        } else {
            onMessageErrorChild(code, msg, obj);
            onMessageErrorParent();
        }
    }

    /**
     * 上传信息
     */
    public abstract void uploadMessage(HashMap<String, Object> map);

    public abstract void onMessageSuccessChild(int code, String msg, HashMap<String, Object> obj);

    public abstract void onMessageErrorChild(int code, String msg, HashMap<String, Object> obj);

    protected void setBaseData(BaseData baseData) {
        baseData.appid = CT108SDKManager.getInstance().getAppInfo().getGameAppID();
        baseData.channelid = CtChannelInfoSDK.getInstance().getTcyChannel();
        baseData.gpsarea = CtDataReporter.getGpsarea();
        // The area from the APK comment takes precedence; the GPS area is the fallback. The
        // comment is read twice here.
        if (getArea() == null || getArea().equals("")) {
            baseData.area = CtDataReporter.getGpsarea();
        } else {
            baseData.area = getArea();
        }
        baseData.groupid = AppDataCenter.getInstance().getGroupID();
        // Network type, device name, user id and hardware ids are read at build time, so retries
        // resend these same values.
        baseData.network = NetWorkUtils.getCurrentNetworkType(CtDataReporter.getInstance().getContext());
        baseData.phone = Build.MANUFACTURER + "_" + Build.MODEL;
        baseData.playid = ProfileManager.getInstance().getUserProfile().getUserId();
        baseData.promcode = CtChannelInfoSDK.getInstance().getTcyPromoter();
        baseData.version = PackageUtilsInCommon.getVersionName();
        baseData.mac = AppDataCenter.getInstance().getHardInfo().getWifiID();
        baseData.imsi = AppDataCenter.getInstance().getHardInfo().getImsi();
        baseData.imei = AppDataCenter.getInstance().getHardInfo().getImei();
        baseData.sim = AppDataCenter.getInstance().getHardInfo().getSimSerialNumber();
        baseData.systemid = AppDataCenter.getInstance().getHardInfo().getSystemId();
    }

    private String getArea() {
        // Reads the "tcy_package" entry of the APK comment, parses it as JSON, and returns its
        // "dituilocation" value.
        String comment = CtCommentTool.getApkCommentValueByKey(CtDataReporter.getInstance().getContext().getPackageCodePath(),
                "tcy_package");
        // A missing entry, bad JSON or a missing key all give "", which setBaseData treats as no
        // area.
        if (comment == null) {
            return "";
        }

        JSONObject dataJson;
        try {
            dataJson = new JSONObject(comment);
        } catch (JSONException e1) {
            e1.printStackTrace();
            return "";
        }
        return dataJson.optString("dituilocation", "");
    }

    /**
     * 上传错误统一处理
     */
    private void onMessageErrorParent() {
        // For example, with a retry count of 2, failures 1–4 each schedule a retry and failure 5
        // stops. Failures 1 and 2 retry after 0 s, and 3 and 4 after the cool-down.
        count++;
        if (count >= 3) {
            this.time = DataReportConfig.getInstance().getFailedCoolDown();
        }
        if (count < DataReportConfig.getInstance().getFailedRetryCount() + 3) {
            ThreadManager.getInstance().addScheduledTask(new TaskBase() {
                @Override
                public void run() {
                    // The empty map works only because baseData was already built by the first
                    // call.
                    UploadPresent.this.uploadMessage();
                }
            }, time * 1000L);
        }
    }

    private void uploadMessage() {
        uploadMessage(new HashMap<String, Object>());
    }
}
