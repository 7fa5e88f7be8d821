package com.zalrobex.utils.location.repository;

import android.location.Location;

import com.zalrobex.utils.location.domain.model.WeplanLocation;

/** An Android location handed out as a WeplanLocation. */
public final class WrappedLocation implements WeplanLocation {

    private final Location location;

    /**
     * The Location is kept as given, not copied.
     */
    public WrappedLocation(Location location) {
        this.location = location;
    }
}
