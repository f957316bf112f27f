/*
 * Contract for reacting to a selected menu item, with a boolean result, and to closing.
 */
package cc.mellelix.intervaltimer.viewmodel;

import android.view.MenuItem;

public interface MenuActionHandler {
    boolean onMenuItemSelected(MenuItem menuItem);

    void onClose();

}
