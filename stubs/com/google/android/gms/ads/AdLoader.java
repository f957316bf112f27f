// Stand-in for AdMob's native ad loader (the Google Mobile Ads SDK is not served here). By itself
// it loads no ad: every load reports NO_FILL. Only a test's own call to offerNext makes the next
// load deliver the native ad it was given.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

import java.util.ArrayDeque;
import java.util.Deque;

public final class AdLoader {
    private static final Deque<NativeAd> OFFERED = new ArrayDeque<>();

    private final NativeAd.OnNativeAdLoadedListener loadedListener;
    private final AdListener adListener;

    private AdLoader(NativeAd.OnNativeAdLoadedListener loadedListener, AdListener adListener) {
        this.loadedListener = loadedListener;
        this.adListener = adListener;
    }

    /** For tests: the next load delivers this ad. */
    public static synchronized void offerNext(NativeAd ad) {
        OFFERED.add(ad);
    }

    private static synchronized NativeAd takeOffer() {
        return OFFERED.poll();
    }

    public void loadAd(AdRequest request) {
        NativeAd ad = takeOffer();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ad != null && loadedListener != null) {
                loadedListener.onNativeAdLoaded(ad);
            } else if (adListener != null) {
                adListener.onAdFailedToLoad(new LoadAdError(LoadAdError.NO_FILL, "No ad to show."));
            }
        });
    }

    public static final class Builder {
        private NativeAd.OnNativeAdLoadedListener loadedListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            loadedListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(loadedListener, adListener);
        }
    }
}
