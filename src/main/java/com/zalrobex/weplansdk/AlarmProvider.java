package com.zalrobex.weplansdk;

/**
 * The SDK's alarm provider, one per application; AlarmProviderFactory hands it out. Callers call no
 * members of it yet.
 */
public final class AlarmProvider {
    /**
     * Package-private, so code outside this package gets one only through AlarmProviderFactory.
     */
    AlarmProvider() {
    }
}
