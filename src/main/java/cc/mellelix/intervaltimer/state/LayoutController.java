package cc.mellelix.intervaltimer.state;

import android.view.View;

import cc.mellelix.intervaltimer.viewmodel.TimerSettingsViewModel;

/**
 * Holds the settings view model passed in. The field is public and final, so it is fixed at
 * construction.
 */
public class LayoutController {
    public interface LayoutListener {
        void onMeasure(View v, int left, int top, int right, int bottom);
        void onLayout(View view, int position, int widthSpec, int heightSpec, int newWidth, int newHeight);
    }
    public final TimerSettingsViewModel layout;
    public LayoutController(TimerSettingsViewModel layout) {
        this.layout = layout;
    }
}
