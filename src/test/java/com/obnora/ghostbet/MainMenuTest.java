/*
 * Tests the main menu: its location 99 announcement, the screen each button opens, the campaign
 * popup shown at start and the customer service popup. The ch preference decides whether the
 * campaign appears at start, and startWithoutCampaign stores it as false first, so any popup seen
 * in those tests comes only from the test's own clicks. The campaign tests check how ticking or
 * leaving the check box changes ch and what the next start then shows.
 */
package com.obnora.ghostbet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import com.obnora.Policy;
import com.obnora.ghostbet.activity.vip.allvip;
import com.obnora.ghostbet.main.MainActivity;
import com.obnora.ghostbet.main.free_main;
import com.obnora.ghostbet.main.free_old_main;
import com.obnora.ghostbet.main.old_vip_main;
import com.obnora.ghostbet.main.vip_main;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MainMenuTest extends AppTest {

    private MainActivity startWithoutCampaign() {
        // commit stores the value before the activity that starts next reads it.
        preferences().edit().putBoolean("ch", false).commit();
        return start(MainActivity.class);
    }

    @Test
    public void mainMenuShowsItsAnnouncementAndOpensEachScreen() throws Exception {
        db(announcements(anc(1, "VIP"), anc(99, "Welcome")));
        MainActivity main = startWithoutCampaign();
        assertEquals("Welcome", text(main, R.id.textView3));
        // A main menu destroyed before the database answers must keep its layout text.
        assertLeftScreenStaysUnfilled(MainActivity.class, R.id.textView3);

        int[] buttons = {R.id.free, R.id.old_free, R.id.vip, R.id.old_vip, R.id.vip_old2, R.id.policy};
        // old_vip and vip_old2 both open old_vip_main, so the arrays pair by index.
        Class<?>[] screens = {free_main.class, free_old_main.class, vip_main.class, old_vip_main.class, old_vip_main.class, Policy.class};
        for (int i = 0; i < buttons.length; i++) {
            click(main, buttons[i]);
            assertOpens(screens[i]);
        }
    }

    @Test
    public void campaignShowsAtStartUntilItsCheckBoxIsTicked() throws Exception {
        db(announcements(anc(99, "Welcome")));
        start(MainActivity.class);
        View popup = popup();
        assertNotNull(popup);
        CheckBox checkBox = popup.findViewById(R.id.checkBox);
        assertEquals(View.VISIBLE, checkBox.getVisibility());

        checkBox.setChecked(true);
        // With the box ticked, button6 must open allvip, store ch as false and show the toast, and
        // the next start below then shows no popup.
        popup.findViewById(R.id.button6).performClick();
        assertOpens(allvip.class);
        assertFalse(preferences().getBoolean("ch", true));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("The Big Campaign will not be displayed automatically"));

        start(MainActivity.class);
        assertNull(popup());
    }

    @Test
    public void campaignClosedUntickedStillShowsAtTheNextStart() throws Exception {
        db(announcements(anc(99, "Welcome")));
        start(MainActivity.class);
        // Closing with dismiss must leave ch unwritten, so the campaign still appears at the next
        // start.
        popup().findViewById(R.id.dismiss).performClick();
        idle();
        assertNull(popup());
        assertFalse(preferences().contains("ch"));

        start(MainActivity.class);
        assertNotNull(popup());
    }

    @Test
    public void campaignButtonShowsThePopupWithoutItsCheckBox() throws Exception {
        db(announcements(anc(99, "Welcome")));
        MainActivity main = startWithoutCampaign();
        assertNull(popup());
        click(main, R.id.campaing);
        // When opened from the campaign button, the popup hides its check box as INVISIBLE, not
        // GONE.
        assertEquals(View.INVISIBLE, popup().findViewById(R.id.checkBox).getVisibility());
    }

    @Test
    public void customerServiceShowsTheLocation14Announcement() throws Exception {
        // Location 14 feeds the customer service popup, while 99 belongs to the main menu itself.
        db(announcements(anc(14, "Mail us"), anc(99, "Welcome")));
        MainActivity main = startWithoutCampaign();
        click(main, R.id.customer);
        assertEquals("Mail us", text(popup(), R.id.textView14));
    }

    @Test
    public void customerServiceKeepsItsLayoutTextWithoutAnAnnouncement() throws Exception {
        db(announcements(anc(99, "Welcome")));
        MainActivity main = startWithoutCampaign();
        click(main, R.id.customer);
        // With no location 14 entry, the popup keeps the customer_text string from its layout.
        assertEquals(main.getString(R.string.customer_text), text(popup(), R.id.textView14));
    }

    @Test
    public void policyScreenShowsThePolicy() {
        Policy policy = start(Policy.class);
        // The policy text is the first child of the first view inside the content frame.
        ViewGroup scroll = (ViewGroup) ((ViewGroup) policy.findViewById(android.R.id.content)).getChildAt(0);
        String shown = ((TextView) scroll.getChildAt(0)).getText().toString();
        assertTrue(shown, shown.contains("Google Play billing"));
    }
}
