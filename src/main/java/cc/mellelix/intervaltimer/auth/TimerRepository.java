package cc.mellelix.intervaltimer.auth;

import android.text.TextUtils;

import androidx.room.b0;

import b.q.j_2;

import cc.mellelix.intervaltimer.Application;
import cc.mellelix.intervaltimer.api.DataPayload;
import cc.mellelix.intervaltimer.api.PresetEntry;
import cc.mellelix.intervaltimer.api.PresetsResponse;
import cc.mellelix.intervaltimer.database.AppRoomDatabase;
import cc.mellelix.intervaltimer.database2.IntervalDao;
import cc.mellelix.intervaltimer.entities.UserPreset;
import cc.mellelix.intervaltimer.services.ApiService;
import cc.mellelix.intervaltimer.services.RestService;
import cc.mellelix.intervaltimer.state.User;
import cc.mellelix.intervaltimer.state.ViewPair;
import cc.mellelix.intervaltimer.util.SchedulePlanner;
import cc.mellelix.intervaltimer.util.retry.Result;
import cc.mellelix.intervaltimer.util.retry.RetryUtils;

import e.a.i0.a_2;
import e.a.p;
import e.a.q;
import e.a.t;
import e.a.u;
import e.a.x;
import e.a.y;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class TimerRepository {

    final e.a.j0.b_2<Integer> uploadSubject = e.a.j0.b_2.i0();
    final e.a.j0.b_2<Integer> refreshSubject = e.a.j0.b_2.i0();
    private final y<ViewPair, Boolean> downloadTransformer;
    private final y<User, SyncBatch> fetchTransformer;
    private int sequence;
    private IntervalDao dao;

    // a class to wrap up the list of values to sync API
    public static class SyncBatch {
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
     * Both transformers and dao are set before startSyncLoop, because the sync pipeline it builds
     * uses them. sequence starts at 1 and startSyncLoop takes that value, so the first refresh
     * signal carries 2.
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

    public e.a.f_2<b.q.f_2<UserPreset>> getPagedTimers(String userId) {
        return new j_2<UserPreset>(dao.pagedIntervals(userId), new b.q.f_2.f_3.a_2()
                .d(8)
                .b(true)
                .e(1)
                .c(8)
                .a()).a(e.a.a_2.LATEST);
    }

    public t<Long> saveTimer(UserPreset session) {
        return dao.saveInterval(session).l(id -> emitAfterSaveTime(id));
    }

    /**
     * Every local write that changes presets passes a fresh sequence number to refreshSubject.
     */
    private void emitAfterSaveTime(Long id) throws Exception {
        refreshSubject.e(sequence++);
    }

    /**
     * Unlike saveTimer, this passes nothing to refreshSubject. syncPending stores server pages
     * through it, so storing a page adds no refresh signal.
     */
    public t<List<Long>> saveTimers(final List<UserPreset> records) {
        return dao.saveIntervals(records).q0();
    }

    public t<Integer> updateSession(String userId, String sessionId, long time) {
        return dao.updateTitle(userId, sessionId, time).F(a_2.c());
    }

    public t<Integer> insertSession(String userId, String sessionId, long version, Long time, String name) {
        return dao.updateSchedule(userId, sessionId, version, time, name).F(a_2.c());
    }

    /**
     * The current wall-clock time in milliseconds is passed along with the ids.
     */
    public t<Integer> insertWithTimestamp(String userId, String exerciseId) {
        return dao.removeInterval(userId, exerciseId, System.currentTimeMillis()).F(a_2.c()).l(id -> emitAfterInsertTag(id));
    }

    private void emitAfterInsertTag(Integer id) throws Exception {
        refreshSubject.e(sequence++);
    }

    public t<Integer> deleteById(String userId) {
        return dao.deleteGroup(userId).l(id -> emitAfterDeleteTimer(id));
    }

    private void emitAfterDeleteTimer(Integer id) throws Exception {
        refreshSubject.e(sequence++);
    }

    public t<Integer> saveSession(String userId, String sessionId, long time, String name, DataPayload data) {
        return dao.updateRecord(userId, sessionId, time, name, data).F(a_2.c()).l(id -> emitAfterSaveSession(id));
    }

    private void emitAfterSaveSession(Integer id) throws Exception {
        refreshSubject.e(sequence++);
    }

    public t<Integer> pushRecords(List<SchedulePlanner.Segment> items, long time) {
        return t.h(e -> insertBatch(items, time, e)).l(id -> emitAfterSaveList(id));
    }

    private void emitAfterSaveList(Integer id) throws Exception {
        refreshSubject.e(sequence++);
    }

    private void insertBatch(List<SchedulePlanner.Segment> items, long time, u<Integer> e) throws Exception {
        e.c(dao.applyUpdates(items, time));
    }

    public e.a.f_2<List<UserPreset>> observeAll(String userId) {
        return dao.observeAll(userId);
    }


    // convenience methods for Dao :-)
    public t<Integer> removeIds(String userId, List<Long> ids) {
        return dao.removeIds(userId, ids);
    }

    // convenience methods for Dao :-)
    public t<Integer> updateTimestamp(String userId, Long timestamp) {
        return dao.updateTimestamp(userId, timestamp);
    }

    public t<Integer> updateName(String userId, String timerId) {
        return dao.updateName(userId, timerId);
    }

    // convenience methods for Dao :-)
    public t<Integer> deleteTimer(String timerId) {
        return dao.deleteTimer(timerId);
    }

    // convenience methods for Dao :-)
    public t<Integer> removeAtTime(String userId, Long timestamp) {
        return dao.removeAtTime(userId, timestamp);
    }

    // convenience methods for Dao :-)
    public e.a.f_2<UserPreset> findTimer(String sessionId) {
        return dao.findTimer(sessionId);
    }

    // convenience methods for Dao :-)
    public e.a.f_2<UserPreset> findTimerByPair(String userId, String exerciseId) {
        return dao.findTimerByPair(userId, exerciseId);
    }

    // convenience methods for Dao :-)
    public e.a.f_2<Integer> countAll() {
        return dao.countFor("0");
    }

    // convenience methods for Dao :-)
    public t<List<UserPreset>> listTimers(String userId) {
        return dao.listTimers(userId);
    }

    // convenience methods for Dao :-)
    public t<List<Long>> listIds(String userId, long timeRange) {
        return dao.listIds(userId, timeRange);
    }

    // convenience methods for other stuff :-)
    public t<Long> latestTimestamp(String userId) {
        return dao.latestTimestamp(userId).d(0L);
    }

    public e.a.f_2<Integer> countFor(String userId) {
        return dao.countFor(userId);
    }

    /**
     * Null and empty lists both count as no timers.
     */
    public e.a.f_2<Boolean> hasTimers() {
        return dao.observePresets().O(next -> next != null && next.size() > 0);
    }

    // merges the delayed upload signals with the refresh signals and syncs on each of them
    private void startSyncLoop() {
        // The 10-second argument applies only to uploadSubject; refreshSubject signals are merged
        // without it.
        List<e.a.m<Integer>> sources = new ArrayList<>();
        sources.add(uploadSubject.a0(10L, TimeUnit.SECONDS));
        sources.add(refreshSubject);
        e.a.m<Integer> mergedStream = e.a.m.L(sources).R(sequence++);
        RestService.createApi(AuthManager.getInstance())
                .w(a_2.c())
                .q((api) -> syncWithLocal(mergedStream, api))
                .W(a_2.c())
                .S();
    }

    /**
     * Null users are dropped and consecutive users are compared by getId(), so getId() must be
     * non-null for every user that reaches this point.
     */
    private p syncWithLocal(e.a.m<Integer> mergedStream, ApiService api) throws Exception {
        return AuthManager.getInstance()
            .observeUser()
            .r0()
            .y(user -> user != null)
            .q((u1, u2) -> u1.getId().equals(u2.getId()))
            .X(user -> syncOne(mergedStream, api, user));
    }

    /**
     * The check is by reference, so only the User.EMPTY instance itself skips the retrying sync.
     */
    private p syncOne(e.a.m<Integer> mergedStream, ApiService api, User user) throws Exception {
        if(user != User.EMPTY) return RetryUtils.retryOnSignal(mergedStream, syncTransformer(user, api));
        else return e.a.m.M();
    }

    private <T> q<T,Result<Boolean>> syncTransformer(User user, ApiService api) {
        return observable -> sync(user, api, observable);
    }

    /**
     * Server pages are fetched and stored first, and local presets are pushed after.
     */
    private p sync(User user, ApiService api, e.a.m observable) {
        return observable
                .k(uploadStep(user, api))
                .k(syncLocalChanges(user, api));
    }

    /**
     * Each local preset is pushed on its own. Deleted ones go through deletePreset and are then
     * marked with updateName when the reply has no seq, otherwise with updateSession and that seq.
     * Others go through updatePreset, and a missing pos or sid in the reply falls back to the
     * local value. A failure is mapped to Result.error.
     */
    private <T> q<T,Result<Boolean>> syncLocalChanges(User user, ApiService api) {
        return observable ->
                observable.n(x -> t.u(user)
                        .o(user1 -> listTimers(user1.getId()))
                        .r(userSesions -> e.a.f_2.K(userSesions).R())
                        .I(payload -> payload.isDeleted() ?
                                api.deletePreset(payload.getSid()).o(obj -> (obj.seq == null ?
                                        updateName(payload.getUserId(), payload.getSid()) :
                                        updateSession(payload.getUserId(), payload.getSid(), obj.seq))
                                ) :
                                api.updatePreset(payload.getSid(), new PresetEntry(payload.getName(), payload.getPos(), payload.getData())).o(obj -> insertSession(payload.getUserId(), payload.getSid(), obj.seq,
                                                                                            (obj.pos == null ? payload.getPos() : obj.pos),
                                                                                            (obj.sid == null ? payload.getSid() : obj.sid)
                                )
                        )
                ).x(count -> {})
                .q0()
                .v(obj -> Result.success(true))
                .y(e -> Result.error(e)), 1)
        .u(result -> {});
    }

    private <T> q<T,Result<Boolean>> uploadStep(User user, ApiService api) {
        return observable -> runUpload(user, api, observable);
    }

    private x syncRemote(t<User> userObservable) {
        return userObservable.o(u -> syncEntries(u));
    }

    /**
     * Any error reading the latest timestamp becomes 0 when it is a b0 and -1 otherwise, since -0L
     * is just 0. A 0 makes uploadRemote send null as the since value, while -1 is sent as is.
     */
    private x syncEntries(User user) throws Exception {
        return latestTimestamp(user.getId())
        .y(x -> x instanceof b0 ? -0L : -1L)
        .o(timestamp -> fetchEntries(user, timestamp));
    }

    private x fetchEntries(User user, Long timestamp) throws Exception {
        return listIds(user.getId(), timestamp)
                .y(throwable -> throwable instanceof b0 ? Collections.emptyList() : Collections.emptyList())
                .v(localIds -> new SyncBatch(user.getId(), timestamp, localIds) );
    }

    private x applySync(t<ViewPair> observable) {
        return observable
                .o(v -> syncPending(v));
    }

    /**
     * Known ids go out as one comma-joined string, so [4, 7, 9] becomes "4,7,9". An empty list is
     * sent as null, as is a since of 0.
     */
    private final y<SyncBatch, ViewPair> uploadRemote(ApiService api) {
        return observable -> observable
                .o(batch -> api.getPresets(batch.since == 0 ? null : batch.since,
                                (batch.sequenceIds.size() > 0 ?
                                        TextUtils.join(",", batch.sequenceIds) : null))
                        .A(3L)
                        .v(response -> new ViewPair(batch, response))
                ).l(data -> {});
    }

    private x syncPending(ViewPair observable) {
        PresetsResponse entries = observable.second;
        SyncBatch batch = observable.first;
        boolean hasMore = entries.has_more;
        List<Long> oldIds = batch.sequenceIds;
        List<UserPreset> allPresets = entries.data;
        String userId = batch.timerId;
        // Order matters here. The timestamp is raised before fetchLatestSince reads it back, and
        // the ids listed before the fetch are removed only once the server reports no more pages.
        return t.u(true)
                .o(cont -> saveIfNonEmpty(allPresets, cont))
                .o(ids -> resolveLatest(batch, allPresets, userId, ids))
                .o(x -> fetchLatestIds(hasMore, oldIds, userId, x))
                .o(x -> fetchLatestSince(userId, x))
                .v(cont -> hasMore);
    }

    /**
     * While more pages follow, nothing is removed and 0 stands in for the count.
     */
    private x<Integer> fetchLatestIds(boolean hasMore, List<Long> oldIds, String userId, Integer latest) throws Exception {
        return hasMore ?
                t.u(0) :
                removeIds(userId, oldIds);
    }

    /**
     * Reads the timestamp that resolveLatest has just stored and removes by that value.
     */
    private x<Integer> fetchLatestSince(String userId, Integer latest) throws Exception {
        return latestTimestamp(userId).o(since -> fetchSince(userId, since));
    }

    private x<Integer> fetchSince(String userId, Long since) throws Exception {
        return removeAtTime(userId, since);
    }

    private x<List<Long>> saveIfNonEmpty(List<UserPreset> allPresets, Boolean cont) throws Exception {
        return (allPresets != null && allPresets.size() > 0 ?
                saveTimers(allPresets) : t.u(new ArrayList<>()));
    }

    /**
     * The new timestamp is the largest seq in the page and never falls below batch.since. With
     * since 100 and seqs 95, 130 and 120 the result is 130, and an empty page keeps 100.
     */
    private x<Integer> resolveLatest(SyncBatch batch, List<UserPreset> allPresets, String userId, List<Long> ids) throws Exception {
        long maxInBatch = batch.since;
        if(allPresets != null && allPresets.size() > 0) {
            for(UserPreset entry : allPresets) {
                if(entry.getSeq() > maxInBatch) maxInBatch = entry.getSeq();
            }
        }

        return updateTimestamp(userId, maxInBatch);
    }

    private p runUpload(User user, ApiService api, e.a.m observable) {
        return observable.n(x -> fetchPages(user, api, x), 1).u(result -> {});
    }

    // fetches pages from the server and stores them locally, repeating while more pages are reported
    private x fetchPages(User user, ApiService api, Object trigger) throws Exception {
        // A failure is turned into a Result.error value by the handler below.
        return t.u(user)
                .g(fetchTransformer)
                .g(uploadRemote(api))
                .l(pair -> {})
                .g(downloadTransformer)
                .l(hasMore -> {})
                .z()
                .n0(hasMore -> !hasMore)
                .O(hasMore -> Result.success(hasMore))
                .V(error -> e.a.f_2.M(Result.error(error)))
                .N();
    }

    /**
     * The holder class is initialized on the first call to getInstance, and the JVM runs this
     * initializer only once, so a single instance exists even across threads.
     */
    private static class SingletonHolder {
        private static final TimerRepository instance = new TimerRepository();
    }
}
