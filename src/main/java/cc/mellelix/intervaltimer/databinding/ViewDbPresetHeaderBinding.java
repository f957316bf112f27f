/*
 * Wraps the header layout's views in typed fields: mapBindings fills a six-slot array with the
 * root at index 0 and the five views at indexes 1 to 5, and the private constructor casts each
 * slot into its field. The layout declares no variables, so there is nothing to set or watch.
 * executeBindings has no work, so a rebind request changes nothing.
 */
package cc.mellelix.intervaltimer.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cc.mellelix.intervaltimer.R;

/**
 * Binding of view_db_preset_header, the header row of the preset list: its title, the texts shown
 * while the list is empty and the manage and add buttons. It binds no variables.
 */
public class ViewDbPresetHeaderBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Each id is paired with the array index that mapBindings fills with that view; index 0
        // stays free for the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title, 1);
        sViewsWithIds.put(R.id.empty_title, 2);
        sViewsWithIds.put(R.id.empty_hint, 3);
        sViewsWithIds.put(R.id.button_manage, 4);
        sViewsWithIds.put(R.id.button_add_preset, 5);
    }

    @NonNull
    public final TextView title;
    @NonNull
    public final TextView emptyTitle;
    @NonNull
    public final TextView emptyHint;
    @NonNull
    public final View buttonManage;
    @NonNull
    public final View buttonAddPreset;

    public ViewDbPresetHeaderBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 6 is the array size: the root plus the five ids registered above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private ViewDbPresetHeaderBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.title = (TextView) bindings[1];
        this.emptyTitle = (TextView) bindings[2];
        this.emptyHint = (TextView) bindings[3];
        this.buttonManage = (View) bindings[4];
        this.buttonAddPreset = (View) bindings[5];
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Nothing can be pending, because executeBindings has nothing to apply.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns false for every id, since no variable exists to receive a value.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
