// Stand-in for Google Maps' UiSettings: keeps the value of the one switch the app sets, a(boolean).
package com.google.android.gms.maps;

public final class UiSettings {
    public boolean enabled = true;

    UiSettings() {
    }

    public void a(boolean enabled) {
        this.enabled = enabled;
    }
}
