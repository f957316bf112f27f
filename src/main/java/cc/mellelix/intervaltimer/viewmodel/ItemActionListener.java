/*
 * Callbacks through which list items report a selected TotalTimeCalculator, a click on an
 * AdvancedLoop with its View, and dismissal.
 */
package cc.mellelix.intervaltimer.viewmodel;

import android.view.View;

import cc.mellelix.intervaltimer.entities.AdvancedLoop;
import cc.mellelix.intervaltimer.entities.TotalTimeCalculator;

public interface ItemActionListener {
    void onItemSelected(TotalTimeCalculator calculator);

    void onItemClick(AdvancedLoop loop, View v);

    void onDismiss();
}
