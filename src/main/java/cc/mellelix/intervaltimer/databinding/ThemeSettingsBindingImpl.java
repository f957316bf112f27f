/*
 * Binds the theme screen's radio group in both directions: the checked button follows the view
 * model's theme LiveData, and a user's choice is passed to saveTheme. The LiveData is observed in
 * local field slot 0. Each rebind fetches it again from the current view model and re-registers
 * it, so a change in its value comes back through onFieldChange, raises flag 0x1 and triggers
 * another rebind. The change listener is a bridge that calls onChecked, and it is attached once,
 * on the first rebind.
 */
package cc.mellelix.intervaltimer.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import cc.mellelix.intervaltimer.R;

public class ThemeSettingsBindingImpl extends ThemeSettingsBinding implements cc.mellelix.intervaltimer.callback.CheckedChangeBridge.CheckedChangeTarget {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.label_section_federated, 2);
        sViewsWithIds.put(R.id.theme_auto, 3);
        sViewsWithIds.put(R.id.theme_dark, 4);
        sViewsWithIds.put(R.id.theme_light, 5);
        // Slots 2 to 6 are found by id; slots 0 and 1, the scroll view and the radio group, are
        // found through their binding tags.
        sViewsWithIds.put(R.id.error, 6);
    }
    // views
    @NonNull
    private final android.widget.ScrollView rootScrollView;
    @NonNull
    private final android.widget.RadioGroup themeRadioGroup;
    // listeners
    private final android.widget.RadioGroup.OnCheckedChangeListener themeCheckedListener;

    public ThemeSettingsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots, from the root scroll view at 0 to the error text at 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ThemeSettingsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field: the theme LiveData observed at slot 0.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[2]
            , (com.google.android.material.radiobutton.MaterialRadioButton) bindings[3]
            , (com.google.android.material.radiobutton.MaterialRadioButton) bindings[4]
            , (com.google.android.material.radiobutton.MaterialRadioButton) bindings[5]
            );
        this.rootScrollView = (android.widget.ScrollView) bindings[0];
        this.rootScrollView.setTag(null);
        this.themeRadioGroup = (android.widget.RadioGroup) bindings[1];
        this.themeRadioGroup.setTag(null);
        setRootTag(root);
        // listeners
        themeCheckedListener = new cc.mellelix.intervaltimer.callback.CheckedChangeBridge(this, 1);
        // 0x4 lies inside both masks in executeBindings, so the first pass checks a button and
        // attaches the listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (13 == variableId) {
            setViewModel((cc.mellelix.intervaltimer.viewmodel.ThemeViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable cc.mellelix.intervaltimer.viewmodel.ThemeViewModel ViewModel) {
        this.mViewModel = ViewModel;
        // Registration of the new model's LiveData waits for executeBindings; until then, any
        // previously registered one stays observed.
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only observed field; any other slot is ignored.
        switch (localFieldId) {
            case 0 :
                return onSelectedThemeChanged((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    private boolean onSelectedThemeChanged(androidx.lifecycle.LiveData<java.lang.Integer> SelectedTheme, int fieldId) {
        // Only fieldId 0 raises the flag and returns true, which asks for a rebind; other ids are
        // ignored.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void onChecked(int sourceId , android.widget.RadioGroup group, int checkedId) {
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        cc.mellelix.intervaltimer.viewmodel.ThemeViewModel viewModel = mViewModel;



        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {

            // The checked button's view id is passed on together with the fixed key "default";
            // with a null view model the change goes nowhere.
            viewModel.saveTheme("default", checkedId);
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // viewModel
        cc.mellelix.intervaltimer.viewmodel.ThemeViewModel viewModel = mViewModel;
        // viewModel != null ? viewModel.getThemeResId() : null
        androidx.lifecycle.LiveData<java.lang.Integer> viewModelThemeResId = null;
        // safeUnbox(viewModel != null ? viewModel.getThemeResId() : null)
        int viewModelThemeResIdSafeUnbox = 0;
        // viewModel != null ? viewModel.getThemeResId() : null.getValue()
        java.lang.Integer viewModelThemeResIdGetValue = null;

        // 0x7 covers a new value, a new view model or a full invalidate, so all three recompute
        // the checked id.
        if ((dirtyFlags & 0x7L) != 0) {



                // read viewModel != null ? viewModel.getThemeResId() : null
                viewModelThemeResId = (viewModel != null) ? viewModel.getThemeResId() : null;
                // Passing null when there is no view model drops any earlier observer, so a
                // removed model stops triggering rebinds.
                updateLiveDataRegistration(0, viewModelThemeResId);

                // read viewModel != null ? viewModel.getThemeResId() : null.getValue()
                if (viewModelThemeResId != null) {
                    viewModelThemeResIdGetValue = viewModelThemeResId.getValue();
                }

                // read safeUnbox(viewModel != null ? viewModel.getThemeResId() : null)
                viewModelThemeResIdSafeUnbox = androidx.databinding.ViewDataBinding.safeUnbox(viewModelThemeResIdGetValue);
        }
        // A null LiveData or a null value unboxes to 0, so the group is asked to check id 0. On
        // the first pass this runs before the listener is attached below, so restoring the saved
        // choice does not call saveTheme. On later passes, checking a different button does fire
        // onChecked.
        if ((dirtyFlags & 0x7L) != 0) {

            androidx.databinding.adapters.RadioGroupBindingAdapter.setCheckedButton(this.themeRadioGroup, viewModelThemeResIdSafeUnbox);
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // The null inverse listener means no two-way attribute is written back; the selection
            // reaches the model only through onChecked.
            androidx.databinding.adapters.RadioGroupBindingAdapter.setListeners(this.themeRadioGroup, themeCheckedListener, null);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): selectedTheme
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
    flag mapping end*/
}
