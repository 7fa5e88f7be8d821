package com.zalrobex.weplansdk;

import android.app.NotificationManager;

/** A notification channel's importance, with Android's importance value. */
public enum NotificationImportance {
    /**
     * The values are Android's own constants, so getValue can be passed straight to the platform.
     */
    NONE(NotificationManager.IMPORTANCE_NONE),
    MIN(NotificationManager.IMPORTANCE_MIN),
    LOW(NotificationManager.IMPORTANCE_LOW),
    DEFAULT(NotificationManager.IMPORTANCE_DEFAULT),
    HIGH(NotificationManager.IMPORTANCE_HIGH),
    MAX(NotificationManager.IMPORTANCE_MAX);

    private final int value;

    NotificationImportance(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** The importance with that Android value, or null when none has it. */
    public static NotificationImportance fromValue(int value) {
        for (NotificationImportance importance : values()) {
            if (importance.value == value) {
                return importance;
            }
        }
        // The result is null, not a default, so callers must handle a value that matches nothing.
        return null;
    }
}
