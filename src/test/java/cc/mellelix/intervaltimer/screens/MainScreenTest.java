/*
 * Robolectric tests of the main screen, plus a fixture that the editor, manage and player tests
 * create and start by hand. start() first resets the process-wide timer view model. It then makes
 * binds to TimerService return a live service's binder and sets up MainActivity, so start() must
 * run before anything reads activity, service or the UI. Helpers poll conditions while idling the
 * main looper and lay out the preset list on a tall virtual screen so every row of a short list is
 * a child. They also find rows by the text of their name view and act on the latest dialog, popup
 * menu or toolbar menu. Tests go from a tap on the quick-start card, a row menu or the alarm
 * button to the navigation arguments, list rows or persisted settings that result.
 */
package cc.mellelix.intervaltimer.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import cc.mellelix.intervaltimer.Application;
import cc.mellelix.intervaltimer.Backend;
import cc.mellelix.intervaltimer.MainActivity;
import cc.mellelix.intervaltimer.R;
import cc.mellelix.intervaltimer.TimerService;
import cc.mellelix.intervaltimer.list.PresetListAdapter;
import cc.mellelix.intervaltimer.state.TimerViewModel;
import cc.mellelix.intervaltimer.viewmodel.AppViewModelFactory;
import cc.mellelix.intervaltimer.viewmodel.AppConfigViewModel;
import cc.mellelix.intervaltimer.widgets.EditTimeView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Package-private so the other screen tests can drive the lifecycle, the activity and the
     * bound service.
     */
    ActivityController<MainActivity> controller;
    MainActivity activity;
    TimerService service;

    /**
     * Uses the Application as ViewModelStoreOwner, so each call returns the getAdManager() value
     * of the same AppConfigViewModel for as long as that store lives, across activities and tests
     * in the process.
     */
    public static TimerViewModel timer() {
        return new ViewModelProvider(Application.getInstance(), AppViewModelFactory.getInstance(Application.getInstance()))
                .get(AppConfigViewModel.class).getAdManager();
    }

    @Before
    public void start() {
        // The timer lives as long as the process; each test starts from a stopped one.
        timer().reset();
        // Backend.server() is called before the activity starts; PlayerTest later reads ratings
        // from it through the same call.
        Backend.server();
        // The host binds services: the player's bind gets a running TimerService's binder.
        Application app = Application.getInstance();
        service = Robolectric.buildService(TimerService.class).create().get();
        // Robolectric answers bindService for this component with the binder of the service
        // created above, so the app talks to that same service object.
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, TimerService.class), service.onBind(new Intent(app, TimerService.class)));
        // setup() takes the activity through create, start, post-create, resume and visible.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        ShadowLooper.idleMainLooper();
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Wall-clock deadline of ten seconds; each pass idles the main looper and sleeps 5 ms so
        // background work can post results.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
        // Checked once more after the loop, so a condition that never held fails here; one already
        // true returns without idling.
        assertTrue(condition.getAsBoolean());
    }

    RecyclerView list() {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        // Laid out 1080 by 10000 so each row of a short list is bound and can be found among the
        // children.
        list.layout(0, 0, 1080, 10000);
        return list;
    }

    NavController nav() {
        return Navigation.findNavController(activity, R.id.nav_host_fragment);
    }

    @Test
    public void quickStartCardStartsThePlayerWithItsValues() {
        RecyclerView.ViewHolder card = list().findViewHolderForAdapterPosition(0);
        // Adapter position 0 is the quick-start card.
        assertTrue(card instanceof PresetListAdapter.QuickstartHolder);

        card.itemView.findViewById(R.id.button_start).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(R.id.playerFragment, nav().getCurrentDestination().getId());
        Bundle args = nav().getCurrentBackStackEntry().getArguments();
        // The card's defaults arrive as navigation arguments: type 1, 3 sets, 90 s of work and 30
        // s of rest.
        assertEquals(1, args.getInt("type"));
        assertEquals(3, args.getInt("sets"));
        assertEquals(90, args.getInt("work"));
        assertEquals(30, args.getInt("rest"));
    }

    @Test
    public void retypedSecondsCountTheMinutesOnce() {
        ViewGroup work = list().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.edit_number_work);
        // Child 0 holds the minutes and child 2 the seconds of the EditTimeView.
        EditText seconds = (EditText) work.getChildAt(2);
        ((EditText) work.getChildAt(0)).setText("1");
        seconds.requestFocus();
        seconds.setText("9");
        seconds.setText("90");
        // With "1" in minutes and the seconds retyped 9, 90, 9, the result must be 1 * 60 + 9 =
        // 69; the passing 90 must leave no extra minute behind.
        seconds.setText("9");
        assertEquals(69, ((EditTimeView) work).getTimeInSeconds());
    }

    private static ListView listIn(View view) {
        // Depth-first search returning the first ListView found, or null.
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = listIn(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    View rowNamed(String name) {
        RecyclerView list = list();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView title = row.findViewById(R.id.name);
            // Rows without a name view are skipped; contentEquals compares the name with the
            // CharSequence shown.
            if (title != null && name.contentEquals(title.getText())) {
                return row;
            }
        }
        // Only laid-out children are searched, so a row outside the 10000-pixel layout returns
        // null.
        return null;
    }

    void quickSave(String name) throws InterruptedException {
        // The previous dialog is kept so waitFor can detect the save dialog as a new one.
        Dialog previous = ShadowDialog.getLatestDialog();
        list().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.button_save).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != previous);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input_name)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The save counts as done only once the named row appears in the list.
        waitFor(() -> rowNamed(name) != null);
    }

    /** In the open colour sheet, taps the dot at the position. */
    static void pickColour(int position) {
        RecyclerView dots = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        dots.measure(0, 0);
        // Laid out so the dot at the position is bound; findViewHolderForAdapterPosition would
        // otherwise return null.
        dots.layout(0, 0, 1080, 1000);
        dots.findViewHolderForAdapterPosition(position).itemView.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** In the open sound picker, chooses the option and confirms. */
    static void pickSound(int index) {
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicks the list item at index with no view, the id taken as the index, before the
        // positive button confirms.
        picker.getListView().performItemClick(null, index, index);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    static void chooseInMenu(Toolbar toolbar, int item) {
        toolbar.getMenu().performIdentifierAction(item, 0);
        ShadowLooper.idleMainLooper();
    }

    void chooseInMainMenu(int item) {
        chooseInMenu(activity.findViewById(R.id.toolbar), item);
    }

    void chooseFromRowMenu(View row, int label) {
        row.findViewById(R.id.button_edit).performClick();
        ShadowLooper.idleMainLooper();
        // The row's menu is the latest popup window the app showed; its ListView is found inside
        // the content view.
        ListView menu = listIn(Shadows.shadowOf(Application.getInstance()).getLatestPopupWindow().getContentView());
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // Items are matched by their label string; every matching item is clicked.
            if (menu.getAdapter().getItem(i).toString().equals(activity.getString(label))) {
                menu.performItemClick(null, i, i);
            }
        }
    }

    @Test
    public void quickSaveAddsANamedRow() throws InterruptedException {
        quickSave("Morning run");
        View row = rowNamed("Morning run");
        // The quick-start card's 3 sets show as "3x".
        assertEquals("3x", ((TextView) row.findViewById(R.id.sets)).getText().toString());
    }

    @Test
    public void duplicateOpensTheEditorOnTheClone() throws InterruptedException {
        quickSave("Intervals");
        View row = rowNamed("Intervals");
        // The source preset's key, compared below with the sid argument of the editor that opens.
        String sid = ((PresetListAdapter.SimplePresetHolder<?>) list().getChildViewHolder(row)).presetKey;
        chooseFromRowMenu(row, R.string.menu_label_duplicate);

        waitFor(() -> nav().getCurrentDestination().getId() == R.id.editFragment);
        String cloneSid = nav().getCurrentBackStackEntry().getArguments().getString("sid");
        assertNotNull(cloneSid);
        // A different sid shows the editor opened on a new clone, not on the source.
        assertNotEquals(sid, cloneSid);
    }

    @Test
    public void alarmModeButtonCyclesItsThreeModesAndTheModeIsKept() {
        View button = activity.findViewById(R.id.button_toggle_volume);
        View seekBar = activity.findViewById(R.id.seek_volume);
        // The seek bar starts visible; three clicks hide it, hide it again, then show it.
        assertEquals(View.VISIBLE, seekBar.getVisibility());
        int[] seekBarShown = {View.INVISIBLE, View.INVISIBLE, View.VISIBLE};
        for (int shown : seekBarShown) {
            button.performClick();
            assertEquals(shown, seekBar.getVisibility());
        }
        // The fourth click leaves the mode that the new view model must read back.
        button.performClick();

        // Built directly by the factory, outside any store, so the value 2 must come from kept
        // settings and not from the shown view model.
        AppConfigViewModel restarted = AppViewModelFactory.getInstance(Application.getInstance()).create(AppConfigViewModel.class);
        assertEquals(2, (int) restarted.getAlarmMode().getValue());
    }

    @Test
    public void theSpeechCardGoesWhenTheVoiceDataIsInstalled() throws InterruptedException {
        // With a preset kept, the engine starts without the voice of the device's language.
        quickSave("Evening");
        // Init success is reported by hand; the install card then appears because the device
        // language has no voice yet.
        TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
        Shadows.shadowOf(engine).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        waitFor(() -> list().findViewById(R.id.button_tts_install) != null);

        Shadows.shadowOf(activity.getPackageManager()).addActivityIfNotPresent(new ComponentName("tts.engine", "tts.engine.Install"));
        IntentFilter install = new IntentFilter(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
        install.addCategory(Intent.CATEGORY_DEFAULT);
        // An activity is registered with an ACTION_INSTALL_TTS_DATA filter in the DEFAULT
        // category, so the install button's intent resolves.
        Shadows.shadowOf(activity.getPackageManager()).addIntentFilterForActivity(new ComponentName("tts.engine", "tts.engine.Install"), install);
        list().findViewById(R.id.button_tts_install).performClick();
        assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA, Shadows.shadowOf(activity).getNextStartedActivity().getAction());

        // The user installs the voice and comes back.
        ShadowTextToSpeech.addLanguageAvailability(Resources.getSystem().getConfiguration().getLocales().get(0));
        // Going through stop and start again must create a new speech engine, which now finds the
        // language available.
        controller.pause().stop().start().resume();
        assertNotSame(engine, ShadowTextToSpeech.getLastTextToSpeechInstance());
        Shadows.shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // After the new engine reports success, the install card must leave the list.
        waitFor(() -> list().findViewById(R.id.button_tts_install) == null);
    }
}
