/*
 * Base binding for the interval edit layout. A subclass resolves the layout's views and hands all
 * of them to one constructor call, and they become fixed public fields that callers use directly.
 * ViewDataBinding, reached through the super call, owns the rebind scheduling. This class adds no
 * binding logic, so the expressions that read mWorkout, mViewModel and mViewHolder live in the
 * subclass.
 */
package cc.mellelix.intervaltimer.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.Barrier;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import cc.mellelix.intervaltimer.entities.IntervalEntry;
import cc.mellelix.intervaltimer.viewmodel.TimerListListener;
import cc.mellelix.intervaltimer.widgets.EditTimeView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.switchmaterial.SwitchMaterial;

/**
 * Holds the views of the interval edit layout and three variables for subclasses to bind:
 * mWorkout, mViewModel and mViewHolder. No setters for them are declared here.
 */
public abstract class IntervalSettingsBindingBase extends ViewDataBinding {
  /**
   * The IntervalEntry whose values the edit views show. It is null until the subclass stores one.
   */
  protected IntervalEntry mWorkout;

  /**
   * The TimerListListener bound beside the entry, null until set.
   */
  protected TimerListListener mViewModel;

  /**
   * The RecyclerView holder of the row that this binding fills, kept for the subclass's binding
   * code. It is null until set.
   */
  protected RecyclerView.ViewHolder mViewHolder;

  /**
   * The three decrease buttons pair with buttonIncreaseSets, buttonIncreaseWork and
   * buttonIncreaseWorkTimer further down.
   */
  @NonNull
  public final MaterialButton buttonDecreaseSets;

  @NonNull
  public final MaterialButton buttonDecreaseWork;

  @NonNull
  public final MaterialButton buttonDecreaseWorkTimer;

  /**
   * Both barriers are ConstraintLayout helpers. They are held here only as references, and their
   * constraints come from the layout.
   */
  @NonNull
  public final Barrier columnBarrier;

  @NonNull
  public final Barrier columnBarrier2;

  /**
   * The icons come in pairs, a plain one and a Timer one, as do the labels and edit fields further
   * down.
   */
  @NonNull
  public final ImageView iconCooldown;

  @NonNull
  public final ImageView iconCooldownTimer;

  @NonNull
  public final ImageView iconDelete;

  @NonNull
  public final ImageView iconDown;

  @NonNull
  public final ImageView iconDuplicate;

  /**
   * labelReset is a TextView even though it sits among the ImageView icons.
   */
  @NonNull
  public final TextView labelReset;

  @NonNull
  public final ImageView iconReset;

  @NonNull
  public final ImageView iconRest;

  @NonNull
  public final ImageView iconRestTimer;

  @NonNull
  public final ImageView iconSets;

  @NonNull
  public final ImageView iconUp;

  @NonNull
  public final ImageView iconWork;

  @NonNull
  public final ImageView iconWorkTimer;

  @NonNull
  public final MaterialButton buttonIncreaseSets;

  @NonNull
  public final MaterialButton buttonIncreaseWork;

  /**
   * Unlike the other increase and decrease controls, this is an ImageButton, so
   * MaterialButton-only calls will not compile on it.
   */
  @NonNull
  public final ImageButton buttonIncreaseWorkTimer;

  /**
   * buttonMenu is an ImageButton, while iconExpand is a plain ImageView.
   */
  @NonNull
  public final ImageView iconExpand;

  @NonNull
  public final ImageButton buttonMenu;

  /**
   * The Timer inputs use the custom EditTimeView, while the plain cooldown and rest inputs are
   * ordinary EditTexts.
   */
  @NonNull
  public final EditTimeView editCooldownTimer;

  @NonNull
  public final EditText editCooldown;

  @NonNull
  public final EditText editName;

  @NonNull
  public final TextView labelName;

  @NonNull
  public final EditText editRest;

  @NonNull
  public final EditTimeView editRestTimer;

  /**
   * The only AppCompatEditText here; the other text inputs are typed as plain EditText.
   */
  @NonNull
  public final AppCompatEditText editNotes;

  @NonNull
  public final TextView labelCooldown;

  @NonNull
  public final TextView labelCooldownTimer;

  @NonNull
  public final TextView labelRest;

  @NonNull
  public final TextView labelRestTimer;

  @NonNull
  public final TextView labelSets;

  @NonNull
  public final TextView labelTotal;

  @NonNull
  public final TextView labelWork;

  @NonNull
  public final TextView labelWorkTimer;

