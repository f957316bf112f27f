package app.util;

import android.content.Context;
import android.content.res.Configuration;

public class NightModeUtils {

    /**
     * Create a new context with night mode applied based on the one
     * provided.
     *
     * @param originalCtx The original context
     * @return The new context
     */
    public static Context createContextWithNightMode(Context originalCtx) {
        // The night flag is read from the original context, so the returned context keeps the same
        // night state while holding its own copy of the configuration.
        boolean nightMode = isNightMode(originalCtx);
        Configuration conf = new Configuration(originalCtx.getResources().getConfiguration());
        conf.uiMode = (nightMode ? Configuration.UI_MODE_NIGHT_YES : Configuration.UI_MODE_NIGHT_NO)
                | conf.uiMode;
        return originalCtx.createConfigurationContext(conf);
    }

    public static boolean isNightMode(Context originalCtx) {
        // Only UI_MODE_NIGHT_YES counts. UI_MODE_NIGHT_NO and an undefined night setting both
        // return false.
        return (originalCtx.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }
}
