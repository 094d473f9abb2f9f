/*
 * Plain bean for one pay way, with getters and setters; PaymentManager holds a current one, and
 * quick pay looks one up by id.
 */
package com.ct108.sdk.payment.common;

/**
 * 一种支付方式：渠道配置payways中的id、名称、PayMethod类名和版本
 */
public class PayWayInfo {
    private int id;
    private String name;
    /**
     * Stored as a string, not as a class reference.
     */
    private String payMethod;
    private String version;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
