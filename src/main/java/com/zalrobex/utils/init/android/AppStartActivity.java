/*
 * Activity that enables the SDK with credentials carried in its launching intent, asking for
 * location permission first when needed. onCreate enables and finishes at once if fine location is
 * granted; otherwise checkPermissions prompts the user. onRequestPermissionsResult checks again,
 * enables on success and finishes in every case. Companion.getIntent builds the launching intent,
 * packing the client id, secret and start-on-update flag into extras that IntentSdkConfig reads
 * back.
 */
package com.zalrobex.utils.init.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.zalrobex.utils.init.InitWeplanSdk;
import com.zalrobex.utils.init.domain.config.SdkConfig;
import com.zalrobex.utils.init.repository.config.BuildSdkConfigRepositoryKt;

import kotlin.jvm.internal.Intrinsics;

public final class AppStartActivity extends Activity {
   /**
    * Extra keys; IntentSdkConfig reads the same literal strings, so renaming one here breaks the
    * round trip.
    */
   private static final String CLIENT_ID = "clientId";
   private static final String CLIENT_SECRET = "clientSecret";
   public static final AppStartActivity.Companion Companion = new AppStartActivity.Companion();
   /**
    * Tags this activity's own permission request so onRequestPermissionsResult hands other request
    * codes to the superclass.
    */
   private static final int PERMISSION_REQUEST_CODE = 1987;
   private static final String START_ON_UPDATE = "startOnUpdate";

   private final void checkPermissions() {
      int sdkInt = Build.VERSION.SDK_INT;
      // requestPermissions exists only from API 23; below that nothing can be requested at
      // runtime, so the activity closes without enabling.
      if (sdkInt >= Build.VERSION_CODES.M) {
         // Coarse location is requested alongside fine, but the enable decision after the result
         // looks only at fine location.
         String[] permissions = new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};
         this.requestPermissions(permissions, PERMISSION_REQUEST_CODE);
      } else {
         this.finish();
      }

   }

   private final SdkConfig getSdkConfig(Intent intent) {
      return new IntentSdkConfig(intent);
   }

   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      boolean permissionEnabled = InitWeplanSdk.INSTANCE.isLocationPermissionEnabled(this);
      if (permissionEnabled) {
         InitWeplanSdk sdk = InitWeplanSdk.INSTANCE;
         Context applicationContext = this.getApplicationContext();
         Intrinsics.checkNotNullExpressionValue(applicationContext, "this.applicationContext");
         Intent intent = this.getIntent();
         Intrinsics.checkNotNullExpressionValue(intent, "intent");
         sdk.enable(applicationContext, this.getSdkConfig(intent));
         this.finish();
      } else {
         this.checkPermissions();
      }
   }

   public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      Intrinsics.checkNotNullParameter(permissions, "permissions");
      Intrinsics.checkNotNullParameter(grantResults, "grantResults");
      if (requestCode != PERMISSION_REQUEST_CODE) {
         super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      } else {
         // Permission is queried again rather than read from grantResults, so a fine-location
         // grant decides the outcome even if coarse was denied.
         boolean permissionEnabled = InitWeplanSdk.INSTANCE.isLocationPermissionEnabled(this);
         if (permissionEnabled) {
            InitWeplanSdk sdk = InitWeplanSdk.INSTANCE;
            Context applicationContext = this.getApplicationContext();
            Intrinsics.checkNotNullExpressionValue(applicationContext, "this.applicationContext");
            Intent intent = this.getIntent();
            Intrinsics.checkNotNullExpressionValue(intent, "intent");
            sdk.enable(applicationContext, this.getSdkConfig(intent));
         }

         // Finishes whether or not permission was granted; a denial leaves the SDK off, and
         // nothing retries the request.
         this.finish();
      }
   }

   public static final class Companion {
      private Companion() {
      }

      public final Intent getIntent(Context context) {
         Intrinsics.checkNotNullParameter(context, "context");
         // Uses the config loaded for the context, so its startOnUpdate flag is carried in the
         // extras as well.
         SdkConfig sdkConfig = BuildSdkConfigRepositoryKt.getSdkConfig(context);
         return this.getIntent(context, sdkConfig.getClientId(), sdkConfig.getClientSecret(), sdkConfig.startOnUpdate());
      }

      public final Intent getIntent(Context context, String clientId, String clientSecret, boolean startOnUpdate) {
         Intrinsics.checkNotNullParameter(context, "context");
         Intrinsics.checkNotNullParameter(clientId, "clientId");
         Intrinsics.checkNotNullParameter(clientSecret, "clientSecret");
         Intent intent = new Intent(context, AppStartActivity.class);
         Bundle bundle = new Bundle();
         // These keys must match the ones read by IntentSdkConfig.
         bundle.putString(CLIENT_ID, clientId);
         bundle.putString(CLIENT_SECRET, clientSecret);
         bundle.putBoolean(START_ON_UPDATE, startOnUpdate);
         intent.putExtras(bundle);
         return intent;
      }
   }
}
