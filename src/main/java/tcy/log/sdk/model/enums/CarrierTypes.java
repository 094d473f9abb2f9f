/*
 * Maps a SIM operator code to a carrier constant, and each constant carries a fixed integer from
 * getValue.
 */
package tcy.log.sdk.model.enums;

/**
 * 运营商，按SIM卡的MCC+MNC判断
 */
public enum CarrierTypes {
    Unknown(0),
    ChinaMobile(1),
    ChinaUnicom(2),
    ChinaTelecom(3);

    private final int value;

    CarrierTypes(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Each comparison puts the literal first, so a null operator falls through to Unknown instead
     * of throwing. For example, "46002" gives the constant whose value is 1, and any code not
     * listed gives Unknown.
     */
    public static CarrierTypes fromOperator(String operator) {
        if ("46000".equals(operator) || "46002".equals(operator) || "46007".equals(operator)) {
            return ChinaMobile;
        } else if ("46001".equals(operator) || "46006".equals(operator)) {
            return ChinaUnicom;
        } else if ("46003".equals(operator) || "46005".equals(operator) || "46011".equals(operator)) {
            return ChinaTelecom;
        }
        return Unknown;
    }
}
