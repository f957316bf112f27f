/*
 * Base binding for an editable item row holding a color swatch, delete and drag controls, a name
 * field and a label. The constructor sets the view references once, while the loop entity and the
 * action listener are protected fields left for a subclass to assign and bind against.
 */
package cc.mellelix.intervaltimer.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import cc.mellelix.intervaltimer.entities.AdvancedLoop;
import cc.mellelix.intervaltimer.viewmodel.ItemActionListener;

public abstract class EditFieldBinding extends ViewDataBinding {
  @NonNull
  public final ImageView buttonColor;

  @NonNull
  public final ImageButton buttonDelete;

  @NonNull
  public final ImageView buttonDrag;

  @NonNull
  public final EditText editName;

  @NonNull
  public final TextView labelName;

  protected AdvancedLoop mRoutine;

  protected ItemActionListener mViewModel;

  protected EditFieldBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView buttonColor, ImageButton buttonDelete, ImageView buttonDrag, EditText editName,
      TextView labelName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonColor = buttonColor;
    this.buttonDelete = buttonDelete;
    this.buttonDrag = buttonDrag;
    this.editName = editName;
    this.labelName = labelName;
  }
}
