/*
 * Two-way binds a view model's name LiveData to a text field. executeBindings copies the LiveData
 * value into the field and observes it in slot 0, so later changes to the name redraw the text.
 * The inverse listener copies each user edit back into the same LiveData. The watcher is installed
 * on the full refresh the constructor requests.
 */
package cc.mellelix.intervaltimer.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import cc.mellelix.intervaltimer.R;
import cc.mellelix.intervaltimer.api.EditDataViewModel;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class NameInputBinding extends InputLayoutBinding {
    @NonNull
    private final ConstraintLayout mboundView0;
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;

        sViewsWithIds = new SparseIntArray();
        // The view with this id has no binding expression but is still mapped, at index 2, so the
        // constructor can hand it to the superclass as the input layout.
        sViewsWithIds.put(R.id.input_group_name, 2);
    }

    /*
     * These callbacks will be used to set the view model data whenever the
     * view data changes
     */
    private InverseBindingListener textWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Runs on user edits; with no view model or no LiveData, the edit stays only in the
            // view. Setting the value notifies the observer registered in executeBindings. The
            // rebind that follows writes the same text back, which TextViewBindingAdapter.setText
            // skips when the contents are unchanged, so the round trip ends there.
            String name = TextViewBindingAdapter.getTextString(text);
            EditDataViewModel viewModel = NameInputBinding.this.viewModel;
            if (viewModel != null) {
                MutableLiveData<String> data = viewModel.getNameLiveData();
                if (data != null) {
                    data.setValue(name);
                }
            }
        }
    };

    private long mDirtyFlags;


    public NameInputBinding(@Nullable DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, mapBindings(bindingComponent, view, 3, sIncludes, sViewsWithIds));
    }

    private NameInputBinding(DataBindingComponent component, View view
    ,
            Object[] objects
    ) {
        super(component, view, 1
        ,(TextInputLayout) objects[2]
        ,(TextInputEditText) objects[1]
        );
        // Everything is dirty until invalidateAll narrows the flags to 0x4. Bit 0x1 is the name
        // LiveData, 0x2 the view model and 0x4 a full refresh.
        mDirtyFlags = -1;
        this.text.setTag(null);
        this.mboundView0 = (ConstraintLayout) objects[0];
        this.mboundView0.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) { case 0: return onChangeData((MutableLiveData<String>) object, fieldId); } return false;
    }

    private boolean onChangeData(MutableLiveData<String> Data, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (2 == variableId) {
            setViewModel((EditDataViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    public void setViewModel(@Nullable EditDataViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        LiveData<String> data = null;
        EditDataViewModel viewModel = this.viewModel;
        String dataGetValue = null;


        // Any bit (0x7) re-reads the LiveData from the current view model and moves the slot-0
        // observation to it. A null view model or LiveData leads to null text, which empties the
        // field.
        if ((dirtyFlags & 0x7L) != 0) {
            if (viewModel != null) {
                data = viewModel.getNameLiveData();
            }
            updateLiveDataRegistration(0, data);
            if (data != null) {
                dataGetValue = data.getValue();
            }
        }
        // batch finished
        if ((dirtyFlags & 0x7L) != 0) {
            TextViewBindingAdapter.setText(this.text, dataGetValue);

        }
        if ((dirtyFlags & 0x4L) != 0) {
            // Registered only on a full refresh; the three null callbacks leave just the inverse
            // listener, which fires after each text change.
            TextViewBindingAdapter.setTextWatcher(this.text, null, null, null, textWatcher);
        }

    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
}
