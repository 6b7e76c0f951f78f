/*
 * Keeps a single Room database over the file log_info.db for the whole process and hands out its
 * DAO.
 */
package com.sdk.bugreport.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

/**
 * The database of uploaded logs. The screens read it on the main thread.
 */
@Database(entities = {LogInfo.class}, version = 1, exportSchema = false)
public abstract class LogInfoDatabase extends RoomDatabase {
    private static volatile LogInfoDatabase instance;

    public abstract LogInfoDao logInfoDao();

    // Double-checked locking on the volatile field builds the database once. It keeps the
    // application context, so the singleton holds on to no screen.
    public static LogInfoDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (LogInfoDatabase.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(context.getApplicationContext(), LogInfoDatabase.class, "log_info.db")
                            .allowMainThreadQueries()
                            .build();
                }
            }
        }
        return instance;
    }
}
