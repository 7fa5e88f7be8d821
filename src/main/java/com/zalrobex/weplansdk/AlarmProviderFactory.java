package com.zalrobex.weplansdk;

import android.content.Context;

/**
 * Hands out one AlarmProvider per application, built on the first call.
 */
public final class AlarmProviderFactory {
    public static final AlarmProviderFactory INSTANCE = new AlarmProviderFactory();
    private AlarmProvider provider;

    private AlarmProviderFactory() {
    }

    /**
     * synchronized, so two threads making the first call at once still share one provider.
     */
    public synchronized AlarmProvider get(Context context) {
        if (provider == null) {
            provider = new AlarmProvider();
        }
        return provider;
    }
}
