/*
 * Exposes one Android click listener field through a getter.
 */
package cc.mellelix.intervaltimer.state;

import android.view.View;

public class ClickHandler {
    private View.OnClickListener clickListener;
    public View.OnClickListener getClickListener() {
        return clickListener;
    }
}
