package cc.mellelix.widgets;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round dot filled with one of a light/dark colour pair: the dark colour while the night theme
 * is on, the light one otherwise.
 */
public class DayNightColorDot extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int lightColor;
    private int darkColor;

    public DayNightColorDot(Context context) {
        this(context, null);
    }

    public DayNightColorDot(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMinimumWidth((int) (32 * getResources().getDisplayMetrics().density));
        setMinimumHeight((int) (32 * getResources().getDisplayMetrics().density));
    }

    public void setLightColor(int color) {
        lightColor = color;
        invalidate();
    }

    public void setDarkColor(int color) {
        darkColor = color;
        invalidate();
    }

    /** The colour the dot shows under the current theme. */
    public int getShownColor() {
        int night = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return night == Configuration.UI_MODE_NIGHT_YES ? darkColor : lightColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(getShownColor());
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
    }
}
