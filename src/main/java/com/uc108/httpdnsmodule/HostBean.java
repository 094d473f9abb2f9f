package com.uc108.httpdnsmodule;

/**
 * 域名解析结果
 */
public class HostBean {
    /** 解析出的一个IP，解析不到时为域名本身 */
    public String host;
    /** 解析出的全部IP */
    public String[] hostArray;
    /** 结果来源，见AliHttpDNSUtils.RESULT_TYPE_* */
    public int resultType;
}
