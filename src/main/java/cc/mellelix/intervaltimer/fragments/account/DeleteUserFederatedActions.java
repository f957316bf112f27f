/*
 * Declares the two actions the federated account deletion dialog exposes to its layout: confirming
 * the deletion and cancelling it.
 */
package cc.mellelix.intervaltimer.fragments.account;

public interface DeleteUserFederatedActions {
    void confirm();
    void cancel();
}
