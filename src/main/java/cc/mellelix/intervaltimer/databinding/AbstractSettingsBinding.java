/*
 * Holds fixed references to the views of a preset edit screen: ten icons, ten table rows, five
 * labels, the time editors, a list, a toolbar and a toggle group. It also declares setViewModel
 * for a PresetEditViewModel that a concrete subclass binds. The constructor only copies each
 * passed view into its public final field, so a subclass maps the inflated views once and callers
 * then reach every view through these fields. The class itself never reads mViewModel.
 */
package cc.mellelix.intervaltimer.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import cc.mellelix.intervaltimer.viewmodel.PresetEditViewModel;

public abstract class AbstractSettingsBinding extends ViewDataBinding {
    // views
    public final android.widget.LinearLayout layoutButtons;
    /**
     * The image icon fields are numbered by position, not by the parameter that fills them. For
     * example, imageIconThree takes iconFive and imageIconTen takes iconTwo, so go by the
     * constructor assignments rather than the names.
     */
    public final android.widget.ImageView imageIconOne;
    public final android.widget.ImageView imageIconTwo;
    public final android.widget.ImageView imageIconThree;
    public final android.widget.ImageView imageIconFour;
    public final android.widget.ImageView imageIconFive;
    public final android.widget.ImageButton buttonClose;
    public final android.widget.ImageView imageIconSix;
    public final android.widget.ImageView imageIconSeven;
    public final android.widget.ImageView imageIconEight;
    public final android.widget.ImageView imageIconNine;
    public final android.widget.ImageView imageIconTen;
    public final android.widget.LinearLayout layoutContainer;
    public final androidx.recyclerview.widget.RecyclerView recyclerList;
    /**
     * The four EditTimeView fields take workTimeAction, restTimeAction, roundSetText and
     * extraTimeAction in that order; editCycleTime is the one filled from roundSetText.
     */
    public final cc.mellelix.intervaltimer.widgets.EditTimeView editWorkTime;
    public final cc.mellelix.intervaltimer.widgets.EditTimeView editRestTime;
    public final cc.mellelix.intervaltimer.widgets.EditTimeView editCycleTime;
    public final android.widget.EditText editText;
    public final cc.mellelix.intervaltimer.widgets.EditTimeView editExtraTime;
    public final androidx.core.widget.NestedScrollView scrollContainer;
    /**
     * Typed as a plain View, so whatever view is passed as inputLayout is accepted here.
     */
    public final android.view.View dividerView;
    public final com.google.android.material.textfield.TextInputEditText inputNotes;
    public final android.widget.ProgressBar progressBar;
    public final android.widget.TableRow rowOne;
    public final android.widget.TableRow rowTwo;
    public final android.widget.TableRow rowThree;
    public final android.widget.TableRow rowFour;
    public final android.widget.TableRow rowFive;
    public final android.widget.TableRow rowSix;
    public final android.widget.TableRow rowSeven;
    public final android.widget.TableRow rowEight;
    public final android.widget.TableRow rowNine;
    public final android.widget.TableRow rowTen;
    /**
     * labelOne to labelFive are filled from the description, exercises, sets, extra-time and
     * rest-time labels, in that order.
     */
    public final android.widget.TextView labelOne;
    public final android.widget.TextView labelTwo;
    public final android.widget.TextView labelThree;
    public final android.widget.TextView labelFour;
    public final android.widget.TextView labelFive;
    public final android.widget.Button buttonOne;
    public final com.google.android.material.button.MaterialButtonToggleGroup toggleGroup;
    public final android.widget.Button buttonTwo;
    public final androidx.appcompat.widget.Toolbar toolbar;
    // variables
    protected PresetEditViewModel mViewModel;
    /**
     * Parameters are positional and each one lands in exactly one field, so a subclass must pass
     * the mapped views in this exact sequence. Swapping two arguments of the same type still
     * compiles but binds the wrong view to the field.
     */
    protected AbstractSettingsBinding(Object bindingComponent, View root, int localFieldCount
        , android.widget.LinearLayout buttonLayout
        , android.widget.ImageView iconWorkTime
        , android.widget.ImageView iconRestTime
        , android.widget.ImageView iconFive
        , android.widget.ImageView iconFour
        , android.widget.ImageView iconExtra
        , android.widget.ImageButton closeCircleAction
        , android.widget.ImageView iconReps
        , android.widget.ImageView iconRounds
        , android.widget.ImageView iconHeight
        , android.widget.ImageView iconWeight
        , android.widget.ImageView iconTwo
        , android.widget.LinearLayout linkContainer
        , androidx.recyclerview.widget.RecyclerView linkArrayList
        , cc.mellelix.intervaltimer.widgets.EditTimeView workTimeAction
        , cc.mellelix.intervaltimer.widgets.EditTimeView restTimeAction
        , cc.mellelix.intervaltimer.widgets.EditTimeView roundSetText
        , android.widget.EditText setTextReps
        , cc.mellelix.intervaltimer.widgets.EditTimeView extraTimeAction
        , androidx.core.widget.NestedScrollView scrollLayout
        , android.view.View inputLayout
        , com.google.android.material.textfield.TextInputEditText setTextDescription
        , android.widget.ProgressBar setChecked
        , android.widget.TableRow rowOne
        , android.widget.TableRow rowTwo
        , android.widget.TableRow rowThree
        , android.widget.TableRow rowFour
        , android.widget.TableRow rowFive
        , android.widget.TableRow rowSix
        , android.widget.TableRow rowSeven
        , android.widget.TableRow rowEight
        , android.widget.TableRow rowNine
        , android.widget.TableRow rowTen
        , android.widget.TextView descriptionLabel
        , android.widget.TextView exercisesLabel
        , android.widget.TextView setsLabel
        , android.widget.TextView extraTimeLabel
        , android.widget.TextView restTimeLabel
        , android.widget.Button buttonEditAction
        , com.google.android.material.button.MaterialButtonToggleGroup restToggleGroup
        , android.widget.Button textEditSubAction
        , androidx.appcompat.widget.Toolbar headerTitle
        ) {
        // The base ViewDataBinding is set up with the binding component, root and number of
        // observed fields before any field is assigned.
        super(bindingComponent, root, localFieldCount);

        this.layoutButtons = buttonLayout;

        this.imageIconOne = iconWorkTime;

        this.imageIconTwo = iconRestTime;

        this.imageIconThree = iconFive;

        this.imageIconFour = iconFour;

        this.imageIconFive = iconExtra;

        this.buttonClose = closeCircleAction;

        this.imageIconSix = iconReps;

        this.imageIconSeven = iconRounds;

        this.imageIconEight = iconHeight;

        this.imageIconNine = iconWeight;

        this.imageIconTen = iconTwo;

        this.layoutContainer = linkContainer;

        this.recyclerList = linkArrayList;

        this.editWorkTime = workTimeAction;

        this.editRestTime = restTimeAction;

        this.editCycleTime = roundSetText;

        // The plain EditText passed as setTextReps is stored as editText.
        this.editText = setTextReps;

        this.editExtraTime = extraTimeAction;

        this.scrollContainer = scrollLayout;

        this.dividerView = inputLayout;

        this.inputNotes = setTextDescription;

        // The ProgressBar passed as setChecked is kept as progressBar.
        this.progressBar = setChecked;

        // The rows keep their parameter names, so rowOne through rowTen map one to one.
        this.rowOne = rowOne;

        this.rowTwo = rowTwo;

        this.rowThree = rowThree;

        this.rowFour = rowFour;

        this.rowFive = rowFive;

        this.rowSix = rowSix;

        this.rowSeven = rowSeven;

        this.rowEight = rowEight;

        this.rowNine = rowNine;

        this.rowTen = rowTen;

        this.labelOne = descriptionLabel;

        this.labelTwo = exercisesLabel;

        this.labelThree = setsLabel;

        this.labelFour = extraTimeLabel;

        this.labelFive = restTimeLabel;

        this.buttonOne = buttonEditAction;

        // The MaterialButtonToggleGroup passed as restToggleGroup is stored as toggleGroup.
        this.toggleGroup = restToggleGroup;

        this.buttonTwo = textEditSubAction;

        this.toolbar = headerTitle;

    }


    /**
     * Concrete bindings implement this to receive the PresetEditViewModel; this class declares no
     * behaviour for it.
     */
    public abstract void setViewModel(PresetEditViewModel ViewModel);

}
