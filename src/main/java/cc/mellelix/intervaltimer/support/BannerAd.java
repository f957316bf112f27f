/*
 * Owns at most one banner AdView at a time. createAdView builds it lazily, loadAd requests an ad
 * with the app's search keywords, pauseAd and resumeAd pass lifecycle calls through, and destroy
 * releases it. Every method except createAdView does nothing until a view exists.
 */
package cc.mellelix.intervaltimer.support;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cc.mellelix.intervaltimer.R;
import cc.mellelix.intervaltimer.AppConstants;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class BannerAd {


    private AdView adView;


    public void destroy() {
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }


    /**
     * Context and layout params are used only on the first call after construction or destroy;
     * later calls return the same view and ignore them.
     */
    public View createAdView(Context context, ViewGroup.LayoutParams lp) {
        if (adView == null) {
            adView = new AdView(context);
            adView.setId(R.id.id_adview);
            adView.setLayoutParams(lp);
            adView.setAdUnitId(context.getString(R.string.admob_unit_id_finish));
            adView.setAdSize(AdSize.BANNER);
        }

        return adView;
    }


    public void loadAd() {
        if (adView != null) {
            AdRequest.Builder builder = new AdRequest.Builder();

            for (String s : AppConstants.searchTags) {
                builder.addKeyword(s);
            }

            adView.loadAd(builder.build());
        }
    }


    public void pauseAd() {
        if (adView != null)
            adView.pause();
    }


    public void resumeAd() {
        if (adView != null)
            adView.resume();
    }
}
