package com.zalrobex.sdk.core.broadcast.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalrobex.utils.logger.Logger;

/** Receives the tap on the SDK's background notification. */
public class NotificationReceiver extends BroadcastReceiver {

    /** The broadcast sent to this receiver. */
    public static Intent getIntent(Context context) {
        // An explicit intent names this class, so only this receiver gets the broadcast.
        return new Intent(context, NotificationReceiver.class);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // It only logs. A tap has no other effect here.
        Logger.Log.tag("Notification").info("Background notification tapped");
    }
}
