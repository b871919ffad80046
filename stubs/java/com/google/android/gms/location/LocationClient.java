// Stand-in for Google Play services' LocationClient: passes on the fixes of Android's
// LocationManager (GPS and network providers). connect() calls the connected callback on the main thread;
// a request for updates hands over the newest last-known fix at once, then every new fix.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.GooglePlayServicesClient;

import java.util.HashMap;
import java.util.Map;

public class LocationClient {
    private static final String TAG = "LocationClient";
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final Context context;
    private final GooglePlayServicesClient.ConnectionCallbacks connectionCallbacks;
    /**
     * This stub never calls this listener, whereas Play services can report a failed connection
     * through it.
     */
    private final GooglePlayServicesClient.OnConnectionFailedListener connectionFailedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<LocationListener, android.location.LocationListener> listeners =
            new HashMap<LocationListener, android.location.LocationListener>();
    private boolean connecting;
    private boolean connected;

    public LocationClient(Context context, GooglePlayServicesClient.ConnectionCallbacks connectionCallbacks,
            GooglePlayServicesClient.OnConnectionFailedListener connectionFailedListener) {
        this.context = context;
        this.connectionCallbacks = connectionCallbacks;
        this.connectionFailedListener = connectionFailedListener;
    }

    public void connect() {
        if (connected || connecting) {
            return;
        }
        connecting = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!connecting) {
                    return;
                }
                connecting = false;
                connected = true;
                connectionCallbacks.onConnected((Bundle) null);
            }
        });
    }

    public void disconnect() {
        connecting = false;
        connected = false;
        LocationManager manager = locationManager();
        for (android.location.LocationListener listener : listeners.values()) {
            manager.removeUpdates(listener);
        }
        listeners.clear();
    }

    public boolean isConnected() {
        return connected;
    }

    public void requestLocationUpdates(LocationRequest request, final LocationListener listener) {
        if (!connected) {
            throw new IllegalStateException("Not connected. Call connect() and wait for onConnected() to be called.");
        }
        removeLocationUpdates(listener);
        android.location.LocationListener forwarder = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
            }
        };
        listeners.put(listener, forwarder);

        LocationManager manager = locationManager();
        Location newest = null;
        for (String provider : PROVIDERS) {
            if (!manager.getAllProviders().contains(provider)) {
                continue;
            }
            try {
                // Only request.interval is passed on, with a minimum distance of 0; priority and
                // fastestInterval are ignored, unlike the fused provider, which honours them.
                manager.requestLocationUpdates(provider, request.interval, 0f, forwarder, Looper.getMainLooper());
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (newest == null || last.getTime() > newest.getTime())) {
                    newest = last;
                }
            } catch (SecurityException | IllegalArgumentException ex) {
                Log.w(TAG, "no updates from " + provider, ex);
            }
        }

        if (newest != null) {
            final Location fix = newest;
            final android.location.LocationListener registered = forwarder;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listeners.get(listener) == registered) {
                        listener.onLocationChanged(fix);
                    }
                }
            });
        }
    }

    public void removeLocationUpdates(LocationListener listener) {
        android.location.LocationListener forwarder = listeners.remove(listener);
        if (forwarder != null) {
            locationManager().removeUpdates(forwarder);
        }
    }

    private LocationManager locationManager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }
}
