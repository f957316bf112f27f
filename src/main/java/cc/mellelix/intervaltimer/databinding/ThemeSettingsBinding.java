/*
 * Base binding for the theme settings screen. It holds the error text, the section label and the
 * three theme radio buttons, all set once by the constructor. It keeps the theme view model in a
 * protected field and requires subclasses to implement setViewModel, through which the model is
 * supplied.
 */
package cc.mellelix.intervaltimer.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import cc.mellelix.intervaltimer.viewmodel.ThemeViewModel;

import com.google.android.material.radiobutton.MaterialRadioButton;

public abstract class ThemeSettingsBinding extends ViewDataBinding {
  @NonNull
  public final TextView error;

  @NonNull
  public final TextView labelSectionFederated;

  @NonNull
  public final MaterialRadioButton themeAuto;

  @NonNull
  public final MaterialRadioButton themeDark;

  @NonNull
  public final MaterialRadioButton themeLight;

  protected ThemeViewModel mViewModel;

  protected ThemeSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView error, TextView labelSectionFederated, MaterialRadioButton themeAuto,
      MaterialRadioButton themeDark, MaterialRadioButton themeLight) {
    super(_bindingComponent, _root, _localFieldCount);
    this.error = error;
    this.labelSectionFederated = labelSectionFederated;
    this.themeAuto = themeAuto;
    this.themeDark = themeDark;
    this.themeLight = themeLight;
  }

  /**
   * The implementation below accepts null, stores the model and schedules a rebind.
   */
  public abstract void setViewModel(ThemeViewModel viewModel);
}
