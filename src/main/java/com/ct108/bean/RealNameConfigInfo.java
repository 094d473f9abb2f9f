/*
 * Plain holder of one scene's real-name settings, handed to
 * ObtainRealNameConfigCallBack.onSuccess; all three flags start false until set.
 */
package com.ct108.bean;

/**
 * 一个场景的实名认证配置
 */
public class RealNameConfigInfo {

    private boolean allowDefault;
    private boolean force;
    private boolean open;

    public boolean isAllowDefault() {
        return allowDefault;
    }

    public void setAllowDefault(boolean allowDefault) {
        this.allowDefault = allowDefault;
    }

    public boolean isForce() {
        return force;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }
}
