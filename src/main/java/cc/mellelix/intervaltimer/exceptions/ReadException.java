/*
 * Checked exception for read failures, carrying a message and cause.
 */
package cc.mellelix.intervaltimer.exceptions;

public class ReadException extends Exception {

    public ReadException(String message, Throwable cause) {
        super(message, cause);
    }
}
