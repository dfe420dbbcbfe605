package com.almevio.bluetooth.base;

import android.app.Application;

import io.realm.Realm;

/**
 * The application. instance() hands the running application to the utils that need a context.
 */
public class App extends Application {

    private static App app;

    public static App instance() {
        return app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        Realm.init(this);
    }
}
