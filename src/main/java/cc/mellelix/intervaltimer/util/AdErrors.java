/*
 * Holds four shared Error instances, created once at class load, each carrying a fixed code string
 * as its message.
 */
package cc.mellelix.intervaltimer.util;

public class AdErrors {
  public static final Throwable internalError = new Error("INTERNAL_ERROR");

  public static final Throwable invalidRequestError = new Error("INVALID_REQUEST");

  public static final Throwable networkError = new Error("NETWORK_ERROR");

  public static final Throwable noFillError = new Error("NO_FILL");
}
