/*
 * A dialog that asks for the password and deletes the signed-in email account, with
 * DeleteUserEmailViewModel doing the work. The layout is data-bound to the view model and to this
 * fragment as handler, so the layout can reach cancel(). The view model's state string is observed
 * to block dismissal while a deletion is running. The dialog starts out cancelable and
 * updateCancelable adjusts it on each state change.
 */
package cc.mellelix.intervaltimer.fragments.account;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import cc.mellelix.intervaltimer.Application;
import cc.mellelix.intervaltimer.R;
import cc.mellelix.intervaltimer.databinding.TimerDialogBindingBase;
import cc.mellelix.intervaltimer.support.Analytics;
import cc.mellelix.intervaltimer.viewmodel.AppViewModelFactory;

public class DeleteUserEmailDialog extends DialogFragment implements Cancellable {

  private DeleteUserEmailViewModel viewModel;

  /**
   * Only "busy" blocks the back key and outside touches; "input", "success" and any other value
   * re-enable both. The call is skipped when no dialog is attached.
   */
  private void updateCancelable(String state) {
    Dialog dialog = getDialog();
    if (dialog != null) {
      boolean cancelable = !"busy".equals(state);
      dialog.setCanceledOnTouchOutside(cancelable);
      dialog.setCancelable(cancelable);
    }
  }

  public static DeleteUserEmailDialog newInstance() {
    return new DeleteUserEmailDialog();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    int style = 0; // normal dialog style
    int theme = R.style.ThemeOverlay_AppTheme_DayNight_Dialog_Alert_WithTitle_Warning;
    setStyle(style, theme);
  }

  @SuppressWarnings("ConstantConditions")
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                 Bundle savedInstanceState) {
    AppViewModelFactory modelFactory = AppViewModelFactory
        .getInstance(Application.getInstance());

    viewModel = new ViewModelProvider(this, modelFactory)
        .get(DeleteUserEmailViewModel.class);

    // getState seeds "input" on its first call, so this observer starts from a cancelable state.
    viewModel.getState().observe(getViewLifecycleOwner(), this::updateCancelable);

    TimerDialogBindingBase binding = DataBindingUtil
        .inflate(getLayoutInflater(),
            R.layout.dialog_delete_user_email,
            container,
            false);
    // Without a lifecycle owner, LiveData bound in the layout would not update the views.
    binding.setLifecycleOwner(getViewLifecycleOwner());
    binding.setViewModel(viewModel);
    // The handler is this fragment, so the layout can call cancel() to dismiss.
    binding.setHandler(this);
    return binding.getRoot();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }

  @Override
  public void onResume() {
    super.onResume();

    // Runs on every resume, so the screen and start event are logged again after returning to the
    // dialog.
    Analytics.setCurrentScreen(getActivity(), "DialogDeleteUserEmail", this.getClass().getName());
    Analytics.logEvent("delete_account_start", null);
  }

  @Override
  public void cancel() {
    dismiss();
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Dialog dialog = super.onCreateDialog(savedInstanceState);

    Window window = dialog.getWindow();
    if (window != null) {
      // state visible | adjust pan | forward navigation
      window.setSoftInputMode(292);
    }

    dialog.setTitle(R.string.delete_account_title);
    // Starts fully cancelable; updateCancelable narrows this while the state is "busy".
    dialog.setCancelable(true);
    dialog.setCanceledOnTouchOutside(true);

    return dialog;
  }
}
