// Stand-in for AdMob's native ad (the Google Mobile Ads SDK is not served here). No ad is ever
// loaded by the app's own code; an instance exists only where a test builds one, carrying the
// assets it was given.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;
import android.net.Uri;

public class NativeAd {
    private final String headline, body, advertiser, store, callToAction;
    private final Double starRating;
    private final Image icon;

    public NativeAd(String headline, String body, String advertiser, String store, String callToAction,
                    Double starRating, Image icon) {
        this.headline = headline;
        this.body = body;
        this.advertiser = advertiser;
        this.store = store;
        this.callToAction = callToAction;
        this.starRating = starRating;
        this.icon = icon;
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }

    /** An icon asset: a drawable or, failing that, an address to load it from. */
    public static class Image {
        private final Drawable drawable;
        private final Uri uri;

        public Image(Drawable drawable, Uri uri) {
            this.drawable = drawable;
            this.uri = uri;
        }

        public Drawable getDrawable() {
            return drawable;
        }

        public Uri getUri() {
            return uri;
        }
    }

    public String getHeadline() {
        return headline;
    }

    public String getBody() {
        return body;
    }

    public Image getIcon() {
        return icon;
    }

    public Double getStarRating() {
        return starRating;
    }

    public String getAdvertiser() {
        return advertiser;
    }

    public String getStore() {
        return store;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public void destroy() {
    }
}
