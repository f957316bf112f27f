/*
 * Loads and shows one rewarded ad and, once the user earns its reward and dismisses it, stores a
 * time window of the configured number of days through InstallationManager. requestRewardedAd
 * chains the steps: read the day count from the config source, load the ad with server-side
 * verification data, show it, take the single reward and call setTimes. rewardedLoading turns true
 * when the config source is subscribed. It goes back to false on load failure, disposal, any later
 * error, or when setTimes finishes.
 */
package cc.mellelix.intervaltimer.support;

import android.app.Activity;

import androidx.core.util.Pair;

import cc.mellelix.intervaltimer.R;
import cc.mellelix.intervaltimer.AppConstants;
import cc.mellelix.intervaltimer.api.SessionTicket;
import cc.mellelix.intervaltimer.fragments.AdBusterViewModel.AdBusterException;
import cc.mellelix.intervaltimer.fragments.AdBusterViewModel.ErrorInfo;
import cc.mellelix.intervaltimer.state.AdConfig;
import cc.mellelix.intervaltimer.services.MoshiProvider;
import cc.mellelix.intervaltimer.util.AdErrors;
import cc.mellelix.intervaltimer.util.MiscUtils;

import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.ServerSideVerificationOptions;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;

public class RewardedAdLoader {


    /**
     * Starts as false, so a new observer always receives a value at once; the chain below pushes
     * true and false into it.
     */
    private final BehaviorSubject<Boolean> rewardedLoading = BehaviorSubject.createDefault(false);


    public BehaviorSubject<Boolean> getRewardedLoading() {
        return rewardedLoading;
    }


    /**
     * Turns a load failure code from 0 to 3 into one of the shared AdErrors instances.
     * toRewardError tells them apart by identity, so these must stay the same objects. Any other
     * code becomes a new Error that carries the code in its message.
     */
    private static Throwable mapAdError(LoadAdError error) {
        switch (error.getCode()) {
            case 0:
                return AdErrors.internalError;
            case 1:
                return AdErrors.invalidRequestError;
            case 2:
                return AdErrors.networkError;
            case 3:
                return AdErrors.noFillError;

            default:
                return new Error("ADREQUEST UNKNOWN_CODE:" + error.getCode());
        }
    }

    private void loadRewardedAd(String advertisingId, String token, Activity context, SingleEmitter<RewardedAd> emitter) throws Exception {

        // The custom data is the advertising id serialized as SessionTicket JSON, and the token
        // goes in as the user id, so both travel with the ad's server-side verification.
        final String contentUrl = MoshiProvider.getMoshi().adapter(SessionTicket.class).toJson(new SessionTicket(advertisingId));
        final ServerSideVerificationOptions request = new ServerSideVerificationOptions.Builder().setCustomData(contentUrl).setUserId(token).build();


        com.google.android.gms.ads.rewarded.RewardedAdLoadCallback ac = new com.google.android.gms.ads.rewarded.RewardedAdLoadCallback() {


            @Override
            public void onAdLoaded(RewardedAd ad) {

                // The options are attached after the ad has loaded and before it reaches the
                // emitter, and so before it can be shown.
                ad.setServerSideVerificationOptions(request);

                emitter.onSuccess(ad);
            }


            @Override
            public void onAdFailedToLoad(LoadAdError error) {

                emitter.onError(mapAdError(error));
            }
        };


        com.google.android.gms.ads.AdRequest.Builder builder = new com.google.android.gms.ads.AdRequest.Builder();

        for (String s : AppConstants.searchTags) {
            builder.addKeyword(s);
        }

        com.google.android.gms.ads.AdRequest request2 = builder.build();

        // The ad unit id is read from the application's resources; the Activity itself is what
        // RewardedAd.load receives as its context.
        RewardedAd.load(context, context.getApplication().getString(R.string.admob_unit_id_adbuster_reward), request2, ac);
    }


    /**
     * The signature matches doOnSubscribe; the Disposable is not used.
     */
    private void markLoading(io.reactivex.disposables.Disposable ignored) throws Exception {

        rewardedLoading.onNext(true);
    }

    /**
     * Reads the day count before any load starts, narrows it with MiscUtils.toInt, and pairs every
     * reward item with it. For example, a config value of 3 turns a reward into the pair (item,
     * 3).
     */
    private ObservableSource<Pair<ErrorInfo, Integer>> loadRewardWithDays(Activity context, String token, String advertisingId, RemoteConfig.ConfigSource source) throws Exception {

        final long days = source.getLong("adbust_rewarded_days");
        final int days2 = MiscUtils.toInt(days);
        return loadRewardedStream(context, token, advertisingId).map(error -> new Pair<>(error, days2));
    }

