/*
 * An immutable value built once through the constructor, which stores all six values unchecked.
 * toJsonString writes it with Gson's reflection, so the keys are the field names and the priority
 * is written as its constant's name.
 */
package com.zalrobex.utils.location.domain.model;

import com.google.gson.Gson;

/** How location updates are requested. */
public final class WeplanLocationSettings {

    public enum LocationPriority {
        BalancedPowerAccuracy, HighAccuracy, LowPower, NoPower
    }

    private final LocationPriority priority;
    /**
     * All times are milliseconds; the repository's defaults give 3600000 (one hour) here and
     * 600000 (ten minutes) as the minimum.
     */
    private final long intervalInMillis;
    private final long minIntervalInMillis;
    private final long maxWaitTime;
    /**
     * The defaults pass Integer.MAX_VALUE here and Long.MAX_VALUE for the expiration.
     */
    private final int maxEvents;
    private final long expirationDurationInMillis;

    public WeplanLocationSettings(LocationPriority priority, long intervalInMillis, long minIntervalInMillis,
                                  long maxWaitTime, int maxEvents, long expirationDurationInMillis) {
        this.priority = priority;
        this.intervalInMillis = intervalInMillis;
        this.minIntervalInMillis = minIntervalInMillis;
        this.maxWaitTime = maxWaitTime;
        this.maxEvents = maxEvents;
        this.expirationDurationInMillis = expirationDurationInMillis;
    }

    public LocationPriority getPriority() {
        return priority;
    }

    public long getIntervalInMillis() {
        return intervalInMillis;
    }

    public long getMinIntervalInMillis() {
        return minIntervalInMillis;
    }

    public long getMaxWaitTime() {
        return maxWaitTime;
    }

    public int getMaxEvents() {
        return maxEvents;
    }

    public long getExpirationDurationInMillis() {
        return expirationDurationInMillis;
    }

    public String toJsonString() {
        return new Gson().toJson(this);
    }
}
