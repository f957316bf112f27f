package cc.mellelix.intervaltimer.fragments.h3;

/**
 * Lets a data-bound layout close its dialog without knowing the dialog's type.
 */
public interface Cancellable {
  void cancel();
}
