/*
 * Maps a JSON settings payload, read by Gson through the @SerializedName keys, into throughput
 * session profiles for each network. The outer class holds one ProfileThroughput for each of 2G,
 * 3G, 4G, 5G and Wi-Fi, and exposes each one both as the interface type and as the raw nested
 * type. ProfileThroughput turns its JSON-named fields into the ThroughputSessionProfile getters.
 * The lookup by connection and network is left to the default implementation that the
 * ProfileThroughputSettings interface carries.
 */
package com.zalrobex.sdk.core.repository.server.datasource.api.response.kpi;

import com.zalrobex.weplansdk.Connection;
import com.zalrobex.weplansdk.Network;
import com.zalrobex.weplansdk.ProfileThroughputSettings;
import com.zalrobex.weplansdk.ThroughputSessionProfile;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class ProfileThroughputResponse implements ProfileThroughputSettings {

    /**
     * Each of the five profile fields stays null when its key is missing from the JSON, and the
     * getters below then return that null as is.
     */
    @SerializedName("profile2G")
    @Expose
    private ProfileThroughput rawProfile2G;

    @SerializedName("profile3G")
    @Expose
    private ProfileThroughput rawProfile3G;

    @SerializedName("profile4G")
    @Expose
    private ProfileThroughput rawProfile4G;

    @SerializedName("profile5G")
    @Expose
    private ProfileThroughput rawProfile5G;

    @SerializedName("profileWifi")
    @Expose
    private ProfileThroughput rawProfileWifi;

    @Override
    public ThroughputSessionProfile getProfile2G() {
        return rawProfile2G;
    }

    @Override
    public ThroughputSessionProfile getProfile3G() {
        return rawProfile3G;
    }

    @Override
    public ThroughputSessionProfile getProfile4G() {
        return rawProfile4G;
    }

    @Override
    public ThroughputSessionProfile getProfile5G() {
        return rawProfile5G;
    }

    @Override
    public ThroughputSessionProfile getProfileWifi() {
        return rawProfileWifi;
    }

    /**
     * Both arguments are checked for null before the lookup. Choosing which of the five profiles
     * fits is done by the interface's shared default, which is given this object so it can reach
     * the getters above.
     */
    @Override
    public ThroughputSessionProfile get(Connection connection, Network network) {
        Intrinsics.checkNotNullParameter(connection, "connection");
        Intrinsics.checkNotNullParameter(network, "network");
        return ProfileThroughputSettings.DefaultImpls.get(this, connection, network);
    }

    /**
     * These typed accessors return the same objects as the interface getters, but as
     * ProfileThroughput, so callers can reach the JSON-named getters.
     */
    public final ProfileThroughput getRawProfile2G() {
        return this.rawProfile2G;
    }

    public final ProfileThroughput getRawProfile3G() {
        return this.rawProfile3G;
    }

    public final ProfileThroughput getRawProfile4G() {
        return this.rawProfile4G;
    }

    public final ProfileThroughput getRawProfile5G() {
        return this.rawProfile5G;
    }

    public final ProfileThroughput getRawProfileWifi() {
        return this.rawProfileWifi;
    }

    /**
     * Holds one network's session limits; Gson fills the fields after the no-argument constructor
     * has set the defaults.
     */
    public static final class ProfileThroughput implements ThroughputSessionProfile {
        /**
         * The constructor does not set this field, so unlike the other limits it is 0, not a
         * maximum, when the JSON leaves it out.
         */
        @SerializedName("emptySnapshotsSessionEndCount")
        @Expose
        private int emptySnapshotsSessionEndCount;

        public final int getEmptySnapshotsSessionEndCount() {
            return this.emptySnapshotsSessionEndCount;
        }

        /**
         * Whether this profile counts as the default setting is decided by the interface's default
         * implementation, which is given this object.
         */
        @Override // com.zalrobex.weplansdk.ThroughputSessionProfile
        public boolean isDefaultSetting() {
            return ThroughputSessionProfile.DefaultImpls.isDefaultSetting(this);
        }

        @SerializedName("maxSnapshots")
        @Expose
        private final int maxSnapshots;

        public final int getMaxSnapshots() {
            return this.maxSnapshots;
        }

        @SerializedName("minSessionBytesDownload")
        @Expose
        private final long minSessionBytesDownload;

        public final long getMinSessionBytesDownload() {
            return this.minSessionBytesDownload;
        }

        @SerializedName("minSessionBytesUpload")
        @Expose
        private final long minSessionBytesUpload;

        public final long getMinSessionBytesUpload() {
            return this.minSessionBytesUpload;
        }

        @SerializedName("thresholdDownload")
        @Expose
        private final long thresholdDownload;

        public final long getThresholdDownload() {
            return this.thresholdDownload;
        }

        @SerializedName("thresholdUpload")
        @Expose
        private final long thresholdUpload;

        public final long getThresholdUpload() {
            return this.thresholdUpload;
        }

        // Limits stay at their maximum values unless set
        public ProfileThroughput() {
            thresholdDownload = Long.MAX_VALUE;
            thresholdUpload = Long.MAX_VALUE;
            maxSnapshots = Integer.MAX_VALUE;
            minSessionBytesDownload = Long.MAX_VALUE;
            minSessionBytesUpload = Long.MAX_VALUE;
        }

        /**
         * The interface getters below rename the JSON fields: max snapshots per session comes from
         * maxSnapshots and max invalid events from emptySnapshotsSessionEndCount. The byte
         * thresholds come from thresholdDownload and thresholdUpload, and the minimum totals come
         * from minSessionBytesDownload and minSessionBytesUpload.
         */
        @Override // com.zalrobex.weplansdk.ThroughputSessionProfile
        public int getMaxSnapshotsPerSession() {
            return getMaxSnapshots();
        }

        @Override // com.zalrobex.weplansdk.ThroughputSessionProfile
        public int getMaxInvalidEventsPerSession() {
            return getEmptySnapshotsSessionEndCount();
        }

        @Override // com.zalrobex.weplansdk.ThroughputSessionProfile
        public long getThresholdDownloadBytes() {
            return getThresholdDownload();
        }

        @Override // com.zalrobex.weplansdk.ThroughputSessionProfile
        public long getThresholdUploadBytes() {
            return getThresholdUpload();
        }

        @Override // com.zalrobex.weplansdk.ThroughputSessionProfile
        public long getMinTotaDownloadBytes() {
            return getMinSessionBytesDownload();
        }

        @Override // com.zalrobex.weplansdk.ThroughputSessionProfile
        public long getMinTotaUploadBytes() {
            return getMinSessionBytesUpload();
        }

        /**
         * Serialization is left to the interface's default implementation, which is given this
         * object.
         */
        @Override // com.zalrobex.weplansdk.ThroughputSessionProfile
        public String toJsonString() {
            return ThroughputSessionProfile.DefaultImpls.toJsonString(this);
        }
    }
}
