/*
 * Keeps the settings screen's views in step with LiveData values from a SettingsViewModel and its
 * TimerSettings, and sends taps and toolbar menu picks back to that view model or to a
 * MenuActionHandler. Every observed change and every setter ORs a bit into mDirtyFlags and asks
 * for a rebind. executeBindings then takes and clears those bits in one locked step and recomputes
 * only the values whose masks match. Bit 0x2000000, set by invalidateAll, is part of every mask
 * tested against the stored bits, so it forces a full refresh and also attaches the fixed
 * listeners. The account text is built in stages, where each stage sets extra bits in the local
 * copy of the flags that turn on the next one, while the advanced switch is two-way bound to
 * skipLastRest.
 */
package cc.mellelix.intervaltimer.databinding;

import android.util.SparseIntArray;
import android.view.MenuItem;
import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;

import cc.mellelix.intervaltimer.state.User;
import cc.mellelix.intervaltimer.callback.ClickBridge;
import cc.mellelix.intervaltimer.callback.MenuItemBridge;
import cc.mellelix.intervaltimer.support.TimerSettings;
import cc.mellelix.intervaltimer.api.SoundOption;
import cc.mellelix.intervaltimer.api.SoundTheme;
import cc.mellelix.intervaltimer.viewmodel.MenuActionHandler;
import cc.mellelix.intervaltimer.viewmodel.SettingsViewModel;

/**
 * Binds the settings screen's views to a SettingsViewModel and a MenuActionHandler. Changes are
 * tracked as bits in mDirtyFlags and applied on the next executeBindings pass. Clicks come back
 * through onItemClick and onMenuItemSelected, keyed by a numeric source id.
 */
public class SettingsBinding extends SettingsBindingBase implements ClickBridge.ClickTarget, MenuItemBridge.MenuItemTarget {
    // The views this binding names differently from its base.
    private final android.widget.LinearLayout timerGroup;
    private final android.widget.LinearLayout presetGroup;
    private final com.google.android.material.button.MaterialButton savePresetButton;
    private final com.google.android.material.button.MaterialButton restSoundButton;
    private final com.google.android.material.button.MaterialButton countSoundButton;
    private final com.google.android.material.button.MaterialButton upgradeButton;
    private final com.google.android.material.button.MaterialButton prepareSoundButton;
    private final com.google.android.material.button.MaterialButton soundRestButton;
    private final com.google.android.material.button.MaterialButton presetDeleteButton;
    private final com.google.android.material.button.MaterialButton soundPresetButton;
    private final com.google.android.material.button.MaterialButton loginButton;
    private final cc.mellelix.widgets.DayNightColorDot cooldownColorDot;
    private final cc.mellelix.widgets.DayNightColorDot finishColorDot;
    private final cc.mellelix.widgets.DayNightColorDot prepareColorDot;
    private final cc.mellelix.widgets.DayNightColorDot restColorDot;
    private final cc.mellelix.widgets.DayNightColorDot workColorDot;
    private final androidx.appcompat.widget.Toolbar headerToolbar;
    private final androidx.appcompat.widget.Toolbar settingsToolbar;
    private final androidx.appcompat.widget.Toolbar helpToolbar;
    private final androidx.appcompat.widget.Toolbar timerToolbar;
    private final android.widget.TextView cooldownSoundButton;
    /**
     * Two-way bound: executeBindings sets its checked state from the skipLastRest LiveData, and
     * checkedCallback copies the user's toggle back into that same LiveData.
     */
    private final com.google.android.material.switchmaterial.SwitchMaterial advancedSwitch;

