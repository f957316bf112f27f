/*
 * Deletes accounts through the dialog in the settings' account menu, for an email account and for
 * a Google-registered one. Each test starts signed out on the main screen, creates its account
 * through AuthManager and opens the dialog. It then checks the stored user, the server's accounts
 * and, for email, the local presets.
 */
package cc.mellelix.intervaltimer.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import cc.mellelix.intervaltimer.Backend;
import cc.mellelix.intervaltimer.R;
import cc.mellelix.intervaltimer.api.TimerPreset;
import cc.mellelix.intervaltimer.auth.AuthManager;
import cc.mellelix.intervaltimer.auth.TimerRepository;
import cc.mellelix.intervaltimer.entities.UserPreset;
import cc.mellelix.intervaltimer.state.User;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.UUID;

import io.reactivex.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class DeleteAccountTest {
    /**
     * Shared main-screen driver; its activity is where the settings and the dialog are looked up.
     */
    private final MainScreenTest main = new MainScreenTest();
    private final AuthManager accounts = AuthManager.getInstance();
    private final String email = "joe" + UUID.randomUUID() + "@mail.example";

    /** Opens the delete dialog from the settings' account menu for the signed-in user. */
    private Dialog openDeleteDialog() throws InterruptedException {
        main.chooseInMainMenu(R.id.menu_item_settings);
        Toolbar account = main.activity.findViewById(R.id.toolbar_account);
        // The menu action is repeated on each poll, because the account menu may not hold the
        // delete item yet when settings opens.
        MainScreenTest.waitFor(() -> {
            account.getMenu().performIdentifierAction(R.id.menu_item_delete, 0);
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.button_delete) != null;
        });
        return ShadowDialog.getLatestDialog();
    }

    @Before
    public void signedOut() throws InterruptedException {
        Backend.server();
        Backend.signOut();
        main.start();
    }

    private User signUpWithAPreset() throws InterruptedException {
        // resetPassword creates and signs in the account with the password secret1, which the
        // delete dialog then asks for.
        User user = Backend.await(accounts.resetPassword("device-1", email, "secret1")).getData();
        // Stores one preset locally for the new user, so deletion can be seen to clear it.
        UserPreset preset = new UserPreset(UUID.randomUUID().toString(), user.getId(), 1, 1L, true, false, "Mine", new TimerPreset(5, 3, 40, 20, 0));
        Backend.await(Backend.repository().saveTimer(preset));
        return user;
    }

    @Test
    public void theRightPasswordDeletesTheAccountItsLocalPresetsAndSignsOut() throws InterruptedException {
        User user = signUpWithAPreset();
        Dialog dialog = openDeleteDialog();
        ((EditText) dialog.findViewById(R.id.input_password)).setText("secret1");
        dialog.findViewById(R.id.button_delete).performClick();

        // Deletion ends in sign-out. After that, the server must no longer have the email and the
        // user's local list must be empty.
        MainScreenTest.waitFor(() -> Backend.user() == User.EMPTY);
        assertFalse(Backend.server().hasAccount(email));
        assertTrue(TimerRepository.getInstance().observeAll(user.getId()).subscribeOn(Schedulers.io()).blockingFirst().isEmpty());
    }

    @Test
    public void aWrongPasswordShowsTheErrorAndKeepsTheAccount() throws InterruptedException {
        signUpWithAPreset();
        Dialog dialog = openDeleteDialog();
        ((EditText) dialog.findViewById(R.id.input_password)).setText("secret2");
        dialog.findViewById(R.id.button_delete).performClick();

        TextInputLayout password = dialog.findViewById(R.id.layout_password);
        // The refusal shows on the dialog's password field, and both the account and the signed-in
        // user stay.
        MainScreenTest.waitFor(() -> main.activity.getString(R.string.error_password_mismatch).equals(String.valueOf(password.getError())));
        assertTrue(Backend.server().hasAccount(email));
        assertEquals(email, Backend.user().getConfigEmail());
    }

    @Test
    public void theFederatedDialogRefusesAConfirmationTextThatDoesNotMatch() throws InterruptedException {
        String token = "google-" + UUID.randomUUID();
        // A Google registration gets the federated dialog, which asks for a confirmation text
        // instead of a password.
        Backend.await(accounts.register("device-1", "google", token));
        Dialog dialog = openDeleteDialog();
        ((EditText) dialog.findViewById(R.id.input_confirm)).setText("not the account");
        dialog.findViewById(R.id.button_delete).performClick();
        ShadowLooper.idleMainLooper();

        TextInputLayout confirm = dialog.findViewById(R.id.layout_confirm);
        // With a text other than the token, the helper text names the expected token, the dialog
        // stays open and the user stays signed in.
        assertEquals(main.activity.getString(R.string.input_helper_delete_confirm, token), String.valueOf(confirm.getHelperText()));
        assertTrue(dialog.isShowing());
        assertEquals(token, Backend.user().getGoogleId());
    }

    @Test
    public void aGoogleUserWhoSignsInWithTheSameAccountDeletesIt() throws Exception {
        String token = "google-" + UUID.randomUUID();
        User user = Backend.await(accounts.register("device-1", "google", token));
        Dialog dialog = openDeleteDialog();
        ((EditText) dialog.findViewById(R.id.input_confirm)).setText(token);
        // Clicking with the matching text starts Google's sign-in screen for a result instead of
        // deleting at once.
        dialog.findViewById(R.id.button_delete).performClick();
        ShadowLooper.idleMainLooper();

        // Google's sign-in screen hands back the same account, with its id and a token for it.
        Intent signIn = Shadows.shadowOf(main.activity).getNextStartedActivityForResult().intent;
        // Builds the returned account from JSON whose id and token id are both the registration
        // token, so it matches the signed-in user.
        Intent result = new Intent().putExtra("googleSignInAccount", GoogleSignInAccount.zab(
                "{\"id\":\"" + token + "\",\"tokenId\":\"" + token + "\",\"expirationTime\":\"0\",\"grantedScopes\":[],\"obfuscatedIdentifier\":\"x\"}"));
        // Handing the result back with RESULT_OK lets the deletion go on.
        Shadows.shadowOf(main.activity).receiveResult(signIn, Activity.RESULT_OK, result);

        MainScreenTest.waitFor(() -> Backend.user() == User.EMPTY);
        // The server no longer knows the identity: the same token now makes a new account.
        assertNotEquals(user.getId(), Backend.await(accounts.register("device-1", "google", token)).getId());
    }
}
