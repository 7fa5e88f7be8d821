package com.zalrobex.utils.location.domain;

import com.zalrobex.utils.location.domain.model.WeplanLocation;
import com.zalrobex.utils.location.domain.model.WeplanLocationCallback;
import com.zalrobex.utils.location.domain.model.WeplanLocationResultListener;
import com.zalrobex.utils.location.domain.model.WeplanLocationSettings;

/** Where the SDK gets locations from: settings, last location, updates and availability. */
public interface WeplanLocationRepository {

    void updateSettings(WeplanLocationSettings settings);

    WeplanLocation getLastLocation();

    /**
     * The async form. The callback may get null.
     */
    void getLastLocation(WeplanLocationCallback callback);

    WeplanLocationSettings getCurrentSettings();

    void addLocationListener(WeplanLocationResultListener listener);

    void removeListener(WeplanLocationResultListener listener);

    boolean isLocationAvailable();

    /** Settings used until any are stored: the defaults of a play-services LocationRequest. */
    static WeplanLocationSettings getDefaultSettings() {
        // Argument order: priority, interval 1 h (3600000 ms), fastest 10 min (600000 ms), max
        // wait 0, no limit on events, no expiry.
        return new WeplanLocationSettings(WeplanLocationSettings.LocationPriority.BalancedPowerAccuracy,
                3600000L, 600000L, 0L, Integer.MAX_VALUE, Long.MAX_VALUE);
    }
}
