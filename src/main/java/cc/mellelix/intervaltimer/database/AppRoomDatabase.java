package cc.mellelix.intervaltimer.database;

import android.content.Context;

import androidx.room.n0;
import androidx.room.o0;

import cc.mellelix.intervaltimer.database2.IntervalDao;

public abstract class AppRoomDatabase extends o0 {

    /**
     * Double-checked locking on the volatile field builds one instance at most. Passing the
     * application context keeps no shorter-lived context alive.
     */
    public static AppRoomDatabase getInstance(final Context context) {
        if (instance == null) {
            synchronized (AppRoomDatabase.class) {
                if (instance == null) {
                    instance = n0.a(context.getApplicationContext(), AppRoomDatabase.class,
                            "app_database").e().d();
                }
            }
        }
        return instance;
    }

    private static volatile AppRoomDatabase instance;

    public abstract IntervalDao getUserPresetDao();
}
