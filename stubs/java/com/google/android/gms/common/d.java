// Stand-in for Google Play services' GooglePlayServicesClient.OnConnectionFailedListener (ProGuard name d).
package com.google.android.gms.common;

public interface d {
    // onConnectionFailed
    void a(a_2 result);
}
