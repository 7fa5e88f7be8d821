package com.zalrobex.sdk.core.view.notification;

/** The SDK's notification settings, which a notification factory takes on by delegation. */
public interface NotificationConfig {
}
