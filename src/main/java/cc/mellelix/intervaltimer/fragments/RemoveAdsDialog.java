/*
 * A dialog that cannot be dismissed at first and offers two ways to remove ads, driven by
 * AdBusterViewModel. Views are looked up in onCreateView, the view model is obtained in
 * onActivityCreated, and observeViewModel then binds its LiveData: a price string for the buy
 * button, a day count for the watch-ad button, flags for each button's visibility, an error
 * message, and a status string. The status string switches between the selection, loading and
 * success groups and sets whether the dialog can be cancelled. The user id from newInstance is
 * read back in observeViewModel, and activity results are forwarded to the view model.
 */
package cc.mellelix.intervaltimer.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import cc.mellelix.intervaltimer.R;
import cc.mellelix.intervaltimer.support.Analytics;
import cc.mellelix.intervaltimer.viewmodel.AppViewModelFactory;

import java.util.UUID;

public class RemoveAdsDialog extends DialogFragment {

  private Button watchAdButton;
  private Button buyButton;
  private Button positiveButton;
  private Button negativeButton;

  private View selectionGroup;
  private View loadingGroup;
  private View successGroup;

  private TextView errorText;
  private TextView restoreText;

  private AdBusterViewModel viewModel;

  /**
   * The user id goes into the arguments Bundle so it survives recreation; observeViewModel reads
   * that Bundle without a null check, so the dialog must be created here.
   */
  public static RemoveAdsDialog newInstance(String userId) {
    RemoveAdsDialog dialog = new RemoveAdsDialog();

    Bundle args = new Bundle();
    args.putString("user_id", userId);
    dialog.setArguments(args);

    return dialog;
  }


  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // viewModel is assigned only in onActivityCreated; the view model also receives this fragment
    // in requestAdBust and showRewardedAd.
    viewModel.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    int style = 0; // normal dialog style
    int theme = R.style.ThemeOverlay_AppTheme_DayNight_Dialog_Alert_WithTitle;
    setStyle(style, theme);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                 Bundle savedInstanceState) {

    View root = getLayoutInflater().inflate(R.layout.dialog_remove_ads, container, false);
    watchAdButton = root.findViewById(R.id.button_watch_ad);
    buyButton = root.findViewById(R.id.button_buy);

    selectionGroup = root.findViewById(R.id.group_selection);
    loadingGroup = root.findViewById(R.id.group_loading);
    successGroup = root.findViewById(R.id.group_success);

    positiveButton = root.findViewById(R.id.button_positive);
    negativeButton = root.findViewById(R.id.button_negative);

    errorText = root.findViewById(R.id.text_error);
    restoreText = root.findViewById(R.id.text_restore);

    // Only the two dialog buttons are wired here; the buy, watch-ad and restore listeners need
    // viewModel and are set in observeViewModel.
    positiveButton.setOnClickListener(this::onPositiveClick);
    negativeButton.setOnClickListener(this::onNegativeClick);

    return root;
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
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();

    // Runs on every resume, so returning to the dialog logs the screen and the start event again.
    Analytics.setCurrentScreen(getActivity(), "Adbuster", this.getClass().getName());
    Analytics.logEvent("adbuster_start", null);
  }

  @Override
  public void onStart() {
    super.onStart();
  }

  @Override
  public void onStop() {
    super.onStop();
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Dialog dialog = super.onCreateDialog(savedInstanceState);
    dialog.setTitle(R.string.dialog_title_adbuster);
    // Starts with both back and outside-touch dismissal blocked; applyState later switches
    // cancellation on or off for each status.
    dialog.setCancelable(false);
    dialog.setCanceledOnTouchOutside(false);

    return dialog;
  }

  /**
   * Needs both the views from onCreateView and viewModel from onActivityCreated. Observers are
   * tied to the view lifecycle, so they stop when the view is destroyed and a recreated view
   * registers fresh ones.
   */
  void observeViewModel() {
    Bundle args = getArguments();
    String userId = args.getString("user_id");
    viewModel.requestAdBust(this, "adbuster")
        .observe(getViewLifecycleOwner(), this::bindBuyButton);

    // The user id is captured once here and passed to each watch-ad click.
    viewModel.getRewardedDays()
        .observe(getViewLifecycleOwner(), (days) -> bindWatchAdButton(userId, days));

    restoreText.setOnClickListener(this::onRestoreClick);

    viewModel.getAdBustedByRewardedAd()
        .observe(getViewLifecycleOwner(), this::setWatchAdVisible);

    viewModel.getAdBustedByPurchase()
        .observe(getViewLifecycleOwner(), this::setBuyVisible);

    viewModel.getMessage().observe(getViewLifecycleOwner(), this::showError);
    viewModel.getStatus().observe(getViewLifecycleOwner(), this::applyState);
  }

  @SuppressWarnings("ConstantConditions")
  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    AppViewModelFactory factory = AppViewModelFactory.getInstance(getActivity().getApplication());
    // Scoping to this fragment keeps the same view model across configuration changes for as long
    // as the fragment lives.
    viewModel = new ViewModelProvider(this, factory).get(AdBusterViewModel.class);
    observeViewModel();
  }

  private void setBuyVisible(Boolean visible) {
    // Unboxing means a null flag would throw, so the view model must emit only TRUE or FALSE.
    if (visible) {
      buyButton.setVisibility(View.VISIBLE);
    } else {
      buyButton.setVisibility(View.GONE);
    }
  }

  private void setWatchAdVisible(Boolean visible) {
    if (visible) {
      watchAdButton.setVisibility(View.VISIBLE);
    } else {
      watchAdButton.setVisibility(View.GONE);
    }
  }

  private void onRestoreClick(View view) {
    viewModel.reconnectBilling();
  }

  private void bindWatchAdButton(String userId, Integer rewardedDays) {
    // A null count leaves the layout's label and any earlier listener in place; a later non-null
    // value rebinds both.
    if (rewardedDays != null) {
      watchAdButton.setText(getString(R.string.button_action_sponsored_ad_buster,
          rewardedDays));
      watchAdButton.setOnClickListener(view -> onWatchAdClick(rewardedDays,
          userId, view));
    }
  }

  private void onWatchAdClick(Integer rewardedDays, String userId, View view) {
    Analytics.logEvent("adbuster_rewarded_ad", null);
    // A new UUID is generated on every tap, so repeated taps send distinct request ids.
    String requestId = UUID.randomUUID().toString();
    viewModel.startPurchase(getActivity(),
        rewardedDays,
        userId,
        requestId);
  }

  private void bindBuyButton(String price) {
    // A null price leaves the button with its layout label and no listener until a price arrives.
    if (price != null && buyButton != null) {
      buyButton.setText(getString(R.string.button_action_purchase_ad_buster_1s, price));
      buyButton.setOnClickListener(this::onBuyClick);
    }
  }

  private void onBuyClick(View view) {
    Analytics.logEvent("adbuster_buy", null);
    viewModel.showRewardedAd(this, "adbuster");
  }

  /**
   * Each known status shows exactly one of the three groups; any other string, including null,
   * leaves the views unchanged. For example, "loading" shows the loading group with only the
   * negative button and allows cancel, while "busy" shows the same group but hides both buttons
   * and blocks cancel.
   */
  private void applyState(String action) {
    if ("success".equals(action)) {
      loadingGroup.setVisibility(View.INVISIBLE);
      selectionGroup.setVisibility(View.INVISIBLE);
      successGroup.setVisibility(View.VISIBLE);
      negativeButton.setVisibility(View.GONE);
      positiveButton.setVisibility(View.VISIBLE);
      setCancelable(true);
    } else if ("loading".equals(action)) {
      selectionGroup.setVisibility(View.INVISIBLE);
      successGroup.setVisibility(View.INVISIBLE);
      loadingGroup.setVisibility(View.VISIBLE);
      positiveButton.setVisibility(View.GONE);
      negativeButton.setVisibility(View.VISIBLE);
      setCancelable(true);
    } else if ("busy".equals(action)) {
      selectionGroup.setVisibility(View.INVISIBLE);
      successGroup.setVisibility(View.INVISIBLE);
      loadingGroup.setVisibility(View.VISIBLE);
      positiveButton.setVisibility(View.GONE);
      negativeButton.setVisibility(View.GONE);
      setCancelable(false);
    } else if ("ready".equals(action)) {
      successGroup.setVisibility(View.INVISIBLE);
      loadingGroup.setVisibility(View.INVISIBLE);
      selectionGroup.setVisibility(View.VISIBLE);
      positiveButton.setVisibility(View.GONE);
      negativeButton.setVisibility(View.VISIBLE);
      setCancelable(true);
    }
  }

  private void onNegativeClick(View view) {
    Analytics.logEvent("adbuster_cancel", null);
    // Only the negative path logs a cancel event; the positive button, shown after success,
    // dismisses without logging.
    dismiss();
  }

  private void onPositiveClick(View view) {
    dismiss();
  }

  private void showError(String message) {
    // A null message clears the error text.
    errorText.setText(message);
  }
}
