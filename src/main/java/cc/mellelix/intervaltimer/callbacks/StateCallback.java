package cc.mellelix.intervaltimer.callbacks;

/**
 * Two argument-free notifications; neither passes any state.
 */
public interface StateCallback {
    void onStart();
    void onStop();
}
