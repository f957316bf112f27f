/*
 * Loads Google Mobile Ads native ads on demand and hands them to callers by slot number. A request
 * is served at once with the ad already bound to its slot or with a queued unused ad. Otherwise
 * its callback waits in a queue and a demand signal triggers a load. demandStream starts at most
 * one load per 1.5 s while requests wait. loadStream runs on the main thread, gives each loaded ad
 * to the newest waiting request or queues it, and waits 1 s after each. Neither stream acts until
 * resubscribe runs, which the constructor does; clear drops the subscriptions and destroys every
 * loaded ad.
 */
package cc.mellelix.intervaltimer.util.ads;

import cc.mellelix.intervaltimer.AppConstants;
import cc.mellelix.intervaltimer.Application;
import cc.mellelix.intervaltimer.util.MiscUtils;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAdOptions;

import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

public class AdCache {
    private static final Integer loadDelayMs = 1500;
    private static final Integer retryDelayMs = 1000;
    /**
     * Ad last handed to each slot; request reuses it, so a slot keeps the same ad.
     */
    private Map<Integer, com.google.android.gms.ads.nativead.NativeAd> adsBySlot;
    /**
     * Slot each waiting callback asked for, so tryServe can bind the delivered ad to that slot.
     */
    private Map<androidx.core.util.Consumer<com.google.android.gms.ads.nativead.NativeAd>, Integer> slotByRequest;
    /**
     * Loaded ads with no waiting request; request takes them from the head.
     */
    private final BlockingDeque<com.google.android.gms.ads.nativead.NativeAd> readyAds;
    /**
     * Waiting callbacks are added at the tail and tryServe takes from the tail, so the newest
     * request is served first.
     */
    private final BlockingDeque<androidx.core.util.Consumer<com.google.android.gms.ads.nativead.NativeAd>> pendingRequests;
    private final PublishSubject<com.google.android.gms.ads.nativead.NativeAd> adSubject;
    private final io.reactivex.disposables.CompositeDisposable disposables;
    private final AdRequest.Builder requestBuilder;
    private final AdLoader adLoader;
    /**
     * Each value triggers loadIfNeeded; the timestamp itself is not read there.
     */
    private BehaviorSubject<Long> demand;
    private final io.reactivex.Flowable<Long> loadStream;
    /**
     * Every ad ever loaded, whether served or not, so clear can destroy each one.
     */
    private final Set<com.google.android.gms.ads.nativead.NativeAd> loadedAds;
    public AdCache(String adUnitId) {
        this(adUnitId, false);
    }
    public AdCache(String adUnitId, boolean startMuted) {
        adsBySlot = new HashMap<>();
        slotByRequest = new HashMap<>();
        demand = BehaviorSubject.create();
        readyAds = new LinkedBlockingDeque<>();
        pendingRequests = new LinkedBlockingDeque<>();
        adSubject = PublishSubject.create();
        disposables = new io.reactivex.disposables.CompositeDisposable();
        // Membership is by reference rather than equals.
        loadedAds = Collections.newSetFromMap(new IdentityHashMap<>());
        requestBuilder = new AdRequest.Builder();
        // Native ads go to onAdLoaded, while failures and impressions are ignored. A failed load
        // yields no ad, so no load happens again until request or tryServe signals demand.
        adLoader = new AdLoader.Builder(Application.getInstance(), adUnitId)
            .forNativeAd(this::onAdLoaded)
            .withAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                }
                @Override public void onAdImpression() {}
            })
            .withNativeAdOptions(new NativeAdOptions.Builder()
                .setAdChoicesPlacement(1)
                .setVideoOptions(new com.google.android.gms.ads.VideoOptions.Builder().setStartMuted(startMuted).build())
                .build())
            .build();
        // Every request built from requestBuilder carries the keywords from
        // AppConstants.searchTags.
        for (String tag : AppConstants.searchTags)
            requestBuilder.addKeyword(tag);
        // The 1 s timer in concatMap (one item at a time) spaces out the handling of loaded ads;
        // the served flag is not read.
        loadStream = adSubject.toFlowable(io.reactivex.BackpressureStrategy.LATEST)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .map(this::tryServe)
                .concatMap(served -> {
                    return io.reactivex.Flowable.timer(retryDelayMs, TimeUnit.MILLISECONDS);
                }, 1);
        // Demand values that arrive during the 1.5 s wait collapse into the latest one, because of
        // the LATEST strategy and concatMap's single slot.
        demandStream = demand.toFlowable(io.reactivex.BackpressureStrategy.LATEST)
            .concatMap(this::loadIfNeeded, 1);
        resubscribe();
    }
    /**
     * Example: callbacks A then B are waiting when an ad arrives. B gets it and the ad is bound to
     * B's slot; A still waits, so a fresh demand signal asks for another load. With no callback
     * waiting, the ad is queued and false is returned.
     */
    private Boolean tryServe(com.google.android.gms.ads.nativead.NativeAd ad) throws Exception {
        androidx.core.util.Consumer<com.google.android.gms.ads.nativead.NativeAd> request = pendingRequests.pollLast();
        if (request != null) {
            // A callback with no recorded slot still receives the ad, but no slot is bound.
            Integer slotNumber = slotByRequest.remove(request);
            if (slotNumber != null)
                adsBySlot.put(slotNumber, ad);
            request.accept(ad);
            if (pendingRequests.size() > 0)
                demand.onNext(MiscUtils.currentTimeMillis());
            return true;
        }
        readyAds.addLast(ad);
        return false;
    }
    private void onAdLoaded(com.google.android.gms.ads.nativead.NativeAd ad) {
        loadedAds.add(ad);
        adSubject.onNext(ad);
    }
    /**
     * Loads only while callbacks wait, but always returns a 1.5 s timer so concatMap holds back
     * the next demand value.
     */
    private org.reactivestreams.Publisher loadIfNeeded(Long timestamp) throws Exception {
        if (pendingRequests.size() > 0) {
            if (adLoader != null)
                adLoader.loadAd(requestBuilder.build());
        }
        return io.reactivex.Flowable.timer(loadDelayMs, TimeUnit.MILLISECONDS);
    }
    /**
     * Assigned in the constructor and subscribed by resubscribe.
     */
    private final io.reactivex.Flowable<Long> demandStream;
    /**
     * Stops a waiting callback from being served; a load already started still delivers its ad to
     * another waiting callback or to readyAds.
     */
    public void cancelRequest(androidx.core.util.Consumer<com.google.android.gms.ads.nativead.NativeAd> callback) {
        pendingRequests.remove(callback);
        slotByRequest.remove(callback);
    }
    /**
     * Disposing first stops the streams from serving ads during teardown. Ads already handed to
     * callers are destroyed as well, and waiting callbacks stay queued.
     */
    public void clear() {
        disposables.clear();
        adsBySlot.clear();
        slotByRequest.clear();
        readyAds.clear();
        for (Iterator<com.google.android.gms.ads.nativead.NativeAd> iterator = loadedAds.iterator(); iterator.hasNext(); ) {
            com.google.android.gms.ads.nativead.NativeAd ad = iterator.next();
            ad.destroy();
            iterator.remove();
        }
    }
    /**
     * Example: if slot 2 already holds ad X, X is given again at once. Otherwise a queued ready ad
     * is bound to the slot. Failing both, the callback waits and demandStartTs is pushed as a
     * demand signal.
     */
    public void request(long demandStartTs, androidx.core.util.Consumer<com.google.android.gms.ads.nativead.NativeAd> callback, int slotNumber) {
        com.google.android.gms.ads.nativead.NativeAd adObject = adsBySlot.get(slotNumber);
        if (adObject == null)
            adObject = readyAds.poll();
        if (adObject != null) {
            adsBySlot.put(slotNumber, adObject);
            callback.accept(adObject);
        } else {
            // Removing before adding keeps a callback queued only once and moves it to the newest
            // position.
            pendingRequests.remove(callback);
            pendingRequests.addLast(callback);
            slotByRequest.put(callback, slotNumber);
            demand.onNext(demandStartTs);
        }
    }
    /**
     * Clearing first prevents duplicate subscriptions. demand is a BehaviorSubject, so the new
     * subscription replays the last demand value at once and starts a load if callbacks still
     * wait. Errors are swallowed; a stream that failed stays ended until resubscribe runs again.
     */
    public void resubscribe() {
        disposables.clear();
        disposables.add(demandStream.subscribe(value -> {}, error -> {}));
        disposables.add(loadStream.subscribe(value -> {}, error -> {}));
    }
}
