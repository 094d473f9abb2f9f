/*
 * Plain holder for a position: coordinates plus province, city, district and street names.
 */
package com.uc108.mobile.lbs;

/**
 * 位置信息
 */
public class PositionData {
    public double Latitude;
    public double Longitude;
    public String ProvinceName;
    public String CityName;
    public String DistrictName;
    public String Street;
}
