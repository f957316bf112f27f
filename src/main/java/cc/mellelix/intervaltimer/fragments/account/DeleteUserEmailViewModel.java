/*
 * Holds the typed password and runs account deletion. confirmDelete validates the password, then
 * chains: take the current user once, call the API's deleteAccount with an email login request,
 * delete that user's timer, and finish with the signed-in check, with results delivered on the
 * main thread. The busy and success flags are merged through MediatorLiveData into one state
 * string that the dialog observes. Validation failures and HTTP 400 go to passwordError; other
 * failures go to errorMessage. Pending work is disposed in onCleared.
 */
package cc.mellelix.intervaltimer.fragments.account;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import cc.mellelix.intervaltimer.InputValidator;
import cc.mellelix.intervaltimer.R;
import cc.mellelix.intervaltimer.api.LoginRequest;
import cc.mellelix.intervaltimer.auth.AccountService;
import cc.mellelix.intervaltimer.auth.TimerRepository;
import cc.mellelix.intervaltimer.services.RestService;
import cc.mellelix.intervaltimer.state.User;
import cc.mellelix.intervaltimer.util.StringUtils;
import cc.mellelix.intervaltimer.util.TransformedLiveData;
import cc.mellelix.intervaltimer.util.retry.Result;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.SingleSource;

import retrofit2.HttpException;

import java.net.SocketException;

public class DeleteUserEmailViewModel extends AndroidViewModel {

  private final AccountService repository;
  private final CompositeDisposable disposables;
  /**
   * Derived only from busyState and successState through the two sources added in the constructor.
   */
  private final MediatorLiveData<String> state;
  private final MutableLiveData<Boolean> successState;
  private final MutableLiveData<Boolean> busyState;
  private final MediatorLiveData<String> passwordError;
  private MutableLiveData<String> passwordInput;
  private MutableLiveData<String> errorMessage;

  public DeleteUserEmailViewModel(Application application,
                                  AccountService repository) {
    super(application);
    disposables = new CompositeDisposable();
    passwordError = new MediatorLiveData<>();
    passwordInput = new TransformedLiveData<>(this::onPasswordChanged);
    errorMessage = new MutableLiveData<>();
    successState = new MutableLiveData<>();
    busyState = new MutableLiveData<>();
    state = new MediatorLiveData<>();
    this.repository = repository;
    // Going through getBusy and getSuccess seeds both flags with FALSE before they are registered,
    // so the unboxing in stateFor never meets null.
    state.addSource(getBusy(), this::onBusyChanged);
    state.addSource(getSuccess(), this::updateState);
  }

  private void updateState(Boolean success) {
    // Example: success TRUE while busy is still TRUE gives "success", because stateFor checks
    // success first.
    state.setValue(stateFor(success, getBusy().getValue()));
  }

  /**
   * Clears a shown password error as soon as the input changes, then forwards the value through
   * the consumer.
   */
  private void onPasswordChanged(String s, androidx.core.util.Consumer<String> c) {
    if (!StringUtils.isEmpty(passwordError.getValue())) {
      passwordError.setValue(null);
    }
    c.accept(s);
  }

  /**
   * Ends the delete chain with the repository's signed-in check; its Result is what
   * onDeleteSuccess receives.
   */
  private SingleSource<Result<Boolean>> fetchAccount(Integer integer) throws Exception {
    return repository.observeSignedIn();
  }

  private SingleSource<Result<Boolean>> deleteAccount(String password, User user) throws Exception {
    // The id is read before any network call. Steps run in order: the API delete completes, then
    // the timer is deleted, then the signed-in check runs; a failure at any step skips the rest
    // and reaches onDeleteError.
    String timerId = user.getId();
    return RestService.createApi(repository)
        .flatMapCompletable(api -> api.deleteAccount(new LoginRequest("email", password, null)))
        .andThen(TimerRepository.getInstance().deleteTimer(timerId))
        .flatMap(this::fetchAccount);
  }

