/*
 * A MutableLiveData whose setValue hands each value to a transformer, which can publish zero or
 * more values through a setter that stores them directly.
 */
package cc.mellelix.intervaltimer.util;

import androidx.core.util.Consumer;

public class TransformedLiveData<T> extends androidx.lifecycle.MutableLiveData<T> {

  public interface ValueTransformer<T> {
    void transform(T value, Consumer<T> setter);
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
    // Calls the base setValue, so values coming from the transformer do not pass through it again.
    super.setValue((T)value);
  }

  @Override
  public void setValue(T value) {
    if (transformer != null){
      transformer.transform(value, v -> dispatchValue(v));
    } else {
      super.setValue(value);
    }
  }
}
