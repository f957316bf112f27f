/*
 * Declares reactive queries and writes for stored presets and builds two routines on top of them.
 * saveIntervals feeds presets one at a time into saveInterval. When an insert fails on a unique
 * constraint involving the sid, handleInsertError updates the stored row through insertRecord. If
 * that update changed nothing, copyInterval has insertCopy duplicate the old sid's entries under a
 * new random sid, and resolveCopy then retries the insert. applyUpdates finishes a batch of
 * schedule segments through the synchronous members deleteById and updateSessionEnd.
 */
package cc.mellelix.intervaltimer.database;

import androidx.paging.DataSource;

import cc.mellelix.intervaltimer.api.DataPayload;
import cc.mellelix.intervaltimer.entities.UserPreset;
import cc.mellelix.intervaltimer.util.MiscUtils;
import cc.mellelix.intervaltimer.util.SchedulePlanner;

import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.Single;
import io.reactivex.SingleSource;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.UUID;

public abstract class IntervalDao {

    public abstract Flowable<UserPreset> observeIntervals(String userId);

    public abstract Flowable<UserPreset> observeBetween(String userId, String group);

    public abstract DataSource.Factory<Integer, UserPreset> pagedIntervals(String userId);

    public abstract Flowable<List<String>> observeNames();

    public abstract Flowable<List<UserPreset>> observeGroupList(String userId);

    public abstract Single<List<Long>> findIdsBefore(String userId, long pos);

    public abstract Maybe<Long> findLatestId(String userId);

    public abstract Flowable<Integer> observeCount(String userId);

    public abstract Single<List<UserPreset>> loadIntervals(String userId);

    public abstract Single<Long> insert(UserPreset record);

    /**
     * copyInterval passes the preset's existing sid as seq and the new random sid as sid, with
     * received_at and updated_at set to the same instant.
     */
    public abstract Single<Integer> insertCopy(String userId, String seq, String sid, String name, long received_at, long updated_at);

    public abstract Single<Integer> insertRecord(String userId, String sid, long seq, long pos, String name, DataPayload data);

    public abstract Single<Integer> updateByIds(String userId, List<Long> ids);

    public abstract Single<Integer> setPosition(String id, long pos);

    public abstract Single<Integer> removeInterval(String userId, String sid, long pos);

    /**
     * Returns a plain Integer rather than a Single, so the call completes on the calling thread
     * before applyUpdates moves to the next segment.
     */
    public abstract Integer deleteById(String sid, long received_at);

    public abstract Single<Integer> updateRecord(String userId, String sid, long seq, String name, DataPayload payload);

    public abstract Single<Integer> deleteGroup(String group);

    public abstract Single<Integer> renameGroup(String oldName, String newName);

    public abstract Single<Integer> clearGroup(String userId);

    public abstract Single<Integer> updateTitle(String newName, String oldName, long received_at);

    public abstract Single<Long> insertIfNew(UserPreset item);

    public abstract Single<Integer> updateSchedule(String userId, String sid, long pos, long seq, String name);

    public abstract Integer updateSessionEnd(String sid, long seq, long ended_at);

    /**
     * Walks the segments in list order. A pause segment calls deleteById with its name and
     * ended_at; any other segment calls updateSessionEnd with its name, its startTime as seq, and
     * ended_at. The count rises once per segment whatever each call reports, so three segments
     * return 3 even if no row changed, and an empty list returns 0.
     */
    public int applyUpdates(List<SchedulePlanner.Segment> segments, long ended_at) {
        int count = 0;
        for (SchedulePlanner.Segment segment : segments) {
            if (segment.pause) {
                deleteById(segment.name, ended_at);
            } else {
                updateSessionEnd(segment.name, segment.startTime, ended_at);
            }
            count++;
        }
        return count;
    }

    public abstract Single<Integer> setArchived(String sid, long ended_at);

    /**
     * concatMapSingle starts each preset's single only after the previous one succeeded, so writes
     * run in list order and one value is emitted per preset. An error ends the stream and later
     * presets are not saved; an empty list completes without emitting.
     */
    public Flowable<Long> saveIntervals(List<UserPreset> intervals) {
        return Flowable.fromIterable(intervals)
                .concatMapSingle(this::saveInterval);
    }

    /**
     * Deleted presets go to insertIfNew with no recovery. Every other preset goes to insert, and
     * only that branch falls back to handleInsertError on failure.
     */
    private SingleSource saveInterval(UserPreset interval) throws Exception {
        return interval.isDeleted()
                ? insertIfNew(interval)
                : insert(interval)
                .onErrorResumeNext(error -> handleInsertError(interval, error))
                .doOnSuccess(id -> { });
    }

    // A duplicate sid updates the existing record instead of inserting it.
    private SingleSource handleInsertError(UserPreset interval, Throwable error) throws Exception {
        // Recovery needs the error message to contain both "UNIQUE constraint" and "sid"; any
        // other failure passes through unchanged. insertRecord's count of updated rows goes on to
        // copyInterval.
        return (error.getMessage().contains("UNIQUE constraint") && error.getMessage().contains("sid"))
                ? insertRecord(interval.getUserId(), interval.getSid(), interval.getSeq(), interval.getPos(), interval.getName(), interval.getData())
                .flatMap(result -> copyInterval(interval, result))
                : Single.error(error);
    }

    // Nothing was updated: copies the existing entries under a new sid named after the current time.
    private SingleSource copyInterval(UserPreset interval, Integer result) throws Exception {
        if (result == 0) {
            String sid = UUID.randomUUID().toString();
            Calendar calendar = new GregorianCalendar();
            calendar.setTimeInMillis(MiscUtils.currentTimeMillis());
            // Uses the default locale and time zone: day, abbreviated month, year and 24-hour
            // time, then wrapped in parentheses to form the copy's name.
            String formattedDate = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss").format(calendar.getTime());
            String name = "(" + formattedDate + ")";
            return insertCopy(interval.getUserId(), interval.getSid(), sid, name, calendar.getTimeInMillis(), calendar.getTimeInMillis())
                    .flatMap(id -> resolveCopy(interval, id));
        } else {
            // A nonzero update count is emitted as a Long, for example 1 becomes 1L.
            return Single.just(Long.valueOf(result));
        }
    }

    // Inserts the record once the copy succeeded; otherwise emits 0.
    private SingleSource resolveCopy(UserPreset interval, Integer result) throws Exception {
        // Only a count of exactly 1 from insertCopy retries insert of the original preset, and
        // this insert has no handleInsertError fallback. Any other count yields an error Single
        // carrying "duplication failed".
        return (result == 1)
                ? insert(interval)
                : Single.error(new Error("duplication failed"))
                .map(v -> 0L);
    }
}
