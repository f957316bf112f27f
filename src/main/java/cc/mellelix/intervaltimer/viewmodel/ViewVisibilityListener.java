/*
 * Callbacks fired when a View is shown or hidden.
 */
package cc.mellelix.intervaltimer.viewmodel;

import android.view.View;

public interface ViewVisibilityListener {
    void onShow(View view);

    void onHide(View view);
}
