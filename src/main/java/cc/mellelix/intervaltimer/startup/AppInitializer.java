/*
 * initialize accepts a Context and does nothing with it.
 */
package cc.mellelix.intervaltimer.startup;

import android.content.Context;

public class AppInitializer {

    public static void initialize(Context context) {
    }
}
