package cc.mellelix.intervaltimer.callbacks;

import android.view.View;

/**
 * Opens the editor on a preset (null for a new one), or a preset's menu at the view.
 */
public interface TextViewCallback {

  void onEditPreset(String sid);

  void onPresetMenu(String sid, View view);
}
