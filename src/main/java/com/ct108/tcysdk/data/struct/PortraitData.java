package com.ct108.tcysdk.data.struct;

/**
 * 用户头像信息
 */
public class PortraitData {
    public int userid;
    /** 头像地址 */
    public String portraiturl;
    /** 头像框地址 */
    public String headframeUrl;
}
