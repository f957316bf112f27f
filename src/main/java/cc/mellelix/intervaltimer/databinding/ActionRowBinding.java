/*
 * Base binding for a card row with an action button, a name text and an update text. The
 * constructor sets those view references once, and the action callback and preset are protected
 * fields that a subclass assigns and reads when it rebinds or handles clicks.
 */
package cc.mellelix.intervaltimer.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import cc.mellelix.intervaltimer.callbacks.ActionCallback;
import cc.mellelix.intervaltimer.entities.UserPreset;

import com.google.android.material.button.MaterialButton;

public abstract class ActionRowBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton actionButton;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView textUpdate;

  protected ActionCallback mActionListener;

  protected UserPreset mWorkout;

  protected ActionRowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton actionButton, TextView nameText, TextView textUpdate) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionButton = actionButton;
    this.nameText = nameText;
    this.textUpdate = textUpdate;
  }
}
