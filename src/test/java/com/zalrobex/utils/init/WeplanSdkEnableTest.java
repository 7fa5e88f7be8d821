/*
 * Robolectric tests of the three ways the app's init code turns the SDK on: Weplan.Sdk.enable from
 * an activity, the AppStartActivity it opens when fine location is missing, and the manifest's
 * AppUpdateReceiver on a package-replaced broadcast. A path counts as successful when
 * WeplanSdk.isEnabled is true and the client id and secret are kept in the "WeplanSdk" shared
 * preferences. Every path is expected to stay off until fine location is granted in the shadow
 * application.
 */
package com.zalrobex.utils.init;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.zalrobex.utils.init.android.AppStartActivity;
import com.zalrobex.weplansdk.WeplanSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

/** The SDK enable path from the app: Weplan.Sdk, AppStartActivity, AppUpdateReceiver. */
@RunWith(RobolectricTestRunner.class)
public class WeplanSdkEnableTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Checks the enabled flag and both configured credentials together, so a path that enables
     * without storing them fails.
     */
    private void assertEnabledWithConfiguredCredentials() {
        assertTrue(WeplanSdk.isEnabled(app));
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences kept = app.getSharedPreferences("WeplanSdk", 0);
        assertEquals("afriquemedia-client", kept.getString("clientId", null));
        assertEquals("afriquemedia-secret", kept.getString("clientSecret", null));
    }

    @Test
    public void enableWithFineLocationEnablesAtOnce() {
        // The grant comes before enable, so the direct path is taken and no extra activity is
        // needed.
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        // setup() drives the activity through create, start and resume, so it can start other
        // activities and the shadow can record them.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        Weplan.Sdk.enable(activity);

        assertEnabledWithConfiguredCredentials();
        // No started activity shows that AppStartActivity was skipped.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    /** Without fine location, Weplan.Sdk.enable opens AppStartActivity, which asks for it. */
    private AppStartActivity openAppStartActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Weplan.Sdk.enable(activity);
        assertFalse(WeplanSdk.isEnabled(app));
        // Robolectric only records the start; it does not launch AppStartActivity, so the test
        // builds it below from this same intent.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppStartActivity.class.getName(), started.getComponent().getClassName());

        AppStartActivity start = Robolectric.buildActivity(AppStartActivity.class, started).setup().get();
        // The request is made while setup() runs the activity, and the shadow keeps the last one.
        ShadowActivity.PermissionsRequest request = shadowOf(start).getLastRequestedPermission();
        assertEquals(1987, request.requestCode);
        assertTrue(Arrays.asList(request.requestedPermissions).contains(ACCESS_FINE_LOCATION));
        // The activity stays open while it waits for the answer.
        assertFalse(start.isFinishing());
        return start;
    }

    @Test
    public void appStartActivityEnablesOnceGranted() {
        AppStartActivity start = openAppStartActivity();

        // The result callback does not change the shadow's grants, so the permission is granted
        // first, as the system would have done.
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        // Called directly with the same request code the activity used.
        start.onRequestPermissionsResult(1987, new String[]{ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});

        assertEnabledWithConfiguredCredentials();
        assertTrue(start.isFinishing());
    }

    @Test
    public void appStartActivityFinishesWithoutEnablingWhenRefused() {
        AppStartActivity start = openAppStartActivity();

        // Nothing is granted here, so the refusal is consistent with the shadow's state.
        start.onRequestPermissionsResult(1987, new String[]{ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});

        assertFalse(WeplanSdk.isEnabled(app));
        assertTrue(start.isFinishing());
    }

    private void sendAppUpdated() {
        // The broadcast is queued on the main looper and is not delivered yet.
        app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        // Idling the main looper runs the manifest receiver for the queued broadcast.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The manifest's AppUpdateReceiver enables the SDK after the first update it may, and never again. */
    @Test
    public void appUpdateEnablesOnceAndDisableTurnsItOff() {
        sendAppUpdated();
        assertFalse(WeplanSdk.isEnabled(app)); // no fine location: not enabled, and not used up

        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        // Same broadcast, now with permission: this is the first update that may enable.
        sendAppUpdated();
        assertEnabledWithConfiguredCredentials();

        Weplan.Sdk.disable(app);
        assertFalse(WeplanSdk.isEnabled(app));

        // Fine location is still granted, so staying off shows that the receiver does not enable a
        // second time.
        sendAppUpdated();
        assertFalse(WeplanSdk.isEnabled(app));
    }
}
