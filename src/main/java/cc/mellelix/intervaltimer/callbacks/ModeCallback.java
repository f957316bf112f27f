package cc.mellelix.intervaltimer.callbacks;

/**
 * Only signals a change; the new mode is not passed.
 */
public interface ModeCallback {
  void onModeChanged();
}
