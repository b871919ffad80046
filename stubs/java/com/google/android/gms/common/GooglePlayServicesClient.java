// Stand-in for Google Play services' GooglePlayServicesClient: only its two callback interfaces, which the
// stand-in LocationClient calls.
package com.google.android.gms.common;

import android.os.Bundle;

public interface GooglePlayServicesClient {
    interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onDisconnected();
    }

    interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }
}
