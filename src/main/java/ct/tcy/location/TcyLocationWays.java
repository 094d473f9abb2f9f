/*
 * Location providers TcyLocationManager can choose; NONE means neither GPS nor network is enabled.
 */
package ct.tcy.location;

/**
 * 可用的定位方式
 */
public enum TcyLocationWays {
    GPS, NETWORK, NONE
}
