/*
 * Declares logging at debug and error level, each call taking a tag and a message.
 */
package cc.mellelix.intervaltimer.util.log;

public abstract class Logger {
    public abstract void debug(String tag, String message);
    public abstract void error(String tag, String message);
}
