/*
 * Tests the two free menus and their list screens, using data from everyLocation or small
 * hand-built databases. They cover which screen each button opens, which announcement and match
 * location each list shows, how the paid sport buttons go through the store, and the free menu's
 * blinking labels and saved countdown. Paid flows prime the store with
 * PlayStore.payNextFlowForTest, and heldProducts then confirms that the item bought was consumed.
 * In the assertListScreen calls the match location and the announcement location often differ,
 * e.g. Free_Tips_two shows match 1 with announcement A20.
 */
package com.obnora.ghostbet;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PlayStore;
import com.obnora.ghostbet.activity.free.Free_Tips_four;
import com.obnora.ghostbet.activity.free.Free_Tips_one;
import com.obnora.ghostbet.activity.free.Free_Tips_three;
import com.obnora.ghostbet.activity.free.Free_Tips_two;
import com.obnora.ghostbet.activity.free.basket;
import com.obnora.ghostbet.activity.free.hockey;
import com.obnora.ghostbet.activity.free.old.Free_Tips_four_old;
import com.obnora.ghostbet.activity.free.old.Free_Tips_one_old;
import com.obnora.ghostbet.activity.free.old.Free_Tips_three_old;
import com.obnora.ghostbet.activity.free.old.Free_Tips_two_old;
import com.obnora.ghostbet.activity.free.old.basket_old;
import com.obnora.ghostbet.activity.free.old.hockey_old;
import com.obnora.ghostbet.activity.free.old.tennis_old;
import com.obnora.ghostbet.activity.free.tennis;
import com.obnora.ghostbet.main.free_main;
import com.obnora.ghostbet.main.free_old_main;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

public class FreeTest extends AppTest {

    /**
     * Asks a new billing client for the held in-app purchases; an empty list means that nothing
     * bought is still held.
     */
    private static List<?> heldProducts() {
        return BillingClient.newBuilder(RuntimeEnvironment.getApplication()).build()
                .queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList();
    }

    @Test
    public void freeMenuShowsItsAnnouncementOpensTheFreeListsAndBlinks() throws Exception {
        db(everyLocation());
        free_main menu = start(free_main.class);
        assertEquals("A99", text(menu, R.id.textView3));

        int[] buttons = {R.id.wn_one, R.id.wn_two, R.id.wn_three, R.id.winning_four, R.id.wn_four};
        // winning_four and wn_four both open Free_Tips_four; the two arrays pair by index.
        Class<?>[] screens = {Free_Tips_one.class, Free_Tips_two.class, Free_Tips_three.class, Free_Tips_four.class, Free_Tips_four.class};
        for (int i = 0; i < buttons.length; i++) {
            click(menu, buttons[i]);
            assertOpens(screens[i]);
        }

        View label = menu.findViewById(R.id.wn_one_txt);
        int shown = label.getVisibility();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        // After 600 ms of looper time the first label's visibility must have changed, which shows
        // that the labels of a shown menu blink.
        assertNotEquals(shown, label.getVisibility());

        // A second menu destroyed before the database answers must keep its layout text and must
        // not go on blinking.
        assertBlinkStopped(assertLeftScreenStaysUnfilled(free_main.class, R.id.textView3));
    }

    @Test
    public void freeMenuKeepsItsCountdownAcrossStopAndStart() throws Exception {
        db(everyLocation());
        // The controller is kept so that the same activity instance can be stopped and started
        // again below.
        ActivityController<free_main> controller = Robolectric.buildActivity(free_main.class).setup();
        idle();
        click(controller.get(), R.id.basket);
        // After the basket click and the stop, the prefs file must hold timerRunning true and an
        // endTime still in the future.
        controller.pause().stop();
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE);
        assertTrue(prefs.getBoolean("timerRunning", false));
        long endTime = prefs.getLong("endTime", 0);
        assertTrue(endTime > System.currentTimeMillis());

