/*
 * Drives the sign-in, sign-up, login, password reset and federated provider screens on the main
 * activity, with the replacement server behind them. Each test starts signed out on a freshly
 * started main screen and uses a new random email. Forms are filled by setting text and clicking
 * buttons. Waits poll the stored user, the server's records or the navigation destination.
 */
package cc.mellelix.intervaltimer.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import cc.mellelix.intervaltimer.Application;
import cc.mellelix.intervaltimer.Backend;
import cc.mellelix.intervaltimer.InputValidator;
import cc.mellelix.intervaltimer.MainActivity;
import cc.mellelix.intervaltimer.R;
import cc.mellelix.intervaltimer.auth.AuthManager;
import cc.mellelix.intervaltimer.state.User;
import cc.mellelix.intervaltimer.viewmodel.AppViewModelFactory;
import cc.mellelix.intervaltimer.viewmodel.SignInViewModel;

import com.facebook.internal.FacebookInitProvider;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class AuthTest {
    /**
     * Holds the launched activity; openResetLink replaces it, so later lookups go to the newest
     * screen.
     */
    private final MainScreenTest main = new MainScreenTest();
    private final AuthManager accounts = AuthManager.getInstance();
    private final String email = "ida" + UUID.randomUUID() + "@mail.example";

    @Before
    public void signedOut() throws InterruptedException {
        Backend.server();
        Backend.signOut();
        main.start();
    }

    /**
     * Both the login and sign-up menu items are expected to land on the same login destination.
     */
    private void openSignIn(int menuItem) {
        main.chooseInMainMenu(menuItem);
        assertEquals(R.id.authLoginFragment, main.nav().getCurrentDestination().getId());
    }

    /**
     * The email button opens the form. Its fields exist only after the screen changes, hence the
     * wait.
     */
    private void openEmailForm(int menuItem) throws InterruptedException {
        openSignIn(menuItem);
        main.activity.findViewById(R.id.button_email).performClick();
        MainScreenTest.waitFor(() -> main.activity.findViewById(R.id.input_email) != null);
    }

    private void type(int input, String text) {
        ((EditText) main.activity.findViewById(input)).setText(text);
    }

    @Test
    public void signUpWithAFreshEmailSignsInAndMovesAPresetMadeBefore() throws InterruptedException {
        String preset = "Before signing up " + System.nanoTime();
        // Saved before signing up, this preset has to be moved to the account by the move-presets
        // button after sign-up.
        main.quickSave(preset);
        openEmailForm(R.id.menu_item_signup);
        type(R.id.input_email, email);
        type(R.id.input_password, "secret1");
        type(R.id.input_confirm, "secret1");
        main.activity.findViewById(R.id.button_signup).performClick();
        MainScreenTest.waitFor(() -> Backend.user() != User.EMPTY);
        assertEquals(email, Backend.user().getConfigEmail());

        main.activity.findViewById(R.id.button_move_presets).performClick();
        // The preset counts as moved once the server lists it under the new email.
        MainScreenTest.waitFor(() -> Backend.server().presetsOf(email).stream().anyMatch(p -> preset.equals(p.get("name"))));
        main.activity.findViewById(R.id.button_done).performClick();
        MainScreenTest.waitFor(() -> main.nav().getCurrentDestination().getId() == R.id.mainFragment);
    }

    @Test
    public void loginWithAWrongPasswordShowsTheServersErrorOnTheForm() throws InterruptedException {
        // Creates the account first, then signs out, so the form logs into an existing account.
        Backend.await(accounts.resetPassword("device-1", email, "secret1"));
        Backend.signOut();
        openEmailForm(R.id.menu_item_login);
        // Login mode leaves out what only sign-up needs.
        assertEquals(View.GONE, main.activity.findViewById(R.id.layout_confirm).getVisibility());
        type(R.id.input_email, email);
        type(R.id.input_password, "secret2");
        main.activity.findViewById(R.id.button_login).performClick();
        TextInputLayout password = main.activity.findViewById(R.id.layout_password);
        // The server's refusal should show as the password field's error and leave the user signed
        // out.
        MainScreenTest.waitFor(() -> main.activity.getString(R.string.error_password_mismatch).equals(String.valueOf(password.getError())));
        assertEquals(User.EMPTY, Backend.user());
    }

    @Test
    public void inputValidatorRefusesNullAndFewerThanFiveCharactersInEachField() {
        assertFalse(InputValidator.isEmailLongEnough(null));
        assertFalse(InputValidator.isEmailLongEnough("a@b."));
        assertTrue(InputValidator.isEmailLongEnough("a@b.c"));
        assertFalse(InputValidator.isPasswordLongEnough("1234"));
        assertTrue(InputValidator.isPasswordLongEnough("12345"));
        assertFalse(InputValidator.isRepeatedPasswordLongEnough(null));
        assertTrue(InputValidator.isRepeatedPasswordLongEnough("12345"));
    }

    /**
     * Starts a new activity from a reset link carrying the email and nonce. It checks that the
     * link opens the reset screen with the nonce as its argument, then submits the new password
     * twice. The caller checks what follows.
     */
    private NavController openResetLink(String nonce) {
        Uri link = Uri.parse("https://www.timerapp.example/reset-password").buildUpon()
                .appendQueryParameter("email", email).appendQueryParameter("nonce", nonce).build();
        main.activity = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, link)).setup().get();
        ShadowLooper.idleMainLooper();
        NavController nav = Navigation.findNavController(main.activity, R.id.nav_host_fragment);
        assertEquals(R.id.resetPasswordFragment, nav.getCurrentDestination().getId());
        assertEquals(nonce, nav.getCurrentBackStackEntry().getArguments().getString("nonce"));
        type(R.id.input_password, "newsecret");
        type(R.id.input_confirm, "newsecret");
        main.activity.findViewById(R.id.button_set_password).performClick();
        return nav;
    }

    @Test
    public void forgotThenResetWithTheServersNonceSignsInWithTheNewPassword() throws InterruptedException {
        Backend.await(accounts.resetPassword("device-1", email, "secret1"));
        Backend.signOut();
        openEmailForm(R.id.menu_item_login);
        type(R.id.input_email, email);
        main.activity.findViewById(R.id.button_forgot).performClick();
        ShadowLooper.idleMainLooper();
        // The forgot screen is expected to keep the email typed on the login form.
        assertEquals(email, ((TextView) main.activity.findViewById(R.id.input_email)).getText().toString());
        main.activity.findViewById(R.id.button_send_reset).performClick();
        MainScreenTest.waitFor(() -> Backend.server().lastNonce(email) != null);
        String nonce = Backend.server().lastNonce(email);

        // Picks a nonce that surely differs from the server's: 000001 when the server's is 000000,
        // and 000000 otherwise, so this link must be refused.
        openResetLink(nonce.equals("000000") ? "000001" : "000000");
        TextView error = main.activity.findViewById(R.id.text_error);
        MainScreenTest.waitFor(() -> main.activity.getString(R.string.error_invalid_nonce).contentEquals(error.getText()));
        assertTrue(error.isShown());

        // The server's own nonce signs the user in, and the new password is then expected to log
        // in.
        openResetLink(nonce);
        MainScreenTest.waitFor(() -> email.equals(Backend.user().getConfigEmail()));
        Backend.signOut();
        assertFalse(Backend.await(accounts.changePassword("device-1", email, "newsecret")).isError());
    }

    /** The provider's sign-in screen, which the host does not have, answers cancelled. */
    private void cancelProviderScreen() {
        // Takes the latest activity started for a result and answers it with RESULT_CANCELED, then
        // runs the main looper so the result is handled.
        ShadowActivity.IntentForResult started = Shadows.shadowOf(main.activity).getNextStartedActivityForResult();
        Shadows.shadowOf(main.activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void googleAndFacebookWithoutAnAccountEndCancelledAndAGoogleTokenSignsIn() throws InterruptedException {
        // A device starts the Facebook SDK through this provider when the app starts; the host does so here.
        Robolectric.setupContentProvider(FacebookInitProvider.class, "cc.mellelix.intervaltimer.FacebookInitProvider");
        openSignIn(R.id.menu_item_login);
        // The view model is fetched from the primary fragment with the same factory, so the
        // provider returns the instance the sign-in screen uses and its loading state can be read.
        Fragment selection = main.activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
        SignInViewModel signIn = new ViewModelProvider(selection, AppViewModelFactory.getInstance(Application.getInstance()))
                .get(SignInViewModel.class);
        main.activity.findViewById(R.id.button_google).performClick();
        // Loading is on while the provider screen is open and must turn off once that screen is
        // cancelled.
        assertTrue(signIn.getLoading().getValue());
        cancelProviderScreen();
        assertFalse(signIn.getLoading().getValue());
        main.activity.findViewById(R.id.button_facebook).performClick();
        assertTrue(signIn.getLoading().getValue());
        cancelProviderScreen();
        assertFalse(signIn.getLoading().getValue());
        assertEquals(User.EMPTY, Backend.user());

        // The token Google would hand over for an account.
        String token = "google-" + UUID.randomUUID();
        // Calls the view model directly with the token, skipping the provider screen, and waits
        // until the stored user carries it as its Google id.
        signIn.loginWithGoogle(token, null);
        MainScreenTest.waitFor(() -> token.equals(Backend.user().getGoogleId()));
    }
}
