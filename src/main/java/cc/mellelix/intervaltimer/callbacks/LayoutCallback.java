package cc.mellelix.intervaltimer.callbacks;

import android.view.View;

public interface LayoutCallback {

  void onStartAdvanced(View view, String uuid);

  /**
   * Passes a simple preset's timing values along with the view.
   */
  void onStartSimple(View view, int prepare, int sets, int work, int rest, int cooldown);
}
