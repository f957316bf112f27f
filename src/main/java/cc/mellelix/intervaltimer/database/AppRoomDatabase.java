/*
 * Holds the one process-wide Room database named "app_database" and creates it lazily with
 * double-checked locking. The volatile field lets other threads see the fully built instance. When
 * the schema version changes, the tables are dropped and rebuilt instead of migrated.
 */
package cc.mellelix.intervaltimer.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;


public abstract class AppRoomDatabase extends RoomDatabase {

    public static AppRoomDatabase getInstance(final Context context) {
        if (instance == null) {
            synchronized (AppRoomDatabase.class) {
                if (instance == null) {
                    // Uses the application context, so the long-lived singleton does not keep a
                    // caller's Activity alive.
                    instance = Room.databaseBuilder(context.getApplicationContext(), AppRoomDatabase.class,
                            "app_database").fallbackToDestructiveMigration().build();
                }
            }
        }
        return instance;
    }

    private static volatile AppRoomDatabase instance;

    public abstract IntervalDao getUserPresetDao();
}
