package cc.mellelix.intervaltimer.database2;

import b.q.d_2;

import cc.mellelix.intervaltimer.api.DataPayload;
import cc.mellelix.intervaltimer.entities.UserPreset;
import cc.mellelix.intervaltimer.util.MiscUtils;
import cc.mellelix.intervaltimer.util.SchedulePlanner;

import e.a.f_2;
import e.a.j_2;
import e.a.t;
import e.a.x;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.UUID;

public abstract class IntervalDao {

    public abstract f_2<UserPreset> observeIntervals(String userId);

    public abstract f_2<UserPreset> observeBetween(String userId, String group);

    public abstract d_2.a_2<Integer, UserPreset> pagedIntervals(String userId);

    public abstract f_2<List<String>> observeNames();

    public abstract f_2<List<UserPreset>> observeGroupList(String userId);

    public abstract t<List<Long>> findIdsBefore(String userId, long pos);

    public abstract j_2<Long> findLatestId(String userId);

    public abstract f_2<Integer> observeCount(String userId);

    public abstract t<List<UserPreset>> loadIntervals(String userId);

    public abstract t<Long> insert(UserPreset record);

    public abstract t<Integer> insertCopy(String userId, String seq, String sid, String name, long received_at, long updated_at);

    public abstract t<Integer> insertRecord(String userId, String sid, long seq, long pos, String name, DataPayload data);

    public abstract t<Integer> updateByIds(String userId, List<Long> ids);

    public abstract t<Integer> setPosition(String id, long pos);

    public abstract t<Integer> removeInterval(String userId, String sid, long pos);

    public abstract Integer deleteById(String sid, long received_at);

    public abstract t<Integer> updateRecord(String userId, String sid, long seq, String name, DataPayload payload);

    public abstract t<Integer> deleteGroup(String group);

    public abstract t<Integer> renameGroup(String oldName, String newName);

    public abstract t<Integer> clearGroup(String userId);

    public abstract t<Integer> updateTitle(String newName, String oldName, long received_at);

    public abstract t<Long> insertIfNew(UserPreset item);

    public abstract t<Integer> updateSchedule(String userId, String sid, long pos, long seq, String name);

    public abstract Integer updateSessionEnd(String sid, long seq, long ended_at);

    /**
     * Counts every segment handled, deleted or not. Row counts from the two calls are ignored, and
     * an empty list gives 0.
     */
    public int applyUpdates(List<SchedulePlanner.Segment> segments, long ended_at) {
        int count = 0;
        for (SchedulePlanner.Segment segment : segments) {
            if (segment.deleted) {
                // A deleted segment passes ended_at as the received_at argument.
                deleteById(segment.sid, ended_at);
            } else {
                updateSessionEnd(segment.sid, segment.seq, ended_at);
            }
            count++;
        }
        return count;
    }

    public abstract t<Integer> setArchived(String sid, long ended_at);

    /**
     * Each interval is saved on its own. Deleted intervals go through insertIfNew, all others
     * through insert.
     */
    public f_2<Long> saveIntervals(List<UserPreset> intervals) {
        return f_2.K(intervals)
                .r(this::saveInterval);
    }

    private x saveInterval(UserPreset interval) throws Exception {
        // Method calls bind tighter than ?:, so the trailing error chain applies only to insert,
        // never to insertIfNew.
        return interval.isDeleted()
                ? insertIfNew(interval)
                : insert(interval)
                .x(error -> handleInsertError(interval, error))
                .l(id -> { });
    }

    // A duplicate sid updates the existing record instead of inserting it.
    private x handleInsertError(UserPreset interval, Throwable error) throws Exception {
        // Only a message naming both a UNIQUE constraint and sid takes the update path; any other
        // error is passed to t.m unchanged.
        return (error.getMessage().contains("UNIQUE constraint") && error.getMessage().contains("sid"))
                ? insertRecord(interval.getUserId(), interval.getSid(), interval.getPos(), interval.getSeq(), interval.getName(), interval.getData())
                .o(result -> copyInterval(interval, result))
                : t.m(error);
    }

    // Nothing was updated: copies the existing entries under a new sid named after the current time.
    private x copyInterval(UserPreset interval, Integer result) throws Exception {
        if (result == 0) {
            String sid = UUID.randomUUID().toString();
            Calendar calendar = new GregorianCalendar();
            calendar.setTimeInMillis(MiscUtils.currentTimeMillis());
            // SimpleDateFormat without a Locale uses the device's default locale, so the month
            // abbreviation varies. The name is a 2-digit day, short month, 4-digit year and
            // 24-hour time, wrapped in parentheses.
            String formattedDate = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss").format(calendar.getTime());
            String name = "(" + formattedDate + ")";
            // Copies from the old sid into the fresh random sid; received_at and updated_at share
            // one instant.
            return insertCopy(interval.getUserId(), interval.getSid(), sid, name, calendar.getTimeInMillis(), calendar.getTimeInMillis())
                    .o(id -> resolveCopy(interval, id));
        } else {
            // A nonzero update count is passed on as a Long.
            return t.u(Long.valueOf(result));
        }
    }

    // Inserts the record once the copy succeeded; otherwise emits 0.
    private x resolveCopy(UserPreset interval, Integer result) throws Exception {
        // Exactly one copied row counts as success. As with ?: above, the trailing .v call belongs
        // only to the t.m branch.
        return (result == 1)
                ? insert(interval)
                : t.m(new Error("duplication failed"))
                .v(v -> 0L);
    }
}
