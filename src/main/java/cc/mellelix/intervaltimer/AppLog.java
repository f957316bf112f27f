/*
 * Forwards debug and error messages to one static Logger; setLogger must run before either log
 * call, as nothing checks for a missing logger.
 */
package cc.mellelix.intervaltimer;

import cc.mellelix.intervaltimer.util.log.Logger;

public class AppLog {

    private static Logger logger;

    public static void logDebug(String tag, String s) {
        logger.debug(tag, s);
    }

    public static void logError(String tag, String s) {
        logger.error(tag, s);
    }

    public static void setLogger(Logger impl) {
        logger = impl;
    }

}
