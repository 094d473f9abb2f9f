/*
 * Holds six boolean real-name verification flags, three for the after-login scene and three for
 * the before-pay scene. Each scene has one flag for whether the dialog shows, one for whether it
 * may be closed and one for whether defaults are allowed. CT108SDKManager keeps one instance,
 * created with every flag false.
 */
package com.ct108.bean;

/**
 * 实名认证配置：登录后、支付前两个场景是否弹出实名认证框，是否可关闭，是否允许默认值
 */
public class CertificationInfo {

    /**
     * Because a new instance starts with all flags false, no dialog is shown and nothing is
     * closable until a setter turns it on.
     */
    private boolean showRealNameDialogAfterLogin;
    private boolean allowCloseAfterLogin;
    private boolean allowDefaultAfterLogin;
    private boolean showRealNameDialogBeforePay;
    private boolean allowCloseBeforePay;
    private boolean allowDefaultBeforePay;

    public boolean isShowRealNameDialogAfterLogin() {
        return showRealNameDialogAfterLogin;
    }

    public void setShowRealNameDialogAfterLogin(boolean showRealNameDialogAfterLogin) {
        this.showRealNameDialogAfterLogin = showRealNameDialogAfterLogin;
    }

    public boolean isAllowCloseAfterLogin() {
        return allowCloseAfterLogin;
    }

    public void setAllowCloseAfterLogin(boolean allowCloseAfterLogin) {
        this.allowCloseAfterLogin = allowCloseAfterLogin;
    }

    public void setAllowDefaultAfterLogin(boolean allowDefaultAfterLogin) {
        this.allowDefaultAfterLogin = allowDefaultAfterLogin;
    }

    public void setShowRealNameDialogBeforePay(boolean showRealNameDialogBeforePay) {
        this.showRealNameDialogBeforePay = showRealNameDialogBeforePay;
    }

    public boolean isAllowCloseBeforePay() {
        return allowCloseBeforePay;
    }

    public void setAllowCloseBeforePay(boolean allowCloseBeforePay) {
        this.allowCloseBeforePay = allowCloseBeforePay;
    }

    public void setAllowDefaultBeforePay(boolean allowDefaultBeforePay) {
        this.allowDefaultBeforePay = allowDefaultBeforePay;
    }
}
