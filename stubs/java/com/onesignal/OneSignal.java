// Stand-in for OneSignal's push SDK entry point (com.onesignal:OneSignal, not served here).
package com.onesignal;

import java.util.LinkedHashMap;
import java.util.Map;

/** Keeps the tags sent for this device (OneSignal would send them to its server). */
public final class OneSignal {
    static final Map<String, String> tags = new LinkedHashMap<>();

    private OneSignal() {
    }

    public static synchronized void sendTag(String key, String value) {
        tags.put(key, value);
    }
}
