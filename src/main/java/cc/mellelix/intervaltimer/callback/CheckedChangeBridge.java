/*
 * Forwards a radio group's checked-change event to a shared target together with a position fixed
 * at construction, so one target can tell which of several groups changed.
 */
package cc.mellelix.intervaltimer.callback;

import android.widget.RadioGroup;

public final class CheckedChangeBridge implements RadioGroup.OnCheckedChangeListener {

  public interface CheckedChangeTarget {

    void onChecked(int position, RadioGroup group, int checkedId);
  }

  final CheckedChangeTarget target;

  final int position;

  public CheckedChangeBridge(CheckedChangeTarget target, int position) {
    this.target = target;
    this.position = position;
  }

  @Override
  public void onCheckedChanged(RadioGroup group, int checkedId) {
    target.onChecked(position, group, checkedId);
  }
}
