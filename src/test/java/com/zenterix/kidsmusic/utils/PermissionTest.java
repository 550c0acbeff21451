/*
 * Tests how the karaoke screen handles permissions. With every permission held, it goes on to
 * prepare the song without asking. With RECORD_AUDIO denied, it asks for that permission alone and
 * goes on only after a grant. Progress is read from the tv_loading_lyric text: the song has no
 * lyric URL, so seeing no_lyric there means the screen got as far as preparing it. Each test calls
 * Host.start() before building the screen, and the song URL is built from the system property
 * named by KidsRetrofit.SERVER.
 */
package com.zenterix.kidsmusic.utils;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.zenterix.kidsmusic.Host;
import com.zenterix.kidsmusic.R;
import com.zenterix.kidsmusic.models.Collection;
import com.zenterix.kidsmusic.models.Song;
import com.zenterix.kidsmusic.models.remote.KidsRetrofit;
import com.zenterix.kidsmusic.ui.karaoke.KaraokeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** BasePermissionActivity's rule, through the karaoke screen, which records and so asks. */
@RunWith(RobolectricTestRunner.class)
public class PermissionTest {

    private KaraokeActivity start() throws Exception {
        // a song without lyric: once the screen may prepare it, it says there is none
        Song song = new Song("11-01", "小星星", 2000, System.getProperty(KidsRetrofit.SERVER) + "files/hot-01.wav",
                null, null, null, null, 0);
        Application app = RuntimeEnvironment.getApplication();
        // setup() runs the activity through create, start and resume, so any permission request is
        // made during this call.
        return Robolectric.buildActivity(KaraokeActivity.class,
                KaraokeActivity.newInstance(app, song, new Collection())).setup().get();
    }

    private static String lyricNote(KaraokeActivity activity) {
        return ((TextView) activity.findViewById(R.id.tv_loading_lyric)).getText().toString();
    }

    /** Waits until the screen has the song it went on to fetch. */
    private static void prepared(KaraokeActivity activity) throws Exception {
        // The private field is read by its name through reflection, so renaming mProgressDialog in
        // KaraokeActivity breaks this wait.
        Host.waitFor(() -> ReflectionHelpers.getField(activity, "mProgressDialog") == null);
    }

    @Test
    public void withAllHeldTheScreenGoesOnWithoutAsking() throws Exception {
        Host.start();
        KaraokeActivity activity = start();
        // A null last request means no permission dialog was asked for at all.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals(activity.getString(R.string.no_lyric), lyricNote(activity));
        // The test waits for the fetch to end before it finishes.
        prepared(activity);
    }

    @Test
    public void itAsksForWhatIsMissingAndGoesOnOnlyWhenGranted() throws Exception {
        Host.start();
        Application app = RuntimeEnvironment.getApplication();
        // Only RECORD_AUDIO is withdrawn; the first test shows that nothing is asked for when it
        // is held.
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        KaraokeActivity activity = start();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The request names RECORD_AUDIO alone, so permissions already held are not asked for
        // again.
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, request.requestedPermissions);
        // Without the permission, the screen has not reached the point of preparing the song.
        assertNotEquals(activity.getString(R.string.no_lyric), lyricNote(activity));

        // A denial leaves the screen waiting, as the next assertion checks.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertNotEquals(activity.getString(R.string.no_lyric), lyricNote(activity));
        // an interrupted request comes back empty and is no grant either
        activity.onRequestPermissionsResult(request.requestCode, new String[0], new int[0]);
        assertNotEquals(activity.getString(R.string.no_lyric), lyricNote(activity));

        // The shadow is granted before the callback, so the screen goes on whether it re-checks
        // the permission or reads the result array.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(activity.getString(R.string.no_lyric), lyricNote(activity));
        prepared(activity);
    }
}
