/*
 * Lazily caches EventBus's default instance on the first getBus call and returns it afterwards.
 */
package app.eventbus;

import org.greenrobot.eventbus.EventBus;

public class BusProvider {
    private static EventBus busInstance;
    public static EventBus getBus() {
        if (busInstance == null) {
            busInstance = EventBus.getDefault();
        }
        return busInstance;
    }
}
