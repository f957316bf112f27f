/*
 * Forwards a view click to a shared target together with the position fixed at construction,
 * letting one target serve many views.
 */
package cc.mellelix.intervaltimer.callback;

import android.view.View;

public final class ClickBridge implements View.OnClickListener {

  public interface ClickTarget {

    void onItemClick(int position, View view);
  }

  final ClickTarget target;

  final int position;

  public ClickBridge(ClickTarget target, int position) {
    this.target = target;
    this.position = position;
  }

  @Override
  public void onClick(View view) {
    target.onItemClick(position, view);
  }
}
