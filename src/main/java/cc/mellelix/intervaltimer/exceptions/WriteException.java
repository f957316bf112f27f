/*
 * Checked exception for write failures, carrying a message and cause.
 */
package cc.mellelix.intervaltimer.exceptions;

public class WriteException extends Exception {

    public WriteException(String message, Throwable cause) {
        super(message, cause);
    }
}
