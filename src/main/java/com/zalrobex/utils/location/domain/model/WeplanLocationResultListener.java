package com.zalrobex.utils.location.domain.model;

/** Receives location updates and changes in location availability. */
public interface WeplanLocationResultListener {

    void onLocationAvailabilityChange(boolean available);

    /**
     * One call may carry several locations, so read getLocationList, not only getLastLocation.
     */
    void onLocationResult(WeplanLocationResultReadable result);
}
