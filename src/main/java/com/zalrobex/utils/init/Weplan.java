/*
 * Static facade that enables the SDK at once when fine-location permission is already held.
 * Otherwise it starts AppStartActivity, which asks for permission and enables the SDK itself if
 * permission is granted.
 */
package com.zalrobex.utils.init;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zalrobex.utils.init.android.AppStartActivity;

public class Weplan {
   public static class Sdk {
      public static void disable(Context context) {
         InitWeplanSdk.INSTANCE.disable(context);
      }

      public static void enable(Activity activity) {
         boolean permissionEnabled = InitWeplanSdk.INSTANCE.isLocationPermissionEnabled(activity);
         if (permissionEnabled) {
            InitWeplanSdk.INSTANCE.enable(activity);
         } else {
            // The config is loaded from BuildSdkConfigRepositoryKt inside the companion's
            // getIntent and travels to the activity as intent extras.
            openPermissionActivity(activity);
         }

      }

      /**
       * startOnUpdate is a boxed Boolean, so a null value throws NullPointerException when it is
       * unboxed in either branch.
       */
      public static void enable(Activity activity, String clientId, String clientSecret, Boolean startOnUpdate) {
         boolean permissionEnabled = InitWeplanSdk.INSTANCE.isLocationPermissionEnabled(activity);
         if (permissionEnabled) {
            InitWeplanSdk.INSTANCE.enable(activity, clientId, clientSecret, startOnUpdate);
         } else {
            openPermissionActivity(activity, clientId, clientSecret, startOnUpdate);
         }

      }

      private static void openPermissionActivity(Activity activity) {
         Intent intent = AppStartActivity.Companion.getIntent(activity);
         activity.startActivity(intent);
      }

      private static void openPermissionActivity(Activity activity, String clientId, String clientSecret, boolean startOnUpdate) {
         Intent intent = AppStartActivity.Companion.getIntent(activity, clientId, clientSecret, startOnUpdate);
         activity.startActivity(intent);
      }
   }
}