    private void onCancelled() throws Exception {

        rewardedLoading.onNext(false);
    }

    private void onCompleted() throws Exception {

        rewardedLoading.onNext(false);
    }


    /**
     * Runs once singleOrError has produced exactly one (reward, days) pair. A null day count falls
     * back to 0; otherwise, for example, 3 days becomes MiscUtils.daysToMillis(3) and goes with
     * the current time to setTimes. doFinally clears the loading flag whether setTimes succeeds,
     * fails or is disposed.
     */
    private io.reactivex.SingleSource<AdConfig> scheduleReward(Pair rewarded) throws Exception {

        final Object days = rewarded.second;
        final long triggerPeriod = MiscUtils.daysToMillis(days != null ? ((Integer) days).intValue() : 0L);
        final long time = MiscUtils.currentTimeMillis();

        return InstallationManager.getInstance().setTimes(time, triggerPeriod).doFinally(this::onCompleted);
    }

    /**
     * Sees only errors from the load step. It clears the loading flag first, then wraps each known
     * AdErrors instance in an AdBusterException with its own code: internal 2, invalid request 3,
     * network 6, no fill 7. An existing AdBusterException passes through unwrapped, and anything
     * else gets code 0.
     */
    private io.reactivex.SingleSource<RewardedAd> toRewardError(Throwable err) throws Exception {

        rewardedLoading.onNext(false);

        if (err == AdErrors.internalError)
            return Single.error(new AdBusterException(err.getMessage(), err, 2));

        else if (err == AdErrors.invalidRequestError)
            return Single.error(new AdBusterException(err.getMessage(), err, 3));

        else if (err == AdErrors.networkError)
            return Single.error(new AdBusterException(err.getMessage(), err, 6));

        else if (err == AdErrors.noFillError)
            return Single.error(new AdBusterException(err.getMessage(), err, 7));

        else if (err instanceof AdBusterException)
            return Single.error(err);

        else
            return Single.error(new AdBusterException(err.getMessage(), err, 0));
    }

    /**
     * Bridges the ad callbacks to an Observable. Each earned reward is emitted as ErrorInfo(type,
     * amount), dismissal completes the stream, and a show failure ends it with an
     * AdBusterException of code 5 whose message holds the ad error code.
     */
    private void showRewardedAd(RewardedAd ad, Activity context, ObservableEmitter<ErrorInfo> emitter) throws Exception {

        ad.setFullScreenContentCallback(new FullScreenContentCallback() {


            @Override
            public void onAdDismissedFullScreenContent() {

                emitter.onComplete();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {

                final int code = adError.getCode();
                final String message = "Admob.onRewardedAdFailedToShow: " + code;
                emitter.onError(new AdBusterException(message, null, 5));
            }
        });


        ad.show(context, item -> emitter.onNext(new ErrorInfo(item.getType(), item.getAmount())));
    }

    private ObservableSource<ErrorInfo> showRewardedFlow(Activity context, RewardedAd ad) throws Exception {

        // Deferred: the callbacks are set and show is called only when this Observable is
        // subscribed.
        return io.reactivex.Observable.<ErrorInfo>create(emitter -> showRewardedAd(ad, context, emitter));
    }


    private Single<RewardedAd> loadRewardedSingle(String token, String advertisingId, Activity context) {

        // Nothing loads until subscription, and each subscription starts a new load.
        return Single.<RewardedAd>create(emitter -> loadRewardedAd(advertisingId, token, context, emitter));
    }

    private io.reactivex.Observable<ErrorInfo> loadRewardedStream(Activity context, String token, String advertisingId) {

        // Load errors are converted before flatMapObservable, so the show step is reached only
        // with a loaded ad.
        return loadRewardedSingle(token, advertisingId, context)
                .onErrorResumeNext(this::toRewardError)
                .flatMapObservable(ad -> showRewardedFlow(context, ad));
    }



    /**
     * Succeeds only if the shown ad emits exactly one reward and is then dismissed. Dismissal
     * without a reward makes singleOrError fail with NoSuchElementException, and a second reward
     * makes it fail with IllegalArgumentException. doOnDispose resets the flag if the caller
     * disposes mid-flow, and doOnError resets it on any failure before scheduling.
     */
    public Single<AdConfig> requestRewardedAd(Activity context, int debugAdVariant, String token, String advertisingId,
            Single<RemoteConfig.ConfigSource> configSource) {

        return configSource.doOnSubscribe(this::markLoading)

                .flatMapObservable(source -> loadRewardWithDays(context, token, advertisingId, source))

                .doOnDispose(this::onCancelled)
                .singleOrError()
                .doOnError(err -> onCompleted())

                .flatMap(this::scheduleReward);
    }
}
