/*
 * Stores each view that a subclass passes in, in a public final field, and leaves the two
 * variables and their setters to the subclass. Callers use the views directly through the fields.
 * To change bound values they call setViewModel with a SettingsViewModel or setViewModelSettings
 * with a MenuActionHandler, whose types match viewModelTimer and viewModelSettings. The setter
 * names do not match the field names.
 */
package cc.mellelix.intervaltimer.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import cc.mellelix.intervaltimer.viewmodel.MenuActionHandler;
import cc.mellelix.intervaltimer.viewmodel.SettingsViewModel;
import cc.mellelix.widgets.DayNightColorDot;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;

/**
 * Abstract base that holds the views of the timer settings layout and two binding variables. A
 * subclass resolves the views and implements the setters. All view references are fixed at
 * construction.
 */
public abstract class SettingsBindingBase extends ViewDataBinding {

    /**
     * titleView and titleText are separate TextViews, each set from its own constructor argument.
     */
    public final TextView titleView;
    public final LinearLayout leftContainer;
    public final LinearLayout rightContainer;
    /**
     * The button fields follow the parameter order in groups of three: adjust, then list moves,
     * then dialog actions.
     */
    public final MaterialButton decrementButton;
    public final MaterialButton incrementButton;
    public final MaterialButton resetButton;
    public final MaterialButton deleteButton;
    public final MaterialButton upButton;
    public final MaterialButton downButton;

    public final MaterialButton saveButton;
    public final MaterialButton cancelButton;
    public final MaterialButton helpButton;

    /**
     * The five DayNightColorDot fields are filled in this fixed order, so code that picks a dot by
     * position depends on the subclass passing them first to fifth.
     */
    public final DayNightColorDot firstColorDot;
    public final DayNightColorDot secondColorDot;
    public final DayNightColorDot thirdColorDot;
    public final DayNightColorDot fourthColorDot;
    public final DayNightColorDot fifthColorDot;
    /**
     * The four toolbars are distinct views, each set from its own argument.
     */
    public final Toolbar toolbar;
    public final TextView titleText;
    public final Toolbar timerToolbar;
    public final Toolbar settingsToolbar;
    public final Toolbar actionToolbar;
    public final TextView timerLabel;
    public final TextView settingsLabel;
    public final TextView subtitleText;
    public final TextView footerText;
    public final TextView hintText;

    public final TextView errorText;
    public final TextView summaryText;
    public final SwitchMaterial autoStartSwitch;

    /**
     * Typed SettingsViewModel; it stays null until set.
     */
    @Nullable
    protected SettingsViewModel viewModelTimer;

    /**
     * Typed MenuActionHandler; it stays null until set.
     */
    @Nullable
    protected MenuActionHandler viewModelSettings;

    /**
     * Every view argument must be non-null. A subclass must pass the views in exactly this
     * parameter order.
     */
    protected SettingsBindingBase(
            @Nullable Object bindingComponent,
            @NonNull View root,
            int variableId,

            @NonNull TextView titleView,
            @NonNull LinearLayout leftContainer,
            @NonNull LinearLayout rightContainer,

            @NonNull MaterialButton decrementButton,
            @NonNull MaterialButton incrementButton,
            @NonNull MaterialButton resetButton,

            @NonNull MaterialButton deleteButton,
            @NonNull MaterialButton upButton,
            @NonNull MaterialButton downButton,

            @NonNull MaterialButton saveButton,
            @NonNull MaterialButton cancelButton,
            @NonNull MaterialButton helpButton,

            @NonNull DayNightColorDot firstColorDot,
            @NonNull DayNightColorDot secondColorDot,
            @NonNull DayNightColorDot thirdColorDot,
            @NonNull DayNightColorDot fourthColorDot,
            @NonNull DayNightColorDot fifthColorDot,

            @NonNull Toolbar toolbar,
            @NonNull TextView titleText,

            @NonNull Toolbar timerToolbar,
            @NonNull Toolbar settingsToolbar,
            @NonNull Toolbar actionToolbar,

            @NonNull TextView timerLabel,
            @NonNull TextView settingsLabel,
            @NonNull TextView subtitleText,

            @NonNull TextView footerText,
            @NonNull TextView hintText,
            @NonNull TextView errorText,
            @NonNull TextView summaryText,
            @NonNull SwitchMaterial autoStartSwitch
    ) {
        // Whatever the parameter's name, ViewDataBinding takes this third argument as its count of
        // observed local fields. Field ids used by a subclass must stay below it.
        super(bindingComponent, root, variableId);

        // Final fields must be set here. Each assignment copies the parameter of the same name, so
        // the subclass's argument order alone decides which view a field gets.
        this.titleView = titleView;
        this.leftContainer = leftContainer;
        this.rightContainer = rightContainer;

        this.decrementButton = decrementButton;
        this.incrementButton = incrementButton;
        this.resetButton = resetButton;

        this.deleteButton = deleteButton;
        this.upButton = upButton;
        this.downButton = downButton;

        this.saveButton = saveButton;
        this.cancelButton = cancelButton;
        this.helpButton = helpButton;

        this.firstColorDot = firstColorDot;
        this.secondColorDot = secondColorDot;
        this.thirdColorDot = thirdColorDot;
        this.fourthColorDot = fourthColorDot;
        this.fifthColorDot = fifthColorDot;

        this.toolbar = toolbar;
        this.titleText = titleText;

        this.timerToolbar = timerToolbar;
        this.settingsToolbar = settingsToolbar;
        this.actionToolbar = actionToolbar;

        this.timerLabel = timerLabel;
        this.settingsLabel = settingsLabel;
        this.subtitleText = subtitleText;

        this.footerText = footerText;
        this.hintText = hintText;

        this.errorText = errorText;
        this.summaryText = summaryText;
        this.autoStartSwitch = autoStartSwitch;
    }

    /**
     * Each setter stores one variable. The implementing class decides which dirty bits it marks
     * and when the rebind happens.
     */
    public abstract void setViewModelSettings(@Nullable MenuActionHandler menuActions);

    /**
     * The parameter is named timerSettings, and its type is the one viewModelTimer holds, not
     * viewModelSettings.
     */
    public abstract void setViewModel(@Nullable SettingsViewModel timerSettings);

}
