/*
 * Drives the account-link screen: Google or Facebook sign-in tokens are registered with
 * AccountService under the installation's device id, then the stored timers are counted to set
 * linkCount and connected. stateResult is a mediator over loading, the current user and connected,
 * and each of the three sources recomputes it through computeState from the latest values of all
 * three. disconnectAccount deletes stored data by the signed-in user's id on the io scheduler and
 * then clears connected. Requests are kept in a CompositeDisposable that onCleared or
 * cancelPending disposes.
 */
package cc.mellelix.intervaltimer.viewmodel;

import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.LiveDataReactiveStreams;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import cc.mellelix.intervaltimer.R;
import cc.mellelix.intervaltimer.auth.AccountService;
import cc.mellelix.intervaltimer.auth.TimerRepository;
import cc.mellelix.intervaltimer.exceptions.ReadException;
import cc.mellelix.intervaltimer.exceptions.WriteException;
import cc.mellelix.intervaltimer.state.AdConfig;
import cc.mellelix.intervaltimer.state.User;
import cc.mellelix.intervaltimer.support.Analytics;
import cc.mellelix.intervaltimer.support.InstallationManager;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.SingleSource;

public class SignInViewModel extends AndroidViewModel {

    private final AccountService repository;
    private final MutableLiveData<Boolean> loading = new MutableLiveData<>();
    private final MutableLiveData<Boolean> connected = new MutableLiveData<>(false);
    private final MutableLiveData<String> errorMessage = new MutableLiveData<>();
    private final MediatorLiveData<Integer> stateResult = new MediatorLiveData<>();
    private final MutableLiveData<Integer> linkCount = new MutableLiveData<>();

    /**
     * Its value is null until observeUser emits while the LiveData is observed, which computeState
     * maps to STATE_NONE.
     */
    private LiveData<User> userLiveData;

    private CompositeDisposable disposables = new CompositeDisposable();

    public static int STATE_NONE = 0;
    public static int STATE_BUSY = 1;
    public static int STATE_LINKED = 2;
    public static int STATE_UNLINKED = 3;
    public static int STATE_PENDING = 4;

    public final boolean googleEnabled = true;
    public final boolean facebookEnabled = true;

    public SignInViewModel(Application application, AccountService accountService) {
        super(application);

        this.repository = accountService;

        // getLoading and getUser are called here, so loading is seeded false and the user LiveData
        // exists before these sources are added.
        stateResult.addSource(getLoading(), this::onLoadingChanged);
        stateResult.addSource(getUser(), this::onUserChanged);
        stateResult.addSource(connected, this::onConnectedChanged);
    }

    /**
     * A WriteException maps to a general retry message, and a ReadException with exactly the text
     * "Could not connect to the server" maps to a no-internet message; other errors leave
     * errorMessage as cleared at start.
     */
    private void handleAuthError(Throwable error) throws Exception {
        Bundle data = new Bundle();
        data.putString("step", "server");
        data.putString("error", error.getMessage());
        Analytics.logEvent("auth_error", data);
        Analytics.logException(error);
        if (error instanceof WriteException) {
            errorMessage.setValue(getApplication().getString(R.string.error_general_retry));
        }
        if (error instanceof ReadException) {
            if ("Could not connect to the server".equals(error.getMessage())) {
                errorMessage.setValue(getApplication().getString(R.string.error_no_internet_retry));
            }
        }
    }

    /**
     * Registers the token with provider "google", using the installation's device id as the link
     * id.
     */
    private SingleSource<User> linkGoogle(String token, AdConfig adConfig) throws Exception {
        String googleLinkId = adConfig.getDeviceId();
        return repository.register(googleLinkId, "google", token);
    }

    /**
     * postValue is used because this runs inside the chain before it moves to the main thread.
     * Example: count 3 sets linkCount to 3 and connected to true.
     */
    private void applyGoogleLinkCount(Integer count) throws Exception {
        linkCount.postValue(count);
        connected.postValue(count > 0);
    }

    /**
     * The user is ignored; the count comes from all timers in TimerRepository, taking its first
     * value.
     */
    private SingleSource<Integer> refreshGoogleLinks(User user) throws Exception {
        return TimerRepository.getInstance().countAll().firstOrError().doOnSuccess(this::applyGoogleLinkCount);
    }

    private void onGoogleLinkStart(Disposable disposable) throws Exception {
        errorMessage.setValue("");
        loading.setValue(true);
    }

    private void onGoogleLinkEnd() throws Exception {
        loading.setValue(false);
    }

    /**
     * Unlike handleAuthError, it logs no error text and no exception; the message mapping is the
     * same.
     */
    private void onGoogleLinkError(Throwable error) throws Exception {
        Bundle data = new Bundle();
        data.putString("step", "server");
        Analytics.logEvent("auth_error", data);
        if (error instanceof WriteException) {
            errorMessage.setValue(getApplication().getString(R.string.error_general_retry));
        }
        if (error instanceof ReadException) {
            if ("Could not connect to the server".equals(error.getMessage())) {
                errorMessage.setValue(getApplication().getString(R.string.error_no_internet_retry));
            }
        }
    }

    private void onLoadingChanged(Boolean loading) {
        stateResult.setValue(computeState(loading, getUser().getValue(), connected.getValue()));
    }

    private void onUserChanged(User user) {
        stateResult.setValue(computeState(getLoading().getValue(), user, connected.getValue()));
    }

    private void onConnectedChanged(Boolean connected) {
        stateResult.setValue(computeState(getLoading().getValue(), getUser().getValue(), connected));
    }

    /**
     * Values are posted rather than set here and in the other disconnect handlers, because the end
     * and result callbacks arrive on the io scheduler.
     */
    private void onDisconnectStart(Disposable disposable) throws Exception {
        loading.postValue(true);
    }

