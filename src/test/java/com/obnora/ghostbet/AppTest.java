/*
 * Base class for the Robolectric tests. It clears the store before each test, points the database
 * at a JSON file it writes, and offers helpers that start activities, drain the main looper, read
 * the intents an activity started and read texts from views. The JSON helpers return string
 * fragments that db joins into one object and writes to a temporary file, whose path goes into the
 * FirebaseDatabase.FILE_PROPERTY system property. For this reason a test calls db before it starts
 * the activity under test. Each helper that acts on the UI idles the main looper afterwards, so
 * posted callbacks have run before assertions read the views.
 */
package com.obnora.ghostbet;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.android.billingclient.api.PlayStore;
import com.google.firebase.database.FirebaseDatabase;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Runs each test on a database file of its own and a store that holds no purchase. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Gives each test a fresh directory that JUnit deletes after the test, so a database file
     * written by db never reaches another test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void emptyStore() {
        // Each test begins with no held purchase; tests that need one add it afterwards with
        // PlayStore.holdForTest or PlayStore.payNextFlowForTest.
        PlayStore.clearForTest();
    }

    @After
    public void defaultDatabase() {
        // Drops the path that db set, so a later test that writes no database does not read this
        // test's file.
        System.clearProperty(FirebaseDatabase.FILE_PROPERTY);
    }

    /** Writes the database file from its top-level entries, e.g. db(announcements(anc(99, "Hi"))). */
    protected void db(String... entries) throws Exception {
        File file = folder.newFile();
        // Entries are joined raw between braces, so each must already be a valid "key":value pair;
        // e.g. db(announcements(anc(99, "Hi")), "\"visible\":true") writes
        // {"Announcement":[{"location":99,"announcement":"Hi"}],"visible":true}.
        Files.write(file.toPath(), ("{" + String.join(",", entries) + "}").getBytes(StandardCharsets.UTF_8));
        // Set only after the write has finished, so the property never names a file that is still
        // empty.
        System.setProperty(FirebaseDatabase.FILE_PROPERTY, file.getPath());
    }

    static String announcements(String... items) {
        return "\"Announcement\":[" + String.join(",", items) + "]";
    }

    static String matches(String... items) {
        return "\"Matchs\":[" + String.join(",", items) + "]";
    }

    /**
     * The text goes between quotes without escaping, so it must hold no quote or backslash for the
     * JSON to stay valid.
     */
    static String anc(int location, String text) {
        return "{\"location\":" + location + ",\"announcement\":\"" + text + "\"}";
    }

    /**
     * Only location, logo and hometeam vary; guestteam, date, odd and time are fixed, and logo is
     * written as given, whether a small code such as 0 or a drawable id.
     */
    static String match(int location, int logo, String hometeam) {
        return "{\"location\":" + location + ",\"logo\":" + logo + ",\"hometeam\":\"" + hometeam
                + "\",\"guestteam\":\"G\",\"date\":\"12.12\",\"odd\":\"1.50\",\"time\":\"20:00\"}";
    }

    /** One match (hometeam H<n>) and one announcement (A<n>) at every location 0 to 29, and A99. */
    static String[] everyLocation() {
        // 31 announcement slots for locations 0 to 29 plus 99, but only 30 match slots.
        String[] anc = new String[31], match = new String[30];
        for (int i = 0; i < 30; i++) {
            anc[i] = anc(i, "A" + i);
            match[i] = match(i, 0, "H" + i);
        }
        // The loop filled indexes 0 to 29, so location 99 takes the last slot, index 30.
        anc[30] = anc(99, "A99");
        // The visible flag is a third top-level entry beside the two lists.
        return new String[] {announcements(anc), matches(match), "\"visible\":true"};
    }

    protected static <T extends Activity> T start(Class<T> type) {
        // setup() runs create, start, resume and the first layout; idle then runs what those steps
        // posted to the main looper.
        T activity = Robolectric.buildActivity(type).setup().get();
        idle();
        return activity;
    }

    protected static void idle() {
        // Runs every task already due on the paused main looper without moving its clock.
        shadowOf(getMainLooper()).idle();
    }

    protected static Intent next() {
        // Takes the next intent passed to startActivity off the queue, or returns null when none
        // waits, so each call consumes one.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static void assertOpens(Class<?> type) {
        Intent intent = next();
        // The message names the expected class when nothing was started; otherwise the component's
        // full class name must match.
        assertNotNull("nothing opened, expected " + type.getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
    }

    protected static void click(Activity activity, int id) {
        // Idles after the click so that any activity start or popup it causes is visible to the
        // next assertion.
        activity.findViewById(id).performClick();
        idle();
    }

    protected static String text(Activity activity, int id) {
        // Searches from the decor view, the same way the View overload searches a popup root.
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static View popup() {
        return Launch.showingPopup();
    }

    protected static SharedPreferences preferences() {
        // The default preferences file, which holds flags such as satinfo and ch; FreeTest reads a
        // separate file named prefs directly.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    protected static RecyclerView list(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /** Leaves the screen before the database answers: the listeners it removed fill no view of it. */
    protected static Activity assertLeftScreenStaysUnfilled(Class<? extends Activity> type, int textId) {
        // Goes through the whole lifecycle up to destroy without idling, so anything the screen
        // posted is still queued when it is gone.
        Activity screen = Robolectric.buildActivity(type).create().start().resume().pause().stop().destroy().get();
        // The text is read before idling and again after; equal values show that the queued
        // callbacks wrote nothing into the destroyed screen.
        String shown = text(screen, textId);
        idle();
        assertEquals(type.getSimpleName(), shown, text(screen, textId));
        RecyclerView rows = list(screen, R.id.recyclerView);
        // A screen that has no recycler view counts as zero rows, so menu screens can use this
        // check too.
        assertEquals(type.getSimpleName(), 0, rows == null ? 0 : rows.getAdapter().getItemCount());
        return screen;
    }

    /** Asserts that the labels of a menu that is gone blink no more. */
    protected static void assertBlinkStopped(Activity menu) {
        View label = menu.findViewById(R.id.wn_one_txt);
        int shown = label.getVisibility();
        // Moves the clock 600 ms ahead and runs the delayed tasks due in that span; an unchanged
        // visibility means no blink step ran.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(shown, label.getVisibility());
    }

    /**
     * Asserts the list screen's announcement and that its only row is the match of its location,
     * and that the screen left before the data comes stays unfilled.
     */
    protected static void assertListScreen(Class<? extends Activity> type, int location, int announcement) {
        // The unfilled check uses an instance of its own and runs before the full start below.
        assertLeftScreenStaysUnfilled(type, R.id.textView);
        Activity screen = start(type);
        String name = type.getSimpleName();
        assertEquals(name, "A" + announcement, text(screen, R.id.textView));
        RecyclerView rows = list(screen, R.id.recyclerView);
        // everyLocation puts one match at each location, so exactly one row shows the list
        // filtered to a single location, and its hometeam H<location> shows which one.
        assertEquals(name, 1, rows.getAdapter().getItemCount());
        assertEquals(name, "H" + location, text(rows.getChildAt(0), R.id.hometeamtxt));
    }
}
