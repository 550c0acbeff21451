package com.zenterix.kidsmusic;

import android.animation.ValueAnimator;
import android.app.Application;
import android.app.Instrumentation;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.zenterix.kidsmusic.models.remote.KidsRetrofit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import server.KidsServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does the part of Android and of the app's server for the app under Robolectric: starts the
 * stand-in server, grants what the app asks for, runs its services as Android does and tells
 * MediaPlayer the length of a media file as a device would read it.
 */
public final class Host {

    private static final Map<ComponentName, Service> sServices = new HashMap<>();
    private static final Map<ComponentName, IBinder> sBinders = new HashMap<>();
    private static final Set<ComponentName> sStarted = new HashSet<>();
    private static final Map<ServiceConnection, ComponentName> sClients = new HashMap<>();
    private static int sStartId;

    private Host() {
    }

    /** Starts the stand-in server, points the app's server setting at it and plays the device. */
    public static void start() throws Exception {
        System.setProperty(KidsRetrofit.SERVER, KidsServer.start(0));
        Application app = RuntimeEnvironment.getApplication();
        sServices.clear();
        sBinders.clear();
        sStarted.clear();
        sClients.clear();
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        // as on a device, animations are off
        ValueAnimator.setDurationScale(0);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(
                duration(ReflectionHelpers.getField(source, "dataSource")), 0));
    }

    /** The service of the class that lives now, or null. */
    public static <T extends Service> T service(Class<T> cls) {
        return cls.cast(sServices.get(new ComponentName(RuntimeEnvironment.getApplication(), cls)));
    }

    /** Runs the main looper, and with it the services, until the condition holds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Android's part in the app's services (robolectric.properties names it): a service is created
     * on its first start or bind and lives while it is started or bound; one that was only bound is
     * destroyed when its last client unbinds. Each call reaches the service on the main looper.
     */
    @Implements(Instrumentation.class)
    public static class Services extends ShadowInstrumentation {

        @Override
        protected ComponentName startService(Intent intent) {
            ComponentName name = intent.getComponent();
            sStarted.add(name);
            int startId = ++sStartId;
            post(() -> running(name, intent).onStartCommand(intent, 0, startId));
            return name;
        }

        @Override
        protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
            ComponentName name = intent.getComponent();
            sClients.put(connection, name);
            post(() -> {
                if (name.equals(sClients.get(connection))) {
                    if (!sBinders.containsKey(name)) sBinders.put(name, running(name, intent).onBind(intent));
                    connection.onServiceConnected(name, sBinders.get(name));
                }
            });
            return true;
        }

        @Override
        protected void unbindService(ServiceConnection connection) {
            ComponentName name = sClients.remove(connection);
            if (name != null && !sStarted.contains(name) && !sClients.containsValue(name)) {
                sBinders.remove(name);
                Service service = sServices.remove(name);
                if (service != null) post(service::onDestroy);
            }
        }

        private static Service running(ComponentName name, Intent intent) {
            Service service = sServices.get(name);
            if (service == null) {
                try {
                    service = Robolectric.buildService(Class.forName(name.getClassName())
                            .asSubclass(Service.class), intent).get();
                } catch (ClassNotFoundException e) {
                    throw new IllegalArgumentException(name.toString(), e);
                }
                sServices.put(name, service);
                service.onCreate();
            }
            return service;
        }

        private static void post(Runnable runnable) {
            new Handler(Looper.getMainLooper()).post(runnable);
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
