package com.zalrobex.weplansdk;

/** One indoor-detection sample; IndoorEntity stores it as JSON. */
public interface IndoorDataSnapshot {
}
