/*
 * Keeps a user's presets in a Room table and syncs them with the server on a background loop.
 * Several write methods push the next value of a shared counter to refreshSubject; merged with a
 * debounced uploadSubject and a start signal, this triggers a sync for the signed-in user, and a
 * change of user restarts it. Each sync first pages presets down, storing them and moving a stored
 * timestamp forward until the server reports no more pages. It then sends every local preset up
 * and writes the server's replies back. One instance is created lazily through a holder class.
 */
package cc.mellelix.intervaltimer.auth;

import android.text.TextUtils;

import androidx.room.EmptyResultSetException;

import androidx.paging.RxPagedListBuilder;

import cc.mellelix.intervaltimer.Application;
import cc.mellelix.intervaltimer.api.DataPayload;
import cc.mellelix.intervaltimer.api.PresetEntry;
import cc.mellelix.intervaltimer.api.PresetsResponse;
import cc.mellelix.intervaltimer.database.AppRoomDatabase;
import cc.mellelix.intervaltimer.database.IntervalDao;
import cc.mellelix.intervaltimer.entities.UserPreset;
import cc.mellelix.intervaltimer.services.ApiService;
import cc.mellelix.intervaltimer.services.RestService;
import cc.mellelix.intervaltimer.state.User;
import cc.mellelix.intervaltimer.state.ViewPair;
import cc.mellelix.intervaltimer.util.SchedulePlanner;
import cc.mellelix.intervaltimer.util.retry.Result;
import cc.mellelix.intervaltimer.util.retry.RetryUtils;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleSource;
import io.reactivex.SingleTransformer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class TimerRepository {

    /**
     * Signals here are debounced by 10 seconds in startSyncLoop, so a burst of them starts a
     * single sync once the stream has been quiet for 10 seconds.
     */
    final io.reactivex.subjects.PublishSubject<Integer> uploadSubject = io.reactivex.subjects.PublishSubject.create();
    /**
     * Signals here start a sync at once; each write method pushes the next sequence number.
     */
    final io.reactivex.subjects.PublishSubject<Integer> refreshSubject = io.reactivex.subjects.PublishSubject.create();
    /**
     * Built once from applySync; turns a fetched server page into whether more pages remain.
     */
    private final SingleTransformer<ViewPair, Boolean> downloadTransformer;
    /**
     * Built once from syncRemote; turns the user into the batch of local state that goes with the
     * next page request.
     */
    private final SingleTransformer<User, SyncBatch> fetchTransformer;
    /**
     * Starts at 1; startSyncLoop takes 1 for its start signal, and each write method takes the
     * next value.
     */
    private int sequence;
    private IntervalDao dao;

    // a class to wrap up the list of values to sync API
    public static class SyncBatch {
        /**
         * fetchEntries fills timerId with the user id, since with the stored latest timestamp, and
         * sequenceIds with the ids the dao finds before that timestamp.
         */
        public final String timerId;
        public final Long since;
        public final List<Long> sequenceIds;

        public SyncBatch(String timerId, Long since, List<Long> sequenceIds) {
            this.timerId = timerId;
            this.since = since;
            this.sequenceIds = sequenceIds;
        }
    }

    /**
     * The transformers and dao are set before startSyncLoop, because the loop it subscribes to
     * uses them.
     */
    private TimerRepository() {
        sequence = 1;
        downloadTransformer = observable -> applySync(observable);
        fetchTransformer = observable -> syncRemote(observable);
        dao = AppRoomDatabase.getInstance(Application.getInstance()).getUserPresetDao();
        startSyncLoop();
    }

    public static TimerRepository getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Pages hold 8 rows, with an 8-row first load and a prefetch distance of 1; LATEST keeps only
     * the newest list if the subscriber falls behind.
     */
    public io.reactivex.Flowable<androidx.paging.PagedList<UserPreset>> getPagedTimers(String userId) {
        return new RxPagedListBuilder<Integer, UserPreset>(dao.pagedIntervals(userId), new androidx.paging.PagedList.Config.Builder()
                .setPageSize(8)
                .setEnablePlaceholders(true)
                .setPrefetchDistance(1)
                .setInitialLoadSizeHint(8)
                .build()).buildFlowable(io.reactivex.BackpressureStrategy.LATEST);
    }

    public Single<Long> saveTimer(UserPreset session) {
        // Takes the first id the dao emits for the one-row save, failing if none arrives, then
        // triggers an immediate sync.
        return dao.saveIntervals(Collections.singletonList(session)).firstOrError().doOnSuccess(id -> emitAfterSaveTime(id));
    }

    private void emitAfterSaveTime(Long id) throws Exception {
        refreshSubject.onNext(sequence++);
    }

    public Single<List<Long>> saveTimers(final List<UserPreset> records) {
        return dao.saveIntervals(records).toList();
    }

    public Single<Integer> updateSession(String userId, String sessionId, long time) {
        return dao.updateTitle(userId, sessionId, time).subscribeOn(Schedulers.io());
    }

    public Single<Integer> insertSession(String userId, String sessionId, long version, Long time, String name) {
        // syncLocalChanges calls this after the server accepts an update, passing the returned seq
        // as version, the server's pos as time and its sid as name, each of the last two already
        // falling back to the local value.
        return dao.updateSchedule(userId, sessionId, time, version, name).subscribeOn(Schedulers.io());
    }

    public Single<Integer> insertWithTimestamp(String userId, String exerciseId) {
        // Stamps the row with the current clock through dao.removeInterval and triggers a sync on
        // success.
        return dao.removeInterval(userId, exerciseId, System.currentTimeMillis()).subscribeOn(Schedulers.io()).doOnSuccess(id -> emitAfterInsertTag(id));
    }

    private void emitAfterInsertTag(Integer id) throws Exception {
        refreshSubject.onNext(sequence++);
    }

    public Single<Integer> deleteById(String userId) {
        return dao.deleteGroup(userId).doOnSuccess(id -> emitAfterDeleteTimer(id));
    }

    private void emitAfterDeleteTimer(Integer id) throws Exception {
        refreshSubject.onNext(sequence++);
    }

    public Single<Integer> saveSession(String userId, String sessionId, long time, String name, DataPayload data) {
        return dao.updateRecord(userId, sessionId, time, name, data).subscribeOn(Schedulers.io()).doOnSuccess(id -> emitAfterSaveSession(id));
    }

    private void emitAfterSaveSession(Integer id) throws Exception {
        refreshSubject.onNext(sequence++);
    }

    public Single<Integer> pushRecords(List<SchedulePlanner.Segment> items, long time) {
        // insertBatch runs the dao call on the subscribing thread and emits its count; anything it
        // throws reaches the subscriber as an error, as Single.create does.
        return Single.<Integer>create(e -> insertBatch(items, time, e)).doOnSuccess(id -> emitAfterSaveList(id));
    }

    private void emitAfterSaveList(Integer id) throws Exception {
        refreshSubject.onNext(sequence++);
    }

    private void insertBatch(List<SchedulePlanner.Segment> items, long time, SingleEmitter<Integer> e) throws Exception {
        e.onSuccess(dao.applyUpdates(items, time));
    }

    public io.reactivex.Flowable<List<UserPreset>> observeAll(String userId) {
        return dao.observeGroupList(userId);
    }


    // convenience methods for Dao :-)
    public Single<Integer> removeIds(String userId, List<Long> ids) {
        // Used by fetchLatestIds only after the last page has arrived.
        return dao.updateByIds(userId, ids);
    }

    // convenience methods for Dao :-)
    public Single<Integer> updateTimestamp(String userId, Long timestamp) {
        // resolveLatest stores the highest seq seen through this method.
        return dao.setPosition(userId, timestamp);
    }

    public Single<Integer> updateName(String userId, String timerId) {
        return dao.renameGroup(userId, timerId);
    }

    // convenience methods for Dao :-)
    public Single<Integer> deleteTimer(String timerId) {
        return dao.clearGroup(timerId);
    }

    // convenience methods for Dao :-)
    public Single<Integer> removeAtTime(String userId, Long timestamp) {
        // Applied after every page with the freshly read latest timestamp.
        return dao.setArchived(userId, timestamp);
    }

    // convenience methods for Dao :-)
    public io.reactivex.Flowable<UserPreset> findTimer(String sessionId) {
        return dao.observeIntervals(sessionId);
    }

    // convenience methods for Dao :-)
    public io.reactivex.Flowable<UserPreset> findTimerByPair(String userId, String exerciseId) {
        return dao.observeBetween(userId, exerciseId);
    }

    // convenience methods for Dao :-)
    public io.reactivex.Flowable<Integer> countAll() {
        return dao.observeCount("0");
    }

    // convenience methods for Dao :-)
    public Single<List<UserPreset>> listTimers(String userId) {
        return dao.loadIntervals(userId);
    }

    // convenience methods for Dao :-)
    public Single<List<Long>> listIds(String userId, long timeRange) {
        return dao.findIdsBefore(userId, timeRange);
    }

    // convenience methods for other stuff :-)
    public Single<Long> latestTimestamp(String userId) {
        // An empty lookup yields 0, which uploadRemote sends as no since value, so a user with no
        // rows requests from the start.
        return dao.findLatestId(userId).toSingle(0L);
    }

    public io.reactivex.Flowable<Integer> countFor(String userId) {
        return dao.observeCount(userId);
    }

    public io.reactivex.Flowable<Boolean> hasTimers() {
        // True only for a non-null, non-empty list; null counts as no timers.
        return dao.observeNames().map(next -> next != null && next.size() > 0);
    }

    // merges the delayed upload signals with the refresh signals and syncs on each of them
    private void startSyncLoop() {
        List<io.reactivex.Observable<Integer>> sources = new ArrayList<>();
        // throttleWithTimeout emits the last signal only after 10 s without a new one, e.g.
        // signals at 0 s and 4 s give one emission at 14 s.
        sources.add(uploadSubject.throttleWithTimeout(10L, TimeUnit.SECONDS));
        sources.add(refreshSubject);
        // startWith makes a sync run as soon as a user is available, without waiting for any
        // write.
        io.reactivex.Observable<Integer> mergedStream = io.reactivex.Observable.merge(sources).startWith(sequence++);
        // The API is created once and reused for every later sync of every user.
        RestService.createApi(AuthManager.getInstance())
                .observeOn(Schedulers.io())
                .flatMapObservable((api) -> syncWithLocal(mergedStream, api))
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    private ObservableSource syncWithLocal(io.reactivex.Observable<Integer> mergedStream, ApiService api) throws Exception {
        // Nulls are dropped, users are compared only by id so updates to the same user don't
        // restart the sync, and switchMap disposes the previous user's pipeline when a new id
        // arrives.
        return AuthManager.getInstance()
            .observeUser()
            .toObservable()
            .filter(user -> user != null)
            .distinctUntilChanged((u1, u2) -> u1.getId().equals(u2.getId()))
            .switchMap(user -> syncOne(mergedStream, api, user));
    }

    private ObservableSource syncOne(io.reactivex.Observable<Integer> mergedStream, ApiService api, User user) throws Exception {
        // EMPTY is compared by identity; for it, never() keeps the loop idle until switchMap
        // replaces it with a real user.
        if(user != User.EMPTY) return RetryUtils.retryOnSignal(mergedStream, syncTransformer(user, api));
        else return io.reactivex.Observable.never();
    }

    private <T> ObservableTransformer<T,Result<Boolean>> syncTransformer(User user, ApiService api) {
        return observable -> sync(user, api, observable);
    }

    private ObservableSource sync(User user, ApiService api, io.reactivex.Observable observable) {
        // Download comes first: each trigger pages server changes in, and only the Result that
        // step yields then causes local presets to be pushed.
        return observable
                .compose(uploadStep(user, api))
                .compose(syncLocalChanges(user, api));
    }

    private <T> ObservableTransformer<T,Result<Boolean>> syncLocalChanges(User user, ApiService api) {
        return observable ->
                observable.concatMapSingle(x -> Single.just(user)
                        .flatMap(user1 -> listTimers(user1.getId()))
                        .flatMapPublisher(userSesions -> io.reactivex.Flowable.fromIterable(userSesions).onBackpressureBuffer())
                        .flatMapSingle(payload -> payload.isDeleted() ?
                                api.deletePreset(payload.getSid()).flatMap(obj -> (obj.seq == null ?
                                        updateName(payload.getUserId(), payload.getSid()) :
                                        updateSession(payload.getUserId(), payload.getSid(), obj.seq))
                                ) :
                                api.updatePreset(payload.getSid(), new PresetEntry(payload.getName(), payload.getPos(), payload.getData())).flatMap(obj -> insertSession(payload.getUserId(), payload.getSid(), obj.seq,
                                                                                            (obj.pos == null ? payload.getPos() : obj.pos),
                                                                                            (obj.sid == null ? payload.getSid() : obj.sid)
                                )
                        )
                ).doOnNext(count -> {})
                .toList()
                .map(obj -> Result.success(true))
                .onErrorReturn(e -> Result.error(e)), 1)
        .doOnNext(result -> {});
    }

    private <T> ObservableTransformer<T,Result<Boolean>> uploadStep(User user, ApiService api) {
        return observable -> runUpload(user, api, observable);
    }

    private SingleSource syncRemote(Single<User> userObservable) {
        return userObservable.flatMap(u -> syncEntries(u));
    }

    private SingleSource syncEntries(User user) throws Exception {
        // An empty-result error becomes 0 and any other error becomes -1 before the batch is
        // built.
        return latestTimestamp(user.getId())
        .onErrorReturn(x -> x instanceof EmptyResultSetException ? -0L : -1L)
        .flatMap(timestamp -> fetchEntries(user, timestamp));
    }

    private SingleSource fetchEntries(User user, Long timestamp) throws Exception {
        return listIds(user.getId(), timestamp)
                .onErrorReturn(throwable -> throwable instanceof EmptyResultSetException ? Collections.emptyList() : Collections.emptyList())
                .map(localIds -> new SyncBatch(user.getId(), timestamp, localIds) );
    }

    private SingleSource applySync(Single<ViewPair> observable) {
        return observable
                .flatMap(v -> syncPending(v));
    }

    private final SingleTransformer<SyncBatch, ViewPair> uploadRemote(ApiService api) {
        return observable -> observable
                .flatMap(batch -> api.getPresets(batch.since == 0 ? null : batch.since,
                                (batch.sequenceIds.size() > 0 ?
                                        TextUtils.join(",", batch.sequenceIds) : null))
                        .retry(3L)
                        .map(response -> new ViewPair(batch, response))
                ).doOnSuccess(data -> {});
    }

    private SingleSource syncPending(ViewPair observable) {
        // Steps run in order: save the page, store its highest seq, clear the old ids once the
        // last page is in, archive rows by the latest timestamp, then report hasMore.
        PresetsResponse entries = observable.second;
        SyncBatch batch = observable.first;
        boolean hasMore = entries.has_more;
        List<Long> oldIds = batch.sequenceIds;
        List<UserPreset> allPresets = entries.data;
        String userId = batch.timerId;
        return Single.just(true)
                .flatMap(cont -> saveIfNonEmpty(allPresets, cont))
                .flatMap(ids -> resolveLatest(batch, allPresets, userId, ids))
                .flatMap(x -> fetchLatestIds(hasMore, oldIds, userId, x))
                .flatMap(x -> fetchLatestSince(userId, x))
                .map(cont -> hasMore);
    }

    private SingleSource<Integer> fetchLatestIds(boolean hasMore, List<Long> oldIds, String userId, Integer latest) throws Exception {
        // Only the final page (hasMore false) clears the ids listed before the fetch; while more
        // pages follow, 0 is passed on and the ids stay.
        return hasMore ?
                Single.just(0) :
                removeIds(userId, oldIds);
    }

    private SingleSource<Integer> fetchLatestSince(String userId, Integer latest) throws Exception {
        // Reads the timestamp again, after resolveLatest may have moved it, and passes it to
        // setArchived.
        return latestTimestamp(userId).flatMap(since -> fetchSince(userId, since));
    }

    private SingleSource<Integer> fetchSince(String userId, Long since) throws Exception {
        return removeAtTime(userId, since);
    }

    private SingleSource<List<Long>> saveIfNonEmpty(List<UserPreset> allPresets, Boolean cont) throws Exception {
        // A null or empty page skips the dao and passes on an empty id list.
        return (allPresets != null && allPresets.size() > 0 ?
                saveTimers(allPresets) : Single.just(new ArrayList<>()));
    }

    private SingleSource<Integer> resolveLatest(SyncBatch batch, List<UserPreset> allPresets, String userId, List<Long> ids) throws Exception {
        // Example: since 100 and page seqs 120 and 105 give 120, while an empty page keeps 100, so
        // the stored value never drops below since.
        long maxInBatch = batch.since;
        if(allPresets != null && allPresets.size() > 0) {
            for(UserPreset entry : allPresets) {
                if(entry.getSeq() > maxInBatch) maxInBatch = entry.getSeq();
            }
        }

        return updateTimestamp(userId, maxInBatch);
    }

    private ObservableSource runUpload(User user, ApiService api, io.reactivex.Observable observable) {
        // Prefetch 1 handles triggers one at a time, each yielding a single Result from
        // fetchPages.
        return observable.concatMapSingle(x -> fetchPages(user, api, x), 1).doOnNext(result -> {});
    }

    // fetches pages from the server and stores them locally, repeating while more pages are reported
    private SingleSource fetchPages(User user, ApiService api, Object trigger) throws Exception {
        // Each repeat rebuilds the batch from the updated local state, so the next request uses
        // the advanced timestamp; takeUntil keeps the false value and stops, lastOrError emits it,
        // and an error on any page ends the run with Result.error.
        return Single.just(user)
                .compose(fetchTransformer)
                .compose(uploadRemote(api))
                .doOnSuccess(pair -> {})
                .compose(downloadTransformer)
                .doOnSuccess(hasMore -> {})
                .repeat()
                .takeUntil(hasMore -> !hasMore)
                .map(hasMore -> Result.success(hasMore))
                .onErrorReturn(error -> Result.error(error))
                .lastOrError();
    }

    private static class SingletonHolder {
        /**
         * The holder class is loaded on the first getInstance call, so the repository and its sync
         * loop start then, and only once.
         */
        private static final TimerRepository instance = new TimerRepository();
    }
}
