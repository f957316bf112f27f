package cc.mellelix.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

/**
 * The player's reset button: a floating button whose label shows while it is extended and hides
 * when it shrinks to its icon.
 */
public class FloatingTextButton extends ExtendedFloatingActionButton {
    public FloatingTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
