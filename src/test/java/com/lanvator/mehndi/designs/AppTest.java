/*
 * Runs app screens under Robolectric against a MockWebServer that each test starts fresh, and
 * publishes its root URL in the mehndi.server system property. The dispatcher matches a call by
 * its path alone, ignoring the query, and answers with the JSON that answer() stored for that
 * path. It logs every non-image call into requests in arrival order. Tests store answers first,
 * start a screen, then wait through await(), request() or settle(), which keep idling the main
 * looper so callbacks from the server's threads get to run. The other helpers drive widgets
 * through private listener fields, read dialogs and started screens, and build fixed Artist and
 * Design fixtures.
 */
package com.lanvator.mehndi.designs;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.lanvator.mehndi.designs.helpers.Session;
import com.lanvator.mehndi.designs.models.Artist;
import com.lanvator.mehndi.designs.models.Design;
import com.lanvator.mehndi.designs.models.Responses;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Runs the app under Robolectric against a test-local server: each call path answers the JSON
 * given to answer(), anything else 404 (no body).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Started and stopped around every test; protected so subclasses can count or take its
     * requests directly, or shut it down to make calls fail.
     */
    protected final MockWebServer server = new MockWebServer();
    /**
     * Maps a bare path such as "designs" to its JSON; concurrent because the server's threads read
     * it while the test thread writes.
     */
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    /**
     * Copy-on-write so the test thread can iterate while the server's threads append.
     */
    protected final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws Exception {
        // Keeps MockWebServer's per-request info logging out of the test output.
        Logger.getLogger(MockWebServer.class.getName()).setLevel(Level.WARNING);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Turns "/designs?Paging=1" into "designs": it drops the leading slash, then keeps
                // what comes before the first "?"; find() builds the same key.
                String path = request.getPath().substring(1).split("\\?")[0];
                // Image fetches are answered but not logged, so request counts and logged paths in
                // tests cover only API calls.
                if (!path.startsWith("images/")) requests.add(request);
                String json = answers.get(path);
                // Any path with no stored answer, images included, gets a 404 with an empty body,
                // which tests use to make a load fail.
                return json == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(json);
            }
        });
        server.start();
        // Set only after start(), because url() needs the port the server bound.
        System.setProperty("mehndi.server", server.url("/").toString());
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
        System.clearProperty("mehndi.server");
    }

    protected void answer(String path, Responses responses) {
        // Serialized at once, so later edits to responses do not change the stored answer; a new
        // answer for the same path affects only calls that arrive afterwards.
        answers.put(path, new Gson().toJson(responses));
    }

    /** Idles the main looper until done holds, while the HTTP calls run. */
    protected static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs whatever has been posted to the main thread, such as response callbacks, before
            // the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            // fail throws, which is the only way out of the loop other than the condition holding.
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The first call made to path, once it has been answered and its callback has run. */
    protected RecordedRequest request(String path) {
        // Waits until a call to path has been logged, then settles so its answer and callback have
        // been processed; a path that is never called times out after ten seconds.
        await(() -> find(path) != null);
        settle();
        return find(path);
    }

    private RecordedRequest find(String path) {
        // Uses the dispatcher's key, so the query is ignored and the earliest logged call wins
        // when the path was called several times.
        for (RecordedRequest r : requests) if (r.getPath().substring(1).split("\\?")[0].equals(path)) return r;
        return null;
    }

    /** Lets the answers that are under way arrive. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 300;
        // The condition only turns true after 300 ms, so this keeps idling the looper for that
        // long and stays well inside the ten-second limit.
        await(() -> System.currentTimeMillis() > end);
    }

    /** Pulls to refresh. */
    protected static void refresh(Activity activity) {
        refresh(root(activity));
    }

    protected static void refresh(View root) {
        // Calls the listener held in the private mListener field directly, which is where a pull
        // gesture ends up, with no touch events involved.
        SwipeRefreshLayout swipe = root.findViewById(R.id.AppSwipe);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
    }

    protected static View root(Activity activity) {
        // The decor view covers the whole window, toolbar included, so findViewById from it
        // reaches any view of the screen.
        return activity.getWindow().getDecorView();
    }

    /**
     * Running count of generic failure dialogs expected so far in this test; each warned() call
     * raises it by one.
     */
    private int warnings;

    /** Waits until a failed call under root has stopped its progress bar and refresh spinner, and warned once more. */
    protected void warned(View root, int progress) {
        SwipeRefreshLayout swipe = root.findViewById(R.id.AppSwipe);
        // Compared with a running total rather than with 1, since the shown-dialog count covers
        // every dialog shown so far in the test: the third warned() needs at least three matching
        // dialogs.
        int expected = ++warnings;
        // A null swipe lets screens without AppSwipe pass on the progress bar and dialog alone.
        await(() -> root.findViewById(progress).getVisibility() != View.VISIBLE && (swipe == null || !swipe.isRefreshing())
                && ShadowDialog.getShownDialogs().stream().filter(d -> "Something went wrong. Please try again."
                .equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))).count() >= expected);
    }

    /** A finger drag that reaches the end of the list. */
    protected static void dragToEnd(RecyclerView list) {
        // Reads RecyclerView's private mScrollListeners list; each listener gets a drag-state
        // change and a 1-pixel downward scroll, while the list itself does not move.
        List<RecyclerView.OnScrollListener> listeners = ReflectionHelpers.getField(list, "mScrollListeners");
        for (RecyclerView.OnScrollListener l : listeners) {
            l.onScrollStateChanged(list, RecyclerView.SCROLL_STATE_DRAGGING);
            l.onScrolled(list, 0, 1);
        }
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start and resume, so its first calls may
        // already be under way on return.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    protected static Intent next(Activity activity) {
        // Each call removes the intent it returns, and null comes back once none are left.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The screens activity started, oldest first. */
    protected static List<String> started(Activity activity) {
        List<String> screens = new ArrayList<>();
        // Drains the started intents, inserting each at index 0 to reverse the order in which
        // next() hands them out.
        for (Intent i; (i = next(activity)) != null; ) screens.add(0, i.getComponent().getClassName());
        return screens;
    }

    protected static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static void clickDialog(int button) {
        dialog().getButton(button).performClick();
        // Idles so work the click posts to the main thread, such as starting a screen, has run on
        // return.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static CharSequence dialogMessage() {
        return shadowOf(dialog()).getMessage();
    }

    protected static Artist signIn() {
        // Stores artist 7 in Session; the Design fixtures also belong to artist 7.
        Artist artist = artist("7");
        new Session(RuntimeEnvironment.getApplication()).setSession(artist);
        return artist;
    }

    protected static Artist artist(String id) {
        Artist a = new Artist();
        a.ArtistId = id;
        a.ArtistName = "Artist " + id;
        // For id "7" this gives "900000007" and image "a7.png"; the three counts are the same for
        // every id.
        a.MobileNo = "90000000" + id;
        a.ArtistImage = "a" + id + ".png";
        a.TotalDesign = "4";
        a.TotalFollower = "2";
        a.TotalFollow = "1";
        return a;
    }

    protected static Design design(String id) {
        Design d = new Design();
        d.DesignId = id;
        d.DesignName = "Design " + id;
        d.ArtistId = "7";
        d.ArtistName = "Artist 7";
        d.ArtistImage = "a7.png";
        d.CategoryId = "2";
        d.CategoryName = "Bridal";
        // The day is the id's length, so every one-character id gets day 01.
        d.UploadDate = "2026-12-0" + id.length();
        d.DesignImage = "d" + id + ".png";
        d.VideoUrl = "vid" + id;
        // Every design starts at 5 favorites, which the favorite-count checks rely on.
        d.Favorites = "5";
        return d;
    }

    protected static List<Design> designs(String... ids) {
        Design[] list = new Design[ids.length];
        for (int i = 0; i < ids.length; i++) list[i] = design(ids[i]);
        return Arrays.asList(list);
    }

    protected static String field(RecordedRequest request, String name) {
        // Reads a copy of the body buffer so the body stays whole for later calls; it splits the
        // form body on "&" and each pair at its first "=", decodes the value as UTF-8, and returns
        // null when the name is absent.
        for (String pair : request.getBody().clone().readUtf8().split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv[0].equals(name)) return java.net.URLDecoder.decode(kv[1], java.nio.charset.StandardCharsets.UTF_8);
        }
        return null;
    }
}
