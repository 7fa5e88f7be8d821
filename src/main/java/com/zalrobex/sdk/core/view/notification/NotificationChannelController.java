package com.zalrobex.sdk.core.view.notification;

import com.zalrobex.weplansdk.NotificationImportance;

/** Keeps the SDK's notification channel and builds the notifications of type T shown on it. */
public interface NotificationChannelController<T> {

    String getChannelId();

    void createChannel(NotificationImportance importance);

    /**
     * Each channel call takes the importance to apply. getChannelId names the channel they act on.
     */
    void updateChannel(NotificationImportance importance);

    void recreateChannel(NotificationImportance importance);

    T createNotification();
}
