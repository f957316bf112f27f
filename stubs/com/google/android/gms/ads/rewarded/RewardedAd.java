// Stand-in for AdMob's rewarded ad (the Google Mobile Ads SDK is not served here). By itself it
// loads no ad: every load fails with NO_FILL, and no reward is ever granted. Only a test's own
// call to offerNext makes the next load deliver an ad that grants the reward it was given.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {
    private static RewardItem offered;

    private final RewardItem reward;
    private ServerSideVerificationOptions options;
    private FullScreenContentCallback callback;

    private RewardedAd(RewardItem reward) {
        this.reward = reward;
    }

    /** For tests: the next load delivers an ad that grants this reward when shown. */
    public static synchronized void offerNext(RewardItem reward) {
        offered = reward;
    }

    private static synchronized RewardItem takeOffer() {
        RewardItem reward = offered;
        offered = null;
        return reward;
    }

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback loadCallback) {
        RewardItem reward = takeOffer();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (reward != null) {
                loadCallback.onAdLoaded(new RewardedAd(reward));
            } else {
                loadCallback.onAdFailedToLoad(new LoadAdError(LoadAdError.NO_FILL, "No ad to show."));
            }
        });
    }

    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
        this.options = options;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        listener.onUserEarnedReward(reward);
        if (callback != null) {
            callback.onAdDismissedFullScreenContent();
        }
    }
}