    private void onDisconnectEnd() throws Exception {
        loading.postValue(false);
    }

    /**
     * The count is ignored; any successful delete clears connected.
     */
    private void onDisconnectCount(Integer count) throws Exception {
        connected.postValue(false);
    }

    /**
     * Wraps the cause in an Error so the logged exception carries the transfer context.
     */
    private void onDisconnectError(Throwable error) throws Exception {
        Analytics.logException(new Error("error transfer anon presets", error));
        errorMessage.postValue(getApplication().getString(R.string.err_transfer_failed));
    }

    // Derives the screen state from the loading flag, the current user and the connected flag.
    private static int computeState(Boolean loading, User user, boolean connected) {
        if (loading == null || user == null) { return STATE_NONE; }
        if (loading) { return STATE_BUSY; }
        if (connected) { return STATE_PENDING; }
        if (user == User.EMPTY) { return STATE_UNLINKED; }
        if (user != User.EMPTY) { return STATE_LINKED; }
        return STATE_NONE;
    }

    @Override
    protected void onCleared() {
        cancelPending();
        super.onCleared();
    }

    public void resetConnected() {
        connected.setValue(false);
    }

    /**
     * A disposed CompositeDisposable disposes later additions at once, so it is replaced to keep
     * later sign-ins working.
     */
    public void cancelPending() {
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
            disposables = new CompositeDisposable();
        }
    }

    /**
     * With a known user this turns stateResult to STATE_BUSY until loading is set false again.
     */
    public void showLoading() {
        loading.setValue(true);
    }

    /**
     * An SDK error only logs with step "sdk" and drops loading; otherwise the token is linked,
     * links are recounted, and success logs auth_success. subscribeOn the main thread keeps
     * onFacebookLinkStart's setValue calls on that thread, and doFinally after observeOn clears
     * loading there too.
     */
    public void loginWithFacebook(String pendingAuthToken, Exception error) {
        if (error != null) {
            Bundle data = new Bundle();
            data.putString("step", "sdk");
            data.putString("error", error.getMessage());
            Analytics.logEvent("auth_error", data);
            Analytics.logException(error);
            loading.setValue(false);
        } else {
            disposables.add(InstallationManager.getInstance().getInstallationFlow()
                    .firstOrError()
                    .flatMap(adConfig -> linkFacebook(pendingAuthToken, adConfig))
                    .flatMap(this::refreshFacebookLinks)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .doOnSubscribe(this::onFacebookLinkStart)
                    .doFinally(this::onFacebookLinkEnd)
                    .subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(success -> Analytics.logEvent("auth_success", null), this::handleAuthError));
        }
    }

    private SingleSource<User> linkFacebook(String pendingAuthToken, AdConfig adConfig) throws Exception {
        String facebookLinkId = adConfig.getDeviceId();
        return repository.register(facebookLinkId, "facebook", pendingAuthToken);
    }

    private void applyFacebookLinkCount(Integer count) throws Exception {
        linkCount.postValue(count);
        connected.postValue(count > 0);
    }

    private SingleSource<Integer> refreshFacebookLinks(User user) throws Exception {
        return TimerRepository.getInstance().countAll().firstOrError().doOnSuccess(this::applyFacebookLinkCount);
    }

    private void onFacebookLinkStart(Disposable disposable) throws Exception {
        errorMessage.setValue("");
        loading.setValue(true);
    }

    private void onFacebookLinkEnd() throws Exception {
        loading.setValue(false);
    }

    public void disconnectAccount() {
        // Only a user other than User.EMPTY is taken, and the delete uses that user's id.
        disposables.add(repository.observeUser().filter(user -> user != null && user != User.EMPTY).firstOrError()
            .doOnSubscribe(this::onDisconnectStart)
            .observeOn(io.reactivex.schedulers.Schedulers.io())
            .flatMap(userToTransfer -> {
                TimerRepository presetRepository = TimerRepository.getInstance();

                return presetRepository.deleteById(userToTransfer.getId());
            })
            .doFinally(this::onDisconnectEnd)
            .subscribe(this::onDisconnectCount, this::onDisconnectError));
    }

    public LiveData<Integer> getLinkCount() { return linkCount; }
    public LiveData<String> getErrorMessage() { return errorMessage; }
    public LiveData<Integer> getStateResult() { return stateResult; }

    /**
     * Built once from AccountService.observeUser; LiveDataReactiveStreams subscribes only while
     * the LiveData is active.
     */
    public LiveData<User> getUser() {
        if (userLiveData == null) {
            userLiveData = LiveDataReactiveStreams.fromPublisher(repository.observeUser());
        }
        return userLiveData;
    }

    /**
     * Same flow as loginWithFacebook, except the SDK-error event omits the message and failures go
     * to onGoogleLinkError.
     */
    public void loginWithGoogle(String pendingAuthToken, Exception error) {
        if (error != null) {
            Bundle data = new Bundle();
            data.putString("step", "sdk");
            Analytics.logEvent("auth_error", data);
            Analytics.logException(error);
            loading.setValue(false);
        } else {
            disposables.add(InstallationManager.getInstance().getInstallationFlow()
                    .firstOrError()
                    .flatMap(adConfig -> linkGoogle(pendingAuthToken, adConfig))
                    .flatMap(this::refreshGoogleLinks)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .doOnSubscribe(this::onGoogleLinkStart)
                    .doFinally(this::onGoogleLinkEnd)
                    .subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(success -> Analytics.logEvent("auth_success", null), this::onGoogleLinkError));
        }
    }

    /**
     * Seeds false on first access; the constructor's call makes loading start false.
     */
    public LiveData<Boolean> getLoading() {
        if (loading.getValue() == null) {
            loading.setValue(false);
        }
        return loading;
    }
}
