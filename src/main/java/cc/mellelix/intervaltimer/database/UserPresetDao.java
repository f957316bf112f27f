/*
 * Reads and writes the user_presets table with raw SQL on a RoomDatabase and returns the results
 * as RxJava types. The observing methods wrap their query in RxRoom.createFlowable, keyed on the
 * table, so the query runs again whenever Room reports a change to user_presets. The one-shot
 * reads and writes use Single or Maybe.fromCallable, so they run only on subscription. Every row
 * passes through readRows to become a UserPreset, and every mutation goes through write, which
 * binds arguments by type and runs the statement in its own transaction. Local edits set dirty and
 * exclude_seq = 1, and the upload methods clear dirty and record the server's seq.
 */
package cc.mellelix.intervaltimer.database;

import android.database.Cursor;

import androidx.paging.DataSource;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.sqlite.db.SupportSQLiteStatement;

import cc.mellelix.intervaltimer.api.DataPayload;
import cc.mellelix.intervaltimer.entities.UserPreset;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.Single;

/**
 * The Room DAO of the user_presets table (see AppRoomDatabase_Impl for its schema). Rows of the
 * user "0" are the presets made while signed out. dirty holds the time of a local change that
 * the sync has not uploaded yet, and seq the server's version of the row.
 */
public final class UserPresetDao extends IntervalDao {
    /**
     * The name handed to RxRoom and LimitOffsetDataSource as the table to watch; the SQL strings
     * spell the name out themselves, so a rename has to touch both.
     */
    private static final String TABLE = "user_presets";
    /** The user id of the presets made while signed out. */
    private static final String ANONYMOUS = "0";
    /**
     * This has no verb; insertRow puts "INSERT OR ABORT" or "INSERT OR IGNORE" in front of it. The
     * nine placeholders must stay in the same order as the arguments insertRow passes.
     */
    private static final String INSERT = " INTO `user_presets` (`sid`,`user_id`,`pos`,`seq`,`exclude_seq`,`dirty`,`deleted`,`name`,`data`) VALUES (?,?,?,?,?,?,?,?,?)";

    /**
     * Used by every query, cursor and compiled statement in this class, and by the paging sources
     * that pagedIntervals creates.
     */
    private final RoomDatabase db;

    public UserPresetDao(RoomDatabase db) {
        this.db = db;
    }

    /**
     * Empty because no Room type converter is involved: the data column is turned into JSON and
     * back by explicit DataConverter calls.
     */
    public static List<Class<?>> requiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public Flowable<UserPreset> observeIntervals(String sid) {
        // Each change to the table reruns the query and emits its first row; first gives null when
        // no row matches the sid.
        return RxRoom.createFlowable(db, new String[]{TABLE},
                () -> first(query("SELECT * FROM user_presets WHERE sid = ?", sid)));
    }

    @Override
    public Flowable<UserPreset> observeBetween(String userId, String sid) {
        // The same as observeIntervals, but the row must also belong to userId.
        return RxRoom.createFlowable(db, new String[]{TABLE},
                () -> first(query("SELECT * FROM user_presets WHERE user_id = ? AND sid = ?", userId, sid)));
    }

    @Override
    public DataSource.Factory<Integer, UserPreset> pagedIntervals(String userId) {
        return new DataSource.Factory<Integer, UserPreset>() {
            @Override
            public DataSource<Integer, UserPreset> create() {
                // The 1 is the number of bind arguments. Deleted rows are hidden, and the highest
                // pos comes first.
                RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM user_presets WHERE user_id = ? AND deleted = 0 ORDER BY pos DESC", 1);
                query.bindString(1, userId);
                // LimitOffsetDataSource pages the query with LIMIT and OFFSET. The false means it
                // does not read inside a transaction, and TABLE lets it invalidate itself when
                // user_presets changes, so the factory then creates a fresh source.
                return new LimitOffsetDataSource<UserPreset>(db, query, false, TABLE) {
                    @Override
                    protected List<UserPreset> convertRows(Cursor cursor) {
                        return readRows(cursor);
                    }
                };
            }
        };
    }

