/*
 * Robolectric tests that open settings or themes from the main menu and check what a choice there
 * changes: a work sound and colour reach the work interval of the next quick start, dark mode is
 * applied, stored and applied again on a new start, and logout empties the signed-in user. All
 * steps go through one PlayerTest and its MainScreenTest.
 */
package cc.mellelix.intervaltimer.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;

import cc.mellelix.intervaltimer.AppConstants;
import cc.mellelix.intervaltimer.Application;
import cc.mellelix.intervaltimer.Backend;
import cc.mellelix.intervaltimer.R;
import cc.mellelix.intervaltimer.api.IntervalSet;
import cc.mellelix.intervaltimer.api.SoundCatalog;
import cc.mellelix.intervaltimer.api.SoundOption;
import cc.mellelix.intervaltimer.auth.AuthManager;
import cc.mellelix.intervaltimer.state.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final PlayerTest player = new PlayerTest();
    private final MainScreenTest main = player.main;

    /**
     * The main screen is started first so the menu item is chosen on a running activity.
     */
    private void openFromTheMainMenu(int item) {
        main.start();
        main.chooseInMainMenu(item);
    }

    @Test
    public void aSoundAndAColourChosenInSettingsReachTheNextQuickStart() throws Exception {
        openFromTheMainMenu(R.id.menu_item_settings);
        assertEquals(R.id.settingsFragment, main.nav().getCurrentDestination().getId());

        // Own sounds per interval, then the work sound from its picker.
        assertEquals(View.GONE, main.activity.findViewById(R.id.button_sound_work).getVisibility());
        // The work sound button stays hidden until the advanced sound option is chosen.
        MainScreenTest.chooseInMenu(main.activity.findViewById(R.id.toolbar_sounds), R.id.menu_item_sound_advanced);
        assertEquals(View.VISIBLE, main.activity.findViewById(R.id.button_sound_work).getVisibility());
        // Kept in catalog order so that index 3 given to pickSound can be matched to its tag at
        // the end.
        List<SoundOption> options = new ArrayList<>(SoundCatalog.selection.values());
        main.activity.findViewById(R.id.button_sound_work).performClick();
        ShadowLooper.idleMainLooper();
        MainScreenTest.pickSound(3);

        main.activity.findViewById(R.id.color_work).performClick();
        ShadowLooper.idleMainLooper();
        MainScreenTest.pickColour(2);

        main.activity.getOnBackPressedDispatcher().onBackPressed();
        MainScreenTest.waitFor(() -> main.activity.findViewById(R.id.recycler_view) != null);
        player.startFromTheCard();
        // Steps the timer until the current set is named with the work label, so the set read
        // below is the work interval.
        while (!main.activity.getString(R.string.edit_view_work_label).equals(MainScreenTest.timer().getValue().getSetName())) {
            player.runFor(1);
        }
        IntervalSet work = MainScreenTest.timer().getValue().getSet();
        assertEquals(options.get(3).tag, work.alarm_sound_option);
        assertEquals(AppConstants.colorPalettes[2][0], work.color_light);
    }

    @Test
    public void darkChosenInThemesIsAppliedStoredAndAppliedAtTheNextStart() {
        openFromTheMainMenu(R.id.menu_item_themes);
        assertEquals(R.id.themeFragment, main.nav().getCurrentDestination().getId());
        main.activity.findViewById(R.id.theme_dark).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // The default 2 differs from the expected 1, so a missing key fails.
        assertEquals(1, Application.getInstance().getSharedPreferences("theme", Context.MODE_PRIVATE).getInt("night", 2));

        // Light mode plus a new onCreate imitates the next start, which must read the stored
        // choice to return to dark.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        Application.getInstance().onCreate();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void logoutFromSettingsClearsTheSignedInUser() throws Exception {
        AuthManager accounts = AuthManager.getInstance();
        Backend.server();
        // A random address gives each run its own account.
        User user = Backend.await(
                accounts.resetPassword("device-1", "eve" + UUID.randomUUID() + "@mail.example", "secret1")).getData();
        openFromTheMainMenu(R.id.menu_item_settings);
        MainScreenTest.chooseInMenu(main.activity.findViewById(R.id.toolbar_account), R.id.menu_item_logout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Compared by reference with the EMPTY instance.
        MainScreenTest.waitFor(() -> Backend.user() == User.EMPTY);
        assertNotEquals(User.EMPTY, user);
    }
}
