/*
 * Small helpers that act on an Activity's window: hiding the soft keyboard, setting the window
 * background, and coloring the status and navigation bars with API-level checks.
 */
package cc.mellelix.intervaltimer.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

public class WindowUtils {

    public static void hideSoftInput(Context context, View decorView) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The decor view's window token selects the window whose input is hidden; flags 0 requests
        // no special behavior.
        imm.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
    }

    public static void setWindowBackgroundColor(Activity activity, int color) {
        activity.getWindow().setBackgroundDrawable(new ColorDrawable(color));
    }

    public static void setWindowBackgroundResource(Activity activity, int resId) {
        activity.getWindow().setBackgroundDrawableResource(resId);
    }

    public static void setSystemBarsColor(Activity activity, int color) {
        // Bar colors need API 21 and the navigation bar divider needs API 28; on older versions
        // the call does nothing.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = activity.getWindow();
            window.setStatusBarColor(color);
            window.setNavigationBarColor(color);
            if (Build.VERSION.SDK_INT >= 28) {
                window.setNavigationBarDividerColor(color);
            }
        }
    }

    public static void setSystemBarsColorFromResource(Activity activity, int colorId) {
        int color = 0;
        try {
            color = activity.getResources().getColor(colorId);
        } catch (Resources.NotFoundException ignore) { }
        // Zero covers both a missing resource and a fully transparent color; either way opaque
        // black 0xff000000 is used.
        if (color == 0) {
            color = 0xff000000;
        }
        setSystemBarsColor(activity, color);
    }
}
