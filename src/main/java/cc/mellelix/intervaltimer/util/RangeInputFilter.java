/*
 * Restricts an edit field to integers between min and max inclusive by checking the text that
 * would result from each edit.
 */
package cc.mellelix.intervaltimer.util;

import android.text.InputFilter;
import android.text.Spanned;

public class RangeInputFilter implements InputFilter {

  private int min;

  private int max;

  public RangeInputFilter(int min, int max){
    this.min = min;
    this.max = max;
  }

  private boolean inRange(int value) {
    return value >= min && value <= max;
  }

  @Override
  public CharSequence filter(
      CharSequence source, int start, int end, Spanned target, int startOffset, int endOffset) {
    // source length 0 means delete
    if (source.length() == 0) {
      // Deletions are accepted unchecked, so the field can be left empty or below min.
      return null;
    }

    try {
      CharSequence changedValue = source.subSequence(start, end),
        originalBeginning = target.subSequence(0, startOffset),
        originalEnd = target.subSequence(endOffset, target.length());

      // Rebuilds the would-be text: with a range of 1 to 100 and "12", typing "3" gives "123",
      // which is rejected; text that does not parse as an integer is rejected too.
      if (inRange(Integer.parseInt(originalBeginning + changedValue.toString() + originalEnd))) {
        return null;
      }
    } catch (NumberFormatException nfe) {
    }
    // Returning an empty string cancels the edit.
    return "";
  }
}
