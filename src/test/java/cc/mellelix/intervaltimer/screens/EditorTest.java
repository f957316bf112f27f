package cc.mellelix.intervaltimer.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import cc.mellelix.intervaltimer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    private final MainScreenTest main = new MainScreenTest();

    @Before
    public void openANewPreset() throws InterruptedException {
        main.start();
        MainScreenTest.waitFor(() -> main.activity.findViewById(R.id.button_add_preset) != null);
        main.activity.findViewById(R.id.button_add_preset).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(R.id.editFragment, main.nav().getCurrentDestination().getId());
    }

    private void save() throws InterruptedException {
        Toolbar toolbar = main.activity.findViewById(R.id.toolbar);
        MainScreenTest.waitFor(() -> toolbar.getMenu().findItem(R.id.menu_item_save).isVisible());
        toolbar.getMenu().performIdentifierAction(R.id.menu_item_save, 0);
        MainScreenTest.waitFor(() -> main.nav().getCurrentDestination().getId() == R.id.mainFragment);
    }

    @Test
    public void aNewSimplePresetShowsInTheMainList() throws InterruptedException {
        ((EditText) main.activity.findViewById(R.id.input_name)).setText("Tabata");
        ((EditText) main.activity.findViewById(R.id.edit_number_sets)).setText("8");
        save();
        MainScreenTest.waitFor(() -> main.rowNamed("Tabata") != null);
        assertEquals("8x", ((TextView) main.rowNamed("Tabata").findViewById(R.id.sets)).getText().toString());
    }

    @Test
    public void backWithUnsavedChangesAsksFirst() {
        ((EditText) main.activity.findViewById(R.id.input_name)).setText("Unsaved");
        main.activity.getOnBackPressedDispatcher().onBackPressed();
        ShadowLooper.idleMainLooper();
        assertNotNull(ShadowDialog.getLatestDialog());
        assertEquals(R.id.editFragment, main.nav().getCurrentDestination().getId());
    }

    @Test
    public void theHeldSetsStepperRepeatsAndStopsAtOne() {
        // Held down, the stepper repeats.
        View minus = main.activity.findViewById(R.id.button_minus_sets);
        minus.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        minus.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals("1", ((EditText) main.activity.findViewById(R.id.edit_number_sets)).getText().toString());
    }
}
