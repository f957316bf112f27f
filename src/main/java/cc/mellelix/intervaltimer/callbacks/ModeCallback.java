package cc.mellelix.intervaltimer.callbacks;

/**
 * Opens the screen that manages the presets.
 */
public interface ModeCallback {
  void onManagePresets();
}
