package cc.mellelix.intervaltimer.util.ads;

import cc.mellelix.intervaltimer.AppConstants;
import cc.mellelix.intervaltimer.Application;
import cc.mellelix.intervaltimer.util.MiscUtils;

import com.google.android.gms.ads.e_2;
import com.google.android.gms.ads.f_2;
import com.google.android.gms.ads.m;
import com.google.android.gms.ads.nativead.c_2;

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

/**
 * Matches loaded native ads to waiting callbacks. An ad given to a slot stays in adsBySlot and is
 * handed back to later requests for that slot.
 */
public class AdCache {
    /**
     * Milliseconds, passed with TimeUnit.MILLISECONDS after each load check; retryDelayMs is used
     * the same way after each served ad.
     */
    private static final Integer loadDelayMs = 1500;
    private static final Integer retryDelayMs = 1000;
    private Map<Integer, com.google.android.gms.ads.nativead.b_2> adsBySlot;
    private Map<androidx.core.util.Consumer<com.google.android.gms.ads.nativead.b_2>, Integer> slotByRequest;
    private final BlockingDeque<com.google.android.gms.ads.nativead.b_2> readyAds;
    private final BlockingDeque<androidx.core.util.Consumer<com.google.android.gms.ads.nativead.b_2>> pendingRequests;
    private final PublishSubject<com.google.android.gms.ads.nativead.b_2> adSubject;
    private final io.reactivex.disposables.CompositeDisposable disposables;
    private final f_2.a_2 requestBuilder;
    private final e_2 adLoader;
    private BehaviorSubject<Long> demand;
    private final io.reactivex.Flowable<Long> loadStream;
    private final Set<com.google.android.gms.ads.nativead.b_2> loadedAds;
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
        // Identity-based, so each loaded ad object is tracked once whatever its equals does.
        // clear() walks this set to call a() on every ad.
        loadedAds = Collections.newSetFromMap(new IdentityHashMap<>());
        requestBuilder = new f_2.a_2();
        adLoader = new e_2.a_2(Application.getInstance(), adUnitId)
            .c(this::onAdLoaded)
            .e(new com.google.android.gms.ads.c_2() {
                @Override
                public void m(m error) {
                }
                @Override public void n() {}
            })
            .g(new c_2.a_2()
                .b(1)
                .f(startMuted)
                .a())
            .a();
        // Every search tag is added to the one builder reused for all load requests.
        for (String tag : AppConstants.searchTags)
            requestBuilder.a(tag);
        loadStream = adSubject.e0(io.reactivex.BackpressureStrategy.LATEST)
                .P(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .O(this::tryServe)
                .q(served -> {
                    return io.reactivex.Flowable.timer(retryDelayMs, TimeUnit.MILLISECONDS);
                }, 1);
        demandStream = demand.toFlowable(io.reactivex.BackpressureStrategy.LATEST)
            .q(this::loadIfNeeded, 1);
        resubscribe();
    }
    private Boolean tryServe(com.google.android.gms.ads.nativead.b_2 ad) throws Exception {
        // Serves the most recently queued callback first, because request() appends to the end and
        // this polls the end.
        androidx.core.util.Consumer<com.google.android.gms.ads.nativead.b_2> request = pendingRequests.pollLast();
        if (request != null) {
            Integer slotNumber = slotByRequest.remove(request);
            if (slotNumber != null)
                adsBySlot.put(slotNumber, ad);
            request.c(ad);
            // Other callbacks are still waiting, so demand gets the current time again to keep
            // loads coming.
            if (pendingRequests.size() > 0)
                demand.onNext(MiscUtils.currentTimeMillis());
            return true;
        }
        // Nobody is waiting, so the ad is kept for the next request() call.
        readyAds.addLast(ad);
        return false;
    }
    private void onAdLoaded(com.google.android.gms.ads.nativead.b_2 ad) {
        loadedAds.add(ad);
        adSubject.e(ad);
    }
    private org.reactivestreams.Publisher loadIfNeeded(Long timestamp) throws Exception {
        // Loads only while a callback is waiting; demand that arrives after all callbacks were
        // served loads nothing.
        if (pendingRequests.size() > 0) {
            if (adLoader != null)
                adLoader.a(requestBuilder.c());
        }
        return io.reactivex.Flowable.timer(loadDelayMs, TimeUnit.MILLISECONDS);
    }
    private final io.reactivex.Flowable<Long> demandStream;
    public void cancelRequest(androidx.core.util.Consumer<com.google.android.gms.ads.nativead.b_2> callback) {
        // adsBySlot is left alone, so an ad already assigned to that slot is still reused later.
        pendingRequests.remove(callback);
        slotByRequest.remove(callback);
    }
    public void clear() {
        disposables.clear();
        adsBySlot.clear();
        slotByRequest.clear();
        readyAds.clear();
        for (Iterator<com.google.android.gms.ads.nativead.b_2> iterator = loadedAds.iterator(); iterator.hasNext(); ) {
            com.google.android.gms.ads.nativead.b_2 ad = iterator.next();
            ad.a();
            iterator.remove();
        }
    }
    public void request(long demandStartTs, androidx.core.util.Consumer<com.google.android.gms.ads.nativead.b_2> callback, int slotNumber) {
        com.google.android.gms.ads.nativead.b_2 adObject = adsBySlot.get(slotNumber);
        // A slot's earlier ad wins over the ready queue, so the same slot gets the same ad again.
        if (adObject == null)
            adObject = readyAds.poll();
        if (adObject != null) {
            callback.c(adObject);
        } else {
            // Remove then append, so a repeated callback sits only once, at the end, where it is
            // served first.
            pendingRequests.remove(callback);
            pendingRequests.addLast(callback);
            slotByRequest.put(callback, slotNumber);
            demand.onNext(demandStartTs);
        }
    }
    public void resubscribe() {
        disposables.clear();
        disposables.add(demandStream.subscribe(value -> {}, error -> {}));
        disposables.add(loadStream.subscribe(value -> {}, error -> {}));
    }
}
