/*
 * Contract for two click actions, primary and secondary, each receiving the clicked View.
 */
package cc.mellelix.intervaltimer.viewmodel;

import android.view.View;

public interface ViewClickHandler {
    void onPrimaryClick(View view);

    void onSecondaryClick(View view);
}
