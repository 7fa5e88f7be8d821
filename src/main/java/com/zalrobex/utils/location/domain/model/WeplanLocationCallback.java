package com.zalrobex.utils.location.domain.model;

/** Answers a request for the last location; null when there is none or no permission. */
public interface WeplanLocationCallback {

    /**
     * Check for null before use. A missing permission gives null, not an error.
     */
    void onLatestLocationAvailable(WeplanLocation location);
}