        // Five seconds pass while the menu is stopped; after the restart the stored endTime must
        // be unchanged within 1000 ms, so the countdown is resumed rather than restarted.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        controller.start().resume().pause().stop();
        assertEquals(endTime, prefs.getLong("endTime", 0), 1000);
    }

    @Test
    public void freeListsShowTheirLocations() throws Exception {
        db(everyLocation());
        // Each call pairs a match location with the announcement number the screen shows, e.g.
        // Free_Tips_three shows match 15 with A21.
        assertListScreen(Free_Tips_one.class, 0, 0);
        assertListScreen(Free_Tips_two.class, 1, 20);
        assertListScreen(Free_Tips_three.class, 15, 21);
        assertListScreen(Free_Tips_four.class, 16, 22);
    }

    @Test
    public void paidSportTipsSetTheirFlagOpenTheirListAndAreConsumed() throws Exception {
        db(everyLocation());
        free_main menu = start(free_main.class);
        int[] buttons = {R.id.basket, R.id.tennis, R.id.hockey};
        // Each sport button writes its own boolean flag to the default preferences once it has
        // been paid for.
        String[] flags = {"satinfo", "satinto", "satintwo"};
        Class<?>[] screens = {basket.class, tennis.class, hockey.class};
        for (int i = 0; i < buttons.length; i++) {
            // Success is queued for the next billing flow only, so it is queued again on every
            // pass.
            PlayStore.payNextFlowForTest();
            click(menu, buttons[i]);
            assertTrue(flags[i], preferences().getBoolean(flags[i], false));
            assertOpens(screens[i]);
            // The consume toast and an empty held list together show that the in-app item was
            // consumed right after purchase.
            assertEquals("Consume Ok!", ShadowToast.getTextOfLatestToast());
            assertTrue(heldProducts().isEmpty());
        }
    }

    @Test
    public void sportListsShowTheirLocations() throws Exception {
        db(everyLocation());
        // Match locations 17 to 19 pair with announcements 4, 24 and 25.
        assertListScreen(basket.class, 17, 4);
        assertListScreen(tennis.class, 18, 24);
        assertListScreen(hockey.class, 19, 25);
    }

    @Test
    public void unpaidSportTipsOpenNoScreen() throws Exception {
        db(everyLocation());
        free_main menu = start(free_main.class);
        click(menu, R.id.basket);
        // No payment is queued, so the flow pays nothing: no screen opens, the flag stays false
        // and no purchase is held.
        assertNull(next());
        assertFalse(preferences().getBoolean("satinfo", false));
        assertTrue(heldProducts().isEmpty());
    }

    @Test
    public void sportTipsAlreadyBoughtOpenAtOnce() throws Exception {
        db(everyLocation());
        // commit stores the flag at once, so the tennis button opens its list even though no
        // payment is queued.
        preferences().edit().putBoolean("satinto", true).commit();
        free_main menu = start(free_main.class);
        click(menu, R.id.tennis);
        assertOpens(tennis.class);
    }

    @Test
    public void itemAlreadyOwnedShowsItsToast() throws Exception {
        db(everyLocation());
        free_main menu = start(free_main.class);
        // 7 is the billing library's ITEM_ALREADY_OWNED response code; with a null purchase list
        // the menu must show its toast and open nothing.
        menu.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(7).build(), null);
        assertEquals("Zaten iteme sahipsin", ShadowToast.getTextOfLatestToast());
        assertNull(next());
    }

    @Test
    public void oldFreeMenuOpensTheOldLists() throws Exception {
        db(everyLocation());
        free_old_main menu = start(free_old_main.class);
        assertEquals("A99", text(menu, R.id.textView3));
        // The old menu is tested without wn_four, and its three sport buttons open their lists
        // with no payment queued.
        int[] buttons = {R.id.wn_one, R.id.wn_two, R.id.wn_three, R.id.winning_four, R.id.basket, R.id.tennis, R.id.hockey};
        Class<?>[] screens = {Free_Tips_one_old.class, Free_Tips_two_old.class, Free_Tips_three_old.class, Free_Tips_four_old.class,
                basket_old.class, tennis_old.class, hockey_old.class};
        for (int i = 0; i < buttons.length; i++) {
            click(menu, buttons[i]);
            assertOpens(screens[i]);
        }

        // Every old list shows the same match and announcement location, except basket_old, which
        // shows match 23 with announcement 4.
        assertListScreen(Free_Tips_one_old.class, 0, 0);
        assertListScreen(Free_Tips_two_old.class, 20, 20);
        assertListScreen(Free_Tips_three_old.class, 21, 21);
        assertListScreen(Free_Tips_four_old.class, 22, 22);
        assertListScreen(basket_old.class, 23, 4);
        assertListScreen(tennis_old.class, 24, 24);
        assertListScreen(hockey_old.class, 25, 25);
    }

    /**
     * The h2000dp qualifier makes the screen tall enough to lay out all four rows, since
     * getChildAt reaches only rows that are attached.
     */
    @Test
    @Config(qualifiers = "h2000dp")
    public void listShowsOnlyItsLocationLastChildFirstWithItsLogos() throws Exception {
        // Four matches at location 0 with logo values 0, 1, 2 and R.drawable.x, plus one at
        // location 1 that must be left out; of the two location 0 announcements, the later one
        // must be shown.
        db(matches(match(0, 0, "First"), match(1, 1, "Elsewhere"), match(0, 1, "Second"), match(0, 2, "Third"), match(0, R.drawable.x, "Fourth")),
                announcements(anc(0, "Earlier"), anc(1, "Elsewhere"), anc(0, "Latest")));
        Free_Tips_one screen = start(Free_Tips_one.class);
        assertEquals("Latest", text(screen, R.id.textView));

        RecyclerView rows = list(screen, R.id.recyclerView);
        String[] teams = {"Fourth", "Third", "Second", "First"};
        // Rows run from the last child to the first; logo 0 shows waiting, 1 shows tik, 2 shows
        // R.drawable.x, and a value that is already a drawable id is kept as given.
        int[] logos = {R.drawable.x, R.drawable.x, R.drawable.tik, R.drawable.waiting};
        assertEquals(teams.length, rows.getAdapter().getItemCount());
        for (int i = 0; i < teams.length; i++) {
            View row = rows.getChildAt(i);
            assertEquals(teams[i], text(row, R.id.hometeamtxt));
            ImageView logo = row.findViewById(R.id.imageView);
            assertEquals(teams[i], logos[i], shadowOf(logo.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void tapOnTheHeaderSwitchesOneLineAndFullText() throws Exception {
        db(announcements(anc(0, "A long announcement")));
        Free_Tips_one screen = start(Free_Tips_one.class);
        TextView header = screen.findViewById(R.id.textView);
        // The header starts on one line, and each tap switches it between Integer.MAX_VALUE lines
        // and one.
        assertEquals(1, header.getMaxLines());
        header.performClick();
        assertEquals(Integer.MAX_VALUE, header.getMaxLines());
        header.performClick();
        assertEquals(1, header.getMaxLines());
    }
}
