package com.zenterix.kidsmusic;

import android.animation.ValueAnimator;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.zenterix.kidsmusic.models.remote.KidsRetrofit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import server.KidsServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does the part of Android and of the app's server for the app under Robolectric: starts the
 * stand-in server, grants what the app asks for, binds and starts its services and tells
 * MediaPlayer the length of a media file as a device would read it.
 */
public final class Host {

    private static final Map<Class<?>, Service> sServices = new HashMap<>();

    private Host() {
    }

    /** Starts the stand-in server, points the app's server setting at it and plays the device. */
    public static void start() throws Exception {
        System.setProperty(KidsRetrofit.SERVER, KidsServer.start(0));
        Application app = RuntimeEnvironment.getApplication();
        sServices.clear();
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        // as on a device: unbinding tells the app nothing, and animations are off
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        ValueAnimator.setDurationScale(0);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(
                duration(ReflectionHelpers.getField(source, "dataSource")), 0));
    }

    /** The service of the class, created and made bindable on first use, as Android would. */
    public static <T extends Service> T service(Class<T> cls) {
        Service service = sServices.get(cls);
        if (service == null) {
            Application app = RuntimeEnvironment.getApplication();
            service = Robolectric.buildService(cls).create().get();
            sServices.put(cls, service);
            Intent intent = new Intent(app, cls);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                    new ComponentName(app, cls), service.onBind(intent));
        }
        return cls.cast(service);
    }

    /** Runs the main looper and the services the app started until the condition holds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent;
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                // Robolectric lists bound intents too; the app binds with plain intents only
                if (intent.getAction() == null && intent.getExtras() == null) continue;
                service(Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class))
                        .onStartCommand(intent, 0, 0);
            }
            Thread.sleep(20);
        }
    }

    /** The length in ms of a WAV file or URL, read from its header. */
    private static int duration(String source) {
        try (InputStream in = source.startsWith("http") ? new URL(source).openStream()
                : new FileInputStream(new File(source))) {
            byte[] header = new byte[44];
            new DataInputStream(in).readFully(header);
            int byteRate = (header[28] & 0xff) | (header[29] & 0xff) << 8 | (header[30] & 0xff) << 16
                    | (header[31] & 0xff) << 24;
            int size = (header[40] & 0xff) | (header[41] & 0xff) << 8 | (header[42] & 0xff) << 16
                    | (header[43] & 0xff) << 24;
            return (int) (size * 1000L / byteRate);
        } catch (Exception e) {
            throw new IllegalArgumentException(source, e);
        }
    }
}
