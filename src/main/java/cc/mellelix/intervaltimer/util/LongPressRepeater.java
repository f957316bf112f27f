/*
 * Turns press-and-hold on a view into repeated clicks that speed up the longer the press lasts.
 * Touch down fires a click at once and schedules repeats on a handler. Lifting, cancelling or
 * sliding off the view stops them and clears the pressed state.
 */
package cc.mellelix.intervaltimer.util;

import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

public class LongPressRepeater implements View.OnTouchListener {

  private final Rect hitRect = new Rect();

  private final Handler handler = new Handler();

  private final android.view.View.OnClickListener clickListener;

  private int repeatDelay;

  private View pressedView;

  private final Runnable repeatRunnable = new Runnable() {
    @Override
    public void run() {
      if (clickListener != null) {
        clickListener.onClick(pressedView);
      }
      int d = repeatDelay;
      // Delays after each click run 350, 280, 224, 179, 143, 114, 91, 72, 57, 45 and 36 ms, then
      // stay at 30 ms, since each step divides by 1.25 with a floor of 30.
      repeatDelay = repeatDelay / 1.25 > 30
          ? (int)(repeatDelay / 1.25) : 30;
      handler.postDelayed(this, d);
    }
  };

  public LongPressRepeater(View.OnClickListener clickListener) {
    this.clickListener = clickListener;
  }

  @Override
  public boolean onTouch(View view, MotionEvent motionEvent) {
    this.pressedView = view;
    switch (motionEvent.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        repeatDelay = 350;
        handler.post(repeatRunnable);
        hitRect.set(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        view.setPressed(true);
        return true;
      case MotionEvent.ACTION_MOVE:
        // hitRect is in parent coordinates while event positions are relative to the view, so left
        // and top are added back before the check.
        if (hitRect.contains(
            (int)(hitRect.left + motionEvent.getX()),
            (int)(hitRect.top + motionEvent.getY()))) {
          return true;
        }
        // moving outside the view stops the repeat
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
      case MotionEvent.ACTION_OUTSIDE:
        handler.removeCallbacks(repeatRunnable);
        view.setPressed(false);
        return true;
      default:
        return true;
    }
  }
}
