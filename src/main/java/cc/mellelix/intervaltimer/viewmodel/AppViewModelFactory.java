/*
 * Creates the view models listed in create by matching the requested class, injecting the shared
 * Application plus one of two repositories. A single factory is kept in a static field, so every
 * view model receives the Application passed on the first getInstance call.
 */
package cc.mellelix.intervaltimer.viewmodel;

import android.app.Application;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import cc.mellelix.intervaltimer.auth.AccountService;
import cc.mellelix.intervaltimer.auth.AuthManager;
import cc.mellelix.intervaltimer.auth.TimerRepository;
import cc.mellelix.intervaltimer.fragments.AdBusterViewModel;
import cc.mellelix.intervaltimer.fragments.account.DeleteUserEmailViewModel;
import cc.mellelix.intervaltimer.fragments.account.DeleteUserFederatedViewModel;

public class AppViewModelFactory implements ViewModelProvider.Factory {

    /**
     * Set on the first getInstance call and never replaced.
     */
    private static AppViewModelFactory sInstance;

    private final Application application;
    private final AccountService timerRepository;
    private final TimerRepository configRepository;

    private AppViewModelFactory(Application application) {
        this.application = application;
        // Both repositories are singletons fetched once here. The account-related view models
        // receive the AccountService, and the two preset view models receive the TimerRepository.
        this.timerRepository = AuthManager.getInstance();
        this.configRepository = TimerRepository.getInstance();
    }

    /**
     * Later calls return the existing instance and ignore their argument.
     */
    public static AppViewModelFactory getInstance(Application application) {
        if (sInstance == null) {
            sInstance = new AppViewModelFactory(application);
        }
        return sInstance;
    }

    /**
     * Checks run top to bottom and the first match wins. A request matches any listed class it is
     * assignable from, so asking for a supertype such as AndroidViewModel returns a
     * AppConfigViewModel.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(Class<T> modelClass) {
        if (modelClass.isAssignableFrom(AppConfigViewModel.class)) {
            return (T) new AppConfigViewModel(application, timerRepository);
        } else if (modelClass.isAssignableFrom(SignInViewModel.class)) {
            return (T) new SignInViewModel(application, timerRepository);
        } else if (modelClass.isAssignableFrom(PasswordResetViewModel.class)) {
            return (T) new PasswordResetViewModel(application, timerRepository);
        } else if (modelClass.isAssignableFrom(ResetPasswordViewModel.class)) {
            return (T) new ResetPasswordViewModel(application, timerRepository);
        } else if (modelClass.isAssignableFrom(AuthViewModel.class)) {
            return (T) new AuthViewModel(application, timerRepository);
        } else if (modelClass.isAssignableFrom(SettingsViewModel.class)) {
            return (T) new SettingsViewModel(application, timerRepository);
        } else if (modelClass.isAssignableFrom(PresetEditViewModel.class)) {
            // PresetEditViewModel is tested before PresetViewModel, so a request for a class that
            // both are assignable to gets a PresetEditViewModel.
            return (T) new PresetEditViewModel(application, configRepository);
        } else if (modelClass.isAssignableFrom(PresetViewModel.class)) {
            return (T) new PresetViewModel(application, configRepository);
        } else if (modelClass.isAssignableFrom(AdBusterViewModel.class)) {
            return (T) new AdBusterViewModel(application, timerRepository);
        } else if (modelClass.isAssignableFrom(DeleteUserEmailViewModel.class)) {
            return (T) new DeleteUserEmailViewModel(application, timerRepository);
        } else if (modelClass.isAssignableFrom(DeleteUserFederatedViewModel.class)) {
            return (T) new DeleteUserFederatedViewModel(application, timerRepository);
        } else if (modelClass.isAssignableFrom(ThemeViewModel.class)) {
            // ThemeViewModel is the one entry built from the Application alone.
            return (T) new ThemeViewModel(application);
        }
        // Reached for any class that none of the entries is assignable to, for instance a view
        // model not listed here.
        throw new IllegalArgumentException("Unknown ViewModel class " + modelClass);
    }
}
