/*
 * Drives the app rather than checking it: it replays the taps named in a system property and
 * writes out what the final screen shows. Each name is resolved to a view id, looked up first in
 * the showing popup and then in the current activity, and the tap goes to the nearest clickable
 * view at or above it. Every activity that a tap starts is built in turn and becomes the current
 * one. print then writes the screen class, the visible text views, the recycler rows, the popup's
 * texts and the latest toast to standard output. AppTest also uses showingPopup to find popups.
 */
package com.obnora.ghostbet;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import java.time.Duration;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;
import com.obnora.ghostbet.main.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app with Robolectric as its Android host: MainActivity first, then the clicks on the
 * view ids in -Dghostbet.click (comma separated), each going to its nearest clickable parent as a
 * tap does, following each activity that a click starts, and prints the screen it ends on after
 * one 600 ms blink of its labels. Run it with: mvn -B -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void run() {
        Activity current = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        // With the property unset, the empty default splits into one empty name, which the trim
        // check skips, so only MainActivity gets printed.
        for (String name : System.getProperty("ghostbet.click", "").split(",")) {
            if (name.trim().isEmpty()) {
                continue;
            }
            // getIdentifier returns 0 for a name that has no id resource.
            int id = current.getResources().getIdentifier(name.trim(), "id", current.getPackageName());
            View popup = showingPopup();
            // A showing popup that contains the id takes the tap first; otherwise the current
            // activity is searched.
            View view = popup != null && popup.findViewById(id) != null ? popup.findViewById(id) : current.findViewById(id);
            if (view == null) {
                throw new IllegalArgumentException("no view " + name + " on " + current.getClass().getSimpleName());
            }
            // The climb stops at the root, whose parent is not a View, so a root that is not
            // clickable still receives performClick.
            while (!view.isClickable() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            view.performClick();
            shadowOf(getMainLooper()).idle();
            Intent started;
            // Every started intent is taken in turn, so when a new screen starts another one at
            // once, the run follows it to the last.
            while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                current = start(started);
            }
        }
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        print(current);
    }

    /** The root view of the popup window shown last, or null when none shows. */
    static View showingPopup() {
        // All roots are checked and the last match is kept, so with several popups the one added
        // last wins; a PopupWindow root is of a class nested in PopupWindow, which
        // getEnclosingClass detects, and isShown skips hidden ones.
        View found = null;
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String root : windows.getViewRootNames()) {
            View view = windows.getRootView(root);
            if (view.getClass().getEnclosingClass() == PopupWindow.class && view.isShown()) {
                found = view;
            }
        }
        return found;
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) {
        try {
            // The intent's component supplies the class name; the unchecked cast requires that
            // class to be an Activity.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // Building with the intent lets the new activity read the extras it was started with.
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            shadowOf(getMainLooper()).idle();
            return activity;
        } catch (ClassNotFoundException e) {
            // A started class that cannot be loaded stops the run, because the app can no longer
            // be followed.
            throw new IllegalStateException(e);
        }
    }

    private static void print(Activity activity) {
        System.out.println("Screen: " + activity.getClass().getName());
        printViews(activity.getWindow().getDecorView());
        View popup = showingPopup();
        if (popup != null) {
            System.out.println("Popup:");
            printViews(popup);
        }
        System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
    }

    private static void printViews(View view) {
        // A hidden view is skipped together with its whole subtree.
        if (!view.isShown()) {
            return;
        }
        // Recycler rows are printed one line each instead of being recursed into, so all of a
        // row's views appear on the same line.
        if (view instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                System.out.println("Row: " + rowText(list.getChildAt(i)));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printViews(((ViewGroup) view).getChildAt(i));
            }
        } else if (view instanceof TextView) {
            // Strips the AppCompat prefix, so an AppCompatTextView prints as TextView and an
            // AppCompatButton as Button.
            System.out.println(view.getClass().getSimpleName().replace("AppCompat", "") + ": " + ((TextView) view).getText());
        }
    }

    private static String rowText(View view) {
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String child = rowText(((ViewGroup) view).getChildAt(i));
                // The separator goes only between two non-empty parts, e.g. children with texts
                // "A", "" and "B" give "A | B".
                text.append(text.length() > 0 && !child.isEmpty() ? " | " : "").append(child);
            }
        } else if (view instanceof TextView) {
            text.append(((TextView) view).getText());
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            int logo = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
            // Robolectric records the resource a drawable was created from; 0 or less prints [?],
            // otherwise the entry name prints, e.g. [waiting].
            text.append("[").append(logo > 0 ? view.getResources().getResourceEntryName(logo) : "?").append("]");
        }
        return text.toString();
    }
}
