/*
 * Keeps the selected theme name and night mode in a private preferences file called theme. It
 * exposes the matching view id as LiveData and applies the night mode through AppCompatDelegate
 * when a theme is saved. Settings load lazily the first time the id is requested.
 */
package cc.mellelix.intervaltimer.viewmodel;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import cc.mellelix.intervaltimer.R;

public class ThemeViewModel extends AndroidViewModel {

    private final MutableLiveData<Boolean> themeChanged=new MutableLiveData<>();
    private final MutableLiveData<ThemeSetting> themeSetting=new MutableLiveData<>();
    public final String defaultThemeName="default";
    /**
     * Derived from themeSetting by toThemeId; it only produces a value once themeSetting has one,
     * which loadThemeIfNeeded or saveTheme supplies.
     */
    private final LiveData<Integer> themeResId;

    public ThemeViewModel(@NonNull Application application) {
        super(application);

        themeResId= Transformations.map(themeSetting, setting->toThemeId(setting.nightMode));
    }


    /**
     * @param mode stored night setting: 0 light, 1 dark, anything else automatic
     */
    private static @IdRes int toThemeId(int mode){
        switch (mode){
            case 0:
                return R.id.theme_light;
            case 1:
                return R.id.theme_dark;
        }
        return R.id.theme_auto;
    }

    /**
     * Inverse of toThemeId: theme_dark maps to 1, theme_light to 0, and any other id, such as
     * theme_auto, to 2, which toThemeId maps back to theme_auto.
     */
    private static int toNightMode(@IdRes int id){
        switch (id){
            case R.id.theme_dark:
                return 1;
            case R.id.theme_light:
                return 0;
        }
        return 2;
    }

    private void loadThemeIfNeeded(){
        ThemeSetting themeSetting = this.themeSetting.getValue();
        // Only reads preferences when nothing is loaded yet; with no stored values, the setting is
        // the default name with night mode 2.
        if(themeSetting==null){
            SharedPreferences pref = getApplication().getSharedPreferences("theme", Context.MODE_PRIVATE);
            String name=pref.getString("name", defaultThemeName);
            int mode=pref.getInt("night", 2);
            this.themeSetting.setValue(new ThemeSetting(name, mode));
        }
    }
    /**
     * @param mode stored night setting: 0 light, 1 dark, anything else automatic
     */
    public static @AppCompatDelegate.NightMode int toAppCompatMode(int mode){
        switch(mode){
            case 0:
                return AppCompatDelegate.MODE_NIGHT_NO;
            case 1:
                return AppCompatDelegate.MODE_NIGHT_YES;
            default: //auto or default
                // Following the system setting is used from API 29; earlier versions fall back to
                // battery-saver based switching.
                if(Build.VERSION.SDK_INT>=29) {
                    return AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM;
                }else{
                    return AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY;
                }
        }
    }

    public LiveData<Integer> getThemeResId() {
        // Loading first guarantees that the mapped LiveData has a source value to emit.
        loadThemeIfNeeded();
        return themeResId;
    }

    public static class ThemeSetting{
        public final String name;
        public final int nightMode;
        public ThemeSetting(String name, int nightMode) {
            this.name=name;
            this.nightMode=nightMode;
        }
    }

    public void saveTheme(String theme, int editId) {
        int mode = toNightMode(editId);
        // commit writes synchronously, so the stored values are in place before the new night mode
        // is applied.
        getApplication()
                .getSharedPreferences("theme", Context.MODE_PRIVATE)
                .edit()
                .putString("name", theme)
                .putInt("night", mode)
                .commit();
        int dayMode = toAppCompatMode(mode);
        themeSetting.setValue(new ThemeSetting(theme,mode));
        AppCompatDelegate.setDefaultNightMode(dayMode);
    }
}
