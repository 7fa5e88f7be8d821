/*
 * Describes the limits of one throughput session and gives default helpers for them.
 * isDefaultSetting treats a profile whose limits all sit at their extreme values as one that was
 * never configured. toJsonString writes the six limits as one flat JSON object.
 */
package com.zalrobex.weplansdk;

import com.google.gson.JsonObject;

/** Limits of one throughput session. */
public interface ThroughputSessionProfile {
    int getMaxSnapshotsPerSession();

    int getMaxInvalidEventsPerSession();

    long getThresholdDownloadBytes();

    long getThresholdUploadBytes();

    long getMinTotaDownloadBytes();

    long getMinTotaUploadBytes();

    boolean isDefaultSetting();

    String toJsonString();

    final class DefaultImpls {
        private DefaultImpls() {
        }

        /**
         * True while no limit has been set: the snapshot count, thresholds and minimum bytes are at
         * their maximum values and no invalid events are allowed.
         */
        public static boolean isDefaultSetting(ThroughputSessionProfile profile) {
            // All six checks must hold. A profile with every limit at its maximum but one invalid
            // event allowed, or with maxSnapshotsPerSession of 100, is not default.
            return profile.getMaxSnapshotsPerSession() == Integer.MAX_VALUE
                    && profile.getMaxInvalidEventsPerSession() == 0
                    && profile.getThresholdDownloadBytes() == Long.MAX_VALUE
                    && profile.getThresholdUploadBytes() == Long.MAX_VALUE
                    && profile.getMinTotaDownloadBytes() == Long.MAX_VALUE
                    && profile.getMinTotaUploadBytes() == Long.MAX_VALUE;
        }

        /**
         * Writes the six limits under fixed keys. The two minimum-bytes keys are spelled
         * minTotal..., unlike their getters, so anything reading this JSON must use the key names
         * written here. Longs are written as JSON numbers, and Long.MAX_VALUE as its full 19-digit
         * value.
         */
        public static String toJsonString(ThroughputSessionProfile profile) {
            JsonObject json = new JsonObject();
            json.addProperty("maxSnapshotsPerSession", profile.getMaxSnapshotsPerSession());
            json.addProperty("maxInvalidEventsPerSession", profile.getMaxInvalidEventsPerSession());
            json.addProperty("thresholdDownloadBytes", profile.getThresholdDownloadBytes());
            json.addProperty("thresholdUploadBytes", profile.getThresholdUploadBytes());
            json.addProperty("minTotalDownloadBytes", profile.getMinTotaDownloadBytes());
            json.addProperty("minTotalUploadBytes", profile.getMinTotaUploadBytes());
            return json.toString();
        }
    }
}
