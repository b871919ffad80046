// Stand-in for Facebook Audience Network's AdSettings: keeps the test devices; no ads in this build.
package com.facebook.ads;

import java.util.ArrayList;
import java.util.List;

public final class AdSettings {
    private static final List<String> testDevices = new ArrayList<String>();

    private AdSettings() {
    }

    public static synchronized void addTestDevice(String deviceHash) {
        testDevices.add(deviceHash);
    }
}
