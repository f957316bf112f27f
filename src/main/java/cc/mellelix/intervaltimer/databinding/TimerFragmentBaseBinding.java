/*
 * Base binding for the total row of the advanced editor. The constructor stores five views in
 * final fields. Subclasses implement setTimer and setViewModel, whose types match mTimer and
 * mViewModel, both null until set.
 */
package cc.mellelix.intervaltimer.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import cc.mellelix.intervaltimer.entities.TimedSettings;
import cc.mellelix.intervaltimer.viewmodel.TimerListListener;

import com.google.android.material.button.MaterialButton;

/**
 * Base of the binding for view_edit_advanced_total, the total row of the advanced editor: its
 * views, and the total (TimedSettings) and the listener bound to them.
 */
public abstract class TimerFragmentBaseBinding extends ViewDataBinding {
    @NonNull
    public final TextView label;
    @NonNull
    public final MaterialButton resetButton;
    /**
     * skipButton and startButton are typed as TextView, so only TextView calls compile on them,
     * unlike the MaterialButton resetButton.
     */
    @NonNull
    public final TextView skipButton;
    @NonNull
    public final TextView startButton;
    @NonNull
    public final TextView totalText;
    @Nullable
    protected TimedSettings mTimer;
    @Nullable
    protected TimerListListener mViewModel;

    protected TimerFragmentBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView label, MaterialButton resetButton, TextView skipButton, TextView startButton,
            TextView totalText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.label = label;
        this.resetButton = resetButton;
        this.skipButton = skipButton;
        this.startButton = startButton;
        this.totalText = totalText;
    }

    /**
     * The TimedSettings passed here is the total that the row displays; null is allowed.
     */
    public abstract void setTimer(@Nullable TimedSettings timer);

    public abstract void setViewModel(@Nullable TimerListListener viewModel);
}