    @Override
    public Flowable<List<String>> observeNames() {
        // There is no user_id filter, so the names of every account's rows are listed, and the
        // signed-out ones too. Only deleted rows are left out, and an empty table gives an empty
        // list.
        return RxRoom.createFlowable(db, new String[]{TABLE}, () -> {
            List<String> names = new ArrayList<>();
            try (Cursor cursor = db.query("SELECT name FROM user_presets WHERE deleted = 0", null)) {
                while (cursor.moveToNext()) {
                    names.add(cursor.getString(0));
                }
            }
            return names;
        });
    }

    @Override
    public Flowable<List<UserPreset>> observeGroupList(String userId) {
        return RxRoom.createFlowable(db, new String[]{TABLE},
                () -> query("SELECT * FROM user_presets WHERE user_id = ? AND deleted = 0 ORDER BY pos DESC", userId));
    }

    @Override
    public Single<List<Long>> findIdsBefore(String userId, long seq) {
        return Single.fromCallable(() -> {
            List<Long> ids = new ArrayList<>();
            // This collects seq values, not row ids, in ascending order. Rows never synced (seq
            // NULL) are skipped. Example: seqs 3, 5, 9 with seq = 5 give [3, 5].
            try (Cursor cursor = db.query("SELECT seq FROM user_presets WHERE user_id = ? AND seq IS NOT NULL AND seq <= ? ORDER BY seq", new Object[]{userId, seq})) {
                while (cursor.moveToNext()) {
                    ids.add(cursor.getLong(0));
                }
            }
            return ids;
        });
    }

    @Override
    public Maybe<Long> findLatestId(String userId) {
        return Maybe.fromCallable(() -> {
            try (Cursor cursor = db.query("SELECT MAX(seq) FROM user_presets WHERE user_id = ?", new Object[]{userId})) {
                // MAX yields one row holding NULL when nothing matches. The isNull check turns
                // that into null, which makes the Maybe complete empty instead of emitting a
                // value.
                return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getLong(0) : null;
            }
        });
    }

    @Override
    public Flowable<Integer> observeCount(String userId) {
        return RxRoom.createFlowable(db, new String[]{TABLE}, () -> {
            // COUNT(*) always returns one row, so the 0 fallback is only a guard.
            try (Cursor cursor = db.query("SELECT COUNT(*) FROM user_presets WHERE user_id = ? AND deleted = 0", new Object[]{userId})) {
                return cursor.moveToFirst() ? cursor.getInt(0) : 0;
            }
        });
    }

    /** The rows with a local change that the sync has to upload. */
    @Override
    public Single<List<UserPreset>> loadIntervals(String userId) {
        // Soft-deleted rows are included, because removeInterval and deleteById also set dirty,
        // and the deletion has to be uploaded.
        return Single.fromCallable(() -> query("SELECT * FROM user_presets WHERE user_id = ? AND dirty IS NOT NULL", userId));
    }

    @Override
    public Single<Long> insert(UserPreset record) {
        // With OR ABORT a constraint conflict makes executeInsert throw, and the Single fails. On
        // success it emits the new rowid.
        return Single.fromCallable(() -> insertRow("INSERT OR ABORT", record));
    }

    @Override
    public Single<Long> insertIfNew(UserPreset item) {
        // With OR IGNORE a conflict writes nothing, and executeInsert then returns -1 instead of a
        // rowid.
        return Single.fromCallable(() -> insertRow("INSERT OR IGNORE", item));
    }

    /** Moves a row with unsynced changes to a new sid, so the server's row can take its place. */
    @Override
    public Single<Integer> insertCopy(String userId, String sid, String newSid, String suffix, long receivedAt, long updatedAt) {
        // Example: name "Tabata" with suffix "(2)" becomes "Tabata (2)", and a NULL name becomes "
        // (2)". seq is cleared and dirty is set to updatedAt, so the moved row is uploaded as a
        // new one.
        return Single.fromCallable(() -> update("UPDATE user_presets SET sid = ?, name = IFNULL(name, '') || ' ' || ?, seq = NULL, dirty = ?, exclude_seq = 1 WHERE user_id = ? AND sid = ?",
                newSid, suffix, updatedAt, userId, sid));
    }

    /** Takes the server's version of a row that has no unsynced change. */
    @Override
    public Single<Integer> insertRecord(String userId, String sid, long seq, long pos, String name, DataPayload data) {
        // The dirty IS NULL guard keeps a pending local edit from being overwritten. A result of 0
        // means no clean row with that sid exists. The update also undeletes the row and clears
        // exclude_seq.
        return Single.fromCallable(() -> update("UPDATE user_presets SET seq = ?, pos = ?, name = ?, data = ?, deleted = 0, exclude_seq = 0 WHERE user_id = ? AND sid = ? AND dirty IS NULL",
                seq, pos, name, DataConverter.toJson(data), userId, sid));
    }

