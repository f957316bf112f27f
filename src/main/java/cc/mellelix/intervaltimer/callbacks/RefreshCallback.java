/*
 * Declares one argument-free notification that a refresh is wanted.
 */
package cc.mellelix.intervaltimer.callbacks;

public interface RefreshCallback {
  void onRefresh();
}
