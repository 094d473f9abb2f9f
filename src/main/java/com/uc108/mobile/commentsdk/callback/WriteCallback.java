package com.uc108.mobile.commentsdk.callback;

/**
 * 写入结果。错误码：1写入失败 2注释过长 3context为空 4编码错误 5文件不存在 6注释为空
 */
public interface WriteCallback {
    void onSuccess();

    void onError(int code, String message);
}
