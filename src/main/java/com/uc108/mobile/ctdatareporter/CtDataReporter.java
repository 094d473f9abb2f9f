/*
 * Singleton that turns user data events into report uploads once init has registered it as a
 * listener. A login event (type 1) starts a login upload with an empty map. A register event (type
 * 13) passes its extInfo to a register upload. Each init also re-sends the register records read
 * from the stored file, marked as resends.
 */
package com.uc108.mobile.ctdatareporter;

import android.content.Context;

import com.ct108.sdk.profile.ProfileManager;
import com.uc108.mobile.ctdatacenter.listener.UserDataChangeListener;
import com.uc108.mobile.ctdatacenter.listener.UserDataChangeListenerWrapper;
import com.uc108.mobile.ctdatareporter.model.RegisterData;
import com.uc108.mobile.ctdatareporter.presenter.LoginUploadPresent;
import com.uc108.mobile.ctdatareporter.presenter.RegisterUploadPresent;
import com.uc108.mobile.ctdatareporter.tools.CtDataRepoterFileUtils;
import com.uc108.mobile.lbs.PositionData;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录、注册数据上报：听取用户数据中心的登录(1)和注册(13)事件并上报；启动时重发上次未成功的注册上报
 */
public class CtDataReporter implements UserDataChangeListener {
    /**
     * File path whose stored map goes from message id to RegisterData.
     */
    private static final String STORED_REGISTERS = "/classcom.uc108.mobile.ctdatareporter.model.RegisterData";
    private static CtDataReporter instance = new CtDataReporter();
    private Context context;

    public static CtDataReporter getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    /**
     * 定位得到的城市，未定位时为空
     */
    public static String getGpsarea() {
        PositionData position = ProfileManager.getInstance().getSocialProfile().getPositionData();
        // Returns "" when there is no position or no city name, so callers never receive null.
        return position == null || position.CityName == null ? "" : position.CityName;
    }

    public void init(Context context) {
        // The context is null only before the first init, so the listener is added once.
        // Re-sending still runs on every init call.
        if (this.context == null) {
            UserDataChangeListenerWrapper.addListener(this);
        }
        // Keeps the application context rather than the caller's, so an Activity passed in is not
        // retained.
        this.context = context.getApplicationContext();
        resendRegisters();
    }

    @Override
    public void onEvent(int type, String msg, HashMap<String, Object> extInfo) {
        if (type == 1) {
            // The event's msg and extInfo are not used for login uploads.
            new LoginUploadPresent().uploadMessage(new HashMap<String, Object>());
        } else if (type == 13) {
            new RegisterUploadPresent().uploadMessage(extInfo);
        }
    }

    /**
     * 保存的记录以文件名为messageId，重发成功后删除该文件
     */
    private void resendRegisters() {
        HashMap<String, Object> stored = CtDataRepoterFileUtils.readUpLoadFile(STORED_REGISTERS);
        if (stored == null) {
            return;
        }
        for (Map.Entry<String, Object> entry : stored.entrySet()) {
            // Every stored value must be a RegisterData, or this cast throws.
            RegisterData data = (RegisterData) entry.getValue();
            data.messageId = entry.getKey();
            // isresend is written into the upload JSON by RegisterData.toJsonString.
            data.isresend = true;
            new RegisterUploadPresent(data).uploadMessage(new HashMap<String, Object>());
        }
    }
}
