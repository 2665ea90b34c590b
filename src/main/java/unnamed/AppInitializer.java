/*
 * Lazily creates one process-wide instance that holds the application context, so a passed
 * activity is not retained; initialize() only forces the shared Volley queue into existence on
 * that context.
 */
package unnamed;

import android.content.Context;

/**
 * One instance per process, holding the application context. initialize() prepares the shared
 * request queue.
 */
public class AppInitializer {

    private static AppInitializer instance;
    private final Context context;

    private AppInitializer(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AppInitializer getInstance(Context context) {
        if (instance == null) {
            instance = new AppInitializer(context);
        }
        return instance;
    }

    public void initialize() {
        VolleySingleton.getInstance(context);
    }
}
