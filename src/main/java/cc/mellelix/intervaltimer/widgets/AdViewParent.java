/*
 * The ad loads only after three things have happened: an AdView child is added, a width is
 * measured, and a request is set. Each of those paths ends in loadAdIfReady, so they may happen in
 * any order. Measuring picks an anchored adaptive banner size for the current width and also gives
 * this container that banner's height, so the space is reserved before any ad arrives.
 */
package cc.mellelix.intervaltimer.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Container that gives its child ad view an ad size matching its own measured width and loads
 * the ad as soon as both the size and the request are known.
 */

public class AdViewParent extends FrameLayout {

    /**
     * The most recently added AdView child; a later AdView replaces this reference.
     */
    private AdView adView;
    /**
     * Size computed at the most recent width change; kept so that an AdView added after
     * measurement can still receive it.
     */
    private AdSize adSize;

    private AdRequest adRequest;

    public AdViewParent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void loadAdIfReady() {
        // Loads only when the view, the request and a size all exist and no load is already in
        // progress, so repeated triggers don't start overlapping loads.
        if (adView != null && adRequest != null
                && !adView.isLoading() && adView.getAdSize() != null) {
            adView.loadAd(adRequest);
        }
    }

    private void setAdSize(AdSize adSize) {
        this.adSize = adSize;
        if (adView != null) {
            // The ad size is set only while the view has none, so a size it already has is kept
            // and later width changes are not applied to it.
            if (adView.getAdSize() == null) {
                adView.setAdSize(adSize);
                loadAdIfReady();
            }
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // Only AdView children are tracked; any other child is added as a normal FrameLayout
        // child.
        if (child instanceof AdView) {
            adView = (AdView) child;
            if (adSize != null && adView.getAdSize() == null) {
                adView.setAdSize(adSize);
            }

            loadAdIfReady();
        }
    }

    public AdRequest getAdRequest() {
        return adRequest;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        if (width > 0) {
            // Recomputes only when there is no size yet or when the measured pixel width differs
            // from the stored size's width.
            if (adSize == null || width != adSize.getWidthInPixels(getContext())) {
                // Once the AdView has a size, the size is no longer replaced, so nothing is
                // recomputed.
                if (adView == null || adView.getAdSize() == null) {
                    // Converts pixels to dp, because the adaptive banner call takes a width in dp;
                    // for example, 1080 px at a density of 2.625 rounds to 411.
                    int density = Math.round(width / getResources().getDisplayMetrics().density);
                    final AdSize adSize =
                            AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(getContext(), density);
                    // Replaces the measured height with the banner's height, so the layout
                    // reserves the ad's space before the ad loads.
                    setMeasuredDimension(width, adSize.getHeightInPixels(getContext()));
                    setAdSize(adSize);
                }
            }
        }
    }

    /**
     * May be called before or after the AdView is added; the load starts at whichever moment
     * completes the required set.
     */
    public void setAdRequest(AdRequest adRequest) {
        this.adRequest = adRequest;
        loadAdIfReady();
    }
}
