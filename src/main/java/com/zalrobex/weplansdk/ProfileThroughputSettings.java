package com.zalrobex.weplansdk;

/** Throughput session profiles per network generation and for wifi; a profile may be null. */
public interface ProfileThroughputSettings {
    ThroughputSessionProfile getProfile2G();

    ThroughputSessionProfile getProfile3G();

    ThroughputSessionProfile getProfile4G();

    ThroughputSessionProfile getProfile5G();

    ThroughputSessionProfile getProfileWifi();

    ThroughputSessionProfile get(Connection connection, Network network);

    final class DefaultImpls {
        private DefaultImpls() {
        }

        /**
         * The wifi profile on a wifi connection; otherwise the profile of the network's generation,
         * null when the generation is unknown.
         */
        public static ThroughputSessionProfile get(ProfileThroughputSettings settings, Connection connection, Network network) {
            // Wifi takes precedence: on a wifi connection the mobile network is not looked at.
            if (connection == Connection.WIFI) {
                return settings.getProfileWifi();
            }
            // Past this point the network must not be null.
            switch (network.getCoverage()) {
                case COVERAGE_2G:
                    return settings.getProfile2G();
                case COVERAGE_3G:
                    return settings.getProfile3G();
                case COVERAGE_4G:
                    return settings.getProfile4G();
                case COVERAGE_5G:
                    return settings.getProfile5G();
                // UNKNOWN coverage lands here, so callers must handle a null profile.
                default:
                    return null;
            }
        }
    }
}
