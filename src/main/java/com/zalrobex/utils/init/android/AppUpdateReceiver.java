/*
 * Broadcast receiver that enables the SDK once after this app is replaced by an update, if the
 * build config asks for it. onReceive logs the update, then enables only for the
 * MY_PACKAGE_REPLACED action, and only when canEnableSdkOnUpdate holds and no earlier auto-enable
 * is recorded. enableSdk then stores a flag in private shared preferences, so later updates skip
 * the step.
 */
package com.zalrobex.utils.init.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.zalrobex.utils.init.InitWeplanSdk;
import com.zalrobex.utils.logger.Logger;

import kotlin.jvm.internal.Intrinsics;

public final class AppUpdateReceiver extends BroadcastReceiver {
   private static final String AUTO_INITIALIZED_ON_UPDATE = "SdkInitializedOnUpdate";
   public static final AppUpdateReceiver.Companion Companion = new AppUpdateReceiver.Companion();
   private static final String PREFERENCES_FILE_NAME = "WeplanSdkInit";

   private final void enableSdk(Context context) {
      InitWeplanSdk.INSTANCE.enable(context);
      // The flag is written only after enable returns, so an exception in enable leaves it unset
      // and a later update tries again.
      this.getSharedPreferences(context).edit().putBoolean(AUTO_INITIALIZED_ON_UPDATE, true).apply();
   }

   private final SharedPreferences getSharedPreferences(Context context) {
      SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
      Intrinsics.checkNotNullExpressionValue(sharedPreferences, "getSharedPreferences(PRE…ME, Context.MODE_PRIVATE)");
      return sharedPreferences;
   }

   private final boolean hasBeenAutoInitialized(Context context) {
      return this.getSharedPreferences(context).getBoolean(AUTO_INITIALIZED_ON_UPDATE, false);
   }

   private final boolean shouldEnableSdk(Context context) {
      return InitContextExtensionKt.canEnableSdkOnUpdate(context) && !this.hasBeenAutoInitialized(context);
   }

   public void onReceive(Context context, Intent intent) {
      // A null context skips everything, including the log line.
      if (context != null) {
         Logger logger = Logger.Log;
         StringBuilder message = new StringBuilder();
         message.append("App ");
         message.append(context.getPackageName());
         message.append(" Updated");
         logger.info(message.toString());
         if (intent != null && Intrinsics.areEqual(intent.getAction(), "android.intent.action.MY_PACKAGE_REPLACED") && this.shouldEnableSdk(context)) {
            this.enableSdk(context);
         }
      }

   }

   public static final class Companion {
      private Companion() {
      }
   }
}
