/*
 * Starts and stops Android location updates for callers that only know TcyLocationListener.
 * addTcyLocationListener picks GPS if it is enabled, otherwise network. It wraps the caller's
 * listener in a platform LocationListener and records the pair in a static map, and
 * removeTcyLocationListener looks the wrapper up there to stop updates. Each fix becomes a
 * TcyLocation by reverse-geocoding it to its first address.
 */
package ct.tcy.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.uc108.gamecenter.commondata.CtGlobalDataCenter;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 用系统的LocationManager定位(GPS优先，其次网络)，用Geocoder反查地址
 */
public class TcyLocationManager {

    /**
     * Maps each caller's listener to the platform wrapper registered for it. Removal needs this
     * map, because the platform only knows the wrapper.
     */
    private static final Map<TcyLocationListener, LocationListener> listeners = new HashMap<TcyLocationListener, LocationListener>();

    private static LocationManager getLocationManager(Context context) {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static TcyLocationWays getCurrentLocationWay() {
        LocationManager manager = getLocationManager(CtGlobalDataCenter.applicationContext);
        // GPS is checked first, so when both providers are enabled the result is GPS.
        if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return TcyLocationWays.GPS;
        }
        if (manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            return TcyLocationWays.NETWORK;
        }
        return TcyLocationWays.NONE;
    }

    /**
     * 开始定位，每次定位结果交给listener，直到移除
     */
    @SuppressLint("MissingPermission")
    public static synchronized void addTcyLocationListener(final Context context, final TcyLocationListener listener) {
        TcyLocationWays way = getCurrentLocationWay();
        // Throws instead of registering when neither provider is on; callers can check
        // getCurrentLocationWay beforehand.
        if (way == TcyLocationWays.NONE) {
            throw new IllegalStateException("no location provider enabled");
        }
        LocationListener locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // Runs on the main looper passed to requestLocationUpdates, and geocodes the fix
                // before notifying the caller.
                listener.onLocationChanged(toTcyLocation(context, location));
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        listeners.put(listener, locationListener);
        // Requests updates about every 1000 ms with no minimum distance, so fixes are not filtered
        // by movement.
        getLocationManager(context).requestLocationUpdates(way == TcyLocationWays.GPS ? LocationManager.GPS_PROVIDER
                : LocationManager.NETWORK_PROVIDER, 1000, 0, locationListener, Looper.getMainLooper());
    }

    public static synchronized void removeTcyLocationListener(TcyLocationListener listener) {
        // Removing a listener that was never added does nothing.
        LocationListener locationListener = listeners.remove(listener);
        if (locationListener != null) {
            getLocationManager(CtGlobalDataCenter.applicationContext).removeUpdates(locationListener);
        }
    }

    private static TcyLocation toTcyLocation(Context context, Location location) {
        Address address = null;
        try {
            // Locale.CHINA asks the geocoder for Chinese-language names, and only the first match
            // is requested.
            List<Address> addresses = new Geocoder(context, Locale.CHINA)
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                address = addresses.get(0);
            }
        } catch (Exception e) {
            // Any geocoder exception leaves address null, so the fix is still reported with
            // coordinates only.
            e.printStackTrace();
        }
        if (address == null) {
            return new TcyLocation(location.getLatitude(), location.getLongitude(), null, null, null, null);
        }
        // Admin area, locality, sub-locality and thoroughfare become province, city, district and
        // street.
        return new TcyLocation(location.getLatitude(), location.getLongitude(), address.getAdminArea(),
                address.getLocality(), address.getSubLocality(), address.getThoroughfare());
    }
}