  private void onDeleteSuccess(Result user) throws Exception {
    // Success is set before busy is cleared, so both updates compute "success" and the state never
    // passes through "input".
    successState.setValue(Boolean.TRUE);
    busyState.setValue(Boolean.FALSE);
  }

  private void onDeleteError(Throwable e) throws Exception {
    // Clearing busy first returns the state to "input", since success is still FALSE. Example:
    // HTTP 400 shows the mismatch text under the password field, HTTP 500 shows the general retry
    // message, and a SocketException shows the no-internet message.
    busyState.setValue(Boolean.FALSE);
    if (e instanceof SocketException) {
      Context appContext = getApplication();
      errorMessage.setValue(appContext.getString(R.string.error_no_internet_retry));
    } else if (e instanceof HttpException) {
      int errorCode = ((HttpException) e).code();
      if (errorCode == 400) {
        Context appContext = getApplication();
        String errorText = appContext
            .getString(R.string.error_password_mismatch);
        passwordError.setValue(errorText);
      } else {
        Context appContext = getApplication();
        errorMessage.setValue(appContext.getString(R.string.error_general_retry));
      }
    } else {
      Context appContext = getApplication();
      String errorText = appContext
          .getString(R.string.error_general_retry);
      errorMessage.setValue(errorText);
    }
  }

  private void onBusyChanged(Boolean busy) {
    state.setValue(stateFor(getSuccess().getValue(), busy));
  }

  @Override
  protected void onCleared() {
    // Disposing stops a deletion still in flight, so its callbacks never run after the view model
    // is gone.
    disposables.dispose();
    super.onCleared();
  }

  public void confirmDelete() {
    final String password = passwordInput.getValue();
    // An empty password shows the confirm prompt, and a too-short one shows the same mismatch text
    // the server's 400 produces; neither case touches the network.
    if (StringUtils.isEmpty(password)) {
      Context appContext = getApplication();
      String errorText = appContext.getString(R.string.input_helper_password_confirm);
      passwordError.setValue(errorText);
    } else if (!InputValidator.isRepeatedPasswordLongEnough(password)) {
      Context appContext = getApplication();
      String errorText = appContext.getString(R.string.error_password_mismatch);
      passwordError.setValue(errorText);
    } else {
      // Old messages are cleared and busy is set before subscribing, so the dialog blocks
      // dismissal during the request.
      errorMessage.setValue(null);
      passwordError.setValue(null);
      busyState.setValue(Boolean.TRUE);
      // firstOrError takes the current user once; if that stream completes without a user, the
      // resulting error goes to onDeleteError and shows the general retry message.
      disposables.add(repository.observeUser().firstOrError()
          .flatMap(u -> deleteAccount(password, u))
          .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
          .subscribe(this::onDeleteSuccess, this::onDeleteError));
    }
  }

  public LiveData<String> getErrorMessage() {
    return errorMessage;
  }

  public MutableLiveData<String> getPasswordInput() {
    return passwordInput;
  }

  public LiveData<String> getPasswordError() {
    return passwordError;
  }

  public LiveData<String> getState() {
    // Seeds "input" on first read so observers get a value immediately, before any source has
    // fired.
    if (state.getValue() == null) {
      state.setValue("input");
    }
    return state;
  }

  public LiveData<Boolean> getBusy() {
    if (busyState.getValue() == null) {
      busyState.setValue(Boolean.FALSE);
    }
    return busyState;
  }

  public LiveData<Boolean> getSuccess() {
    if (successState.getValue() == null) {
      successState.setValue(Boolean.FALSE);
    }
    return successState;
  }

  /**
   * Success takes precedence over busy; only when both are false is the state "input".
   */
  private String stateFor(boolean success, boolean busy) {
    String state;
    if (success) {
      state = "success";
      return state;
    }
    if (busy) {
      state = "busy";
      return state;
    }
    state = "input";
    return state;
  }
}
