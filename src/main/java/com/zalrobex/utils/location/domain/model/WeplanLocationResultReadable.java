package com.zalrobex.utils.location.domain.model;

import java.util.List;

/** One delivery of location updates and the settings it came under. */
public interface WeplanLocationResultReadable {

    WeplanLocation getLastLocation();

    List<WeplanLocation> getLocationList();

    /**
     * These may differ from the repository's current settings.
     */
    WeplanLocationSettings getSettings();
}
