/*
 * Two click callbacks, primary and secondary, each receiving the clicked view.
 */
package cc.mellelix.intervaltimer.viewmodel;

import android.view.View;

public interface ItemClickListener {

    void onPrimaryClick(View view);
    void onSecondaryClick(View view);

}
