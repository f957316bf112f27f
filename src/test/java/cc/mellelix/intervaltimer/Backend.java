package cc.mellelix.intervaltimer;

import cc.mellelix.intervaltimer.auth.AuthManager;
import cc.mellelix.intervaltimer.auth.TimerRepository;
import cc.mellelix.intervaltimer.services.RestService;
import cc.mellelix.intervaltimer.state.User;

import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import io.reactivex.Single;
import io.reactivex.observers.TestObserver;
import io.reactivex.schedulers.Schedulers;

import replacement.server.TimerServer;

/** The replacement server on loopback, one per test run; the app's REST client is pointed at it. */
public final class Backend {
    private static TimerServer server;

    /** Waits for a Single run on the io scheduler while the main looper keeps running its tasks. */
    public static <T> T await(Single<T> single) throws InterruptedException {
        TestObserver<T> observer = single.subscribeOn(Schedulers.io()).test();
        long end = System.currentTimeMillis() + 10000;
        while (observer.valueCount() == 0 && observer.errorCount() == 0 && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            observer.await(5, TimeUnit.MILLISECONDS);
        }
        observer.assertNoErrors().assertValueCount(1);
        return observer.values().get(0);
    }

    /**
     * Creates the repository and lets its sync loop start: the loop waits for the REST client on
     * the main looper, which a test runs only while it waits.
     */
    public static TimerRepository repository() throws InterruptedException {
        TimerRepository repository = TimerRepository.getInstance();
        await(RestService.createApi(AuthManager.getInstance()));
        return repository;
    }

    /** The user the app holds now; User.EMPTY when signed out. */
    public static User user() {
        return AuthManager.getInstance().observeUser().subscribeOn(Schedulers.io()).blockingFirst();
    }

    public static User signOut() throws InterruptedException {
        return await(AuthManager.getInstance().saveUser(User.EMPTY));
    }

    public static synchronized TimerServer server() {
        if (server == null) {
            try {
                server = TimerServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("timerapp.api", server.baseUrl());
        }
        return server;
    }
}
