package cc.mellelix.intervaltimer.callbacks;

import androidx.recyclerview.widget.RecyclerView;

public interface ViewHolderCallback {
  /**
   * Receives the holder alone; no position is passed.
   */
  void onViewHolderBound(RecyclerView.ViewHolder viewHolder);
}
