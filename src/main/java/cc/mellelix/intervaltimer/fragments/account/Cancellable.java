/*
 * Declares a single cancel action, which DeleteUserEmailDialog implements by dismissing itself.
 */
package cc.mellelix.intervaltimer.fragments.account;

public interface Cancellable {
  void cancel();
}