    @Override
    public Single<Integer> updateByIds(String userId, List<Long> seqs) {
        return Single.fromCallable(() -> {
            // userId must come first to match the first placeholder, then one ? per seq. Example:
            // seqs [4, 7] give "seq IN (?,?)" with args [userId, 4, 7].
            List<Object> args = new ArrayList<>();
            args.add(userId);
            args.addAll(seqs);
            return update("UPDATE user_presets SET exclude_seq = 0 WHERE user_id = ? AND dirty IS NULL AND seq IN ("
                    + String.join(",", Collections.nCopies(seqs.size(), "?")) + ")", args.toArray());
        });
    }

    @Override
    public Single<Integer> setPosition(String userId, long seq) {
        // Unlike updateByIds, this clears exclude_seq on every clean row whose seq is at or below
        // the given one.
        return Single.fromCallable(() -> update("UPDATE user_presets SET exclude_seq = 0 WHERE user_id = ? AND dirty IS NULL AND seq <= ?", userId, seq));
    }

    @Override
    public Single<Integer> removeInterval(String userId, String sid, long time) {
        // A soft delete: the row stays with deleted = 1 so the deletion can be uploaded, and every
        // list query hides it.
        return Single.fromCallable(() -> update("UPDATE user_presets SET deleted = 1, dirty = ?, exclude_seq = 1 WHERE user_id = ? AND sid = ?", time, userId, sid));
    }

    @Override
    public Integer deleteById(String sid, long time) {
        // Runs at once on the calling thread rather than through a Single. It matches by sid
        // alone, whatever user_id holds.
        return update("UPDATE user_presets SET deleted = 1, dirty = ?, exclude_seq = 1 WHERE sid = ?", time, sid);
    }

    @Override
    public Single<Integer> updateRecord(String userId, String sid, long time, String name, DataPayload payload) {
        // The payload is stored as JSON through DataConverter, and the row is marked dirty at the
        // given time.
        return Single.fromCallable(() -> update("UPDATE user_presets SET name = ?, data = ?, dirty = ?, exclude_seq = 1 WHERE user_id = ? AND sid = ?",
                name, DataConverter.toJson(payload), time, userId, sid));
    }

    /** Moves the presets made while signed out to the account, marked for upload. */
    @Override
    public Single<Integer> deleteGroup(String userId) {
        // Every signed-out row moves, soft-deleted ones included, and all of them get the same
        // dirty time.
        return Single.fromCallable(() -> update("UPDATE user_presets SET user_id = ?, dirty = ?, exclude_seq = 1 WHERE user_id = ?",
                userId, System.currentTimeMillis(), ANONYMOUS));
    }

    /** Drops a deleted row that the server never had. */
    @Override
    public Single<Integer> renameGroup(String userId, String sid) {
        // The SQL removes the row by user and sid whatever its deleted or dirty flags hold.
        return Single.fromCallable(() -> update("DELETE FROM user_presets WHERE user_id = ? AND sid = ?", userId, sid));
    }

    @Override
    public Single<Integer> clearGroup(String userId) {
        // Removes every row of the user, unsynced changes included.
        return Single.fromCallable(() -> update("DELETE FROM user_presets WHERE user_id = ?", userId));
    }

    /** Records the server's seq for an uploaded deletion. */
    @Override
    public Single<Integer> updateTitle(String userId, String sid, long seq) {
        // The row stays with deleted = 1 but is now clean, so setArchived can later remove it once
        // its seq is confirmed.
        return Single.fromCallable(() -> update("UPDATE user_presets SET seq = ?, dirty = NULL, exclude_seq = 0 WHERE user_id = ? AND sid = ?", seq, userId, sid));
    }

    /** Records the server's seq, position and sid for an uploaded row. */
    @Override
    public Single<Integer> updateSchedule(String userId, String sid, long pos, long seq, String newSid) {
        // The row is matched by its old sid and renamed to newSid in the same statement.
        return Single.fromCallable(() -> update("UPDATE user_presets SET sid = ?, pos = ?, seq = ?, dirty = NULL, exclude_seq = 0 WHERE user_id = ? AND sid = ?",
                newSid, pos, seq, userId, sid));
    }

