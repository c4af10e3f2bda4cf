/*
 * Tests the two VIP menus, the subscription screens they open and the VIP lists. The store is
 * primed with PlayStore.holdForTest for a subscription already owned, or with payNextFlowForTest
 * for a flow that succeeds. The database comes from everyLocation, or from the Explanation entries
 * that explanations builds. A subscription screen opens its list when a held product grants it and
 * otherwise shows its products, so the tests pair screens, skus and lists by index. The old menu
 * shares the new menu's button ids and its campaign popup, so both are driven by assertMenuOpens.
 */
package com.obnora.ghostbet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PlayStore;
import com.android.billingclient.api.Purchase;
import com.obnora.ghostbet.activity.subs.subs_cs;
import com.obnora.ghostbet.activity.subs.subs_htft;
import com.obnora.ghostbet.activity.subs.subs_vip1;
import com.obnora.ghostbet.activity.subs.subs_vip2;
import com.obnora.ghostbet.activity.subs.subs_vip3;
import com.obnora.ghostbet.activity.subs.subs_vip4;
import com.obnora.ghostbet.activity.vip.allvip;
import com.obnora.ghostbet.activity.vip.correct_score;
import com.obnora.ghostbet.activity.vip.ht_ft;
import com.obnora.ghostbet.activity.vip.old.cou131rrect_old;
import com.obnora.ghostbet.activity.vip.old.htft_old;
import com.obnora.ghostbet.activity.vip.old.vip_old_1;
import com.obnora.ghostbet.activity.vip.old.vip_old_2;
import com.obnora.ghostbet.activity.vip.old.vip_old_3;
import com.obnora.ghostbet.activity.vip.old.vip_old_4;
import com.obnora.ghostbet.activity.vip.vip_1;
import com.obnora.ghostbet.activity.vip.vip_2;
import com.obnora.ghostbet.activity.vip.vip_3;
import com.obnora.ghostbet.activity.vip.vip_4;
import com.obnora.ghostbet.main.MainActivity;
import com.obnora.ghostbet.main.old_vip_main;
import com.obnora.ghostbet.main.vip_main;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class VipTest extends AppTest {

    /**
     * Button order matches the order of the screen classes passed to assertMenuOpens.
     */
    private static final int[] MENU_BUTTONS = {R.id.vip1, R.id.vip2, R.id.vip3, R.id.vip4, R.id.htft, R.id.correct};

    /**
     * screens needs one class for each entry in MENU_BUTTONS, in the same order.
     */
    private static void assertMenuOpens(Activity menu, Class<?>... screens) {
        for (int i = 0; i < MENU_BUTTONS.length; i++) {
            click(menu, MENU_BUTTONS[i]);
            assertOpens(screens[i]);
        }
        // The campaign button shows the popup with its check box hidden, and the popup's button6
        // then opens allvip.
        click(menu, R.id.campaing);
        assertEquals(View.INVISIBLE, popup().findViewById(R.id.checkBox).getVisibility());
        popup().findViewById(R.id.button6).performClick();
        assertOpens(allvip.class);
    }

    private static String explanations(String visible) {
        // Builds "visible":<flag>,"Explanation":[...] with locations 1 to 6 and texts E1 to E6;
        // only the first item gets no leading comma.
        StringBuilder json = new StringBuilder("\"visible\":" + visible + ",\"Explanation\":[");
        for (int i = 1; i <= 6; i++) {
            json.append(i > 1 ? "," : "").append("{\"location\":").append(i).append(",\"explanation\":\"E").append(i).append("\"}");
        }
        return json.append("]").toString();
    }

    @Test
    public void vipMenuShowsItsAnnouncementAndOpensEachSubscription() throws Exception {
        db(everyLocation());
        vip_main menu = start(vip_main.class);
        assertEquals("A99", text(menu, R.id.textView3));
        assertMenuOpens(menu, subs_vip1.class, subs_vip2.class, subs_vip3.class, subs_vip4.class, subs_htft.class, subs_cs.class);
        assertBlinkStopped(assertLeftScreenStaysUnfilled(vip_main.class, R.id.textView3));
    }

    @Test
    public void explanationsFillTheirLabelsWhileVisible() throws Exception {
        db(explanations("true"));
        vip_main menu = start(vip_main.class);
        // Labels in location order, so location i fills labels[i - 1].
        int[] labels = {R.id.wn_one_txt, R.id.wn_one_txt3, R.id.wn_one_txt5, R.id.wn_one_txt7, R.id.wn_one_txt8, R.id.wn_one_txt9};
        for (int i = 0; i < labels.length; i++) {
            assertEquals("E" + (i + 1), text(menu, labels[i]));
        }
        // wn_one_txt10 has no explanation location and keeps the new_tips string.
        assertEquals(menu.getString(R.string.new_tips), text(menu, R.id.wn_one_txt10));
    }

    @Test
    public void noExplanationWhileNotVisible() throws Exception {
        db(explanations("false"));
        vip_main menu = start(vip_main.class);
        // With visible false, even the labels for locations 1 and 6 keep new_tips.
        assertEquals(menu.getString(R.string.new_tips), text(menu, R.id.wn_one_txt));
        assertEquals(menu.getString(R.string.new_tips), text(menu, R.id.wn_one_txt9));
    }

    @Test
    public void ownedSubscriptionsOpenTheirVipLists() throws Exception {
        db(everyLocation());
        Class<?>[] screens = {subs_cs.class, subs_htft.class, subs_vip1.class, subs_vip2.class, subs_vip3.class, subs_vip4.class};
        // Screen, sku and list pair by index, e.g. subs_vip4 must accept all_vip and open vip_4.
        String[] skus = {"6_monthly_cs", "1_monthly_htft", "6_monthly_vip1", "1_monthly_vip2", "6_monthly_vip3", "all_vip"};
        Class<?>[] lists = {correct_score.class, ht_ft.class, vip_1.class, vip_2.class, vip_3.class, vip_4.class};
        for (int i = 0; i < screens.length; i++) {
            // Cleared inside the loop so that only the current sku is held.
            PlayStore.clearForTest();
            // true holds the purchase already acknowledged; a later test passes false to check
            // that acknowledgement happens.
            PlayStore.holdForTest(skus[i], BillingClient.SkuType.SUBS, true);
            Activity screen = start(screens[i].asSubclass(Activity.class));
            assertOpens(lists[i]);
            // The subscription screen finishes after it opens the list.
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void unpaidSubscriptionListsItsProductsAndATapIsCancelled() throws Exception {
        db(everyLocation());
        subs_cs screen = start(subs_cs.class);
        RecyclerView rows = list(screen, R.id.recyler_product);
        // correct score has two products: row 0 carries the 6-month name and row 1 the $9.99
        // price.
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("Correct Score, 6 months", text(rows.getChildAt(0), R.id.txt_product_name));
        assertEquals("$9.99", text(rows.getChildAt(1), R.id.txt_product_price));

        // No payment is queued, so the flow ends as cancelled: the toast shows and no screen
        // opens.
        rows.getChildAt(0).performClick();
        idle();
        assertEquals("User has been cancelled", ShadowToast.getTextOfLatestToast());
        assertNull(next());
    }

    @Test
    public void ownedUnacknowledgedSubscriptionIsAcknowledgedThenOpens() throws Exception {
        db(everyLocation());
        // The purchase is held but not acknowledged; starting subs_cs must acknowledge it and then
        // open correct_score.
        Purchase purchase = PlayStore.holdForTest("1_monthly_cs", BillingClient.SkuType.SUBS, false);
        start(subs_cs.class);
        assertTrue(purchase.isAcknowledged());
        assertOpens(correct_score.class);
    }

    @Test
    public void ownedSubscriptionThatGrantsNothingLeavesTheProductList() throws Exception {
        db(everyLocation());
        // An htft sku does not unlock subs_cs, so the screen opens no list and keeps its two
        // products.
        PlayStore.holdForTest("6_monthly_htft", BillingClient.SkuType.SUBS, true);
        subs_cs screen = start(subs_cs.class);
        assertNull(next());
        assertEquals(2, list(screen, R.id.recyler_product).getAdapter().getItemCount());
    }

    @Test
    public void allVipPurchaseStopsTheCampaignAndReturnsToTheMenu() throws Exception {
        db(everyLocation());
        allvip screen = start(allvip.class);
        RecyclerView rows = list(screen, R.id.recyler_product);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("All VIP", text(rows.getChildAt(0), R.id.txt_product_name));

        // Success is queued for the billing flow that the row click starts.
        PlayStore.payNextFlowForTest();
        rows.getChildAt(0).performClick();
        idle();
        // The purchase must store ch as false and return to MainActivity, whose next start then
        // shows no popup.
        assertFalse(preferences().getBoolean("ch", true));
        assertOpens(MainActivity.class);
        assertTrue(screen.isFinishing());
        start(MainActivity.class);
        assertNull(popup());
    }

    @Test
    public void ownedAllVipOpensTheVipMenu() throws Exception {
        db(everyLocation());
        // Holding all_vip sends allvip straight on to the VIP menu.
        PlayStore.holdForTest("all_vip", BillingClient.SkuType.SUBS, true);
        start(allvip.class);
        assertOpens(vip_main.class);
    }

    @Test
    public void vipListsShowTheirLocations() throws Exception {
        db(everyLocation());
        // Every new VIP list shows announcement 6, while the match location differs per list.
        assertListScreen(vip_1.class, 6, 6);
        assertListScreen(vip_2.class, 7, 6);
        assertListScreen(vip_3.class, 26, 6);
        assertListScreen(vip_4.class, 27, 6);
        assertListScreen(ht_ft.class, 8, 6);
        assertListScreen(correct_score.class, 9, 6);
    }

    @Test
    public void oldVipMenuOpensTheOldLists() throws Exception {
        db(everyLocation());
        old_vip_main menu = start(old_vip_main.class);
        assertEquals("A99", text(menu, R.id.textView3));
        assertLeftScreenStaysUnfilled(old_vip_main.class, R.id.textView3);
        assertMenuOpens(menu, vip_old_1.class, vip_old_2.class, vip_old_3.class, vip_old_4.class, htft_old.class, cou131rrect_old.class);

        // Every old VIP list shows announcement 23 with its own match location.
        assertListScreen(vip_old_1.class, 13, 23);
        assertListScreen(vip_old_2.class, 5, 23);
        assertListScreen(vip_old_3.class, 28, 23);
        assertListScreen(vip_old_4.class, 29, 23);
        assertListScreen(htft_old.class, 10, 23);
        assertListScreen(cou131rrect_old.class, 11, 23);
    }
}
