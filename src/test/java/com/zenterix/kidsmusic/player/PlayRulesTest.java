package com.zenterix.kidsmusic.player;

import com.zenterix.kidsmusic.Host;
import com.zenterix.kidsmusic.models.Song;
import com.zenterix.kidsmusic.models.remote.KidsRetrofit;
import com.zenterix.kidsmusic.ui.player.PlayList;
import com.zenterix.kidsmusic.ui.player.PlayMode;
import com.zenterix.kidsmusic.ui.update.DownloadListener;
import com.zenterix.kidsmusic.ui.update.DownloadTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

/** The rules the player's jobs rest on: the play list's steps per mode, the resumed download. */
@RunWith(RobolectricTestRunner.class)
public class PlayRulesTest {

    @Test
    public void playListStepsByMode() {
        List<Song> songs = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            songs.add(new Song());
        }
        PlayList list = new PlayList();
        list.setSongs(songs);
        list.setPlayingIndex(2);
        assertEquals(songs.get(0), list.next(true));
        assertEquals(songs.get(2), list.prev());
        list.setPlayMode(PlayMode.SINGLE);
        assertEquals(songs.get(2), list.next(false));
        assertEquals(songs.get(0), list.next(true));
        assertEquals(songs.get(2), list.prev());
        list.setPlayMode(PlayMode.SHUFFLE);
        for (int i = 0; i < 10; i++) {
            int before = list.getPlayingIndex();
            list.next(true);
            assertNotEquals(before, list.getPlayingIndex());
        }
        list.setSongs(new ArrayList<>(songs.subList(0, 1)));
        assertFalse(list.hasNext(false));
    }

    @Test
    public void downloadResumesFromTheLengthOnDiskAndReportsFailure() throws Exception {
        Host.start();
        String url = System.getProperty(KidsRetrofit.SERVER) + "files/hot-01.wav";
        byte[] whole;
        try (InputStream in = new URL(url).openStream()) {
            whole = in.readAllBytes();
        }
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File file = new File(dir, "part.wav");
        // What is on disk is kept and only the rest is fetched.
        byte[] expected = whole.clone();
        Arrays.fill(expected, 0, 1000, (byte) 0);
        Files.write(file.toPath(), new byte[1000]);
        List<String> reports = new ArrayList<>();
        new DownloadTask(listener(reports), file).execute(url);
        Host.waitFor(() -> reports.contains("success"));
        assertArrayEquals(expected, Files.readAllBytes(file.toPath()));
        new DownloadTask(listener(reports), new File(dir, "gone.wav")).execute(url + ".gone");
        Host.waitFor(() -> reports.contains("failed"));
    }

    private static DownloadListener listener(List<String> reports) {
        return new DownloadListener() {
            public void onProgress(int progress) {
            }

            public void onSuccess() {
                reports.add("success");
            }

            public void onFailed() {
                reports.add("failed");
            }

            public void onPaused() {
            }

            public void onCanceled() {
            }
        };
    }
}
