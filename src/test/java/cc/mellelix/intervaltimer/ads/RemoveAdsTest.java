/*
 * Drives the remove-ads dialog opened from the main menu and checks its effect on the
 * installation's ad mode. Each test starts from the setup below, which launches the main screen
 * with billing made unbindable, so no product price can load. The last test checks the ad mode
 * rules directly on AdConfig and User, without the dialog.
 */
package cc.mellelix.intervaltimer.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import cc.mellelix.intervaltimer.Backend;
import cc.mellelix.intervaltimer.MainActivity;
import cc.mellelix.intervaltimer.R;
import cc.mellelix.intervaltimer.screens.MainScreenTest;
import cc.mellelix.intervaltimer.state.AdConfig;
import cc.mellelix.intervaltimer.state.User;
import cc.mellelix.intervaltimer.support.InstallationManager;
import cc.mellelix.intervaltimer.util.MiscUtils;

import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class RemoveAdsTest {
    private Dialog dialog;

    /**
     * Resets the shared timer, then waits first for the menu item and then for the dialog, since
     * both appear after the activity's setup returns. The dialog is taken as the latest one shown.
     */
    @Before
    public void openFromTheMainMenu() throws InterruptedException {
        MainScreenTest.timer().reset();
        Backend.server();
        // No Play Store on this host: binding to its billing service fails.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.android.vending.billing.InAppBillingService.BIND");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        MainScreenTest.waitFor(() -> toolbar.getMenu().findItem(R.id.menu_item_remove_ads) != null);
        toolbar.getMenu().performIdentifierAction(R.id.menu_item_remove_ads, 0);
        MainScreenTest.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.button_buy) != null);
        dialog = ShadowDialog.getLatestDialog();
    }

    /**
     * Blocks for the installation flow's first value and returns its ad mode.
     */
    private int adMode() throws InterruptedException {
        return Backend.await(InstallationManager.getInstance().getInstallationFlow().firstOrError()).getAdMode();
    }

    private String error() {
        return ((TextView) dialog.findViewById(R.id.text_error)).getText().toString();
    }

    @Test
    public void dialogOffersItsThreeChoicesAndBuyingLeavesTheUserUnpaid() throws InterruptedException {
        // Waits for the watch, buy and restore controls in turn.
        for (int id : new int[] {R.id.button_watch_ad, R.id.button_buy, R.id.text_restore}) {
            MainScreenTest.waitFor(() -> dialog.findViewById(id).isShown());
        }
        // Without a Play Store no product price arrives, so buying starts no purchase.
        int before = adMode();
        dialog.findViewById(R.id.button_buy).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(dialog.findViewById(R.id.button_buy).isShown());
        assertEquals(before, adMode());
    }

    @Test
    public void onlyAnEarnedRewardOpensTheAdFreeWindow() throws InterruptedException {
        // With no reward offered, the first click ends in an error text and must leave the local
        // ads time as it was.
        long windowBefore = Backend.await(InstallationManager.getInstance().getInstallationFlow().firstOrError()).getLocalAdsTime();
        dialog.findViewById(R.id.button_watch_ad).performClick();
        MainScreenTest.waitFor(() -> !error().isEmpty());
        assertEquals(windowBefore, Backend.await(InstallationManager.getInstance().getInstallationFlow().firstOrError()).getLocalAdsTime());

        // Once offerNext supplies a reward item, the same click reaches the success group and the
        // installation's ad mode turns 2.
        RewardedAd.offerNext(new RewardItem("days", 1));
        dialog.findViewById(R.id.button_watch_ad).performClick();
        MainScreenTest.waitFor(() -> dialog.findViewById(R.id.group_success).isShown());
        assertEquals(2, adMode());
    }

    @Test
    public void adModeRules() {
        // Expected modes: a true flag gives 3. With the flag false, a time 9 s after now gives 2,
        // while 11 s after, 61 s before or zero gives 1. The empty user gives 1, and a user
        // created with a true flag gives 3.
        long now = MiscUtils.currentTimeMillis();
        assertEquals(3, new AdConfig("d", true, 0, 0).getAdMode());
        assertEquals(1, new AdConfig("d", false, 0, 60000).getAdMode());
        assertEquals(2, new AdConfig("d", false, now + 9000, 60000).getAdMode());
        assertEquals(1, new AdConfig("d", false, now + 11000, 60000).getAdMode());
        assertEquals(1, new AdConfig("d", false, now - 61000, 60000).getAdMode());
        assertEquals(1, User.EMPTY.getAdMode());
        assertEquals(3, User.create("u", "t", true, null, false, null, null, null, null, 0, 0).getAdMode());
    }
}
