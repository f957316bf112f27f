/*
 * Runnable that calls a shared target with a position fixed at construction, so one target can
 * tell posted tasks apart.
 */
package cc.mellelix.intervaltimer.callback;

public final class DelayedRunnable implements Runnable {

  public interface DelayedRunTarget {

    void onDelayedRun(int position);
  }

  final DelayedRunTarget target;

  final int position;

  public DelayedRunnable(DelayedRunTarget target, int position) {
    this.target = target;
    this.position = position;
  }

  @Override
  public void run() {
    target.onDelayedRun(position);
  }
}
