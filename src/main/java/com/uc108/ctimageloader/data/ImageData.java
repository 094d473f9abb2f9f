package com.uc108.ctimageloader.data;

/**
 * 头像图片信息，对应userportraiturl表的一行
 */
public class ImageData {
    public String userid;
    /** 图片尺寸，"-1"表示用户原始头像 */
    public String size;
    public String url;
    public String headFrameUrl;
    public String path;
}
