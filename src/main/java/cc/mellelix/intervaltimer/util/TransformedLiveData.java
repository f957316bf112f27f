package cc.mellelix.intervaltimer.util;

import b.h.l.a_2;

/**
 * A value passed to p goes through transformer first, which may set zero, one or several values
 * through the setter.
 */
public class TransformedLiveData<T> extends androidx.lifecycle.q<T> {

  public interface ValueTransformer<T> {
    void transform(T value, a_2<T> setter);
  }

  private ValueTransformer<T> transformer;

  public TransformedLiveData(ValueTransformer<T> transformer){
    this.transformer = transformer;
  }

  public TransformedLiveData(T value, ValueTransformer<T> transformer){
    super(value);
    this.transformer = transformer;
  }

  private void dispatchValue(Object value) {
    super.p((T)value);
  }

  @Override
  public void p(T value) {
    if (transformer != null){
      transformer.transform(value, v -> dispatchValue(v));
    } else {
      // Without a transformer the value is set unchanged.
      super.p(value);
    }
  }
}
