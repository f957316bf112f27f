/*
 * Formatting helpers for timer text: appending an input filter to a TextView, the current date and
 * time in the default locale's style, and minute/second or hour/minute/second strings built from
 * seconds or milliseconds, some of them rounded up.
 */
package cc.mellelix.intervaltimer.util;

import android.text.InputFilter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class TimeFormats {
  public static void addInputFilter(TextView view, InputFilter inputFilter) {
    InputFilter[] filters = view.getFilters();
    if (filters != null && filters.length > 0) {
      // Keeps the view's existing filters and adds the new one last.
      filters = Arrays.copyOf(filters, filters.length + 1);
      filters[Math.max(filters.length - 1, 0)] = inputFilter;
    } else {
      filters = new InputFilter[] {inputFilter};
    }
    view.setFilters(filters);
  }

  public static String currentDateTime() {
    Calendar cal = new GregorianCalendar();
    cal.setTimeInMillis(Calendar.getInstance().getTimeInMillis());
    return SimpleDateFormat.getDateTimeInstance().format(cal.getTime());
  }

  public static String ceilDivide(long value, int div) {
    return Long.toString((value + (div - 10)) / div);
  }

  // time format mm:ss, rounded up to the next second
  public static String formatMinuteSecond(long timeMillis) {
    // Adding 999 rounds up to a whole second: 61001 ms becomes 62000 and gives "01:02". Minutes
    // are not capped, so 3600000 ms gives "60:00".
    long timeMillisCeil = timeMillis + 999;
    final long millis = timeMillisCeil % 60000 / 1000;
    final long minutes = timeMillisCeil / 60000;

    return String.format(Locale.US, "%02d:%02d", minutes, millis);
  }

  public static String formatDuration(long durationSeconds) {
    final long seconds = durationSeconds % 60;
    final long minutes = (durationSeconds % 3600) / 60;
    final long hours = durationSeconds / 3600;

    // 3725 s gives "1:02:05"; under an hour the hours part is dropped, so 125 s gives "02:05".
    if (hours > 0){
      return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
    } else {
      return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
  }

  public static String formatDurationCeil(long durationMilliseconds) {
    // Rounded up the same way before splitting: 3599001 ms becomes 3600000 and prints "1:00:00".
    long dms = durationMilliseconds + 999;
    final long millis = dms % 60000 / 1000;
    final long minutes = (dms % 3600000) / 60000;
    final long hours = dms / 3600000;

    if (hours > 0){
      return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, millis);
    } else {
      return String.format(Locale.US, "%02d:%02d", minutes, millis);
    }
  }

}