  @NonNull
  public final SwitchMaterial switchSound;

  /**
   * toggleMode and toggleType are separate MaterialButtonToggleGroups, each holding its own
   * checked buttons.
   */
  @NonNull
  public final MaterialButtonToggleGroup toggleMode;

  @NonNull
  public final MaterialButtonToggleGroup toggleType;

  /**
   * buttonClose is an ImageButton, while buttonCancel is a MaterialButton.
   */
  @NonNull
  public final ImageButton buttonClose;

  @NonNull
  public final MaterialButton buttonCancel;

  @NonNull
  public final TextView preloadText;

  /**
   * The parameters are positional and mirror the field order. Many share a type (ImageView,
   * TextView, MaterialButton, EditText), so swapping two of them still compiles and wires the
   * wrong view to the wrong field.
   */
  protected IntervalSettingsBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton buttonDecreaseSets, MaterialButton buttonDecreaseWork,
      MaterialButton buttonDecreaseWorkTimer, Barrier columnBarrier, Barrier columnBarrier2,
      ImageView iconCooldown, ImageView iconCooldownTimer, ImageView iconDelete, ImageView iconDown,
      ImageView iconDuplicate, TextView labelReset, ImageView iconReset, ImageView iconRest,
      ImageView iconRestTimer, ImageView iconSets, ImageView iconUp, ImageView iconWork,
      ImageView iconWorkTimer, MaterialButton buttonIncreaseSets, MaterialButton buttonIncreaseWork,
      ImageButton buttonIncreaseWorkTimer, ImageView iconExpand, ImageButton buttonMenu,
      EditTimeView editCooldownTimer, EditText editCooldown, EditText editName, TextView labelName,
      EditText editRest, EditTimeView editRestTimer, AppCompatEditText editNotes,
      TextView labelCooldown, TextView labelCooldownTimer, TextView labelRest,
      TextView labelRestTimer, TextView labelSets, TextView labelTotal, TextView labelWork,
      TextView labelWorkTimer, SwitchMaterial switchSound, MaterialButtonToggleGroup toggleMode,
      MaterialButtonToggleGroup toggleType, ImageButton buttonClose, MaterialButton buttonCancel,
      TextView preloadText) {
    // _localFieldCount must equal the number of observable slots the subclass registers.
    super(_bindingComponent, _root, _localFieldCount);
    // The fields are final, so the language requires this constructor to set each one. Every
    // parameter is copied to the field of the same name without a check.
    this.buttonDecreaseSets = buttonDecreaseSets;
    this.buttonDecreaseWork = buttonDecreaseWork;
    this.buttonDecreaseWorkTimer = buttonDecreaseWorkTimer;
    this.columnBarrier = columnBarrier;
    this.columnBarrier2 = columnBarrier2;
    this.iconCooldown = iconCooldown;
    this.iconCooldownTimer = iconCooldownTimer;
    this.iconDelete = iconDelete;
    this.iconDown = iconDown;
    this.iconDuplicate = iconDuplicate;
    this.labelReset = labelReset;
    this.iconReset = iconReset;
    this.iconRest = iconRest;
    this.iconRestTimer = iconRestTimer;
    this.iconSets = iconSets;
    this.iconUp = iconUp;
    this.iconWork = iconWork;
    this.iconWorkTimer = iconWorkTimer;
    this.buttonIncreaseSets = buttonIncreaseSets;
    this.buttonIncreaseWork = buttonIncreaseWork;
    this.buttonIncreaseWorkTimer = buttonIncreaseWorkTimer;
    this.iconExpand = iconExpand;
    this.buttonMenu = buttonMenu;
    this.editCooldownTimer = editCooldownTimer;
    this.editCooldown = editCooldown;
    this.editName = editName;
    this.labelName = labelName;
    this.editRest = editRest;
    this.editRestTimer = editRestTimer;
    this.editNotes = editNotes;
    this.labelCooldown = labelCooldown;
    this.labelCooldownTimer = labelCooldownTimer;
    this.labelRest = labelRest;
    this.labelRestTimer = labelRestTimer;
    this.labelSets = labelSets;
    this.labelTotal = labelTotal;
    this.labelWork = labelWork;
    this.labelWorkTimer = labelWorkTimer;
    this.switchSound = switchSound;
    this.toggleMode = toggleMode;
    this.toggleType = toggleType;
    this.buttonClose = buttonClose;
    this.buttonCancel = buttonCancel;
    // preloadText is the last parameter, so it is the last field set.
    this.preloadText = preloadText;
  }
}
