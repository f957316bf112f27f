package cc.mellelix.intervaltimer.support;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cc.mellelix.intervaltimer.R;
import cc.mellelix.intervaltimer.AppConstants;

import com.google.android.gms.ads.f_2;
import com.google.android.gms.ads.g_2;
import com.google.android.gms.ads.i_2;

/**
 * Holds at most one banner view. Load, pause and resume do nothing before createAdView has run or
 * after destroy.
 */
public class BannerAd {


    private i_2 adView;


    public void destroy() {
        if (adView != null) {
            adView.a();
            adView = null;
        }
    }


    /**
     * Repeated calls return the same view. The context and layout params take effect only on the
     * first call after construction or after destroy.
     */
    public View createAdView(Context context, ViewGroup.LayoutParams lp) {
        if (adView == null) {
            adView = new i_2(context);
            adView.setId(R.id.id_adview);
            adView.setLayoutParams(lp);
            adView.setAdUnitId(context.getString(R.string.admob_unit_id_finish));
            adView.setAdSize(g_2.c);
        }

        return adView;
    }


    public void loadAd() {
        if (adView != null) {
            f_2.a_2 builder = new f_2.a_2();

            for (String s : AppConstants.searchTags) {
                builder.a(s);
            }

            adView.c(builder.c());
        }
    }


    public void pauseAd() {
        if (adView != null)
            adView.d();
    }


    public void resumeAd() {
        if (adView != null)
            adView.e();
    }
}
