/*
 * Receives each location result from TcyLocationManager while the listener is registered.
 */
package ct.tcy.location;

public interface TcyLocationListener {
    void onLocationChanged(TcyLocation location);
}
