/*
 * Robolectric tests of the preset editor, driven through a MainScreenTest instance whose start()
 * this class calls by hand before each test opens a new preset with the add button. Values are
 * checked in two places: through the main list rows after a save, and through the editor's
 * EditDataViewModel. That view model is fetched from the current destination fragment with the
 * app's own view model factory. Save waits for navigation back to the main list. Reopen waits
 * until the editor's name LiveData holds the reopened name, so buildLoops is never read before the
 * stored preset has loaded.
 */
package cc.mellelix.intervaltimer.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import cc.mellelix.intervaltimer.AppConstants;
import cc.mellelix.intervaltimer.Application;

import cc.mellelix.intervaltimer.R;
import cc.mellelix.intervaltimer.api.EditDataViewModel;
import cc.mellelix.intervaltimer.api.IntervalSet;
import cc.mellelix.intervaltimer.api.Loop;
import cc.mellelix.intervaltimer.entities.IntervalEntry;
import cc.mellelix.intervaltimer.entities.ListItem;
import cc.mellelix.intervaltimer.entities.TotalTimeCalculator;
import cc.mellelix.intervaltimer.viewmodel.AppViewModelFactory;
import cc.mellelix.intervaltimer.viewmodel.PresetEditViewModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    private final MainScreenTest main = new MainScreenTest();

    @Before
    public void openANewPreset() throws InterruptedException {
        main.start();
        // The add button exists only once the main fragment's view is inflated, so its lookup is
        // polled before the click.
        MainScreenTest.waitFor(() -> main.activity.findViewById(R.id.button_add_preset) != null);
        main.activity.findViewById(R.id.button_add_preset).performClick();
        ShadowLooper.idleMainLooper();
        // Later findViewById calls assume the editor's views are on screen; this assertion fails
        // early if the navigation did not happen.
        assertEquals(R.id.editFragment, main.nav().getCurrentDestination().getId());
    }

    private void save() throws InterruptedException {
        Toolbar toolbar = main.activity.findViewById(R.id.toolbar);
        // The click is sent only once the save item is visible; waitFor fails the test if that
        // takes more than ten seconds.
        MainScreenTest.waitFor(() -> toolbar.getMenu().findItem(R.id.menu_item_save).isVisible());
        toolbar.getMenu().performIdentifierAction(R.id.menu_item_save, 0);
        // Callers look up main-list rows right after saving, which is only meaningful once
        // navigation has returned to mainFragment.
        MainScreenTest.waitFor(() -> main.nav().getCurrentDestination().getId() == R.id.mainFragment);
    }

    @Test
    public void aNewSimplePresetShowsInTheMainList() throws InterruptedException {
        ((EditText) main.activity.findViewById(R.id.input_name)).setText("Tabata");
        ((EditText) main.activity.findViewById(R.id.edit_number_sets)).setText("8");
        save();
        // The new row appears asynchronously, so it is polled for before the sets label is read; a
        // count of 8 shows as "8x".
        MainScreenTest.waitFor(() -> main.rowNamed("Tabata") != null);
        assertEquals("8x", ((TextView) main.rowNamed("Tabata").findViewById(R.id.sets)).getText().toString());
    }

    @Test
    public void backWithUnsavedChangesAsksFirst() {
        ((EditText) main.activity.findViewById(R.id.input_name)).setText("Unsaved");
        // The edited name makes the editor dirty, so back must open a dialog and leave the
        // destination unchanged.
        main.activity.getOnBackPressedDispatcher().onBackPressed();
        ShadowLooper.idleMainLooper();
        assertNotNull(ShadowDialog.getLatestDialog());
        assertEquals(R.id.editFragment, main.nav().getCurrentDestination().getId());
    }

    @Test
    public void theHeldSetsStepperRepeatsAndStopsAtOne() {
        // Held down, the stepper repeats.
        View minus = main.activity.findViewById(R.id.button_minus_sets);
        // The touch is held for five seconds of looper time, letting the repeated decrements run.
        // The field ends at "1" whatever the starting count, which shows the lower bound.
        minus.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        minus.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals("1", ((EditText) main.activity.findViewById(R.id.edit_number_sets)).getText().toString());
    }

    private EditDataViewModel editor() {
        // The nav host's primary navigation fragment is the current destination. A
        // ViewModelProvider on it returns the PresetEditViewModel kept in that fragment's store.
        Fragment fragment = main.activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
        return new ViewModelProvider(fragment, AppViewModelFactory.getInstance(Application.getInstance()))
                .get(PresetEditViewModel.class).getPresetEditor();
    }

    private void reopen(String name) throws InterruptedException {
        MainScreenTest.waitFor(() -> main.rowNamed(name) != null);
        main.chooseFromRowMenu(main.rowNamed(name), R.string.menu_label_edit);
        // Matching the name as well as the destination ensures the stored preset, and not the
        // new-preset defaults, is in the view model.
        MainScreenTest.waitFor(() -> main.nav().getCurrentDestination().getId() == R.id.editFragment
                && name.equals(editor().getNameLiveData().getValue()));
    }

    /** The advanced list laid out whole, as a tall screen shows it. */
    private RecyclerView advancedRows() {
        RecyclerView rows = main.activity.findViewById(R.id.edit_advanced);
        // measure(0, 0) passes an UNSPECIFIED spec. Laying out 10000 pixels tall lets a short list
        // bind every row, so getChildAt(i) is adapter row i.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 10000);
        return rows;
    }

    private static View labelled(View row, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Matches visible text or content description; get(0) throws when nothing matches, which
        // fails the test.
        row.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return found.get(0);
    }

    private static void press(View stepper) {
        // A press without a hold: one idle between down and up, so the stepper acts once and does
        // not repeat.
        stepper.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        ShadowLooper.idleMainLooper();
        stepper.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void anAdvancedPresetWithTwoLoopsComesBackAsSaved() throws InterruptedException {
        ((EditText) main.activity.findViewById(R.id.input_name)).setText("Ladder");
        main.activity.findViewById(R.id.toggle_advanced).performClick();
        ShadowLooper.idleMainLooper();
        // Rows: name, then each loop's head, its intervals and its end, then add-loop and total.
        RecyclerView rows = advancedRows();
        // Index 4 is the second loop's head and 5 its first (work) interval, as the steps below
        // use them.
        assertEquals(10, rows.getChildCount());

        // The second loop repeats once more; its work interval gets a colour and a sound from the pickers.
        press(labelled(rows.getChildAt(4), main.activity.getString(R.string.desc_increase)));
        // The list is laid out again and row 5 read anew, since the press may have rebound its
        // views.
        View work = advancedRows().getChildAt(5);
        labelled(work, main.activity.getString(R.string.label_colour)).performClick();
        ShadowLooper.idleMainLooper();
        // Dot 2 must give palette 2's light and dark colours, as asserted on workSet.
        MainScreenTest.pickColour(2);
        // The colour sheet is remembered so the assertion below can tell that a new dialog, the
        // sound picker, opened.
        Dialog sheet = ShadowDialog.getLatestDialog();
        labelled(work, main.activity.getString(R.string.desc_more)).performClick();
        ShadowLooper.idleMainLooper();
        // The first tap chooses a sound over speech, the next one opens the picker.
        work.findViewById(R.id.alarm_toggle_sound).performClick();
        work.findViewById(R.id.alarm_toggle_sound).performClick();
        ShadowLooper.idleMainLooper();
        assertNotEquals(sheet, ShadowDialog.getLatestDialog());
        MainScreenTest.pickSound(2);

        // Taken before saving, so the comparison after reopening checks the whole loop structure
        // round-trip.
        List<Loop> saved = editor().buildLoops();
        assertEquals(4, saved.get(1).repeat);
        IntervalSet workSet = saved.get(1).sets.get(0);
        assertEquals(AppConstants.colorPalettes[2][0], workSet.color_light);
        assertEquals(AppConstants.colorPalettes[2][1], workSet.color_dark);
        // alarm_type is 1 once the first toggle tap has chosen a sound.
        assertEquals(1, workSet.alarm_type);
        save();
        reopen("Ladder");

        // The mode LiveData holds the id of the chosen toggle button.
        assertEquals(R.id.toggle_advanced, (int) editor().getModeLiveData().getValue());
        List<Loop> reopened = editor().buildLoops();
        assertEquals(saved, reopened);
        // The chosen sound option is also compared on its own.
        assertEquals(workSet.alarm_sound_option, reopened.get(1).sets.get(0).alarm_sound_option);
    }

    @Test
    public void renamingASimplePresetAndSwitchingToAdvancedAsksBeforeLeaving() throws InterruptedException {
        ((EditText) main.activity.findViewById(R.id.input_name)).setText("Before");
        save();
        reopen("Before");
        ((EditText) main.activity.findViewById(R.id.input_name)).setText("After");
        // The rename and the switch to advanced mode both count as unsaved changes, so back must
        // keep the editor open.
        main.activity.findViewById(R.id.toggle_advanced).performClick();
        ShadowLooper.idleMainLooper();
        main.activity.getOnBackPressedDispatcher().onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals(R.id.editFragment, main.nav().getCurrentDestination().getId());
    }

    @Test
    public void anIntervalDraggedIntoThePreviousLoopCountsInItsTotal() {
        main.activity.findViewById(R.id.toggle_advanced).performClick();
        ShadowLooper.idleMainLooper();
        List<ListItem> rows = editor().getAdvancedData().getValue();
        // getTotalTime is in milliseconds and getCount in seconds, hence the times 1000 below. For
        // example, a 90000 total plus a 30-second rest is expected to give 120000.
        long firstLoop = ((TotalTimeCalculator) rows.get(3).payload).getTotalTime().getValue();
        int rest = ((IntervalEntry) rows.get(6).payload).getCount().getValue();
        // Dragged up, the rest interval passes the second loop's head, then the first loop's end.
        editor().moveAdvancedItem(6, 4);
        editor().moveAdvancedItem(4, 3);
        assertEquals(firstLoop + rest * 1000L, (long) ((TotalTimeCalculator) rows.get(4).payload).getTotalTime().getValue());
    }

    @Test
    public void aLoopRepeatTooLargeForANumberFallsBackToTheLoopsCount() {
        main.activity.findViewById(R.id.toggle_advanced).performClick();
        ShadowLooper.idleMainLooper();
        // The repeat field is the third child of the first child of row 4, the second loop's head.
        EditText repeat = (EditText) ((ViewGroup) ((ViewGroup) advancedRows().getChildAt(4)).getChildAt(0)).getChildAt(2);
        repeat.requestFocus();
        // 99999999999 is above Integer.MAX_VALUE (2147483647), so it cannot be held as an int and
        // the field shows the loop's count, 3.
        repeat.setText("99999999999");
        ShadowLooper.idleMainLooper();
        assertEquals("3", repeat.getText().toString());
    }

    @Test
    public void deletingAPresetRemovesItsRow() throws InterruptedException {
        ((EditText) main.activity.findViewById(R.id.input_name)).setText("Short lived");
        save();
        reopen("Short lived");

        MainScreenTest.chooseInMenu(main.activity.findViewById(R.id.toolbar), R.id.menu_item_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MainScreenTest.waitFor(() -> main.nav().getCurrentDestination().getId() == R.id.mainFragment);
        MainScreenTest.waitFor(() -> main.rowNamed("Short lived") == null);
    }
}
