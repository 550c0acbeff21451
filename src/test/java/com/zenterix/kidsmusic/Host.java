package com.zenterix.kidsmusic;

import android.os.Looper;

import com.zenterix.kidsmusic.models.remote.KidsRetrofit;

import java.util.concurrent.Callable;

import server.KidsServer;

import static org.robolectric.Shadows.shadowOf;

/** Does what Android and the app's server would do for the app under Robolectric. */
public final class Host {

    private Host() {
    }

    /** Starts the stand-in server and points the app's server setting at it. */
    public static void startServer() throws Exception {
        System.setProperty(KidsRetrofit.SERVER, KidsServer.start(0));
    }

    /** Runs the main looper until the condition holds, as background work reports back. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
