/*
 * Builds a minimum-priority, secret-visibility notification and manages the channel it posts to.
 * The channel id is a fixed base plus a counter kept in preference storage. updateChannel deletes
 * the current channel, raises the counter and creates a channel under the new id, while
 * recreateChannel deletes and creates under the same id. Every method reads the cached _channelId,
 * which is cleared when the counter changes, so createNotification uses the id created last.
 */
package com.zalrobex.sdk.core.view.notification

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import com.zalrobex.sdk.core.R
import com.zalrobex.sdk.core.broadcast.receiver.NotificationReceiver
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.NotificationImportance
import com.zalrobex.weplansdk.PreferenceStorage
import com.zalrobex.weplansdk.PreferenceStorageFactory

internal class BackgroundNotificationFactory(private val context: Context, notificationSettingsRepository: NotificationConfig): NotificationChannelController<Notification>, NotificationConfig by notificationSettingsRepository {

    /**
     * Holds this instance's lock across delete, counter change and create. The nested
     * createChannel call re-enters the same monitor.
     */
    @Synchronized
    private fun recreateChannel(importance: NotificationImportance, incrementChannelId: Boolean) {

        // An exception here is logged and swallowed, so createChannel below still runs under
        // whatever id getChannelId then returns.
        try {
            Thread.sleep(25)

            val channelId = getChannelId()
            with(Logger.Log.tag("Notification")) {
                val notificationChannel = notificationManager.getNotificationChannel(channelId)

                info("ChannelCreated [$channelId]: ${notificationChannel != null}")

                // The channel is deleted by the current id before the counter changes; after the
                // increment getChannelId would name the new id, and the old channel would stay.
                notificationManager.deleteNotificationChannel(channelId)

                val channel = notificationManager.getNotificationChannel(channelId)

                info("ChannelDestroyed [$channelId]: ${channel == null}")
            }

            // Example: with counter 2, init_me_now_2 is deleted, the counter becomes 3 and
            // createChannel builds init_me_now_3.
            if (incrementChannelId) {
                incrementChannelIdCounter()
            }
        } catch (error: Exception) {
            Logger.Log.tag("Notification").error(error = error, message = "Error recreating notification Channel")
        }

        createChannel(importance)
    }

    private fun isChannelCreated(channelId: String): Boolean {
        return notificationManager.getNotificationChannel(channelId) != null
    }

    /**
     * Returns 0 when nothing is stored.
     */
    private fun getChannelIdCounter(): Long {
        return storage.getLongPreference(KEY_CHANNEL_ID_COUNTER, 0L)
    }

    private val notificationManager: NotificationManager by lazy {
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    /**
     * This is declared before _channelId, so the delegate already exists when that initializer
     * reads the counter during construction.
     */
    private val storage: PreferenceStorage by lazy {
        PreferenceStorageFactory.get(context)
    }

    private fun incrementChannelIdCounter() {
        // Clearing the cache makes the next getChannelId rebuild the id from the new counter.
        _channelId = null
        val currentCounter = getChannelIdCounter()
        storage.saveLongPreference(KEY_CHANNEL_ID_COUNTER, currentCounter + 1)
    }

    @Synchronized
    override fun updateChannel(importance: NotificationImportance) {
        recreateChannel(importance, true)
    }

    @Synchronized
    override fun getChannelId(): String {
        // With counter 0 at construction, the cache already holds the plain id. Only a null cache
        // builds the suffixed form.
        if (_channelId == null) {
            _channelId = "${CHANNEL_ID}_${getChannelIdCounter()}"
        }

        return _channelId!!
    }

    @Synchronized
    override fun recreateChannel(importance: NotificationImportance) {
        recreateChannel(importance, false)
    }

    @SuppressLint("WrongConstant")
    @Synchronized
    override fun createChannel(importance: NotificationImportance) {

        val channelId = getChannelId()

        // Creation is skipped when a channel with this id exists, so repeated calls keep that
        // channel as it is.
        if (isChannelCreated(channelId).not()) {
            val name = "General"

            val channel = NotificationChannel(channelId, name, importance.value)

            channel.setShowBadge(false)

            Logger.Log.tag("Notification").info("Creating Channel  [$channelId] with importance $importance")

            notificationManager.createNotificationChannel(channel)

            // The channel is read back only for logging, and a null result is not treated as an
            // error.
            val notificationChannel = notificationManager.getNotificationChannel(channelId)

            if (notificationChannel != null) {
                Logger.Log.tag("Notification").info("Channel  [$channelId] created with importance: ${NotificationImportance.fromValue(notificationChannel.importance)}")
            }
        } else {
            Logger.Log.tag("Notification").info("Channel  [$channelId] already created")
        }
    }

    /**
     * Uses the cached id, so the channel exists only if createChannel or updateChannel has already
     * run for it.
     */
    override fun createNotification(): Notification {

        val channelId = getChannelId()

        val builder = Notification.Builder(context, channelId)
            .setStyle(
                Notification.InboxStyle()
                    .setSummaryText("is running in background")
            ).setSmallIcon(R.drawable.sdk_notification_white_logo)
            .setChannelId(channelId)

        builder.setVisibility(Notification.VISIBILITY_SECRET)
        builder.setCategory(Notification.CATEGORY_SERVICE)
        builder.setPriority(Notification.PRIORITY_MIN)
        builder.setChannelId(channelId)

        // Tapping the notification sends a broadcast to NotificationReceiver. It uses a fixed
        // request code and an immutable PendingIntent.
        builder.setContentIntent(
            PendingIntent.getBroadcast(
                context,
                CALLBACK_REQUEST_CODE,
                NotificationReceiver.getIntent(context),
                PendingIntent.FLAG_IMMUTABLE
            )
        )

        return builder.build()
    }

    companion object {
        private const val CHANNEL_ID = "init_me_now"
        private const val CALLBACK_REQUEST_CODE = 1987
        /**
         * Preference key that holds the channel counter.
         */
        private const val KEY_CHANNEL_ID_COUNTER = "CurrentChannelIdCounter"
    }

    // The plain channel id is used until the counter has been incremented once
    private var _channelId: String? = if (getChannelIdCounter() == 0L) {
        CHANNEL_ID
    } else {
        null
    }
}
