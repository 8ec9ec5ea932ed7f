/*
 * Keeps the newest known position while switched on. Each setActive or setEnabled call first drops
 * the listener's registration. Then, if active and either location permission is granted, it seeds
 * the fix from the providers' newest last-known location and registers for updates on the main
 * looper. Fresh fixes replace the stored one and notify the listener, while switching off or
 * lacking permission clears it.
 */
package app.camera.advance;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.core.content.ContextCompat;

/**
 * The device location for captures. While active it listens to the network and GPS providers;
 * getLocation gives the latest fix, or null.
 */
public class LocationProvider {

    /** Told whether a fix is available after each change. */
    public interface Listener {
        void onLocationAvailable(boolean available);
    }

    private final Context context;
    private final Listener listener;
    private final LocationManager manager;
    /**
     * Written by setActive; getLocation returns null whenever it is false.
     */
    private boolean active;
    private Location lastLocation;

    /**
     * Registered with each available provider at once, so network and GPS fixes interleave and the
     * latest arrival wins, whatever its accuracy.
     */
    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            lastLocation = location;
            listener.onLocationAvailable(true);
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

    public LocationProvider(Context context, Listener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
        manager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** The same switch as setActive: the camera turns it off as it is made, and on at resume as the setting says. */
    public void setEnabled(boolean enabled) {
        setActive(enabled);
    }

    public void setActive(boolean active) {
        this.active = active;
        update();
    }

    private boolean permitted() {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    @SuppressWarnings("MissingPermission")
    private void update() {
        if (manager == null) {
            return;
        }
        // Removing first means repeated activation never stacks registrations.
        manager.removeUpdates(locationListener);
        // The fix is cleared so getLocation gives null; the listener is not called on this path.
        if (!active || !permitted()) {
            lastLocation = null;
            return;
        }
        for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
            if (manager.getAllProviders().contains(provider)) {
                Location known = manager.getLastKnownLocation(provider);
                // A provider's cached fix replaces the stored one only if its time is later; e.g.
                // a network fix at time 5000 and a GPS fix at 3000 leave the network fix in place.
                if (known != null && (lastLocation == null || known.getTime() > lastLocation.getTime())) {
                    lastLocation = known;
                }
                // Asks for updates at most every 1000 ms with no minimum distance, delivered on
                // the main thread.
                manager.requestLocationUpdates(provider, 1000, 0, locationListener, Looper.getMainLooper());
            }
        }
        listener.onLocationAvailable(lastLocation != null);
    }

    public Location getLocation() {
        return active ? lastLocation : null;
    }
}
