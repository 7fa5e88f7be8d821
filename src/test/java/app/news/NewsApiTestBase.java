package app.news;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import app.news.callback.DetailCallback;
import app.news.callback.DetailsCallback;
import app.news.callback.ItemCallback;
import app.news.callback.ItemsCallback;
import app.news.callback.CategoriesCallback;
import app.news.callback.PageCallback;
import app.news.callback.RegisterListener;
import app.news.callback.SectionsCallback;
import app.news.callback.StatusCallback;
import app.news.callback.TextCallback;
import app.news.model.Category;
import app.news.model.NewsItem;
import app.news.model.NewsLink;

import com.torrotec.utils.AppConfig;
import com.torrotec.utils.AppHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.function.Function;

import okhttp3.MultipartBody;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import stubs.news.NewsServer;

/**
 * Base of the tests that talk to the news API: starts the stand-in (stubs.news.NewsServer) once
 * for the whole run, points AppConfig.apiUrl at it and gives an AppHelper for the requests.
 * The server keeps its state between tests: each test uses its own users, news or emails.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class NewsApiTestBase {
    /**
     * Static, so one server serves every test class in the JVM, and its data changes carry over
     * between tests.
     */
    private static NewsServer server;
    protected AppHelper api;

    @Before
    public void pointAppAtServer() throws IOException {
        // Started lazily by the first test and never stopped here.
        if (server == null) server = NewsServer.start();
        // Set before every test, because AppConfig is static and another test may have changed
        // apiUrl.
        AppConfig.apiUrl = server.apiUrl();
        api = new AppHelper(RuntimeEnvironment.getApplication());
    }

    /**
     * The real builder with the slots given as pairs (slot number 2..15, value); other slots "".
     */
    protected MultipartBody request(String method, int page, Object... slotValues) {
        // Indexed by slot number. 16 entries make room for slot 14 (a File) and slot 15 (a file
        // list); slots 0 and 1 stay unused.
        Object[] s = new Object[16];
        // Arguments go in pairs of Integer slot and value. An odd count throws
        // ArrayIndexOutOfBoundsException, and a value of the wrong type fails at the casts below.
        for (int i = 0; i < slotValues.length; i += 2) s[(Integer) slotValues[i]] = slotValues[i + 1];
        // Only the String slots 2 to 13 default to "". Slots 14 and 15 stay null unless given.
        for (int i = 2; i < 14; i++) if (s[i] == null) s[i] = "";
        @SuppressWarnings("unchecked") ArrayList<File> files = (ArrayList<File>) s[15];
        return api.buildRequest(method, page, (String) s[2], (String) s[3], (String) s[4], (String) s[5], (String) s[6],
                (String) s[7], (String) s[8], (String) s[9], (String) s[10], (String) s[11], (String) s[12], (String) s[13],
                (File) s[14], files);
    }

    /** Makes the task with an Answer as its callback, runs it and waits (main looper idled) until it reports. */
    protected static Answer run(Function<Answer, AsyncTask<String, String, String>> task) throws InterruptedException {
        Answer answer = new Answer();
        task.apply(answer).execute();
        // The looper is paused, so the task's result only reaches the callback when the main
        // looper is idled. This tries up to 1500 rounds of 10 ms, about 15 s.
        for (int i = 0; answer.args == null && i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("the task never reported", answer.args);
        return answer;
    }

    /** Every task callback in one: keeps the arguments of onResult. */
    public static class Answer implements TextCallback, StatusCallback, PageCallback, CategoriesCallback, ItemsCallback,
            ItemCallback, DetailCallback, DetailsCallback, SectionsCallback, RegisterListener {
        /**
         * Null until a callback fires. What each index holds depends on which onResult overload
         * the task calls.
         */
        public Object[] args;

        /**
         * Unchecked cast: a wrong T fails only at the caller's assignment, with a
         * ClassCastException.
         */
        @SuppressWarnings("unchecked")
        public <T> T get(int i) {
            return (T) args[i];
        }

        /**
         * Ignored, because run waits only for a result.
         */
        @Override public void onStart() { }
        @Override public void onResult(String a, String b, String c) { args = new Object[]{a, b, c}; }
        @Override public void onResult(String a, String b, String c, ArrayList<NewsItem> d, int e) { args = new Object[]{a, b, c, d, e}; }
        @Override public void onResult(String a, String b, String c, ArrayList<Category> d) { args = new Object[]{a, b, c, d}; }
        @Override public void onResult(String a, ArrayList<NewsLink> b) { args = new Object[]{a, b}; }
        @Override public void onResult(String a, String b, String c, NewsLink d) { args = new Object[]{a, b, c, d}; }
        @Override public void onResult(String a, NewsItem b, ArrayList<NewsLink> c, ArrayList<NewsItem> d) { args = new Object[]{a, b, c, d}; }
        @Override public void onResult(String a, ArrayList<NewsItem> b, ArrayList<NewsItem> c, ArrayList<NewsItem> d, ArrayList<Category> e) { args = new Object[]{a, b, c, d, e}; }
        @Override public void onResult(String a, String b, String c, String d, String e, String f, String g, String h, String i, Boolean j) {
            args = new Object[]{a, b, c, d, e, f, g, h, i, j};
        }
    }
}
