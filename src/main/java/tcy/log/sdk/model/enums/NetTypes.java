/*
 * Network kinds, each with a fixed integer from getValue. BasicInfo starts at None.
 */
package tcy.log.sdk.model.enums;

/**
 * 网络类型
 */
public enum NetTypes {
    None(0),
    Wifi(1),
    Mobile(2);

    private final int value;

    NetTypes(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
