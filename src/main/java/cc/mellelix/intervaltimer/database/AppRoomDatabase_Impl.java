/*
 * Implements the database for the single user_presets table. It hands out one shared DAO and tells
 * the invalidation tracker which table to watch. It also builds the SQLite open helper, whose
 * delegate creates, drops, validates and opens the schema at version 4. The helper calls these
 * hooks as the file is created, migrated or opened, and onOpen records the live database before
 * change tracking starts. clearAllTables empties the table inside a transaction and then compacts
 * the file.
 */
package cc.mellelix.intervaltimer.database;

import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.DatabaseConfiguration;


import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppRoomDatabase_Impl extends AppRoomDatabase {
    // Cached DAO, created on first request; volatile so the unsynchronized fast-path read sees a
    // fully constructed object.
    private volatile IntervalDao userPresetDao;

    @Override
    public IntervalDao getUserPresetDao() {
        if (userPresetDao != null) {
            return userPresetDao;
        } else {
            // A second null check under the lock stops two threads that both missed the fast path
            // from creating two DAOs.
            synchronized(this) {
                if(userPresetDao == null) {
                    userPresetDao = new UserPresetDao(this);
                }
                return userPresetDao;
            }
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // No shadow tables or views are involved, so the tracker only watches user_presets for
        // changes that LiveData or Flow queries react to.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "user_presets");
    }

    @Override
    protected androidx.sqlite.db.SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The 4 passed to the delegate is the schema version; opening an older file triggers
        // migration, which this database handles by dropping and recreating.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(4) {
            @Override
            public void createAllTables(androidx.sqlite.db.SupportSQLiteDatabase _db) {
                // sid is the text primary key; seq, dirty, name and data may be NULL, while every
                // other column is NOT NULL.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `user_presets` (`sid` TEXT NOT NULL, `user_id` TEXT NOT NULL, `pos` INTEGER NOT NULL, `seq` INTEGER, `exclude_seq` INTEGER NOT NULL, `dirty` INTEGER, `deleted` INTEGER NOT NULL, `name` TEXT, `data` TEXT, PRIMARY KEY(`sid`))");
                // The pair (user_id, seq) must be unique, but SQLite treats NULLs as distinct, so
                // many rows of one user may have a NULL seq.
                _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_user_presets_user_id_seq` ON `user_presets` (`user_id`, `seq`)");
                // room_master_table stores the schema identity hash, which is compared on open to
                // detect a file built from a different schema.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'cf7b0393e48b0224a369a4c02d7e6860')");
            }

            @Override
            public void dropAllTables(androidx.sqlite.db.SupportSQLiteDatabase _db) {
                // After the table is dropped, each registered callback is told about the
                // destructive migration so it can react to the data loss.
                _db.execSQL("DROP TABLE IF EXISTS `user_presets`");
                if (AppRoomDatabase_Impl.this.mCallbacks != null) {
                    final int _size = AppRoomDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        AppRoomDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            protected void onCreate(androidx.sqlite.db.SupportSQLiteDatabase _db) {
                if (AppRoomDatabase_Impl.this.mCallbacks != null) {
                    final int _size = AppRoomDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        AppRoomDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(androidx.sqlite.db.SupportSQLiteDatabase _db) {
                // The database handle is stored before the tracker is initialized and before
                // callbacks run, because both may query through it.
                AppRoomDatabase_Impl.this.mDatabase = _db;
                AppRoomDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (AppRoomDatabase_Impl.this.mCallbacks != null) {
                    final int _size = AppRoomDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        AppRoomDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPostMigrate(androidx.sqlite.db.SupportSQLiteDatabase _db) {
            }

            @Override
            public void onPreMigrate(androidx.sqlite.db.SupportSQLiteDatabase _db) {
                // Removes FTS sync triggers before migrating; this schema defines no FTS tables,
                // so the call is a no-op safeguard.
                androidx.room.util.DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(androidx.sqlite.db.SupportSQLiteDatabase _db) {
                // Describes the expected table; each Column gives name, SQL type, NOT NULL flag,
                // primary key position (1 only for sid), default value and how it was created.
                final HashMap<String, androidx.room.util.TableInfo.Column> _columnsUserPresets = new HashMap<String, androidx.room.util.TableInfo.Column>(9);
                _columnsUserPresets.put("sid", new androidx.room.util.TableInfo.Column("sid", "TEXT", true, 1, null, 1));
                _columnsUserPresets.put("user_id", new androidx.room.util.TableInfo.Column("user_id", "TEXT", true, 0, null, 1));
                _columnsUserPresets.put("pos", new androidx.room.util.TableInfo.Column("pos", "INTEGER", true, 0, null, 1));
                _columnsUserPresets.put("seq", new androidx.room.util.TableInfo.Column("seq", "INTEGER", false, 0, null, 1));
                _columnsUserPresets.put("exclude_seq", new androidx.room.util.TableInfo.Column("exclude_seq", "INTEGER", true, 0, null, 1));
                _columnsUserPresets.put("dirty", new androidx.room.util.TableInfo.Column("dirty", "INTEGER", false, 0, null, 1));
                _columnsUserPresets.put("deleted", new androidx.room.util.TableInfo.Column("deleted", "INTEGER", true, 0, null, 1));
                _columnsUserPresets.put("name", new androidx.room.util.TableInfo.Column("name", "TEXT", false, 0, null, 1));
                _columnsUserPresets.put("data", new androidx.room.util.TableInfo.Column("data", "TEXT", false, 0, null, 1));
                final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysUserPresets = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
                final HashSet<androidx.room.util.TableInfo.Index> _indicesUserPresets = new HashSet<androidx.room.util.TableInfo.Index>(1);
                _indicesUserPresets.add(new androidx.room.util.TableInfo.Index("index_user_presets_user_id_seq", true, Arrays.asList("user_id", "seq")));
                final androidx.room.util.TableInfo _infoUserPresets = new androidx.room.util.TableInfo("user_presets", _columnsUserPresets, _foreignKeysUserPresets, _indicesUserPresets);
                final androidx.room.util.TableInfo _existingUserPresets = androidx.room.util.TableInfo.read(_db, "user_presets");
                // Any difference in columns, foreign keys or indices from the on-disk table fails
                // validation, and the message lists both descriptions to show the mismatch.
                if (! _infoUserPresets.equals(_existingUserPresets)) {
                    return new RoomOpenHelper.ValidationResult(false, "user_presets(cc.mellelix.intervaltimer.entities.UserPreset).\n"
                            + " Expected:\n" + _infoUserPresets + "\n"
                            + " Found:\n" + _existingUserPresets);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "cf7b0393e48b0224a369a4c02d7e6860", "018034263c768154998a6b46504e2c7b");
        // The SQLite helper is built from the configured factory with this delegate as its
        // callback, so every create, upgrade and open passes through the hooks above.
        final androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration _sqliteConfig = androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
        final androidx.sqlite.db.SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public void clearAllTables() {
        // Throws if called on the main thread, since deleting and vacuuming block on disk I/O.
        super.assertNotMainThread();
        final androidx.sqlite.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The delete runs in a transaction, so a failure partway leaves the table unchanged.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `user_presets`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs in finally so the WAL is checkpointed even after a failed delete; VACUUM is
            // skipped while an outer transaction is open because SQLite rejects it there.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // Maps the DAO type to the converter classes its implementation reports needing, so they
        // can be supplied before the DAO is created.
        _typeConvertersMap.put(IntervalDao.class, UserPresetDao.requiredConverters());
        return _typeConvertersMap;
    }
}
