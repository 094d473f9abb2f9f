/*
 * Registers a new account through Register. On success it closes the register dialog and logs in
 * with the same name and password. If login returns 0, the channel config decides whether the
 * nickname dialog or the real-name dialog opens; a failed login shows nothing more here. If
 * registration fails, the dialog stays open with the message shown.
 */
package com.ct108.sdk.identity.presenter;

import android.content.Context;

import com.ct108.sdk.core.ChannelConfigHelper;
import com.ct108.sdk.identity.listener.OnLoginCompletedListener;
import com.ct108.sdk.identity.listener.RegisterCompleted;
import com.ct108.sdk.identity.logic.Register;
import com.ct108.sdk.identity.logic.UserLoginHelper;
import com.ct108.sdk.identity.view.IRegisterDialog;

import java.util.HashMap;

/**
 * 注册：注册成功后用新账号登录，再按渠道配置打开设置昵称或实名认证
 */
public class RegisterPersenter {

    private Context context;
    private IRegisterDialog view;

    public RegisterPersenter(Context context, IRegisterDialog view) {
        this.context = context;
        this.view = view;
    }

    public void register(String name, String password) {
        // The result callback is attached before chooseRegister, so the outcome is delivered to
        // getRegisterCompleted's handlers.
        Register register = new Register(context, name, password);
        register.setRegisterCompleted(getRegisterCompleted());
        register.chooseRegister();
    }

    /**
     * 注册结果：成功时关闭注册页并登录，失败时在注册页显示原因
     */
    public RegisterCompleted getRegisterCompleted() {
        return new RegisterCompleted() {
            @Override
            public void onRegisterSucceed(String username, String pwd) {
                view.hideLoading();
                view.close();
                // The register view is closed before login starts. The follow-up dialogs are then
                // requested from that same view object.
                UserLoginHelper loginHelper = new UserLoginHelper(context);
                loginHelper.setLoginCompleted(new OnLoginCompletedListener() {
                    @Override
                    public void onLoginCompleted(int result, String msg, HashMap<String, Object> data) {
                        // A non-zero login result ends the flow with no follow-up dialog.
                        if (result != 0) {
                            return;
                        }
                        // Exactly one follow-up dialog opens, chosen by the channel flag.
                        if (ChannelConfigHelper.getInstance().isShowSetNickNameDialog()) {
                            view.showNickNameDialog();
                        } else {
                            view.showRealNameDialog();
                        }
                    }
                });
                loginHelper.login(username, pwd);
            }

            @Override
            public void onRegisterFailed(int errorCode, String msg) {
                // Loading is hidden on both outcomes. Here the dialog stays open and shows the
                // error text.
                view.hideLoading();
                view.setTextError(msg);
            }

            // There is nothing to release.
            @Override
            public void onDestroy() {
            }
        };
    }
}
