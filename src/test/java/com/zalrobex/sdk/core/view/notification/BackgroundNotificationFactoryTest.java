/*
 * Robolectric tests of BackgroundNotificationFactory, read through the platform
 * NotificationManager and the SDK's preference storage. The channel id starts as a fixed base.
 * createChannel leaves an existing channel alone, and recreateChannel reuses the id without
 * touching the counter. Each updateChannel deletes the channel in use, raises the counter stored
 * under "CurrentChannelIdCounter" and moves to the base plus "_" and that counter. Factories built
 * on the same application share this counter. Each test expects the first update to give "_1", so
 * it relies on starting with no stored counter.
 */
package com.zalrobex.sdk.core.view.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.zalrobex.sdk.core.R;
import com.zalrobex.sdk.core.broadcast.receiver.NotificationReceiver;
import com.zalrobex.weplansdk.NotificationImportance;
import com.zalrobex.weplansdk.PreferenceStorageFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPendingIntent;

@RunWith(RobolectricTestRunner.class)
public class BackgroundNotificationFactoryTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This is the same application's NotificationManager, so the channels the factory registers
     * can be read back here.
     */
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    private BackgroundNotificationFactory factory() {
        // The anonymous NotificationConfig overrides nothing, so the factory runs with whatever
        // defaults that interface supplies.
        return new BackgroundNotificationFactory(app, new NotificationConfig() { });
    }

    private int importanceOf(String channelId) {
        // getNotificationChannel gives null for an unknown id, so this helper is called only for
        // ids the test expects to exist.
        return manager.getNotificationChannel(channelId).getImportance();
    }

    @Test
    public void createsTheChannelOnceAndRecreatesItUnderTheSameId() {
        BackgroundNotificationFactory factory = factory();
        // Before any update the id is the bare base, with no counter suffix.
        assertEquals("init_me_now", factory.getChannelId());

        factory.createChannel(NotificationImportance.LOW);
        assertEquals(NotificationManager.IMPORTANCE_LOW, importanceOf("init_me_now"));

        // An existing channel is left as it is.
        factory.createChannel(NotificationImportance.HIGH);
        assertEquals(NotificationManager.IMPORTANCE_LOW, importanceOf("init_me_now"));

        // Recreating keeps the same id, so the stored counter is still absent and reads back as
        // the fallback 0.
        factory.recreateChannel(NotificationImportance.MIN);
        assertEquals("init_me_now", factory.getChannelId());
        assertNotNull(manager.getNotificationChannel("init_me_now"));
        assertEquals(0L, PreferenceStorageFactory.get(app).getLongPreference("CurrentChannelIdCounter", 0L));
    }

    @Test
    public void updateMovesTheChannelToAFreshIdAndKeepsTheCounter() {
        BackgroundNotificationFactory factory = factory();
        factory.createChannel(NotificationImportance.LOW);

        // From counter 0 the update stores 1 and moves to the base plus "_1", deleting the base
        // channel.
        factory.updateChannel(NotificationImportance.HIGH);
        assertEquals("init_me_now_1", factory.getChannelId());
        assertNull(manager.getNotificationChannel("init_me_now"));
        assertEquals(NotificationManager.IMPORTANCE_HIGH, importanceOf("init_me_now_1"));

        // A new factory reads the stored counter, and the next update deletes the channel in use.
        BackgroundNotificationFactory again = factory();
        assertEquals("init_me_now_1", again.getChannelId());
        again.updateChannel(NotificationImportance.DEFAULT);
        assertEquals("init_me_now_2", again.getChannelId());
        assertNull(manager.getNotificationChannel("init_me_now_1"));
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, importanceOf("init_me_now_2"));
        // 0 then 1 then 2 across two factories shows that each update adds exactly one to the
        // shared counter.
        assertEquals(2L, PreferenceStorageFactory.get(app).getLongPreference("CurrentChannelIdCounter", 0L));
    }

    @Test
    public void notificationIsOnTheChannelAndItsTapBroadcastsToTheReceiver() throws Exception {
        BackgroundNotificationFactory factory = factory();
        // No channel was created first; the update alone is enough to build a notification on it.
        factory.updateChannel(NotificationImportance.MIN);

        Notification notification = factory.createNotification();
        // The notification follows the updated id, not the base one.
        assertEquals("init_me_now_1", notification.getChannelId());
        assertEquals(R.drawable.sdk_notification_white_logo, notification.getSmallIcon().getResId());
        // VISIBILITY_SECRET keeps the notification off a secure lock screen.
        assertEquals(Notification.VISIBILITY_SECRET, notification.visibility);

        // The shadow records how the PendingIntent was built, which the real object does not
        // expose.
        ShadowPendingIntent tap = shadowOf(notification.contentIntent);
        assertTrue(tap.isBroadcast());
        // Android 12+ refuses a PendingIntent without a mutability flag from an app targeting it.
        assertTrue(tap.isImmutable());
        // This is the Intent a tap would broadcast.
        Intent sent = tap.getSavedIntent();
        assertEquals(NotificationReceiver.class.getName(), sent.getComponent().getClassName());
        // The receiver is registered, so the broadcast reaches it.
        assertNotNull(app.getPackageManager().getReceiverInfo(sent.getComponent(), 0));
    }
}
