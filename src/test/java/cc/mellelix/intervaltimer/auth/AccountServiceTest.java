/*
 * Exercises AuthManager against the replacement server: account creation and login errors,
 * refresh, preset sync between devices, and the loss of the local user when the server refuses it.
 * The helpers block on each call. Most tests sign out first and last, so the stored user of one
 * test does not leak into the next.
 */
package cc.mellelix.intervaltimer.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import cc.mellelix.intervaltimer.Backend;
import cc.mellelix.intervaltimer.api.TimerPreset;
import cc.mellelix.intervaltimer.entities.UserPreset;
import cc.mellelix.intervaltimer.state.User;
import cc.mellelix.intervaltimer.util.retry.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import io.reactivex.schedulers.Schedulers;

import replacement.server.TimerServer;

@RunWith(RobolectricTestRunner.class)
public class AccountServiceTest {
    static {
        Backend.server();
    }

    private final AuthManager accounts = AuthManager.getInstance();

    /**
     * resetPassword registers the email here: a second call with the same email is expected to
     * fail with UserAlreadyExistsException.
     */
    private Result<User> signUp(String email, String password) throws InterruptedException {
        return Backend.await(accounts.resetPassword("device-1", email, password));
    }

    /**
     * changePassword logs in with an existing email and password; a wrong password is expected to
     * yield PasswordMismatchException.
     */
    private Result<User> logIn(String email, String password) throws InterruptedException {
        return Backend.await(accounts.changePassword("device-1", email, password));
    }


    @Test
    public void signUpThenLogInAgainstTheServer() throws Exception {
        Backend.signOut();
        // A random part keeps the email new on each run, so signing up cannot meet an existing
        // account.
        String email = "ann" + UUID.randomUUID() + "@mail.example";
        Result<User> signedUp = signUp(email, "secret1");
        assertFalse(String.valueOf(signedUp.getError()), signedUp.isError());
        assertEquals(signedUp.getData().getId(), Backend.user().getId());

        Backend.signOut();
        assertTrue(logIn(email, "wrong-password").getError() instanceof AccountService.PasswordMismatchException);
        assertTrue(signUp(email, "secret2").getError() instanceof AccountService.UserAlreadyExistsException);
        assertTrue(signUp("not-an-email", "secret2").getError() instanceof AccountService.InvalidEmailException);

        Result<User> loggedIn = logIn(email, "secret1");
        assertFalse(loggedIn.isError());
        assertEquals(signedUp.getData().getId(), loggedIn.getData().getId());
        assertNotEquals(User.EMPTY, Backend.user());
        Backend.signOut();
    }

    @Test
    public void refreshWithAnUnchangedConfigKeepsTheStoredUser() throws Exception {
        Backend.signOut();
        User user = signUp("cy" + UUID.randomUUID() + "@mail.example", "secret1").getData();
        // assertSame, not assertEquals: when nothing changed, refresh must hand back the very
        // object already stored.
        assertSame(user, Backend.await(accounts.refreshUser()));
        assertSame(user, Backend.user());
        Backend.signOut();
    }

    @Test
    public void presetSavedWhileSignedInIsUploadedAndDownloadedOnAnotherDevice() throws Exception {
        Backend.signOut();
        TimerServer server = Backend.server();
        String email = "bob" + UUID.randomUUID() + "@mail.example";
        User user = signUp(email, "secret1").getData();
        TimerRepository repository = Backend.repository();
        UserPreset preset = new UserPreset(UUID.randomUUID().toString(), user.getId(), 7, 7L, true, false, "Morning", new TimerPreset(5, 3, 40, 20, 0));
        // Saving while signed in is expected to upload the preset under the account's email, which
        // waitForServer polls for.
        Backend.await(repository.saveTimer(preset));

        List<Map<String, Object>> onServer = waitForServer(server, email);
        assertEquals("Morning", onServer.get(0).get("name"));
        assertEquals(preset.getSid(), onServer.get(0).get("sid"));

        // Another device: nothing stored locally, then a sync.
        Backend.await(repository.deleteTimer(user.getId()));
        // Emitting into refreshSubject starts the download. The filter waits past empty lists
        // until the server's rows are stored.
        repository.refreshSubject.onNext(1000);
        List<UserPreset> downloaded = repository.observeAll(user.getId()).subscribeOn(Schedulers.io())
                .filter(rows -> !rows.isEmpty()).timeout(10, TimeUnit.SECONDS).blockingFirst();
        assertEquals("Morning", downloaded.get(0).getName());
        assertEquals(new TimerPreset(5, 3, 40, 20, 0), downloaded.get(0).getData());
        assertEquals(onServer.get(0).get("seq"), downloaded.get(0).getSeq());
        Backend.signOut();
    }

    /**
     * Polls up to 100 times, 100 ms apart, so for about 10 seconds. If the server still has
     * nothing, the empty list is returned and the caller's get(0) fails the test.
     */
    private static List<Map<String, Object>> waitForServer(TimerServer server, String email) throws InterruptedException {
        for (int i = 0; i < 100 && server.presetsOf(email).isEmpty(); i++) {
            Thread.sleep(100);
        }
        return server.presetsOf(email);
    }

    @Test
    public void forbiddenAnswerClearsTheLocalUser() throws Exception {
        // Stores a user the server does not know, so refreshing with it fails. onErrorReturnItem
        // keeps await from throwing, so the test can go on to watch the stored user turn EMPTY
        // within five seconds.
        Backend.await(accounts.saveUser(User.create("someone", "stale-token", false, null, false, null, null, null, null, 0, 0)));
        assertEquals("someone", Backend.user().getId());
        Backend.await(accounts.refreshUser().onErrorReturnItem(User.EMPTY));
        assertEquals(User.EMPTY, accounts.observeUser().subscribeOn(Schedulers.io())
                .filter(u -> u == User.EMPTY).timeout(5, TimeUnit.SECONDS).blockingFirst());
    }
}
