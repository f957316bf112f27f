/*
 * Shows a bottom sheet with a horizontally scrolling, three-row grid of color dots, one for each
 * entry in AppConstants.colorPalettes. Each dot's ListItem holds a LightDarkColor and a shared
 * tags map whose key 10 maps to a Consumer that calls onColorSelected. newInstance stores a
 * ResultReceiver in the arguments under "LD_RECEIVER". Picking a dot sends the color through that
 * receiver, which writes the light and dark values into the two MutableLiveData targets, and then
 * dismisses the sheet. The receiver's Handler binds to the looper of the thread that calls
 * newInstance, and setValue must run on the main thread, so newInstance needs to be called there.
 */
package cc.mellelix.intervaltimer.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.os.ResultReceiver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.util.Consumer;

import cc.mellelix.intervaltimer.AppConstants;
import cc.mellelix.intervaltimer.R;
import cc.mellelix.intervaltimer.entities.LightDarkColor;
import cc.mellelix.intervaltimer.entities.ListItem;
import cc.mellelix.intervaltimer.list.EntryAdapter;
import cc.mellelix.intervaltimer.list.UniformSpacingDecoration;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DialogColorPickerFragment extends BottomSheetDialogFragment {

    /**
     * Color dot click handler.  Sends the chosen color to the result receiver
     * from the arguments and dismisses the sheet.
     */
    private void onColorSelected(LightDarkColor ldc) {

        Bundle bundle = getArguments();
        // The arguments are those set in newInstance; if the stored object is not a
        // ResultReceiver, nothing is sent but the sheet still closes.
        Parcelable receiver = bundle.getParcelable("LD_RECEIVER");

        if (receiver instanceof ResultReceiver) {
            Bundle b = new Bundle();
            b.putParcelable("LD_COLOR", ldc);
            ((ResultReceiver)receiver).send(1, b);
        }

        // Dismiss fragment.
        dismiss();
    }

    public static DialogColorPickerFragment newInstance(final MutableLiveData<Integer> lightTarget, final MutableLiveData<Integer> darkTarget) {

        Bundle args = new Bundle();
        // The anonymous receiver captures both targets, so the picked color reaches them without
        // the fragment holding any reference to them.
        args.putParcelable("LD_RECEIVER", new ResultReceiver(new Handler()) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                Parcelable object = resultData.getParcelable("LD_COLOR");

                if (object instanceof LightDarkColor) {
                    // Either target may be null; only the non-null ones are updated, so a caller
                    // can listen for just the light or just the dark value.
                    if (lightTarget != null) {
                        lightTarget.setValue(((LightDarkColor) object).lightColor);
                    }

                    if (darkTarget != null) {
                        darkTarget.setValue(((LightDarkColor) object).darkColor);
                    }
                }
            }
        });

        DialogColorPickerFragment fragment = new DialogColorPickerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Render sheet into view.
        View rootView =
                inflater.inflate(R.layout.dialog_color_picker, container, false);

        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(false);

        // Three rows, scrolling horizontally.
        GridLayoutManager layoutManager =
                new GridLayoutManager(recyclerView.getContext(), 3, 0, false);
        recyclerView.setLayoutManager(layoutManager);

        // Grid spacing from dimension resources.
        int vertical = getResources().getDimensionPixelSize(R.dimen.color_grid_vertical);
        // Pixel sizes from dimension resources, so spacing scales with screen density.
        int horizontal = getResources().getDimensionPixelSize(R.dimen.color_grid_horizontal);

        UniformSpacingDecoration spacingDecoration =
                new UniformSpacingDecoration(vertical, horizontal);

        recyclerView.addItemDecoration(spacingDecoration);

        final EntryAdapter adapter = new EntryAdapter(getViewLifecycleOwner());

        List<ListItem> entries = new ArrayList<>();
        Map<Integer, Object> tags = new HashMap<>();
        // One map is shared by every item, so every dot calls the same handler and passes its own
        // LightDarkColor.
        tags.put(10, (Consumer<LightDarkColor>) ldc -> onColorSelected(ldc));

        for (int[] palette : AppConstants.colorPalettes) {
            // Each palette row contributes its first two ints; any further values in a row are
            // ignored.
            final LightDarkColor ldc = new LightDarkColor(palette[0], palette[1]);
            ListItem listItem = new ListItem(ldc, R.layout.view_color_dot, 8, tags);
            entries.add(listItem);
        }

        // The list is submitted before the adapter is attached, so the grid is filled on its first
        // layout.
        adapter.submitList(entries);

        recyclerView.setAdapter(adapter);

        return rootView;
    }

}
