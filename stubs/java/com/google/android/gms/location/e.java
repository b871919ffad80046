// Stand-in for Google Play services' LocationClient (ProGuard name e): passes on the fixes of Android's
// LocationManager (GPS and network providers). connect() calls the connected callback on the main thread;
// a request for updates hands over the newest last-known fix at once, then every new fix.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.c;
import com.google.android.gms.common.d;

import java.util.HashMap;
import java.util.Map;

public class e {
    private static final String TAG = "LocationClient";
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final Context context;
    private final c connectionCallbacks;
    private final d connectionFailedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<f, LocationListener> listeners = new HashMap<f, LocationListener>();
    private boolean connecting;
    private boolean connected;

    public e(Context context, c connectionCallbacks, d connectionFailedListener) {
        this.context = context;
        this.connectionCallbacks = connectionCallbacks;
        this.connectionFailedListener = connectionFailedListener;
    }

    // connect
    public void a() {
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
                connectionCallbacks.a((Bundle) null);
            }
        });
    }

    // disconnect
    public void b() {
        connecting = false;
        connected = false;
        LocationManager manager = locationManager();
        for (LocationListener listener : listeners.values()) {
            manager.removeUpdates(listener);
        }
        listeners.clear();
    }

    // isConnected
    public boolean c() {
        return connected;
    }

    // requestLocationUpdates
    public void a(LocationRequest request, final f listener) {
        if (!connected) {
            throw new IllegalStateException("Not connected. Call connect() and wait for onConnected() to be called.");
        }
        a(listener);
        LocationListener forwarder = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.a(location);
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
            final LocationListener registered = forwarder;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listeners.get(listener) == registered) {
                        listener.a(fix);
                    }
                }
            });
        }
    }

    // removeLocationUpdates
    public void a(f listener) {
        LocationListener forwarder = listeners.remove(listener);
        if (forwarder != null) {
            locationManager().removeUpdates(forwarder);
        }
    }

    private LocationManager locationManager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }
}
