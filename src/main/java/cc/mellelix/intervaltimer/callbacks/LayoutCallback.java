package cc.mellelix.intervaltimer.callbacks;

import android.view.View;

public interface LayoutCallback {

  void onLabelChanged(View view, String label);

  /**
   * Passes the new size, the previous size and an index along with the view.
   */
  void onLayoutChanged(View view, int width, int height, int oldWidth, int oldHeight, int index);
}
