/*
 * Implements Logger by sending debug messages to Log.d and error messages to Log.e under the given
 * tag.
 */
package cc.mellelix.intervaltimer.util.log;

import android.util.Log;

public class AndroidLogger extends Logger {
    @Override
    public void debug(String tag, String message) {
        Log.d(tag, message);
    }
    @Override
    public void error(String tag, String message) {
        Log.e(tag, message);
    }
}
