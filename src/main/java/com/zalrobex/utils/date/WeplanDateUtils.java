/*
 * Gives the current time in epoch millis and formats a WeplanDate through the Companion singleton
 * with one shared pattern, in the date's own zone or the device's.
 */
package com.zalrobex.utils.date;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.TimeZone;

public final class WeplanDateUtils {

    public static final Companion Companion = new Companion();

    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private WeplanDateUtils() {
    }

    public static long nowMillis() {
        return System.currentTimeMillis();
    }

    public static final class Companion {
        private Companion() {
        }

        /** "yyyy-MM-dd HH:mm:ss" of the moment in the date's zone (the device's zone when it has none). */
        public String formatDateTime(WeplanDate date) {
            String zone = date.getTimezone();
            // TimeZone.getTimeZone turns an unknown id into GMT, so a bad zone id formats in GMT
            // instead of failing; millis 0 with "UTC" gives "1970-01-01 00:00:00".
            ZoneId zoneId = zone != null ? TimeZone.getTimeZone(zone).toZoneId() : ZoneId.systemDefault();
            return DATE_TIME.format(Instant.ofEpochMilli(date.getMillis()).atZone(zoneId));
        }
    }
}
