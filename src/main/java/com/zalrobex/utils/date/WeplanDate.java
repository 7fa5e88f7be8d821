package com.zalrobex.utils.date;

import java.util.TimeZone;

/**
 * A moment in epoch millis with the id of the time zone it was taken in (null when it has none).
 */
public class WeplanDate {

    private final long millis;
    /**
     * null means no zone. toLocalDate fills in the device's zone.
     */
    private final String timezone;

    public WeplanDate(long millis) {
        this(millis, null);
    }

    public WeplanDate(long millis, String timezone) {
        this.millis = millis;
        this.timezone = timezone;
    }

    public long getMillis() {
        return millis;
    }

    public String getTimezone() {
        return timezone;
    }

    /** The same moment in its own zone, or in the device's zone when it has none. */
    public WeplanDate toLocalDate() {
        // The device zone is read at call time, so the result follows any change to the device's
        // zone.
        return new WeplanDate(millis, timezone != null ? timezone : TimeZone.getDefault().getID());
    }
}
