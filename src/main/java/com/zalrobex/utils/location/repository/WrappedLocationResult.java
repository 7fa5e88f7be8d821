package com.zalrobex.utils.location.repository;

import android.location.Location;

import com.zalrobex.utils.location.domain.model.WeplanLocation;
import com.zalrobex.utils.location.domain.model.WeplanLocationResultReadable;
import com.zalrobex.utils.location.domain.model.WeplanLocationSettings;
import com.google.android.gms.location.LocationResult;

import e.e0.c.a_2;
import e.e0.d.i_2;
import e.e0.d.j;
import e.g_2;
import e.z.h_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a Play Services LocationResult and converts its last location and its list only when they
 * are first read, keeping each converted value afterwards.
 */
public final class WrappedLocationResult implements WeplanLocationResultReadable {
    private final g_2 location$delegate;
    private final g_2 locations$delegate;
    private final WeplanLocationSettings settings;

    /**
     * Builds the wrapper for the result's last location; a null last location fails the non-null
     * check when this runs.
     */
    static final class LastLocationLoader extends j implements a_2<WrappedLocation> {

        final LocationResult locationResult;

        LastLocationLoader(LocationResult locationResult) {
            super(0);
            this.locationResult = locationResult;
        }

        @Override // e.e0.c.a_2
        public final WrappedLocation invoke() {
            Location lastLocation = this.locationResult.getLastLocation();
            i_2.d(lastLocation, "locationResult.lastLocation");
            return new WrappedLocation(lastLocation);
        }
    }

    /**
     * Converts every location in the result, in order. It runs once, and later calls get the same
     * list.
     */
    static final class LocationListLoader extends j implements a_2<List<? extends WrappedLocation>> {

        final LocationResult locationResult;

        LocationListLoader(LocationResult locationResult) {
            super(0);
            this.locationResult = locationResult;
        }

        @Override // e.e0.c.a_2
        public final List<? extends WrappedLocation> invoke() {
            Iterable<Location> locations = this.locationResult.getLocations();
            i_2.d(locations, "locationResult.locations");
            // Presizes the list to the collection size, or to 10 when the source is not a
            // Collection.
            ArrayList arrayList = new ArrayList(h_2.n(locations, 10));
            for (Location location : locations) {
                i_2.d(location, "it");
                arrayList.add(new WrappedLocation(location));
            }
            return arrayList;
        }
    }

    /**
     * Both arguments must be non-null. Conversion is deferred, so a fault in the result shows up
     * only when a getter is first called.
     */
    public WrappedLocationResult(LocationResult locationResult, WeplanLocationSettings weplanLocationSettings) {
        i_2.e(locationResult, "locationResult");
        i_2.e(weplanLocationSettings, "settings");
        this.settings = weplanLocationSettings;
        this.location$delegate = e.i_2.b(new LastLocationLoader(locationResult));
        this.locations$delegate = e.i_2.b(new LocationListLoader(locationResult));
    }

    private final WeplanLocation getLocation() {
        return (WeplanLocation) this.location$delegate.getValue();
    }

    private final List<WeplanLocation> getLocations() {
        return (List) this.locations$delegate.getValue();
    }

    @Override // com.zalrobex.utils.location.domain.model.WeplanLocationResultReadable
    public WeplanLocation getLastLocation() {
        return getLocation();
    }

    @Override // com.zalrobex.utils.location.domain.model.WeplanLocationResultReadable
    public List<WeplanLocation> getLocationList() {
        return getLocations();
    }

    @Override // com.zalrobex.utils.location.domain.model.WeplanLocationResultReadable
    public WeplanLocationSettings getSettings() {
        return this.settings;
    }
}
