/*
 * Gives out a Room database over app.db that holds TycoBind rows through TycoBindDao. Without
 * allowMainThreadQueries, Room rejects its queries on the main thread.
 */
package unnamed;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

/** The app's local database (Room): panel zone bindings. */
@Database(entities = {TycoBind.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    private static AppDatabase instance;
    private static Context instanceContext;

    public abstract TycoBindDao tycoBindDao();

    // Synchronization makes concurrent first calls share one build. A call with a different
    // application context builds a new instance over the same file.
    public static synchronized AppDatabase getInstance(Context context) {
        // One database per application.
        if (instance == null || instanceContext != context.getApplicationContext()) {
            instanceContext = context.getApplicationContext();
            instance = Room.databaseBuilder(instanceContext, AppDatabase.class, "app.db").build();
        }
        return instance;
    }
}