    /**
     * Null tells mapBindings there are no included layouts to resolve, so hasPendingBindings has
     * no child bindings to consult.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots in the bindings array for views that are reached by id rather than by
     * a binding tag; it is filled once in the static block below.
     */
    private static final SparseIntArray sViewsWithIds;
    /**
     * Runs when the advanced switch's checked state changes and writes the new state into
     * settings.getSkipLastRest(). Each link (viewModelTimer, settings, skipLastRest) is
     * null-checked, so a toggle made before a view model is set, or while settings is null, is
     * dropped without error.
     */
    private androidx.databinding.InverseBindingListener checkedCallback
            = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            boolean checked = advancedSwitch.isChecked();
            SettingsViewModel viewModelTimer = SettingsBinding.this.viewModelTimer;
            boolean viewModelJavaLangObjectNull = (viewModelTimer) != null;
            if (viewModelJavaLangObjectNull) {


                TimerSettings settings = viewModelTimer.getSettings();
                boolean settingsJavaLangObjectNull = (settings) != null;
                if (settingsJavaLangObjectNull) {


                    androidx.lifecycle.MutableLiveData<Boolean> skipLastRest = settings.getSkipLastRest();
                    boolean skipLastRestJavaLangObjectNull = (skipLastRest) != null;
                    if (skipLastRestJavaLangObjectNull) {


                        // LiveData.setValue must run on the main thread, which view callbacks use.
                        // The change comes back as local field 22, sets bit 0x400000, and the next
                        // pass calls setChecked with the value the switch already shows.
                        skipLastRest.setValue((checked));
                    }
                }
            }
        }
    };

    /**
     * The root view, taken from bindings[0]; the constructor passes the same root to setRootTag.
     */
    private final android.widget.ScrollView scrollView;

    /**
     * Shown when soundAdvanced is true and hidden otherwise; enabledGroup always gets the opposite
     * visibility.
     */
    private final androidx.constraintlayout.widget.Group disabledGroup;

    private final androidx.constraintlayout.widget.Group enabledGroup;

    /**
     * Separate from the renamed toolbars above. It carries onNavMenuClick, whose source id 1 goes
     * to the MenuActionHandler rather than to the view model.
     */
    private final androidx.appcompat.widget.Toolbar toolbar;

    /**
     * Shows the user's config email, or the account_none string when there is no user or no email.
     */
    private final android.widget.TextView accountTitleText;

    /**
     * Visible only while the view model's mode equals 1.
     */
    private final android.widget.ProgressBar progressBar;

    /**
     * Shows the account_linked string plus an optional " (name)" suffix, account_none when the
     * user has no primary id, or an empty string when there is no user.
     */
    private final android.widget.TextView primaryAccountText;

    private final android.widget.TextView secondaryAccountText;

    /**
     * Shows the desc_local_presets string formatted with the preset count.
     */
    private final android.widget.TextView presetsDescText;
    // listeners
    private final android.view.View.OnClickListener onSoundPresetClick;
    private final android.view.View.OnClickListener onSoundRestClick;
    private final androidx.appcompat.widget.Toolbar.OnMenuItemClickListener onTimerMenuClick;
    private final androidx.appcompat.widget.Toolbar.OnMenuItemClickListener onSettingsMenuClick;
    private final androidx.appcompat.widget.Toolbar.OnMenuItemClickListener onHelpMenuClick;
    private final android.view.View.OnClickListener onWorkSoundClick;
    private final android.view.View.OnClickListener onPrepareSoundClick;
    private final android.view.View.OnClickListener onCountSoundClick;
    private final android.view.View.OnClickListener onPresetSaveClick;
    private final androidx.appcompat.widget.Toolbar.OnMenuItemClickListener onToolbarMenuClick;
    private final android.view.View.OnClickListener onPresetDeleteClick;
    private final android.view.View.OnClickListener onFinishSoundClick;
    private final android.view.View.OnClickListener onLoginClick;
    private final android.view.View.OnClickListener onLogoutClick;
    private final android.view.View.OnClickListener onCooldownSoundClick;
    private final android.view.View.OnClickListener onRestSoundClick;
    private final android.view.View.OnClickListener onAccountClick;
    private final android.view.View.OnClickListener onUpgradeClick;
    private final androidx.appcompat.widget.Toolbar.OnMenuItemClickListener onNavMenuClick;
    private final android.view.View.OnClickListener onDetailClick;
    // Bits of the bindings that still have to be evaluated
    private long mDirtyFlags = -1L;
    static {
        // Indices 32 to 38 follow the tagged views and match the slots the private constructor
        // reads for the base's label TextViews; for example, R.id.label_sound_count lands in
        // bindings[33].
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(cc.mellelix.intervaltimer.R.id.label_section_federated, 32);
        sViewsWithIds.put(cc.mellelix.intervaltimer.R.id.label_sound_count, 33);
        sViewsWithIds.put(cc.mellelix.intervaltimer.R.id.label_sound_prepare, 34);
        sViewsWithIds.put(cc.mellelix.intervaltimer.R.id.label_sound_work, 35);
        sViewsWithIds.put(cc.mellelix.intervaltimer.R.id.label_sound_rest, 36);
        sViewsWithIds.put(cc.mellelix.intervaltimer.R.id.label_sound_cooldown, 37);
        sViewsWithIds.put(cc.mellelix.intervaltimer.R.id.label_sound_finish, 38);
    }

    public SettingsBinding(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        // 39 is the size of the bindings array, slots 0 to 38. mapBindings stores each view found
        // by tag or through sViewsWithIds at its index, and the private constructor casts them out
        // by position.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 39, sIncludes, sViewsWithIds));
    }
    private SettingsBinding(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, java.lang.Object[] bindings) {
        // 23 is the number of local field ids, 0 to 22, used by updateLiveDataRegistration and
        // onFieldChange. The casts must follow the base constructor's parameter order, because
        // each slot is cast to the type expected at that position.
        super(bindingComponent, root, 23
                , (android.widget.TextView) bindings[8]
                , (android.widget.LinearLayout) bindings[1]
                , (android.widget.LinearLayout) bindings[9]
                , (com.google.android.material.button.MaterialButton) bindings[7]
                , (com.google.android.material.button.MaterialButton) bindings[20]
                , (com.google.android.material.button.MaterialButton) bindings[16]
                , (com.google.android.material.button.MaterialButton) bindings[21]
                , (com.google.android.material.button.MaterialButton) bindings[17]
                , (com.google.android.material.button.MaterialButton) bindings[19]
                , (com.google.android.material.button.MaterialButton) bindings[12]
                , (com.google.android.material.button.MaterialButton) bindings[18]
                , (com.google.android.material.button.MaterialButton) bindings[10]
                , (cc.mellelix.widgets.DayNightColorDot) bindings[27]
                , (cc.mellelix.widgets.DayNightColorDot) bindings[28]
                , (cc.mellelix.widgets.DayNightColorDot) bindings[24]
                , (cc.mellelix.widgets.DayNightColorDot) bindings[26]
                , (cc.mellelix.widgets.DayNightColorDot) bindings[25]
                , (androidx.appcompat.widget.Toolbar) bindings[23]
                , (android.widget.TextView) bindings[32]
                , (androidx.appcompat.widget.Toolbar) bindings[29]
                , (androidx.appcompat.widget.Toolbar) bindings[15]
                , (androidx.appcompat.widget.Toolbar) bindings[11]
                , (android.widget.TextView) bindings[37]
                , (android.widget.TextView) bindings[33]
                , (android.widget.TextView) bindings[38]
                , (android.widget.TextView) bindings[34]
                , (android.widget.TextView) bindings[36]
                , (android.widget.TextView) bindings[13]
                , (android.widget.TextView) bindings[35]
                , (com.google.android.material.switchmaterial.SwitchMaterial) bindings[30]
        );
        // These fields alias the base's views under other names, so both names refer to the same
        // view objects; for example, savePresetButton is super.decrementButton.
        this.timerGroup = super.leftContainer;
        this.presetGroup = super.rightContainer;
        this.savePresetButton = super.decrementButton;
        this.restSoundButton = super.incrementButton;
        this.countSoundButton = super.resetButton;
        this.upgradeButton = super.deleteButton;
        this.prepareSoundButton = super.upButton;
        this.soundRestButton = super.downButton;
        this.presetDeleteButton = super.saveButton;
        this.soundPresetButton = super.cancelButton;
        this.loginButton = super.helpButton;
        this.cooldownColorDot = super.firstColorDot;
        this.finishColorDot = super.secondColorDot;
        this.prepareColorDot = super.thirdColorDot;
        this.restColorDot = super.fourthColorDot;
        this.workColorDot = super.fifthColorDot;
        this.headerToolbar = super.toolbar;
        this.settingsToolbar = super.timerToolbar;
        this.helpToolbar = super.settingsToolbar;
        this.timerToolbar = super.actionToolbar;
        this.cooldownSoundButton = super.errorText;
        this.advancedSwitch = super.autoStartSwitch;
        // Clears the tags that marked views for binding lookup, which leaves each view's tag free
        // for other uses.
        this.titleView.setTag(null);
        this.timerGroup.setTag(null);
        this.presetGroup.setTag(null);
        this.savePresetButton.setTag(null);
        this.restSoundButton.setTag(null);
        this.countSoundButton.setTag(null);
        this.upgradeButton.setTag(null);
        this.prepareSoundButton.setTag(null);
        this.soundRestButton.setTag(null);
        this.presetDeleteButton.setTag(null);
        this.soundPresetButton.setTag(null);
        this.loginButton.setTag(null);
        this.cooldownColorDot.setTag(null);
        this.finishColorDot.setTag(null);
        this.prepareColorDot.setTag(null);
        this.restColorDot.setTag(null);
        this.workColorDot.setTag(null);
        this.headerToolbar.setTag(null);
        this.settingsToolbar.setTag(null);
        this.helpToolbar.setTag(null);
        this.timerToolbar.setTag(null);
        this.cooldownSoundButton.setTag(null);
        // Views the base class does not hold are cast straight from their slots here.
        this.scrollView = (android.widget.ScrollView) bindings[0];
        this.scrollView.setTag(null);
        this.enabledGroup = (androidx.constraintlayout.widget.Group) bindings[14];
        this.enabledGroup.setTag(null);
        this.toolbar = (androidx.appcompat.widget.Toolbar) bindings[2];
        this.toolbar.setTag(null);
        this.disabledGroup = (androidx.constraintlayout.widget.Group) bindings[22];
        this.disabledGroup.setTag(null);
        this.accountTitleText = (android.widget.TextView) bindings[3];
        this.accountTitleText.setTag(null);
        this.progressBar = (android.widget.ProgressBar) bindings[31];
        this.progressBar.setTag(null);
        this.primaryAccountText = (android.widget.TextView) bindings[4];
        this.primaryAccountText.setTag(null);
        this.secondaryAccountText = (android.widget.TextView) bindings[5];
        this.secondaryAccountText.setTag(null);
        this.presetsDescText = (android.widget.TextView) bindings[6];
        this.presetsDescText.setTag(null);
        this.advancedSwitch.setTag(null);
        // Stores this binding on the root view so the binding can later be looked up from that
        // view.
        setRootTag(root);
        // listeners
        onSoundPresetClick = new ClickBridge(this, 10);
        onSoundRestClick = new ClickBridge(this, 11);
        onTimerMenuClick = new MenuItemBridge(this, 4);
        onSettingsMenuClick = new MenuItemBridge(this, 20);
        onHelpMenuClick = new MenuItemBridge(this, 7);
        onWorkSoundClick = new ClickBridge(this, 19);
        onPrepareSoundClick = new ClickBridge(this, 9);
        onCountSoundClick = new ClickBridge(this, 8);
        onPresetSaveClick = new ClickBridge(this, 2);
        onToolbarMenuClick = new MenuItemBridge(this, 14);
        onPresetDeleteClick = new ClickBridge(this, 5);
        onFinishSoundClick = new ClickBridge(this, 17);
        onLoginClick = new ClickBridge(this, 3);
        onLogoutClick = new ClickBridge(this, 18);
        onCooldownSoundClick = new ClickBridge(this, 6);
        onRestSoundClick = new ClickBridge(this, 12);
        onAccountClick = new ClickBridge(this, 15);
        onUpgradeClick = new ClickBridge(this, 13);
        onNavMenuClick = new MenuItemBridge(this, 1);
        onDetailClick = new ClickBridge(this, 16);
        // Called last because the pass it schedules reads every view and bridge field, and all of
        // them must exist by then.
        invalidateAll();
    }

    /**
     * Marks every binding stale and schedules a pass. The constructor calls it once, so the first
     * pass fills all views and attaches the listeners.
     */
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, because bit 0x2000000 is in every mask tested against the
            // stored bits and therefore covers any narrower change already queued.
            this.mDirtyFlags = 0x2000000L;
        }
        // Schedules executeBindings instead of running it here, so several changes in a row can
        // share one pass.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Id 13 takes a SettingsViewModel and id 5 a MenuActionHandler. A value of the wrong type
        // throws ClassCastException, and any other id returns false to signal the variable was not
        // accepted.
        if (13 == variableId) {
            setViewModel((SettingsViewModel) variable);
        }
        else if (5 == variableId) {
            setViewModelSettings((MenuActionHandler) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(SettingsViewModel ViewModel) {
        // The field is written before the bit is set, so any pass the bit triggers reads the new
        // model. Bit 0x800000 is in the mask of every view-model value (for example 0x2802000 for
        // the title), so the next pass re-reads all of them and re-registers observers on the new
        // model's LiveData.
        this.viewModelTimer = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x800000L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }
    @Override
    public void setViewModelSettings(MenuActionHandler MenuHandler) {
        // Bit 0x1000000 appears in no mask that executeBindings tests, so the pass it requests
        // updates no view. The new handler takes effect because onItemClick and onMenuItemSelected
        // read this field when an event arrives.
        this.viewModelSettings = MenuHandler;
        synchronized(this) {
            mDirtyFlags |= 0x1000000L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeSettingsPrepareSound((androidx.lifecycle.MutableLiveData<SoundOption>) object, fieldId);
            case 1 :
                return onChangeSettingsFinishSound((androidx.lifecycle.MutableLiveData<SoundOption>) object, fieldId);
            case 2 :
                return onChangeSettingsPrepareColor((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 3 :
                return onChangeSettingsWorkColor((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 4 :
                return onChangeSettingsCountSound((androidx.lifecycle.MutableLiveData<SoundOption>) object, fieldId);
            case 5 :
                return onChangeSettingsWorkTextColor((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 6 :
                return onChangeSettingsRestTextColor((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 7 :
                return onChangeSettingsWorkSound((androidx.lifecycle.MutableLiveData<SoundOption>) object, fieldId);
            case 8 :
                return onChangeSettingsPrepareTextColor((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 9 :
                return onChangeSettingsFinishTextColor((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 10 :
                return onChangeSettingsCountTextColor((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 11 :
                return onChangeSettingsFinishColor((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 12 :
                return onChangeSettingsCooldownSound((androidx.lifecycle.MutableLiveData<SoundOption>) object, fieldId);
            case 13 :
                return onChangeViewModelTitle((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 14 :
                return onChangeSettingsCooldownColor((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 15 :
                return onChangeSettingsCooldownTextColor((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 16 :
                return onChangeSettingsRestSound((androidx.lifecycle.MutableLiveData<SoundOption>) object, fieldId);
            case 17 :
                return onChangeSettingsSoundAdvanced((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 18 :
                return onChangeViewModelMode((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 19 :
                return onChangeViewModelUser((androidx.lifecycle.LiveData<User>) object, fieldId);
            case 20 :
                return onChangeViewModelPresetCount((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 21 :
                return onChangeSettingsSoundTheme((androidx.lifecycle.LiveData<SoundTheme>) object, fieldId);
            case 22 :
                return onChangeSettingsSkipLastRest((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    /**
     * LiveData reports its changes with fieldId 0, so only that value sets the bit. Here field 0
     * sets bit 0x1, which masks such as 0x2800001 pick up to refresh the prepare sound label.
     * Every handler below follows this pattern, setting the bit 1 shifted by its own field id.
     */
    private boolean onChangeSettingsPrepareSound(androidx.lifecycle.MutableLiveData<SoundOption> ViewModelTimerSettingsPrepareSound, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSettingsFinishSound(androidx.lifecycle.MutableLiveData<SoundOption> ViewModelTimerSettingsFinishSound, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSettingsPrepareColor(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelTimerSettingsPrepareColor, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSettingsWorkColor(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelTimerSettingsWorkColor, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSettingsCountSound(androidx.lifecycle.MutableLiveData<SoundOption> ViewModelTimerSettingsCountSound, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSettingsWorkTextColor(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelTimerSettingsWorkTextColor, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSettingsRestTextColor(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelTimerSettingsRestTextColor, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSettingsWorkSound(androidx.lifecycle.MutableLiveData<SoundOption> ViewModelTimerSettingsWorkSound, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSettingsPrepareTextColor(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelTimerSettingsPrepareTextColor, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSettingsFinishTextColor(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelTimerSettingsFinishTextColor, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSettingsCountTextColor(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelTimerSettingsCountTextColor, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSettingsFinishColor(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelTimerSettingsFinishColor, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSettingsCooldownSound(androidx.lifecycle.MutableLiveData<SoundOption> ViewModelTimerSettingsCooldownSound, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Field 13 comes from the view model's getErrorMessage, not from settings. Its bit 0x2000
     * drives the text of titleView.
     */
    private boolean onChangeViewModelTitle(androidx.lifecycle.LiveData<java.lang.String> ViewModelTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSettingsCooldownColor(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelTimerSettingsCooldownColor, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSettingsCooldownTextColor(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelTimerSettingsCooldownTextColor, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSettingsRestSound(androidx.lifecycle.MutableLiveData<SoundOption> ViewModelTimerSettingsRestSound, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x10000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSettingsSoundAdvanced(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelTimerSettingsSoundAdvanced, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x20000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Field 18 is the view model's mode; its bit 0x40000 recomputes the visibility of timerGroup,
     * presetGroup and progressBar.
     */
    private boolean onChangeViewModelMode(androidx.lifecycle.LiveData<java.lang.Integer> ViewModelMode, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x40000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Field 19 is the cached user; its bit 0x80000 starts the chain that rebuilds the account
     * title and both account status lines.
     */
    private boolean onChangeViewModelUser(androidx.lifecycle.LiveData<User> ViewModelUser, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x80000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Field 20 is the preset count; its bit 0x100000 updates the description text and the save
     * button's visibility together.
     */
    private boolean onChangeViewModelPresetCount(androidx.lifecycle.LiveData<java.lang.Integer> ViewModelPresetCount, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x100000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSettingsSkipLastRest(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelTimerSettingsSkipLastRest, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x400000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSettingsSoundTheme(androidx.lifecycle.LiveData<SoundTheme> ViewModelTimerSettingsSoundTheme, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x200000L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final boolean onMenuItemSelected(int sourceId, MenuItem item) {
        switch (sourceId) {
            case 1: {
                MenuActionHandler menuHandler = this.viewModelSettings;
                if (menuHandler != null) {
                    return menuHandler.onMenuItemSelected(item);
                }
                return false;
            }
            case 4: {
                SettingsViewModel viewModel = this.viewModelTimer;
                if (viewModel != null) {
                    return viewModel.handleMenuItem(item);
                }
                return false;
            }
            case 7: {
                SettingsViewModel viewModel = this.viewModelTimer;
                if (viewModel != null) {
                    return viewModel.handleMenuItem(item);
                }
                return false;
            }
            case 14: {
                SettingsViewModel viewModel = this.viewModelTimer;
                if (viewModel != null) {
                    return viewModel.handleMenuItem(item);
                }
                return false;
            }
            case 20: {
                SettingsViewModel viewModel = this.viewModelTimer;
                if (viewModel != null) {
                    return viewModel.handleMenuItem(item);
                }
                return false;
            }
            default:
                return false;
        }
    }

    @Override
    public final void onItemClick(int sourceId, View view) {
        switch (sourceId) {
            case 2: {
                SettingsViewModel viewModel = this.viewModelTimer;
                if (viewModel != null) {
                    viewModel.transferAnonymousPresets();
                }
                break;
            }
            case 3: {
                MenuActionHandler menuHandler = this.viewModelSettings;
                if (menuHandler != null) {
                    menuHandler.onClose();
                }
                break;
            }
            case 5: {
                SettingsViewModel viewModel = this.viewModelTimer;
                if (viewModel != null) {
                    viewModel.publishSoundTheme();
                }
                break;
            }
            case 6: {
                SettingsViewModel viewModel = this.viewModelTimer;
                if (viewModel != null) {
                    viewModel.publishSoundTheme();
                }
                break;
            }
            case 8: {
                SettingsViewModel viewModel = this.viewModelTimer;
                if (viewModel != null) {
                    viewModel.selectPreset(5);
                }
                break;
            }
            case 9: {
                SettingsViewModel viewModel = this.viewModelTimer;
                if (viewModel != null) {
                    viewModel.selectPreset(0);
                }
                break;
            }
            case 10: {
                SettingsViewModel viewModel = this.viewModelTimer;
                if (viewModel != null) {
                    viewModel.selectPreset(1);
                }
                break;
            }
            case 11: {
                SettingsViewModel viewModel = this.viewModelTimer;
                if (viewModel != null) {
                    viewModel.selectPreset(2);
                }
                break;
            }
            case 12: {
                SettingsViewModel viewModel = this.viewModelTimer;
                if (viewModel != null) {
                    viewModel.selectPreset(3);
                }
                break;
            }
            case 13: {
                SettingsViewModel viewModel = this.viewModelTimer;
                if (viewModel != null) {
                    viewModel.selectPreset(4);
                }
                break;
            }
            case 15: {
                SettingsViewModel viewModel = this.viewModelTimer;
                if (viewModel != null) {
                    viewModel.selectPresetGroup(0);
                }
                break;
            }
            case 16: {
                SettingsViewModel viewModel = this.viewModelTimer;
                if (viewModel != null) {
                    viewModel.selectPresetGroup(1);
                }
                break;
            }
            case 17: {
                SettingsViewModel viewModel = this.viewModelTimer;
                if (viewModel != null) {
                    viewModel.selectPresetGroup(2);
                }
                break;
            }
            case 18: {
                SettingsViewModel viewModel = this.viewModelTimer;
                if (viewModel != null) {
                    viewModel.selectPresetGroup(3);
                }
                break;
            }
            case 19: {
                SettingsViewModel viewModel = this.viewModelTimer;
                if (viewModel != null) {
                    viewModel.selectPresetGroup(4);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once, so every stage of this pass sees the same view model even if setViewModel
        // runs meanwhile.
        SettingsViewModel viewModelTimer = this.viewModelTimer;
        // These defaults stand whenever a block is skipped. Each value is written to its view only
        // under the same mask that computed it, so a default never overwrites a view by mistake.
        int presetGroupVisibility = 0;
        int progressBarVisibility = 0;
        int savePresetButtonVisibility = 0;
        int timerGroupVisibility = 0;
        java.lang.String title = null;
        java.lang.String presetsDescription = null;
        boolean skipLastRest = false;
        int enabledGroupVisibility = 0;
        int disabledGroupVisibility = 0;
        int prepareSoundLabel = 0;
        int finishSoundLabel = 0;
        int countSoundLabel = 0;
        int workSoundLabel = 0;
        int cooldownSoundLabel = 0;
        int restSoundLabel = 0;
        int soundThemeLabel = 0;
        int prepareColor = 0;
        int workColor = 0;
        int workTextColor = 0;
        int restTextColor = 0;
        int prepareTextColor = 0;
        int finishTextColor = 0;
        int countTextColor = 0;
        int finishColor = 0;
        int cooldownColor = 0;
        int cooldownTextColor = 0;
        LiveData<User> viewModelUser = null;
        User user = null;
        java.lang.String displayName = null;
        boolean userIsNull = false;
        boolean displayNameIsNull = false;

        // 0x2ffffff covers bits 0 to 23 and bit 25, so a pass started only by bit 24 from
        // setViewModelSettings skips this whole block.
        if ((dirtyFlags & 0x2ffffffL) != 0) {
            // 0x2802000 is bit 25 (full rebind), bit 23 (new view model) and bit 13 (title
            // changed). Each value's mask below follows the same pattern: bit 25, plus bit 23,
            // plus that value's field bit.
            if ((dirtyFlags & 0x2802000L) != 0) {
                LiveData<java.lang.String> viewModelTitle = null;
                if (viewModelTimer != null) {
                    viewModelTitle = viewModelTimer.getErrorMessage();
                }
                // Observes this LiveData under id 13, so a later change reaches onFieldChange case
                // 13. Passing null, as happens with no view model, drops the earlier observer for
                // that id.
                updateLiveDataRegistration(13, viewModelTitle);
                if (viewModelTitle != null) {
                    title = viewModelTitle.getValue();
                }
            }
            long modeFlags = dirtyFlags & 0x2840000L;
            if (modeFlags != 0) {
                LiveData<java.lang.Integer> viewModelMode = null;
                if (viewModelTimer != null) {
                    viewModelMode = viewModelTimer.getMode();
                }
                updateLiveDataRegistration(18, viewModelMode);
                // safeUnbox turns a null or unset value into 0, so with no view model or no mode
                // yet, all three views below end up GONE.
                int mode = ViewDataBinding.safeUnbox(viewModelMode != null ? viewModelMode.getValue() : null);
                boolean modeIsTwo = mode == 2;
                boolean modeIsThree = mode == 3;
                boolean modeIsOne = mode == 1;
                if (modeFlags != 0) {
                    // Records the branch taken as bits 50/51, 40/41 and 26/27 of the local copy
                    // only. mDirtyFlags was cleared above, so these bits never carry over into the
                    // next pass.
                    dirtyFlags |= modeIsTwo ? 2251799813685248L : 1125899906842624L;
                }
                if ((dirtyFlags & 0x2840000L) != 0) {
                    dirtyFlags |= modeIsThree ? 2199023255552L : 1099511627776L;
                }
                if ((dirtyFlags & 0x2840000L) != 0) {
                    dirtyFlags |= modeIsOne ? 134217728L : 67108864L;
                }
                // Mode 2 shows only timerGroup, 3 only presetGroup and 1 only progressBar; any
                // other value, including 0, hides all three.
                timerGroupVisibility = modeIsTwo ? View.VISIBLE : View.GONE;
                presetGroupVisibility = modeIsThree ? View.VISIBLE : View.GONE;
                progressBarVisibility = modeIsOne ? View.VISIBLE : View.GONE;
            }
            long userFlags = dirtyFlags & 0x2880000L;
            if (userFlags != 0) {
                if (viewModelTimer != null) {
                    // getCachedTimerState supplies the LiveData of User observed under id 19; the
                    // later account stages call it again and re-register the same id.
                    viewModelUser = viewModelTimer.getCachedTimerState();
                }
                updateLiveDataRegistration(19, viewModelUser);
                if (viewModelUser != null) {
                    user = viewModelUser.getValue();
                }
                if (user != null) {
                    // displayName starts as the user's config email and is replaced further down
                    // by account_none if it is still null.
                    displayName = user.getConfigEmail();
                }
                userIsNull = user == null;
                if (userFlags != 0) {
                    // A present user sets bits 0x10000000 and 0x400000000, which the id stage
                    // (mask 0x410000000) needs. A null user sets other bits instead, so the id
                    // stage and every stage after it are skipped.
                    if (userIsNull) {
                        dirtyFlags = dirtyFlags | 0x20000000L | 0x800000000L;
                    } else {
                        dirtyFlags = dirtyFlags | 0x10000000L | 0x400000000L;
                    }
                }
                // Also true when the user is null, since displayName then stays null; in both
                // cases the title falls back to account_none.
                displayNameIsNull = displayName == null;
                if ((dirtyFlags & 0x2880000L) != 0) {
                    dirtyFlags |= displayNameIsNull ? 35184372088832L : 17592186044416L;
                }
            }
            long presetCountFlags = dirtyFlags & 0x2900000L;
            if (presetCountFlags != 0) {
                LiveData<java.lang.Integer> viewModelPresetCount = null;
                if (viewModelTimer != null) {
                    viewModelPresetCount = viewModelTimer.getSessionCount();
                }
                updateLiveDataRegistration(20, viewModelPresetCount);
                int presetCount = ViewDataBinding.safeUnbox(viewModelPresetCount != null ? viewModelPresetCount.getValue() : null);
                // Only a positive count shows the save button. A count of 0, or a null value
                // unboxed to 0, hides it.
                boolean hasPresets = presetCount > 0;
                // The count is formatted into desc_local_presets; for example, a count of 3 is
                // passed as Integer 3 to the format string, which is read from the text view's
                // resources.
                presetsDescription = presetsDescText.getResources()
                        .getString(cc.mellelix.intervaltimer.R.string.desc_local_presets, Integer.valueOf(presetCount));
                if (presetCountFlags != 0) {
                    dirtyFlags |= hasPresets ? 137438953472L : 68719476736L;
                }
                savePresetButtonVisibility = hasPresets ? View.VISIBLE : View.GONE;
            }
            // 0x2e3dfff selects bits 0 to 12, 14 to 17, 21 to 23 and 25: the TimerSettings fields
            // plus a new view model or a full rebind. Changes to bits 13, 18, 19 and 20 belong to
            // view-model values handled above, so they skip this block.
            if ((dirtyFlags & 0x2e3dfffL) != 0) {
                TimerSettings settings = null;
                if (viewModelTimer != null) {
                    // Both the view model and settings may be null. Each sub-block below checks
                    // the LiveData and its value, leaving its label or color at 0.
                    settings = viewModelTimer.getSettings();
                }
                if ((dirtyFlags & 0x2800001L) != 0) {
                    LiveData<SoundOption> settingsPrepareSound = null;
                    if (settings != null) {
                        settingsPrepareSound = settings.getPrepareSound();
                    }
                    updateLiveDataRegistration(0, settingsPrepareSound);
                    SoundOption sound = null;
                    if (settingsPrepareSound != null) {
                        sound = settingsPrepareSound.getValue();
                    }
                    if (sound != null) {
                        // label is an int that is later passed to TextView.setText(int), so it is
                        // used as a string resource id; this one ends up on soundPresetButton.
                        prepareSoundLabel = sound.label;
                    }
                }
                if ((dirtyFlags & 0x2800002L) != 0) {
                    LiveData<SoundOption> settingsFinishSound = null;
                    if (settings != null) {
                        settingsFinishSound = settings.getFinishSound();
                    }
                    updateLiveDataRegistration(1, settingsFinishSound);
                    SoundOption sound = null;
                    if (settingsFinishSound != null) {
                        sound = settingsFinishSound.getValue();
                    }
                    if (sound != null) {
                        finishSoundLabel = sound.label;
                    }
                }
                // Each color block reads one Integer LiveData, unboxes null to 0 and feeds one dot
                // setter under its own bit. For example, field 2 from getColorLightWork goes to
                // workColorDot.setLightColor, and field 3 from getColorLightPrepare goes to
                // prepareColorDot.setLightColor.
                if ((dirtyFlags & 0x2800004L) != 0) {
                    LiveData<java.lang.Integer> settingsPrepareColor = null;
                    if (settings != null) {
                        settingsPrepareColor = settings.getColorLightWork();
                    }
                    updateLiveDataRegistration(2, settingsPrepareColor);
                    prepareColor = ViewDataBinding.safeUnbox(settingsPrepareColor != null ? settingsPrepareColor.getValue() : null);
                }
                if ((dirtyFlags & 0x2800008L) != 0) {
                    LiveData<java.lang.Integer> settingsWorkColor = null;
                    if (settings != null) {
                        settingsWorkColor = settings.getColorLightPrepare();
                    }
                    updateLiveDataRegistration(3, settingsWorkColor);
                    workColor = ViewDataBinding.safeUnbox(settingsWorkColor != null ? settingsWorkColor.getValue() : null);
                }
                if ((dirtyFlags & 0x2800010L) != 0) {
                    LiveData<SoundOption> settingsCountSound = null;
                    if (settings != null) {
                        settingsCountSound = settings.getCountSound();
                    }
                    updateLiveDataRegistration(4, settingsCountSound);
                    SoundOption sound = null;
                    if (settingsCountSound != null) {
                        sound = settingsCountSound.getValue();
                    }
                    if (sound != null) {
                        // Ends up as the text of prepareSoundButton, updated under mask 0x2800010.
                        countSoundLabel = sound.label;
                    }
                }
                if ((dirtyFlags & 0x2800020L) != 0) {
                    LiveData<java.lang.Integer> settingsWorkTextColor = null;
                    if (settings != null) {
                        settingsWorkTextColor = settings.getColorDarkRest();
                    }
                    updateLiveDataRegistration(5, settingsWorkTextColor);
                    workTextColor = ViewDataBinding.safeUnbox(settingsWorkTextColor != null ? settingsWorkTextColor.getValue() : null);
                }
                if ((dirtyFlags & 0x2800040L) != 0) {
                    LiveData<java.lang.Integer> settingsRestTextColor = null;
                    if (settings != null) {
                        settingsRestTextColor = settings.getColorLightFinish();
                    }
                    updateLiveDataRegistration(6, settingsRestTextColor);
                    restTextColor = ViewDataBinding.safeUnbox(settingsRestTextColor != null ? settingsRestTextColor.getValue() : null);
                }
                if ((dirtyFlags & 0x2800080L) != 0) {
                    LiveData<SoundOption> settingsWorkSound = null;
                    if (settings != null) {
                        settingsWorkSound = settings.getWorkSound();
                    }
                    updateLiveDataRegistration(7, settingsWorkSound);
                    SoundOption sound = null;
                    if (settingsWorkSound != null) {
                        sound = settingsWorkSound.getValue();
                    }
                    if (sound != null) {
                        workSoundLabel = sound.label;
                    }
                }
                if ((dirtyFlags & 0x2800100L) != 0) {
                    LiveData<java.lang.Integer> settingsPrepareTextColor = null;
                    if (settings != null) {
                        settingsPrepareTextColor = settings.getColorLightRest();
                    }
                    updateLiveDataRegistration(8, settingsPrepareTextColor);
                    prepareTextColor = ViewDataBinding.safeUnbox(settingsPrepareTextColor != null ? settingsPrepareTextColor.getValue() : null);
                }
                if ((dirtyFlags & 0x2800200L) != 0) {
                    LiveData<java.lang.Integer> settingsFinishTextColor = null;
                    if (settings != null) {
                        settingsFinishTextColor = settings.getColorDarkWork();
                    }
                    updateLiveDataRegistration(9, settingsFinishTextColor);
                    finishTextColor = ViewDataBinding.safeUnbox(settingsFinishTextColor != null ? settingsFinishTextColor.getValue() : null);
                }
                if ((dirtyFlags & 0x2800400L) != 0) {
                    LiveData<java.lang.Integer> settingsCountTextColor = null;
                    if (settings != null) {
                        settingsCountTextColor = settings.getColorDarkCooldown();
                    }
                    updateLiveDataRegistration(10, settingsCountTextColor);
                    countTextColor = ViewDataBinding.safeUnbox(settingsCountTextColor != null ? settingsCountTextColor.getValue() : null);
                }
                if ((dirtyFlags & 0x2800800L) != 0) {
                    LiveData<java.lang.Integer> settingsFinishColor = null;
                    if (settings != null) {
                        settingsFinishColor = settings.getColorDarkFinish();
                    }
                    updateLiveDataRegistration(11, settingsFinishColor);
                    finishColor = ViewDataBinding.safeUnbox(settingsFinishColor != null ? settingsFinishColor.getValue() : null);
                }
                if ((dirtyFlags & 0x2801000L) != 0) {
                    LiveData<SoundOption> settingsCooldownSound = null;
                    if (settings != null) {
                        settingsCooldownSound = settings.getCooldownSound();
                    }
                    updateLiveDataRegistration(12, settingsCooldownSound);
                    SoundOption sound = null;
                    if (settingsCooldownSound != null) {
                        sound = settingsCooldownSound.getValue();
                    }
                    if (sound != null) {
                        cooldownSoundLabel = sound.label;
                    }
                }
                if ((dirtyFlags & 0x2804000L) != 0) {
                    LiveData<java.lang.Integer> settingsCooldownColor = null;
                    if (settings != null) {
                        settingsCooldownColor = settings.getColorDarkPrepare();
                    }
                    updateLiveDataRegistration(14, settingsCooldownColor);
                    cooldownColor = ViewDataBinding.safeUnbox(settingsCooldownColor != null ? settingsCooldownColor.getValue() : null);
                }
                if ((dirtyFlags & 0x2808000L) != 0) {
                    LiveData<java.lang.Integer> settingsCooldownTextColor = null;
                    if (settings != null) {
                        settingsCooldownTextColor = settings.getColorLightCooldown();
                    }
                    updateLiveDataRegistration(15, settingsCooldownTextColor);
                    cooldownTextColor = ViewDataBinding.safeUnbox(settingsCooldownTextColor != null ? settingsCooldownTextColor.getValue() : null);
                }
                if ((dirtyFlags & 0x2810000L) != 0) {
                    LiveData<SoundOption> settingsRestSound = null;
                    if (settings != null) {
                        settingsRestSound = settings.getRestSound();
                    }
                    updateLiveDataRegistration(16, settingsRestSound);
                    SoundOption sound = null;
                    if (settingsRestSound != null) {
                        sound = settingsRestSound.getValue();
                    }
                    if (sound != null) {
                        // Ends up as the text of restSoundButton, updated under mask 0x2810000.
                        restSoundLabel = sound.label;
                    }
                }
                long soundAdvancedFlags = dirtyFlags & 0x2820000L;
                if (soundAdvancedFlags != 0) {
                    LiveData<java.lang.Boolean> settingsSoundAdvanced = null;
                    if (settings != null) {
                        settingsSoundAdvanced = settings.getSoundAdvanced();
                    }
                    updateLiveDataRegistration(17, settingsSoundAdvanced);
                    boolean soundAdvanced = ViewDataBinding.safeUnbox(settingsSoundAdvanced != null ? settingsSoundAdvanced.getValue() : null);
                    if (soundAdvancedFlags != 0) {
                        // Sets bits 31 and 49, or 30 and 48, in the local copy only, recording
                        // which branch soundAdvanced took during this pass.
                        if (soundAdvanced) {
                            dirtyFlags = dirtyFlags | 0x80000000L | 562949953421312L;
                        } else {
                            dirtyFlags = dirtyFlags | 0x40000000L | 281474976710656L;
                        }
                    }
                    // When soundAdvanced is true, enabledGroup is GONE and disabledGroup is
                    // VISIBLE; false or null gives the reverse, so exactly one of the two groups
                    // is shown.
                    enabledGroupVisibility = soundAdvanced ? View.GONE : View.VISIBLE;
                    disabledGroupVisibility = !soundAdvanced ? View.GONE : View.VISIBLE;
                }
                if ((dirtyFlags & 0x2a00000L) != 0) {
                    LiveData<SoundTheme> settingsSoundTheme = null;
                    if (settings != null) {
                        settingsSoundTheme = settings.getSoundTheme();
                    }
                    updateLiveDataRegistration(21, settingsSoundTheme);
                    SoundTheme soundTheme = null;
                    if (settingsSoundTheme != null) {
                        soundTheme = settingsSoundTheme.getValue();
                    }
                    if (soundTheme != null) {
                        // Ends up as the text of presetDeleteButton, updated under mask 0x2a00000.
                        soundThemeLabel = soundTheme.label;
                    }
                }
                if ((dirtyFlags & 0x2c00000L) != 0) {
                    LiveData<java.lang.Boolean> settingsSkipLastRest = null;
                    if (settings != null) {
                        settingsSkipLastRest = settings.getSkipLastRest();
                    }
                    updateLiveDataRegistration(22, settingsSkipLastRest);
                    // Null unboxes to false, so the switch shows unchecked until skipLastRest has
                    // a value.
                    skipLastRest = ViewDataBinding.safeUnbox(settingsSkipLastRest != null ? settingsSkipLastRest.getValue() : null);
                }
            }
        }
        // Second account stage. It runs only when the first stage found a user and set bit
        // 0x10000000 or 0x400000000 in the local copy.
        boolean hasSecondaryAccountId = false;
        boolean hasPrimaryAccountId = false;
        if ((dirtyFlags & 0x410000000L) != 0) {
            viewModelUser = viewModelTimer != null ? viewModelTimer.getCachedTimerState() : viewModelUser;
            updateLiveDataRegistration(19, viewModelUser);
            if (viewModelUser != null) {
                user = viewModelUser.getValue();
            }
            long secondaryIdFlags = dirtyFlags & 0x10000000L;
            if (secondaryIdFlags != 0) {
                // A non-null secondary id sets 0x8000000000, which lets the name stage fetch the
                // secondary account name. A null id sets 0x4000000000 instead, and the status
                // later becomes account_none.
                hasSecondaryAccountId = (user != null ? user.getFacebookId() : null) != null;
                if (secondaryIdFlags != 0) {
                    if (hasSecondaryAccountId) {
                        dirtyFlags |= 0x8000000000L;
                    } else {
                        dirtyFlags |= 0x4000000000L;
                    }
                }
            }
            long primaryIdFlags = dirtyFlags & 0x400000000L;
            if (primaryIdFlags != 0) {
                // The primary id follows the same rule: a non-null id sets 0x80000000000 for the
                // name lookup, and a null id sets 0x40000000000, which leads to account_none.
                hasPrimaryAccountId = (user != null ? user.getGoogleId() : null) != null;
                if (primaryIdFlags != 0) {
                    if (hasPrimaryAccountId) {
                        dirtyFlags |= 0x80000000000L;
                    } else {
                        dirtyFlags |= 0x40000000000L;
                    }
                }
            }
        }
        // Uses the same mask as the user stage, so displayName is only replaced when the account
        // views will actually be written; otherwise it is nulled and never applied.
        if ((dirtyFlags & 0x2880000L) != 0) {
            if (displayNameIsNull) {
                displayName = accountTitleText.getResources().getString(cc.mellelix.intervaltimer.R.string.account_none);
            }
        } else {
            displayName = null;
        }
        java.lang.String primaryAccountName = null;
        java.lang.String secondaryAccountName = null;
        boolean hasPrimaryAccountName = false;
        boolean hasSecondaryAccountName = false;
        // Third account stage. 0x88000000000 is bits 39 and 43, which are set only when a
        // secondary or primary id was found, so an account name is fetched only for an account
        // that has an id.
        if ((dirtyFlags & 0x88000000000L) != 0) {
            if (viewModelTimer != null) {
                viewModelUser = viewModelTimer.getCachedTimerState();
            }
            updateLiveDataRegistration(19, viewModelUser);
            if (viewModelUser != null) {
                user = viewModelUser.getValue();
            }
            long primaryLinkedFlags = dirtyFlags & 0x80000000000L;
            if (primaryLinkedFlags != 0) {
                if (user != null) {
                    primaryAccountName = user.getGoogleAccount();
                }
                hasPrimaryAccountName = primaryAccountName != null;
                if (primaryLinkedFlags != 0) {
                    // A null primary account name sets 0x100000000 instead of 0x200000000, so no
                    // suffix is built and the status is just the account_linked string.
                    if (hasPrimaryAccountName) {
                        dirtyFlags |= 0x200000000L;
                    } else {
                        dirtyFlags |= 0x100000000L;
                    }
                }
            }
            long secondaryLinkedFlags = dirtyFlags & 0x8000000000L;
            if (secondaryLinkedFlags != 0) {
                if (user != null) {
                    secondaryAccountName = user.getFacebookAccount();
                }
                hasSecondaryAccountName = secondaryAccountName != null;
                if (secondaryLinkedFlags != 0) {
                    if (hasSecondaryAccountName) {
                        dirtyFlags |= 0x800000000000L;
                    } else {
                        dirtyFlags |= 0x400000000000L;
                    }
                }
            }
        }
        java.lang.String primaryAccountSuffix = null;
        if ((dirtyFlags & 0x200000000L) != 0) {
            // Wraps the name in parentheses after a space; a name "ann" gives the suffix " (ann)".
            primaryAccountSuffix = " (" + primaryAccountName + ")";
        }
        java.lang.String secondaryAccountSuffix = null;
        if ((dirtyFlags & 0x800000000000L) != 0) {
            secondaryAccountSuffix = " (" + secondaryAccountName + ")";
        }
        java.lang.String primaryAccountStatus = null;
        if ((dirtyFlags & 0x80000000000L) != 0) {
            // Appends the suffix to account_linked when there is a name and an empty string when
            // there is not; with the name "ann" the result is account_linked followed by " (ann)".
            java.lang.String suffix = !hasPrimaryAccountName ? "" : primaryAccountSuffix;
            primaryAccountStatus = primaryAccountText.getResources().getString(cc.mellelix.intervaltimer.R.string.account_linked) + suffix;
        }
        java.lang.String secondaryAccountStatus = null;
        if ((dirtyFlags & 0x8000000000L) != 0) {
            java.lang.String suffix = hasSecondaryAccountName ? secondaryAccountSuffix : "";
            secondaryAccountStatus = secondaryAccountText.getResources().getString(cc.mellelix.intervaltimer.R.string.account_linked) + suffix;
        }
        // With a user present, a missing secondary id replaces the status with account_none, while
        // a found id keeps the linked status from above. Without bit 0x10000000 (no user, or the
        // user stage skipped) the status is reset to null here.
        if ((dirtyFlags & 0x10000000L) != 0) {
            if (!hasSecondaryAccountId) {
                secondaryAccountStatus = secondaryAccountText.getResources().getString(cc.mellelix.intervaltimer.R.string.account_none);
            }
        } else {
            secondaryAccountStatus = null;
        }
        // The primary status follows the same rule under bit 0x400000000.
        if ((dirtyFlags & 0x400000000L) != 0) {
            if (!hasPrimaryAccountId) {
                primaryAccountStatus = primaryAccountText.getResources().getString(cc.mellelix.intervaltimer.R.string.account_none);
            }
        } else {
            primaryAccountStatus = null;
        }
        long accountFlags = dirtyFlags & 0x2880000L;
        java.lang.String primaryAccountDisplay;
        // A null user sets both status lines to empty strings rather than null, while the title
        // shows account_none. With a user present, the primary line shows primaryAccountStatus as
        // built above.
        if (accountFlags != 0) {
            if (userIsNull) {
                secondaryAccountStatus = "";
            }
            primaryAccountDisplay = userIsNull ? "" : primaryAccountStatus;
        } else {
            secondaryAccountStatus = null;
            primaryAccountDisplay = null;
        }
        // From here on, each view is written only when its own mask matches, using the values the
        // stages above produced.
        if ((dirtyFlags & 0x2802000L) != 0) {
            TextViewBindingAdapter.setText(this.titleView, title);
        }
        if ((dirtyFlags & 0x2840000L) != 0) {
            this.timerGroup.setVisibility(timerGroupVisibility);
            this.presetGroup.setVisibility(presetGroupVisibility);
            this.progressBar.setVisibility(progressBarVisibility);
        }
        // The bridges never change, so they are attached only on a full rebind (bit 0x2000000). A
        // new view model needs no reattaching, because each handler reads the current view model
        // when a click arrives.
        if ((dirtyFlags & 0x2000000L) != 0) {
            this.savePresetButton.setOnClickListener(onPresetSaveClick);
            this.restSoundButton.setOnClickListener(onRestSoundClick);
            this.countSoundButton.setOnClickListener(onCountSoundClick);
            this.upgradeButton.setOnClickListener(onUpgradeClick);
            this.prepareSoundButton.setOnClickListener(onPrepareSoundClick);
            this.soundRestButton.setOnClickListener(onSoundRestClick);
            this.presetDeleteButton.setOnClickListener(onPresetDeleteClick);
            this.soundPresetButton.setOnClickListener(onSoundPresetClick);
            this.loginButton.setOnClickListener(onLoginClick);
            this.cooldownColorDot.setOnClickListener(onLogoutClick);
            this.finishColorDot.setOnClickListener(onWorkSoundClick);
            this.prepareColorDot.setOnClickListener(onAccountClick);
            this.restColorDot.setOnClickListener(onFinishSoundClick);
            this.workColorDot.setOnClickListener(onDetailClick);
            this.headerToolbar.setOnMenuItemClickListener(onToolbarMenuClick);
            this.settingsToolbar.setOnMenuItemClickListener(onSettingsMenuClick);
            this.helpToolbar.setOnMenuItemClickListener(onHelpMenuClick);
            this.timerToolbar.setOnMenuItemClickListener(onTimerMenuClick);
            this.cooldownSoundButton.setOnClickListener(onCooldownSoundClick);
            this.toolbar.setOnMenuItemClickListener(onNavMenuClick);
        // TwoWay Binding 
        CompoundButtonBindingAdapter.setListeners(this.advancedSwitch
                , null
                , checkedCallback
        );
        }
        if ((dirtyFlags & 0x2900000L) != 0) {
            this.savePresetButton.setVisibility(savePresetButtonVisibility);
            // The save button's visibility and the description text share the preset count mask,
            // so a count change updates both at once.
            TextViewBindingAdapter.setText(this.presetsDescText, presetsDescription);
        }
        // Each sound button takes its label from one SoundOption LiveData under that field's bit;
        // for example, the count sound (bit 0x10) fills prepareSoundButton.
        if ((dirtyFlags & 0x2800010L) != 0) {
            this.prepareSoundButton.setText(countSoundLabel);
        }
        if ((dirtyFlags & 0x2801000L) != 0) {
            this.upgradeButton.setText(cooldownSoundLabel);
        }
        if ((dirtyFlags & 0x2800002L) != 0) {
            this.countSoundButton.setText(finishSoundLabel);
        }
        if ((dirtyFlags & 0x2800001L) != 0) {
            this.soundPresetButton.setText(prepareSoundLabel);
        }
        if ((dirtyFlags & 0x2800080L) != 0) {
            this.soundRestButton.setText(workSoundLabel);
        }
        if ((dirtyFlags & 0x2a00000L) != 0) {
            this.presetDeleteButton.setText(soundThemeLabel);
        }
        if ((dirtyFlags & 0x2810000L) != 0) {
            this.restSoundButton.setText(restSoundLabel);
        }
        if ((dirtyFlags & 0x2800400L) != 0) {
            // Each dot has a dark and a light color fed by two separate fields, so a change resets
            // only the matching setter; cooldownColorDot, for example, takes field 10 for its dark
            // color and field 15 for its light color.
            this.cooldownColorDot.setDarkColor(countTextColor);
        }
        if ((dirtyFlags & 0x2808000L) != 0) {
            this.cooldownColorDot.setLightColor(cooldownTextColor);
        }
        if ((dirtyFlags & 0x2800800L) != 0) {
            this.finishColorDot.setDarkColor(finishColor);
        }
        if ((dirtyFlags & 0x2800040L) != 0) {
            this.finishColorDot.setLightColor(restTextColor);
        }
        if ((dirtyFlags & 0x2804000L) != 0) {
            this.prepareColorDot.setDarkColor(cooldownColor);
        }
        if ((dirtyFlags & 0x2800008L) != 0) {
            this.prepareColorDot.setLightColor(workColor);
        }
        if ((dirtyFlags & 0x2800020L) != 0) {
            this.restColorDot.setDarkColor(workTextColor);
        }
        if ((dirtyFlags & 0x2800100L) != 0) {
            this.restColorDot.setLightColor(prepareTextColor);
        }
        if ((dirtyFlags & 0x2800200L) != 0) {
            this.workColorDot.setDarkColor(finishTextColor);
        }
        if ((dirtyFlags & 0x2800004L) != 0) {
            this.workColorDot.setLightColor(prepareColor);
        }
        if ((dirtyFlags & 0x2820000L) != 0) {
            // Both groups are set together under bit 0x20000, which keeps their visibilities
            // opposite.
            this.enabledGroup.setVisibility(enabledGroupVisibility);
            this.disabledGroup.setVisibility(disabledGroupVisibility);
        }
        if (accountFlags != 0) {
            // All three account texts share the user mask 0x2880000 and are written together, so a
            // user change refreshes the title and both status lines at once.
            TextViewBindingAdapter.setText(this.accountTitleText, displayName);
            TextViewBindingAdapter.setText(this.primaryAccountText, primaryAccountDisplay);
            TextViewBindingAdapter.setText(this.secondaryAccountText, secondaryAccountStatus);
        }
        if ((dirtyFlags & 0x2c00000L) != 0) {
            // The adapter only changes the switch when the value differs from its current state,
            // so the value that checkedCallback just wrote does not fire the listener again.
            CompoundButtonBindingAdapter.setChecked(this.advancedSwitch, skipLastRest);
        }
    }
}
