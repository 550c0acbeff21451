/*
 * Keeps the Application passed to its constructor and returns that same object for plain
 * Application requests and for Context requests marked ApplicationContext.
 */
package com.zenterix.kidsmusic.dagger.module;

import android.app.Application;
import android.content.Context;

import com.zenterix.kidsmusic.dagger.ApplicationContext;

public class ApplicationModule {

    private final Application mApplication;

    public ApplicationModule(Application application) {
        mApplication = application;
    }

    @ApplicationContext
    Context provideContext() {
        return mApplication;
    }

    Application provideApplication() {
        return mApplication;
    }
}
