/*
 * Tests the player's building blocks without its screens. It covers how PlayList steps through
 * three songs in each PlayMode and how DownloadTask resumes a partly written file and reports
 * through its listener. It also covers how DownloadService takes one request at a time and how
 * DownloadSongService puts concurrently downloaded songs into separate files. Results of the
 * download tests arrive asynchronously, so they are gathered into lists or a map that the tests
 * wait on. The RxBus subscriptions opened for events are disposed at the end of each test.
 */
package com.zenterix.kidsmusic.player;

import android.content.Context;

import com.zenterix.kidsmusic.Host;
import com.zenterix.kidsmusic.RxBus;
import com.zenterix.kidsmusic.events.PrepareSongEvent;
import com.zenterix.kidsmusic.events.UpdateSongEvent;
import com.zenterix.kidsmusic.models.Song;
import com.zenterix.kidsmusic.models.remote.KidsRetrofit;
import com.zenterix.kidsmusic.ui.player.PlayList;
import com.zenterix.kidsmusic.ui.player.PlayMode;
import com.zenterix.kidsmusic.ui.update.DownloadListener;
import com.zenterix.kidsmusic.ui.update.DownloadService;
import com.zenterix.kidsmusic.ui.update.DownloadSongService;
import com.zenterix.kidsmusic.ui.update.DownloadTask;
import com.zenterix.kidsmusic.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.disposables.Disposable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

/** The rules the player's jobs rest on: the play list's steps per mode, the downloads. */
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
        // With index 2 as the last of three songs, next(true) wraps to index 0 and prev wraps back
        // to index 2.
        list.setPlayingIndex(2);
        assertEquals(songs.get(0), list.next(true));
        assertEquals(songs.get(2), list.prev());
        list.setPlayMode(PlayMode.SINGLE);
        // In SINGLE mode next(false) stays on index 2, while next(true) still moves on to 0 and
        // prev returns to 2.
        assertEquals(songs.get(2), list.next(false));
        assertEquals(songs.get(0), list.next(true));
        assertEquals(songs.get(2), list.prev());
        list.setPlayMode(PlayMode.SHUFFLE);
        // SHUFFLE never picks the index already playing; ten steps over three songs check this
        // many times.
        for (int i = 0; i < 10; i++) {
            int before = list.getPlayingIndex();
            list.next(true);
            assertNotEquals(before, list.getPlayingIndex());
        }
        // With only one song, next(false) has nothing to move to.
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
        // Worked example: 1000 zero bytes sit on disk, so the finished file must equal the server
        // bytes with bytes 0 to 999 zeroed, which shows the task appended from offset 1000 rather
        // than rewriting.
        Arrays.fill(expected, 0, 1000, (byte) 0);
        Files.write(file.toPath(), new byte[1000]);
        List<String> reports = new ArrayList<>();
        // The listener records only success and failure, and reports is shared by both runs.
        new DownloadTask(listener(reports), file).execute(url);
        Host.waitFor(() -> reports.contains("success"));
        assertArrayEquals(expected, Files.readAllBytes(file.toPath()));
        // A URL the server cannot serve must end in onFailed.
        new DownloadTask(listener(reports), new File(dir, "gone.wav")).execute(url + ".gone");
        Host.waitFor(() -> reports.contains("failed"));
    }

    @Test
    public void theDownloadServiceKeepsToItsFileAndIsFreeAfterAFailure() throws Exception {
        Host.start();
        String server = System.getProperty(KidsRetrofit.SERVER) + "files/";
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File first = new File(dir, "first.wav");
        File second = new File(dir, "second.wav");
        List<String> done = new ArrayList<>();
        // Each finished download posts an UpdateSongEvent carrying its local path, and done
        // collects these paths in order.
        Disposable events = RxBus.getInstance().toObservable(UpdateSongEvent.class)
                .subscribe(event -> done.add(event.getSongLocalUrl()));
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        // a second request while the first runs is not taken, and does not take its file
        service.startDownload(server + "hot-01.wav", first);
        service.startDownload(server + "hot-02.wav", second);
        Host.waitFor(() -> !done.isEmpty());
        // Exactly one path, the first file's, was reported.
        assertEquals(Arrays.asList(first.getAbsolutePath()), done);
        // This failing download occupies the service; the loop below checks that the service is
        // released afterwards.
        service.startDownload(server + "gone.wav", new File(dir, "gone.wav"));
        // asked again until the failure has freed it, and no more once the file has come
        Host.waitFor(() -> {
            if (done.contains(second.getAbsolutePath())) return true;
            service.startDownload(server + "hot-02.wav", second);
            return false;
        });
        // Ends the subscription on the app-wide bus, so later tests do not add to this list.
        events.dispose();
    }

    @Test
    public void songsDownloadedTogetherKeepTheirOwnFiles() throws Exception {
        Host.start();
        String server = System.getProperty(KidsRetrofit.SERVER) + "files/";
        Context app = RuntimeEnvironment.getApplication();
        Map<String, Song> prepared = new HashMap<>();
        Disposable events = RxBus.getInstance().toObservable(PrepareSongEvent.class)
                .subscribe(event -> prepared.put(event.getSong().title, event.getSong()));
        // The first song has an accompaniment URL and the second has none; both services run at
        // the same time.
        app.startService(DownloadSongService.newIntent(app, new Song("11-01", "小星星", 4000,
                server + "hot-01.wav", server + "hot-01-acc.wav", null, null, null, 0)));
        app.startService(DownloadSongService.newIntent(app, new Song("12-01", "摇篮曲", 4000,
                server + "sleep-01.wav", null, null, null, null, 0)));
        // Each finished song arrives as a PrepareSongEvent, stored by title, so the wait ends once
        // both songs have come.
        Host.waitFor(() -> prepared.size() == 2);
        for (Song song : prepared.values()) {
            // Each local_url is the download file named by that song's own title.
            assertEquals(FileUtils.getDownloadSongFile(song.title).getAbsolutePath(), song.localUrl);
        }
        // The accompaniment goes to the download file named by the title plus a fixed suffix.
        assertEquals(FileUtils.getDownloadSongFile("小星星-伴奏").getAbsolutePath(),
                prepared.get("小星星").localAccompanimentUrl);
        // A song without an accompaniment URL gets no local accompaniment.
        assertNull(prepared.get("摇篮曲").localAccompanimentUrl);
        events.dispose();
    }

    /**
     * Turns the listener's success and failure callbacks into strings in the shared list; the
     * other callbacks are ignored.
     */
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
