package cc.mellelix.intervaltimer.callbacks;

import android.view.View;

/**
 * Offers text alone, or text together with a View.
 */
public interface TextViewCallback {

  void onText(String text);

  void onTextWithView(String text, View view);
}
