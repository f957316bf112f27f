/*
 * Tests of the manage-presets screen. Setup quick-saves three presets through the main fixture and
 * opens the screen from the main list. Rows are found by any descendant TextView showing a name,
 * after waiting until the list shows it and then idling for a further second. A row is marked by
 * tapping a child button, or dragged down by its handle with stepped touch moves. Each test leaves
 * with confirm or cancel and then checks which rows the main list shows and in what order.
 */
package cc.mellelix.intervaltimer.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cc.mellelix.intervaltimer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ManagePresetsTest {
    private final MainScreenTest main = new MainScreenTest();
    /**
     * The System.nanoTime suffix gives each name a distinct text for the row lookups.
     */
    private final String first = "First " + System.nanoTime(), second = "Second " + System.nanoTime(),
            third = "Third " + System.nanoTime();

    @Before
    public void openWithTwoPresets() throws InterruptedException {
        main.start();
        main.quickSave(first);
        main.quickSave(second);
        main.quickSave(third);
        main.activity.findViewById(R.id.button_manage).performClick();
        ShadowLooper.idleMainLooper();
        // The tests assume this destination; it fails early if the manage button did not navigate.
        assertEquals(R.id.managePresetsFragment, main.nav().getCurrentDestination().getId());
    }

    private static boolean shows(View view, String text) {
        // Depth-first: true as soon as any TextView in the tree shows exactly this text.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private RecyclerView settledRows(String name) throws InterruptedException {
        RecyclerView rows = main.activity.findViewById(R.id.recycler_view);
        // Measured and laid out inside the condition, so each poll sees rows bound from the latest
        // data.
        MainScreenTest.waitFor(() -> {
            rows.measure(0, 0);
            rows.layout(0, 0, 1080, 10000);
            return shows(rows, name);
        });
        // The list is rebuilt, and marks dropped, on each update: let the saves' sync settle first.
        for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end; Thread.sleep(5)) {
            ShadowLooper.idleMainLooper();
        }
        // Laid out once more after the idling, so the children reflect the settled list.
        rows.layout(0, 0, 1080, 10000);
        return rows;
    }

    private View rowIn(RecyclerView rows, String name) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (shows(rows.getChildAt(i), name)) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    private void mark(String name) throws InterruptedException {
        // The row's mark button sits between its drag handle and its title.
        ((ViewGroup) ((ViewGroup) rowIn(settledRows(name), name)).getChildAt(0)).getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Holds the row's drag handle and moves the finger down onto the row below it. */
    private void dragDown(String name) throws InterruptedException {
        RecyclerView rows = settledRows(name);
        View row = rowIn(rows, name);
        View inner = ((ViewGroup) row).getChildAt(0);
        // One pixel inside the row's first child, converted to RecyclerView coordinates by adding
        // the row's offset to the child's.
        float x = row.getLeft() + inner.getLeft() + 1, y = row.getTop() + inner.getTop() + 1;
        rows.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 20; step++) {
            // Twenty moves covering 1.2 row heights: for a 100-pixel row, 6 pixels each, ending
            // 120 below. Each move is followed by an idle and a layout so the drag sees current
            // positions.
            rows.dispatchTouchEvent(MotionEvent.obtain(0, step, MotionEvent.ACTION_MOVE, x, y + step * row.getHeight() * 1.2f / 20, 0));
            ShadowLooper.idleMainLooper();
            rows.layout(0, 0, 1080, 10000);
        }
        // Lifted at the final position, which drops the row below its neighbour.
        rows.dispatchTouchEvent(MotionEvent.obtain(0, 21, MotionEvent.ACTION_UP, x, y + row.getHeight() * 1.2f, 0));
        ShadowLooper.idleMainLooper();
    }

    private int mainPosition(String name) {
        // Adapter position in the main list, used to compare the saved order.
        return main.list().getChildAdapterPosition(main.rowNamed(name));
    }

    private void close(int button) throws InterruptedException {
        main.activity.findViewById(button).performClick();
        MainScreenTest.waitFor(() -> main.nav().getCurrentDestination().getId() == R.id.mainFragment);
    }

    @Test
    public void aMarkedPresetIsDeletedOnConfirm() throws InterruptedException {
        mark(first);
        // Confirming must delete the marked preset and keep the others.
        close(R.id.button_confirm);
        MainScreenTest.waitFor(() -> {
            // The removed row stays on screen until its animation has run.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return main.rowNamed(first) == null && main.rowNamed(second) != null;
        });
    }

    @Test
    public void twoSwappedPresetsAreSavedInThatOrderWithoutTheMarkedOne() throws InterruptedException {
        RecyclerView rows = settledRows(first);
        // Their starting order is not assumed; the upper one is dragged down, swapping the two.
        boolean firstAbove = rowIn(rows, first).getTop() < rowIn(rows, second).getTop();
        dragDown(firstAbove ? first : second);
        mark(third);
        close(R.id.button_confirm);
        MainScreenTest.waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return main.rowNamed(third) == null && main.rowNamed(first) != null && main.rowNamed(second) != null;
        });
        // After the swap, first sits below second exactly when it started above it.
        assertEquals(firstAbove, mainPosition(first) > mainPosition(second));
    }

    @Test
    public void cancelLeavesTheListAsItWas() throws InterruptedException {
        mark(first);
        // Cancel must discard the mark, so both presets remain.
        close(R.id.button_cancel);
        MainScreenTest.waitFor(() -> main.rowNamed(first) != null);
        assertNotNull(main.rowNamed(second));
    }
}
