/*
 * Drives the account screens of the app under Robolectric, clicking their buttons and reading
 * field errors and toasts, with requests going to the server as the real app would send them.
 * Requests run off the main thread, so await keeps idling the main looper until the expected
 * error, toast or finish appears. Login state lives in the static AppConfig fields, which
 * loggedOut clears before and after each test. Persistence is checked by clearing those statics
 * and asking SessionManager or MainActivity to restore the user.
 */
package com.torrotec.afriquemedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import app.news.NewsApiTestBase;
import app.news.model.User;
import app.news.task.RegisterTask;

import com.google.android.material.navigation.NavigationView;
import com.squareup.picasso.PicassoProvider;
import com.torrotec.utils.AppConfig;
import com.torrotec.utils.SessionManager;

import java.io.ByteArrayInputStream;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Login, registration, password reset and the profile, each through its screen against the stand-in. */
public class AccountScreensTest extends NewsApiTestBase {

    /** Idles the main looper while the tasks run, until the condition holds. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // Fails after 1501 unmet checks, each followed by one idle and a 10 ms sleep, so a task
        // has roughly 15 seconds of sleep time to answer.
        for (int i = 0; !condition.getAsBoolean(); i++) {
            if (i > 1500) throw new AssertionError("timed out");
            // idle runs only the main-looper work already due, which is where task results are
            // posted back to the screen.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Sets text directly, with no key events, so any TextWatcher on the field still fires.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Null when the field shows no error, so a caller can wait for the value to become non-null.
     */
    static String error(Activity a, int id) {
        CharSequence e = ((EditText) a.findViewById(id)).getError();
        return e == null ? null : e.toString();
    }

    /**
     * Returns the newest toast only; two toasts posted between checks hide the first.
     */
    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Before and after each: no one logged in (other tests share AppConfig). */
    @Before
    @After
    public void loggedOut() {
        // Statics outlive a test, so without this reset a user logged in by one test would already
        // be logged in for the next.
        AppConfig.isLoggedIn = false;
        // A blank user rather than null, so screens that read currentUser fields during setup get
        // empty strings instead of crashing.
        AppConfig.currentUser = new User("", "", "", "", "null", "", "");
    }

    @Test
    public void loginRefusesAWrongPasswordThenKeepsTheUser() throws Exception {
        // The "from" extra set to "app" selects the path that only finishes, as checked by the
        // null next activity further down.
        final LoginActivity a = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("from", "app")).setup().get();
        a.findViewById(R.id.button_login).performClick();
        // An empty form is refused with no request sent, so the error can be asserted at once
        // without awaiting.
        assertEquals(a.getString(R.string.enter_email), error(a, R.id.et_login_email));

        type(a, R.id.et_login_email, "kofi@example.com");
        type(a, R.id.et_login_password, "kofi124");
        a.findViewById(R.id.button_login).performClick();
        // The wrong password is rejected by the server, so the error arrives asynchronously and
        // must be awaited.
        await(() -> error(a, R.id.et_login_password) != null);
        assertEquals("Wrong email or password", error(a, R.id.et_login_password));
        assertFalse(AppConfig.isLoggedIn);

        type(a, R.id.et_login_password, "kofi123");
        a.findViewById(R.id.button_login).performClick();
        // Finishing is the signal that login succeeded and the user was stored.
        await(a::isFinishing);
        assertTrue(AppConfig.isLoggedIn);
        assertEquals("2", AppConfig.currentUser.getId());
        assertEquals("Kofi Mensah", AppConfig.currentUser.getUserName());
        // from "app": back to the screen that opened it
        assertNull(shadowOf(a).getNextStartedActivity());

