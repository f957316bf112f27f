package cc.mellelix.intervaltimer.util;

public class Clock {
  public static long currentSeconds() {
    // Truncates, so 1999 ms gives 1 second.
    return System.currentTimeMillis() / 1000L;
  }
}
