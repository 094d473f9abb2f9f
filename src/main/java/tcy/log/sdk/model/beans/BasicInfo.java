/*
 * Mutable holder for device identifiers, screen resolution, carrier and network type, filled
 * through setters and read through getters.
 */
package tcy.log.sdk.model.beans;

import tcy.log.sdk.model.enums.CarrierTypes;
import tcy.log.sdk.model.enums.NetTypes;

/**
 * 设备基础信息
 */
public class BasicInfo {
    private String imei;
    private String imsi;
    private String mac;
    private String simid;
    private String andrid;
    private String hardid;
    private int[] resolution;
    /**
     * carrier starts as Unknown and net as None, so their getters return null only after a setter
     * has been handed null.
     */
    private CarrierTypes carrier = CarrierTypes.Unknown;
    private NetTypes net = NetTypes.None;

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getSimid() {
        return simid;
    }

    public void setSimid(String simid) {
        this.simid = simid;
    }

    public String getAndrid() {
        return andrid;
    }

    public void setAndrid(String andrid) {
        this.andrid = andrid;
    }

    public String getHardid() {
        return hardid;
    }

    public void setHardid(String hardid) {
        this.hardid = hardid;
    }

    /**
     * The OS is not stored, and every instance reports the same constant.
     */
    public String getOs() {
        return "Android";
    }

    /**
     * The stored array itself is returned, not a copy, so a caller that changes it changes this
     * object. The element layout is whatever setResolution was given.
     */
    public int[] getResolution() {
        return resolution;
    }

    public void setResolution(int[] resolution) {
        this.resolution = resolution;
    }

    public CarrierTypes getCarrier() {
        return carrier;
    }

    public void setCarrier(CarrierTypes carrier) {
        this.carrier = carrier;
    }

    public NetTypes getNet() {
        return net;
    }

    public void setNet(NetTypes net) {
        this.net = net;
    }
}
