/*
 * Pairs a timer settings view model with a listener contract for quick-save and quick-start
 * actions. Both actions receive the view and the prepare, sets, work and rest values, and
 * quick-start also receives a cooldown.
 */
package cc.mellelix.intervaltimer.state;

import android.view.View;

import cc.mellelix.intervaltimer.viewmodel.TimerSettingsViewModel;

public class LayoutController {
    public interface LayoutListener {
        void onQuickSave(View v, int prepare, int sets, int work, int rest);
        void onQuickstart(View view, int prepare, int sets, int work, int rest, int cooldown);
    }
    public final TimerSettingsViewModel layout;
    public LayoutController(TimerSettingsViewModel layout) {
        this.layout = layout;
    }
}
