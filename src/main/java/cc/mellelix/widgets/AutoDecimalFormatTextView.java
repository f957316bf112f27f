package cc.mellelix.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The player's counter text: the set counter and the time left, set as text by the player.
 */
public class AutoDecimalFormatTextView extends AppCompatTextView {
    public AutoDecimalFormatTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
