/*
 * Shows the theme settings screen by binding a fragment-scoped ThemeViewModel into a data-bound
 * layout; the fragment adds no logic beyond this wiring.
 */
package cc.mellelix.intervaltimer.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import cc.mellelix.intervaltimer.R;
import cc.mellelix.intervaltimer.databinding.ThemeSettingsBinding;
import cc.mellelix.intervaltimer.viewmodel.AppViewModelFactory;
import cc.mellelix.intervaltimer.viewmodel.ThemeViewModel;

public class ThemesFragment extends Fragment {

    private ThemeViewModel viewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppViewModelFactory viewModelFactory = AppViewModelFactory.getInstance(getActivity().getApplication());
        viewModel = new ViewModelProvider(this, viewModelFactory).get(ThemeViewModel.class);

        ThemeSettingsBinding binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.fragment_theme, container, false);
        // The binding observes LiveData with the view's lifecycle, so updates stop when the view
        // is destroyed even though the view model outlives the view.
        binding.setLifecycleOwner(getViewLifecycleOwner());
        binding.setViewModel(viewModel);
        return binding.getRoot();
    }
}
