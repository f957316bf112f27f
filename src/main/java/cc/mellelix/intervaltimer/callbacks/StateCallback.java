/*
 * Receives install and close clicks as two separate argument-free events.
 */
package cc.mellelix.intervaltimer.callbacks;

public interface StateCallback {
    void onInstallClick();
    void onCloseClick();
}
