/*
 * Application subclass that runs AppContext setup after super.onCreate and runs AppContext
 * teardown before super.onTerminate.
 */
package com.briravik.android;

import android.app.Application;

public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        AppContext.initialize(this);
    }

    @Override
    public void onTerminate() {
        AppContext.destroy();

        super.onTerminate();
    }
}
