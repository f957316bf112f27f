package cc.mellelix.intervaltimer.callbacks;

import androidx.recyclerview.widget.RecyclerView;

public interface ViewHolderCallback {
  /**
   * Receives the holder alone, typed as RecyclerView.d0; no position is passed.
   */
  void onViewHolderBound(RecyclerView.ViewHolder viewHolder);
}
