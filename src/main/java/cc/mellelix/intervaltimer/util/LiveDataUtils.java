/*
 * Adds self-removing LiveData observers: one that handles only the first delivered value, and one
 * that stays until a predicate accepts a value.
 */
package cc.mellelix.intervaltimer.util;

import androidx.lifecycle.LiveData;

import androidx.core.util.Consumer;

public class LiveDataUtils {
  public static <T> void observeOnce(androidx.lifecycle.LifecycleOwner owner, LiveData<T> liveData, final Consumer<T> observer) {
    liveData.observe(owner, new androidx.lifecycle.Observer<T>() {
      @Override
      public void onChanged(final T t) {
        // Removed before the consumer runs, so a value set from inside the consumer is not
        // delivered to it again.
        liveData.removeObserver(this);
        observer.accept(t);
      }
    });
  }

  public static <T> void observeUntil(androidx.lifecycle.LifecycleOwner lifecycleOwner, LiveData<T> liveData, androidx.arch.core.util.Function<T, Boolean> predicate) {
    liveData.observe(lifecycleOwner, new androidx.lifecycle.Observer<T>() {
      @Override
      public void onChanged(final T values) {
        if (predicate.apply(values)) {
          liveData.removeObserver(this);
        }
      }
    });
  }
}
