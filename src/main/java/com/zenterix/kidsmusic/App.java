/*
 * Application subclass that keeps a static reference to itself and builds the dependency graph
 * once, in onCreate, around an ApplicationModule that holds this instance.
 */
package com.zenterix.kidsmusic;

import android.app.Application;

import com.zenterix.kidsmusic.dagger.component.ApplicationComponent;
import com.zenterix.kidsmusic.dagger.component.DaggerApplicationComponent;
import com.zenterix.kidsmusic.dagger.module.ApplicationModule;

public class App extends Application {

    private static App sInstance;

    private ApplicationComponent mComponent;

    /**
     * Returns null until onCreate has run.
     */
    public static App getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        mComponent = DaggerApplicationComponent.builder()
                .applicationModule(new ApplicationModule(this))
                .build();
    }

    public ApplicationComponent getComponent() {
        return mComponent;
    }
}
