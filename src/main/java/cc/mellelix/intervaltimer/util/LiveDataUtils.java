package cc.mellelix.intervaltimer.util;

import androidx.lifecycle.LiveData;

import b.h.l.a_2;

public class LiveDataUtils {
  public static <T> void observeOnce(androidx.lifecycle.i_2 owner, LiveData<T> liveData, final a_2<T> observer) {
    liveData.i(owner, new androidx.lifecycle.r<T>() {
      @Override
      public void d(final T t) {
        // Calls liveData.n(this) on the first delivery, before forwarding that value to observer.
        liveData.n(this);
        observer.c(t);
      }
    });
  }

  public static <T> void observeUntil(androidx.lifecycle.i_2 lifecycleOwner, LiveData<T> liveData, b.b.a.c.a_2<T, Boolean> predicate) {
    liveData.i(lifecycleOwner, new androidx.lifecycle.r<T>() {
      @Override
      public void d(final T values) {
        // Stays registered until predicate.c first returns true.
        if (predicate.c(values)) {
          liveData.n(this);
        }
      }
    });
  }
}
