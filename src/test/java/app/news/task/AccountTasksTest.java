/*
 * Runs the account tasks (register, profile load and edit, login, password reset, category save
 * and news edit) against the news server and checks what each passes to its callback. Every call
 * is built by request, which fills the numbered form slots, and executed by run, which waits for
 * the Answer; Answer.get(i) returns the i-th callback argument. Some checks depend on state the
 * server gained earlier in the same test, such as an email registered a step before.
 */
package app.news.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.news.NewsApiTestBase;
import app.news.model.User;

import com.torrotec.utils.AppConfig;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

/** Accounts, the status-only calls and the user's edits against the stand-in server. */
public class AccountTasksTest extends NewsApiTestBase {

    /**
     * Writes a three-byte file into a fresh temp directory so each upload sends a real file under
     * the given name. The IOException is rethrown unchecked because the helper is called inside
     * task lambdas, which cannot throw checked exceptions.
     */
    private static File file(String name) {
        try {
            File f = new File(Files.createTempDirectory("upload").toFile(), name);
            Files.write(f.toPath(), new byte[]{1, 2, 3});
            return f;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Test
    public void registerOnceWithPhoto() throws Exception {
        // Slot 14 carries the photo file. The server is expected to store it under a prefixed name
        // that ends in the original file name, as the check at index 8 shows.
        Answer a = run(l -> new RegisterTask(l, request("user_register", 0, 8, "awa@example.com", 9, "pw",
                10, "Awa Sow", 11, "+221700000009", 14, file("awa.png"))));
        assertEquals("1", a.get(1));
        assertEquals("Awa Sow", a.get(4));
        assertEquals("+221700000009", a.get(7));
        assertTrue(a.<String>get(8).endsWith("_awa.png"));
        assertEquals(true, a.get(9));

        // Registering the same email a second time must fail with status "0", and the argument at
        // index 3 comes back empty.
        Answer again = run(l -> new RegisterTask(l, request("user_register", 0, 8, "awa@example.com", 9, "x", 10, "Awa")));
        assertEquals("0", again.get(1));
        assertEquals("Email already registered", again.get(2));
        assertEquals("", again.get(3));
    }

    @Test
    public void profileLoadsIntoTheLoggedInUser() throws Exception {
        // Loading the profile of user 1 is expected to replace AppConfig.currentUser with that
        // user.
        Answer a = run(l -> new UserProfileTask(l, request("user_profile", 0, 12, "1")));
        assertEquals("1", a.get(0));
        assertEquals("1", AppConfig.currentUser.getId());

        // A placeholder current user with id 1 is set first, so the next check shows that an
        // unknown id (999) leaves it untouched.
        AppConfig.currentUser = new User("1", "", "", "", "", "", "");
        Answer unknown = run(l -> new UserProfileTask(l, request("user_profile", 0, 12, "999")));
        assertEquals("0", unknown.get(0));
        assertEquals("0", unknown.get(1));
        assertEquals("1", AppConfig.currentUser.getId());
    }

    @Test
    public void profileEditStoresThePhoto() throws Exception {
        AppConfig.currentUser = new User("3", "", "", "", "", "", "");
        Answer a = run(l -> new ProfileImageTask(l, request("edit_profile", 0, 12, "3", 10, "Fatou N.",
                14, file("me.jpg"))));
        assertEquals("1", a.get(1));
        // The stored photo must come back as a full URL on the local server: a numeric prefix
        // before the file name under /uploads.
        assertTrue(AppConfig.currentUser.getProfileImage().matches("http://127\\.0\\.0\\.1:\\d+/uploads/\\d+_me\\.jpg"));

        // Changing user 3's email to one that another account already holds is refused.
        Answer taken = run(l -> new ProfileImageTask(l, request("edit_profile", 0, 12, "3", 8, "amina@example.com")));
        assertEquals("0", taken.get(1));
        assertEquals("Email already registered", taken.get(2));
    }

    /** StatusTask, ActionStatusTask(2), ResultStatusTask and StatusMessageTask: the server's verdict. */
    @Test
    public void statusCallsReportTheVerdict() throws Exception {
        // Each call runs once with inputs the server accepts and once with inputs it refuses. Only
        // the verdict at index 1 or the message at index 2 is checked.
        assertEquals("1", run(l -> new StatusMessageTask(l, request("user_login", 0, 8, "kofi@example.com", 9, "kofi123"))).get(1));
        assertEquals("0", run(l -> new StatusMessageTask(l, request("user_login", 0, 8, "kofi@example.com", 9, "nope"))).get(1));

        assertEquals("1", run(l -> new ResultStatusTask(l, request("forgot_pass", 0, 8, "amina@example.com"))).get(1));
        assertEquals("Email not registered", run(l -> new ResultStatusTask(l, request("forgot_pass", 0, 8, "x@example.com"))).get(2));

        // Category ids "3,4" are saved; an id of 99, outside the four categories, makes the save
        // fail.
        assertEquals("Categories saved", run(l -> new ActionStatusTask(l, request("save_category", 0, 6, "3,4", 12, "2"))).get(2));
        assertEquals("0", run(l -> new ActionStatusTask(l, request("save_category", 0, 6, "99", 12, "2"))).get(1));

        // The gallery goes in slot 15, the only slot request reads as a list of files.
        ArrayList<File> gallery = new ArrayList<>(Arrays.asList(file("g1.jpg")));
        Answer edit = run(l -> new StatusTask(l, request("edit_uploaded_news", 0, 2, "Mobile money everywhere", 3, "15",
                4, "Now in every market.", 5, "video", 6, "2", 7, "13-1-2024", 12, "1", 13, "https://youtu.be/x1", 15, gallery)));
        assertEquals("News updated", edit.get(2));
        // The same news id with slot 12 set to 2 instead of 1 is refused: index 0 is still "1",
        // but the verdict at index 1 is "0".
        Answer notOwner = run(l -> new ActionStatusTask2(l, request("edit_uploaded_news", 0, 2, "Mine now", 3, "15",
                4, "text", 5, "image", 6, "2", 7, "13-1-2024", 12, "2")));
        assertEquals("1", notOwner.get(0));
        assertEquals("0", notOwner.get(1));
    }
}