    @Override
    public Integer updateSessionEnd(String sid, long pos, long time) {
        // Runs synchronously, matches by sid alone, and a move marks the row dirty.
        return update("UPDATE user_presets SET pos = ?, dirty = ?, exclude_seq = 1 WHERE sid = ?", pos, time, sid);
    }

    /** Drops the deletions that the server has confirmed up to seq. */
    @Override
    public Single<Integer> setArchived(String userId, long seq) {
        // Only clean soft-deleted rows go. A row whose seq is NULL never matches, because NULL <=
        // seq is not true in SQL.
        return Single.fromCallable(() -> update("DELETE FROM user_presets WHERE user_id = ? AND deleted = 1 AND dirty IS NULL AND seq <= ?", userId, seq));
    }

    /**
     * Object arguments are bound by Room, and the try-with-resources closes the cursor even if
     * readRows throws.
     */
    private List<UserPreset> query(String sql, Object... args) {
        try (Cursor cursor = db.query(sql, args)) {
            return readRows(cursor);
        }
    }

    /**
     * Gives null for an empty list, so the callers see null when no row matches.
     */
    private static UserPreset first(List<UserPreset> rows) {
        return rows.isEmpty() ? null : rows.get(0);
    }

    private static List<UserPreset> readRows(Cursor cursor) {
        // The capacity comes from getCount. seq and dirty are checked with isNull, because getLong
        // reads a NULL as 0. exclude_seq and deleted are stored as 0 or 1.
        List<UserPreset> rows = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            int seq = cursor.getColumnIndexOrThrow("seq");
            int dirty = cursor.getColumnIndexOrThrow("dirty");
            rows.add(new UserPreset(
                    cursor.getString(cursor.getColumnIndexOrThrow("sid")),
                    cursor.getString(cursor.getColumnIndexOrThrow("user_id")),
                    cursor.getLong(cursor.getColumnIndexOrThrow("pos")),
                    cursor.isNull(seq) ? null : cursor.getLong(seq),
                    cursor.isNull(dirty) ? null : cursor.getLong(dirty),
                    cursor.getInt(cursor.getColumnIndexOrThrow("exclude_seq")) != 0,
                    cursor.getInt(cursor.getColumnIndexOrThrow("deleted")) != 0,
                    cursor.getString(cursor.getColumnIndexOrThrow("name")),
                    DataConverter.fromJson(cursor.getString(cursor.getColumnIndexOrThrow("data")))));
        }
        return rows;
    }

    private long insertRow(String verb, UserPreset row) {
        // Booleans become 1 or 0, and a null seq or dirty is bound as NULL by write. The order
        // must match the column list of INSERT.
        return write(verb + INSERT, true, row.getSid(), row.getUserId(), row.getPos(), row.getSeq(), row.isExcludeSeq() ? 1 : 0,
                row.getDirty(), row.isDeleted() ? 1 : 0, row.getName(), DataConverter.toJson(row.getData()));
    }

    private int update(String sql, Object... args) {
        // executeUpdateDelete returns an int row count, so the cast only undoes write's widening
        // to long.
        return (int) write(sql, false, args);
    }

    private long write(String sql, boolean insert, Object... args) {
        // A new statement is compiled on each call and is not cached.
        SupportSQLiteStatement statement = db.compileStatement(sql);
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            // Indexes are 1-based. Anything that is neither null nor a String must be a Number, or
            // the cast throws ClassCastException.
            if (arg == null) {
                statement.bindNull(i + 1);
            } else if (arg instanceof String) {
                statement.bindString(i + 1, (String) arg);
            } else {
                statement.bindLong(i + 1, ((Number) arg).longValue());
            }
        }
        // When execution throws, setTransactionSuccessful is skipped, so endTransaction rolls back
        // and the exception reaches the Rx subscriber.
        db.beginTransaction();
        try {
            // An insert yields the rowid (or -1 when ignored), and an update or delete yields the
            // number of rows changed.
            long result = insert ? statement.executeInsert() : statement.executeUpdateDelete();
            db.setTransactionSuccessful();
            return result;
        } finally {
            db.endTransaction();
        }
    }
}
