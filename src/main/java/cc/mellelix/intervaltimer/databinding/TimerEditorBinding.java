/*
 * Abstract binding base for a timer editor layout that keeps final references to its controls:
 * step, reorder, delete and help image buttons, save and cancel buttons, a table of rows with work
 * and rest time editors, a name field, labels, a divider, a spacer and an action group. The
 * constructor forwards the binding component, root and observed-field count to ViewDataBinding,
 * then stores each view once. The view model and presenter variables are protected and have no
 * setters here; a subclass fills and reads them while binding.
 */
package cc.mellelix.intervaltimer.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import cc.mellelix.intervaltimer.state.LayoutController;
import cc.mellelix.intervaltimer.viewmodel.TimerSettingsViewModel;

/**
 * Declares no methods of its own, so the abstract ViewDataBinding hooks such as executeBindings
 * are left to a subclass, which is the only thing that can be created.
 */
public abstract class TimerEditorBinding extends ViewDataBinding {

    // views
    public final android.widget.ImageButton decrementButton;
    public final android.widget.ImageButton incrementButton;
    public final android.widget.ImageButton resetButton;
    public final android.widget.ImageButton deleteButton;
    public final android.widget.ImageButton upButton;
    public final android.widget.ImageButton downButton;
    public final com.google.android.material.button.MaterialButton saveButton;
    public final com.google.android.material.button.MaterialButton cancelButton;
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    public final android.widget.TextView titleText;
    public final android.widget.TableLayout timesTable;
    /**
     * EditTimeView is the app's own widget, used here for both the work and the rest time.
     */
    public final cc.mellelix.intervaltimer.widgets.EditTimeView workTimeView;
    public final android.widget.EditText nameEdit;
    public final cc.mellelix.intervaltimer.widgets.EditTimeView restTimeView;
    public final android.view.View divider;
    public final android.view.View spacer;
    /**
     * As a constraint Group, actionGroup changes the visibility of all the views it references
     * together.
     */
    public final androidx.constraintlayout.widget.Group actionGroup;
    /**
     * Each table row is held in its own field rather than looked up from timesTable.
     */
    public final android.widget.TableRow row1;
    public final android.widget.TableRow row2;
    public final android.widget.TableRow row3;
    public final android.widget.TableRow row4;
    public final android.widget.TableRow row5;
    public final android.widget.TableRow row6;
    public final android.widget.TextView workLabel;
    public final android.widget.TextView restLabel;
    public final android.widget.TextView roundsLabel;
    public final android.widget.ImageButton helpButton;
    // variables
    protected TimerSettingsViewModel viewModel;
    /**
     * Protected and never assigned in this class, so both variables stay null until a subclass
     * sets them.
     */
    protected LayoutController.LayoutListener presenter;

    /**
     * Many parameters share a type (six ImageButtons, six TableRows, two EditTimeViews), so the
     * subclass has to pass its mapped views in exactly this order; a swap still compiles.
     */
    protected TimerEditorBinding(Object bindingComponent, View root, int localFieldCount
        , android.widget.ImageButton decrementButton
        , android.widget.ImageButton incrementButton
        , android.widget.ImageButton resetButton
        , android.widget.ImageButton deleteButton
        , android.widget.ImageButton upButton
        , android.widget.ImageButton downButton
        , com.google.android.material.button.MaterialButton saveButton
        , com.google.android.material.button.MaterialButton cancelButton
        , androidx.constraintlayout.widget.ConstraintLayout rootLayout
        , android.widget.TextView titleText
        , android.widget.TableLayout timesTable
        , cc.mellelix.intervaltimer.widgets.EditTimeView workTimeView
        , android.widget.EditText nameEdit
        , cc.mellelix.intervaltimer.widgets.EditTimeView restTimeView
        , android.view.View divider
        , android.view.View spacer
        , androidx.constraintlayout.widget.Group actionGroup
        , android.widget.TableRow row1
        , android.widget.TableRow row2
        , android.widget.TableRow row3
        , android.widget.TableRow row4
        , android.widget.TableRow row5
        , android.widget.TableRow row6
        , android.widget.TextView workLabel
        , android.widget.TextView restLabel
        , android.widget.TextView roundsLabel
        , android.widget.ImageButton helpButton
    ) {
        super(bindingComponent, root, localFieldCount);
        this.decrementButton = decrementButton;
        this.incrementButton = incrementButton;
        this.resetButton = resetButton;
        this.deleteButton = deleteButton;
        this.upButton = upButton;
        this.downButton = downButton;
        this.saveButton = saveButton;
        this.cancelButton = cancelButton;
        this.rootLayout = rootLayout;
        this.titleText = titleText;
        this.timesTable = timesTable;
        this.workTimeView = workTimeView;
        this.nameEdit = nameEdit;
        this.restTimeView = restTimeView;
        this.divider = divider;
        this.spacer = spacer;
        this.actionGroup = actionGroup;
        this.row1 = row1;
        this.row2 = row2;
        this.row3 = row3;
        this.row4 = row4;
        this.row5 = row5;
        this.row6 = row6;
        this.workLabel = workLabel;
        this.restLabel = restLabel;
        this.roundsLabel = roundsLabel;
        this.helpButton = helpButton;
    }
}
