/*
 * Inflates its layout into itself, then looks up each ad component once in the constructor and
 * exposes it as a final field. Each lookup is cast straight to its expected type, so the layout
 * must hold views of these types under these ids for construction to succeed.
 */
package cc.mellelix.intervaltimer.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cc.mellelix.intervaltimer.R;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

/**
 * De-facto a container for a widget representing a native ad. See the corresponding layout
 * component_native_ad_media.xml for details.
 */

public class NativeAdViewMedia extends FrameLayout {

    public final NativeAdView nativeAdView;
    public final TextView primaryText;
    public final TextView secondaryText;
    public final TextView bodyText;
    public final MaterialRatingBar ratingBar;
    public final Button ctaButton;
    public final ImageView iconView;
    public final MediaView mediaView;
    public final ConstraintLayout container;

    public NativeAdViewMedia(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NativeAdViewMedia(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public NativeAdViewMedia(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Every constructor chains to this one; the four-argument FrameLayout constructor it calls
        // requires API level 21.
        super(context, attrs, defStyleAttr, defStyleRes);

        // Attaches the inflated layout as a child of this frame, so findViewById below can reach
        // its views.
        inflate(context, R.layout.component_native_ad_media, this);

        nativeAdView = (NativeAdView) findViewById(R.id.native_ad_view);
        primaryText = (TextView) findViewById(R.id.primary);
        secondaryText = (TextView) findViewById(R.id.secondary);
        bodyText = (TextView) findViewById(R.id.body);
        ratingBar = (MaterialRatingBar) findViewById(R.id.rating_bar);
        // Disabled so that the rating is display-only and touch cannot change it.
        ratingBar.setEnabled(false);
        ctaButton = (Button) findViewById(R.id.cta);
        iconView = (ImageView) findViewById(R.id.icon);
        mediaView = (MediaView) findViewById(R.id.media_view);
        container = (ConstraintLayout) findViewById(R.id.container);

    }
}
