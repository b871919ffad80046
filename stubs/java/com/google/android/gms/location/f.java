// Stand-in for Google Play services' LocationListener (ProGuard name f).
package com.google.android.gms.location;

import android.location.Location;

public interface f {
    // onLocationChanged
    void a(Location location);
}
