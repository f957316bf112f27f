/*
 * Keeps a ContentObserver registered for a URI and its descendant URIs only while a lifecycle
 * owner is resumed, registering on resume and unregistering on pause.
 */
package cc.mellelix.intervaltimer.util;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.net.Uri;

public class ForegroundContentObserver implements androidx.lifecycle.LifecycleObserver {

  private final ContentResolver resolver;

  private final Uri uri;

  private final ContentObserver observer;

  public ForegroundContentObserver(
      ContentResolver resolver, Uri uri, ContentObserver observer) {
    this.resolver = resolver;
    this.uri = uri;
    this.observer = observer;
  }

  @androidx.lifecycle.OnLifecycleEvent(androidx.lifecycle.Lifecycle.Event.ON_PAUSE)
  void onPause() {
    resolver.unregisterContentObserver(observer);
  }

  @androidx.lifecycle.OnLifecycleEvent(androidx.lifecycle.Lifecycle.Event.ON_RESUME)
  void onResume() {
    // Resume and pause alternate, so each registration is removed before the next one is made.
    resolver.registerContentObserver(uri, true, observer);
  }
}
