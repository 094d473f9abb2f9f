/*
 * Immutable result of one location fix: latitude and longitude plus the reverse-geocoded province,
 * city, district and street, each null when no address was found.
 */
package ct.tcy.location;

/**
 * 一次定位：经纬度和反查得到的地址(没有时为null)
 */
public class TcyLocation {
    private double latitude;
    private double longitude;
    private String province;
    private String city;
    private String district;
    private String street;

    /**
     * Package-private, so only code in this package, such as TcyLocationManager, creates
     * instances.
     */
    TcyLocation(double latitude, double longitude, String province, String city, String district, String street) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.province = province;
        this.city = city;
        this.district = district;
        this.street = street;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }
}
