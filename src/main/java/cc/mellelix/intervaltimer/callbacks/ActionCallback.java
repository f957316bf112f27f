/*
 * Declares a single action that takes no arguments and returns nothing.
 */
package cc.mellelix.intervaltimer.callbacks;

public interface ActionCallback {

  void run();
}
