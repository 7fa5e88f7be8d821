package com.zalrobex.utils.location.domain.model;

/** A location as the SDK hands it out. */
public interface WeplanLocation {
}
