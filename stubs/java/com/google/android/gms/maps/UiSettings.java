// Stand-in for Google Maps' UiSettings: the app turns one switch, a(boolean), whose name ProGuard hid;
// the stand-in keeps its value.
package com.google.android.gms.maps;

public final class UiSettings {
    public boolean enabled = true;

    UiSettings() {
    }

    public void a(boolean enabled) {
        this.enabled = enabled;
    }
}