        // kept for the next start: the main screen logs the user in again, its drawer offers the profile
        loggedOut();
        // MainActivity loads images through Picasso, which needs its provider registered under
        // Robolectric.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Without this flag MainActivity finishes straight into SelectCategoriesActivity, as
        // MainActivityTest's first-run test shows, and never reaches its drawer.
        new SessionManager(a).setCategorySelectionShown(true);
        // AppConfig was just cleared, so a logged-in state here can only come from the login that
        // was persisted.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(AppConfig.isLoggedIn);
        assertEquals("kofi@example.com", AppConfig.currentUser.getEmail());
        assertTrue(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_profile).isVisible());

        // opened from elsewhere (registration): on to the main screen
        final LoginActivity b = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(b, R.id.et_login_email, "kofi@example.com");
        type(b, R.id.et_login_password, "kofi123");
        b.findViewById(R.id.button_login).performClick();
        await(b::isFinishing);
        // With no "from" extra, a successful login starts MainActivity instead of only finishing.
        assertEquals(MainActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void registerNeedsTheTermsThenSendsThePhoto() throws Exception {
        final RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(a, R.id.et_regis_name, "Moussa Kane");
        type(a, R.id.et_regis_email, "moussa@example.com");
        type(a, R.id.et_regis_password, "secret");
        type(a, R.id.et_regis_cpassword, "secret");
        type(a, R.id.et_regis_phone, "+221700000020");
        a.findViewById(R.id.button_register).performClick();
        // Register is refused before any request while the terms are unaccepted, so the toast is
        // already there.
        assertEquals(a.getString(R.string.accept_terms), toast());

        // Tapping the terms row accepts them; the next register click is allowed through.
        a.findViewById(R.id.rl_regis_terms).performClick();
        // a gallery app's picked image: its bytes are sent
        Uri photo = Uri.parse("content://com.example.gallery/picked/77");
        // The shadow content resolver returns these three bytes when the activity opens this Uri.
        shadowOf(a.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(new byte[]{9, 8, 7}));
        // Delivers the picked image as a gallery result for request code 1, the same way a
        // returning picker would.
        a.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(photo));
        a.findViewById(R.id.button_register).performClick();
        await(a::isFinishing);
        Intent login = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // An empty "from" makes the login screen go on to MainActivity after success, as in the
        // last part of the login test.
        assertEquals("", login.getStringExtra("from"));

        // Reads the new account back from the server with a RegisterTask request to confirm what
        // registration stored.
        Answer user = run(l -> new RegisterTask(l, request("user_login", 0, 8, "moussa@example.com", 9, "secret")));
        assertEquals("Moussa Kane", user.get(4));
        // The stored photo name ends with the picked Uri's last segment, 77, showing the chosen
        // image was the one uploaded.
        assertTrue(user.<String>get(8).endsWith("_77"));
    }

    @Test
    public void forgotPasswordTellsTheServersAnswer() throws Exception {
        ForgotPasswordActivity a = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        type(a, R.id.et_forgot_email, "nobody@example.com");
        a.findViewById(R.id.button_forgot_send).performClick();
        // Both answers come from the server, so the toast text is awaited rather than asserted at
        // once.
        await(() -> "Email not registered".equals(toast()));

        type(a, R.id.et_forgot_email, "amina@example.com");
        a.findViewById(R.id.button_forgot_send).performClick();
        await(() -> toast().endsWith("sent to amina@example.com"));
    }

    @Test
    public void profileShowsEditsAndLogsOut() throws Exception {
        // Creates the account directly through a RegisterTask, so the profile screen starts with a
        // known name and phone.
        Answer reg = run(l -> new RegisterTask(l, request("user_register", 0, 8, "binta@example.com", 9, "pw",
                10, "Binta Ba", 11, "+221700000030")));
        // Only the returned id is set; the profile screen must fetch the name, email and phone
        // itself, which the awaits below prove.
        AppConfig.currentUser = new User(reg.get(3), "", "", "", "", "", "");
        AppConfig.isLoggedIn = true;

        final ProfileActivity a = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        final TextView name = a.findViewById(R.id.et_profile_name);
        await(() -> name.getText().toString().equals("Binta Ba"));
        assertEquals("+221700000030", ((TextView) a.findViewById(R.id.et_profile_phone)).getText().toString());

        // This address already belongs to another account, used as a registered address in the
        // password reset test.
        type(a, R.id.et_profile_email, "amina@example.com");
        a.findViewById(R.id.button_profile_save).performClick();
        await(() -> "Email already registered".equals(toast()));
        // A refused save leaves the in-memory user as it was loaded.
        assertEquals("binta@example.com", AppConfig.currentUser.getEmail());

        type(a, R.id.et_profile_email, "binta@example.com");
        type(a, R.id.et_profile_phone, "+221700000031");
        a.findViewById(R.id.button_profile_save).performClick();
        await(() -> "Profile updated".equals(toast()));
        assertEquals("+221700000031", AppConfig.currentUser.getPhone());
        // Clearing the statics before restoreUser shows the updated phone was also written to the
        // saved session.
        loggedOut();
        assertTrue(new SessionManager(a).restoreUser());
        assertEquals("+221700000031", AppConfig.currentUser.getPhone());

        // Logout needs no request: it finishes at once and clears both AppConfig and the saved
        // session.
        a.findViewById(R.id.button_profile_logout).performClick();
        assertTrue(a.isFinishing());
        assertFalse(AppConfig.isLoggedIn);
        assertFalse(new SessionManager(a).restoreUser());
    }
}
