/*
 * Custom FrameLayout that inflates a native ad layout into itself and exposes its child views as
 * public final fields, so ad-binding code can fill in the icon, texts, rating and call-to-action
 * button directly. The shorter constructors pass a default style of 0 to the four-argument one,
 * which does all the work.
 */
package cc.mellelix.intervaltimer.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import cc.mellelix.intervaltimer.R;

import com.google.android.gms.ads.nativead.NativeAdView;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

/***************************************
 * ---[Native ad view with icon, texts, rating bar and call-to-action button]---
 ***************************************/
public class NativeAdViewText extends FrameLayout {

    public final NativeAdView adView;
    public final TextView primaryText;
    public final TextView secondaryText;
    public final TextView bodyText;
    public final MaterialRatingBar ratingBar;
    public final Button callToActionButton;
    public final ImageView iconView;
    public final ConstraintLayout container;

    /**
     * Constructor used when the view is inflated from XML.
     */
    public NativeAdViewText(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NativeAdViewText(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * The four-argument FrameLayout constructor requires API 21 or above.
     */
    public NativeAdViewText(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // Inflating with this as the root attaches the layout's children here, so the lookups
        // below must come after it. An id missing from the layout leaves its field null.
        inflate(context, R.layout.component_native_ad_text, this);
        adView = findViewById(R.id.native_ad_view);

        primaryText = findViewById(R.id.primary);
        secondaryText = findViewById(R.id.secondary);
        bodyText = findViewById(R.id.body);

        ratingBar = findViewById(R.id.rating_bar);
        // Disabled so the stars only display the ad's rating and cannot be changed by touch.
        ratingBar.setEnabled(false);

        callToActionButton = findViewById(R.id.cta);

        iconView = findViewById(R.id.icon);

        // Root of the inflated content, exposed so callers can style or hide the whole ad block.
        container = findViewById(R.id.container);
    }
}
