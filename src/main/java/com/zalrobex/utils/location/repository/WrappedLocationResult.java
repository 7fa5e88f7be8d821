/*
 * Adapts a Play services LocationResult into the SDK's readable location result and pairs it with
 * the settings it was obtained with. The constructor builds two Kotlin lazies: one wraps the last
 * location and the other wraps every location in the result as WrappedLocation objects. Neither
 * conversion runs until its getter is first called. The converted value is then reused on later
 * calls, so repeated reads return the same objects.
 */
package com.zalrobex.utils.location.repository;

import android.location.Location;

import com.zalrobex.utils.location.domain.model.WeplanLocation;
import com.zalrobex.utils.location.domain.model.WeplanLocationResultReadable;
import com.zalrobex.utils.location.domain.model.WeplanLocationSettings;
import com.google.android.gms.location.LocationResult;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;
import java.util.List;

public final class WrappedLocationResult implements WeplanLocationResultReadable {
    /**
     * Lazy WrappedLocation for the most recent location, filled by LastLocationLoader on the first
     * getLastLocation call.
     */
    private final Lazy location;
    /**
     * Lazy list of WrappedLocation, filled by LocationListLoader on the first getLocationList
     * call.
     */
    private final Lazy locations;
    private final WeplanLocationSettings settings;

    static final class LastLocationLoader extends Lambda<WrappedLocation> implements Function0<WrappedLocation> {

        final LocationResult locationResult;

        LastLocationLoader(LocationResult locationResult) {
            super(0);
            this.locationResult = locationResult;
        }

        @Override // kotlin.jvm.functions.Function0
        public final WrappedLocation invoke() {
            // If the result holds no location, the null check throws rather than wrapping null.
            Location lastLocation = this.locationResult.getLastLocation();
            Intrinsics.checkNotNullExpressionValue(lastLocation, "locationResult.lastLocation");
            return new WrappedLocation(lastLocation);
        }
    }

    static final class LocationListLoader extends Lambda<List<? extends WrappedLocation>> implements Function0<List<? extends WrappedLocation>> {

        final LocationResult locationResult;

        LocationListLoader(LocationResult locationResult) {
            super(0);
            this.locationResult = locationResult;
        }

        @Override // kotlin.jvm.functions.Function0
        public final List<? extends WrappedLocation> invoke() {
            Iterable<Location> locations = this.locationResult.getLocations();
            Intrinsics.checkNotNullExpressionValue(locations, "locationResult.locations");
            // Sizes the list to the element count when the iterable is a Collection, otherwise to
            // 10. Each location is then wrapped in order, giving one entry per location, or an
            // empty list when there are none.
            ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(locations, 10));
            for (Location location : locations) {
                Intrinsics.checkNotNullExpressionValue(location, "it");
                arrayList.add(new WrappedLocation(location));
            }
            return arrayList;
        }
    }

    public WrappedLocationResult(LocationResult locationResult, WeplanLocationSettings weplanLocationSettings) {
        Intrinsics.checkNotNullParameter(locationResult, "locationResult");
        Intrinsics.checkNotNullParameter(weplanLocationSettings, "settings");
        this.settings = weplanLocationSettings;
        this.location = LazyKt.lazy(new LastLocationLoader(locationResult));
        this.locations = LazyKt.lazy(new LocationListLoader(locationResult));
    }

    private final WeplanLocation getLocation() {
        return (WeplanLocation) this.location.getValue();
    }

    private final List<WeplanLocation> getLocations() {
        // The same list instance built by the lazy is returned on every call.
        return (List) this.locations.getValue();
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
