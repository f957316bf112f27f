package cc.mellelix.intervaltimer.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import cc.mellelix.intervaltimer.R;
import cc.mellelix.intervaltimer.auth.AuthManager;
import cc.mellelix.intervaltimer.fragments.h3.DeleteUserEmailViewModel;
import cc.mellelix.intervaltimer.viewmodel.ThemeViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DataBindingTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Context themed = new ContextThemeWrapper(app, R.style.AppTheme);

    private static LifecycleOwner resumed() {
        LifecycleOwner[] owner = new LifecycleOwner[1];
        LifecycleRegistry registry = new LifecycleRegistry(new LifecycleOwner() {
            @Override
            public Lifecycle getLifecycle() {
                return owner[0].getLifecycle();
            }
        });
        owner[0] = () -> registry;
        registry.setCurrentState(Lifecycle.State.RESUMED);
        return owner[0];
    }

    @Test
    public void boundLiveDataReachesItsView() {
        app.getSharedPreferences("theme", Context.MODE_PRIVATE).edit().putInt("night", 1).commit();
        ThemeSettingsBinding binding = DataBindingUtil.inflate(LayoutInflater.from(themed), R.layout.fragment_theme, null, false);
        binding.setLifecycleOwner(resumed());
        ThemeViewModel viewModel = new ThemeViewModel(app);
        binding.setViewModel(viewModel);
        binding.executePendingBindings();
        RadioGroup group = (RadioGroup) binding.themeDark.getParent();
        assertEquals(R.id.theme_dark, group.getCheckedRadioButtonId());

        // A choice made in the view model's own data comes back to the radio group.
        viewModel.saveTheme("default", R.id.theme_light);
        ShadowLooper.idleMainLooper();
        binding.executePendingBindings();
        assertEquals(R.id.theme_light, group.getCheckedRadioButtonId());
    }

    @Test
    public void twoWayBoundFieldWritesBack() {
        TimerDialogBindingBase binding = DataBindingUtil.inflate(LayoutInflater.from(themed), R.layout.dialog_delete_user_email, null, false);
        binding.setLifecycleOwner(resumed());
        DeleteUserEmailViewModel viewModel = new DeleteUserEmailViewModel(app, AuthManager.getInstance());
        binding.setViewModel(viewModel);
        binding.executePendingBindings();

        EditText password = findEditText(binding.getRoot());
        password.setText("secret-1");
        assertEquals("secret-1", viewModel.getPasswordInput().getValue());
    }

    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEditText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
