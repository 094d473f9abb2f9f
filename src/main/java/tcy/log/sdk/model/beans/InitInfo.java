/*
 * Plain holder for the values the log SDK starts with, set and read through setters and getters
 * with no checks.
 */
package tcy.log.sdk.model.beans;

/**
 * 日志SDK初始化信息：应用编码、版本、推广渠道，是否正式环境
 */
public class InitInfo {
    private String appcode;
    private String appvers;
    private String promchann;
    /**
     * Defaults to false until setRelease is called, just as the string fields stay null until set.
     */
    private boolean release;

    public String getAppcode() {
        return appcode;
    }

    public void setAppcode(String appcode) {
        this.appcode = appcode;
    }

    public String getAppvers() {
        return appvers;
    }

    public void setAppvers(String appvers) {
        this.appvers = appvers;
    }

    public String getPromchann() {
        return promchann;
    }

    public void setPromchann(String promchann) {
        this.promchann = promchann;
    }

    public boolean isRelease() {
        return release;
    }

    public void setRelease(boolean release) {
        this.release = release;
    }
}
