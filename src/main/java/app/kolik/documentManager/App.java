/*
 * Runs the AppInitializer singleton's initialize step when the application process starts, before
 * any activity is created.
 */
package app.kolik.documentManager;

import android.app.Application;

import unnamed.AppInitializer;

public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppInitializer.getInstance(this).initialize();

    }
}
