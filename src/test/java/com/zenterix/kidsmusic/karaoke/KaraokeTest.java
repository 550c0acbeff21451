/*
 * Runs the karaoke screens end to end under Robolectric: downloading, decoding, recording, mixing,
 * saving and the interruptions a user meets. Device time moves through tick, which first lets the
 * recorder thread reach its next microphone read, so Mic hands out voice data in step with that
 * time. pass wraps Host.waitFor so that every poll advances 100 ms. start builds screens and
 * stacks their controllers for tearDown, which drains the serial AsyncTask queue before destroying
 * them. DeviceExtractor and the pass-through audio/raw decoder keep samples exact, so mixOf and
 * allVoice can predict output sample by sample.
 */
package com.zenterix.kidsmusic.karaoke;

import android.app.*;
import android.content.*;
import android.database.Cursor;
import android.media.*;
import android.net.ConnectivityManager;
import android.os.*;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.*;
import android.widget.TextView;

import com.squareup.sqlbrite2.BriteDatabase;
import com.zenterix.kidsmusic.*;
import com.zenterix.kidsmusic.models.*;
import com.zenterix.kidsmusic.models.remote.KidsRetrofit;
import com.zenterix.kidsmusic.ui.home.HomeFragment;
import com.zenterix.kidsmusic.ui.karaoke.*;
import com.zenterix.kidsmusic.ui.main.MainActivity;
import com.zenterix.kidsmusic.ui.more.MoreFragment;
import com.zenterix.kidsmusic.utils.FileUtils;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.*;
import java.nio.*;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;

import server.KidsServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The karaoke jobs as a user runs them; Robolectric's media shadows are fed as a device feeds them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = KaraokeTest.DeviceExtractor.class)
public class KaraokeTest {

    /** Bytes a second of the voice as the recorder takes it: 44.1 kHz, 16 bit, mono; every sample 1000. */
    private static final int VOICE_RATE = 44100 * 2;
    /**
     * The AudioRecord most recently handed a source; a new instance appearing is how take() tells
     * that recording has begun.
     */
    private static volatile AudioRecord sRecord;
    /**
     * The microphone of sRecord, replaced together with it, so each recording counts its bytes
     * from zero.
     */
    private static volatile Mic sMic;
    /**
     * Set in tearDown to release a read parked in Mic, so a recorder thread cannot stay blocked on
     * a clock that no longer moves.
     */
    private static volatile boolean sMicOff;
    /**
     * Controllers newest first, so remove(0) takes the screen started last; tearDown destroys
     * whatever remains.
     */
    private final List<ActivityController<?>> mScreens = new ArrayList<>();

    /** A device's WAV extractor: one raw track of 16-bit samples, as read from the file. */
    @Implements(MediaExtractor.class)
    public static class DeviceExtractor extends ShadowMediaExtractor {
        /**
         * Paths in the order setDataSource received them; cleared in setUp.
         */
        static final List<String> sOpened = new ArrayList<>();

        @Implementation
        protected void setDataSource(String path) {
            sOpened.add(path);
            ByteBuffer wav;
            try {
                wav = ByteBuffer.wrap(Files.readAllBytes(new File(path).toPath())).order(ByteOrder.LITTLE_ENDIAN);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            // Bits per sample sit at header offset 34; the rate and channel count come from
            // offsets 24 and 22 below.
            int bits = wav.getShort(34);
            // Output is always 16-bit: an 8-bit file with 8000 data bytes becomes 16000 bytes.
            ByteBuffer pcm = ByteBuffer.allocate((wav.limit() - 44) * 16 / bits).order(ByteOrder.LITTLE_ENDIAN);
            for (wav.position(44); wav.hasRemaining(); ) {
                // 8-bit WAV samples are unsigned: subtracting 128 centres them and the shift
                // widens them, so 0x80 gives 0 and 0xff gives 32512. The shift binds more loosely
                // than the minus, so the subtraction happens first.
                pcm.putShort(bits == 8 ? (short) ((wav.get() & 0xff) - 128 << 8) : wav.getShort());
            }
            // Drops tracks from any earlier file so the extractor holds only this one.
            reset();
            addTrack(DataSource.toDataSource(path),
                    MediaFormat.createAudioFormat("audio/raw", wav.getInt(24), wav.getShort(22)), pcm.array());
            super.setDataSource(path);
        }
    }

    /** A microphone: each read returns once the device clock has passed the time it holds. */
    private static class Mic implements ShadowAudioRecord.AudioRecordSource {
        /**
         * Device time when this microphone was created; every read's due time is measured from it.
         */
        final long start = SystemClock.uptimeMillis();
        volatile long given;
        /**
         * Uptime at which the pending read may return, or 0 when no read is waiting; tick looks at
         * it.
         */
        volatile long due;

        @Override
        public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
            // At 88200 bytes a second, a first read of 8820 bytes is due 100 ms after start, and a
            // second one at 200 ms.
            due = start + (given + size) * 1000 / VOICE_RATE;
            while (!sMicOff && SystemClock.uptimeMillis() < due) LockSupport.parkNanos(1000000);
            // Each 16-bit sample is written as bytes e8 03, which is 1000 little-endian.
            for (int i = offset; i < offset + size; i += 2) {
                data[i] = (byte) 0xe8;
                data[i + 1] = 3;
            }
            given += size;
            // Clearing due tells tick no read is pending, so tick waits for the next read before
            // moving the clock.
            due = 0;
            return size;
        }
    }

    @Before
    public void setUp() throws Exception {
        Host.start();
        // Pass-through decoder: decoded samples equal the extractor's 16-bit data.
        ShadowMediaCodec.addDecoder("audio/raw", new ShadowMediaCodec.CodecConfig(4096, 4096, (in, out) -> out.put(in)));
        // Device time moves only as the test lets it pass, frames included.
        ShadowChoreographer.setPaused(true);
        sMicOff = false;
        DeviceExtractor.sOpened.clear();
        // A new Mic only for a new AudioRecord; further lookups for the same record reuse it.
        ShadowAudioRecord.setSourceProvider(record -> {
            if (record != sRecord) {
                sMic = new Mic();
                sRecord = record;
            }
            return sMic;
        });
    }

    @After
    public void tearDown() throws InterruptedException {
        // Releases any microphone read still parked so recording threads can finish.
        sMicOff = true;
        // The lyric download and the decodes still queued end while their screen and server are there.
        CountDownLatch queued = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs tasks one after another in order, so this latch opens only after
        // every task queued before it; the wait is capped at 10 s.
        AsyncTask.SERIAL_EXECUTOR.execute(queued::countDown);
        queued.await(10, TimeUnit.SECONDS);
        // Destroyed newest first, in the order the list holds them.
        for (ActivityController<?> screen : mScreens) screen.pause().stop().destroy();
    }

    /** Opens the karaoke screen with 小星星 as the server lists it. */
    private KaraokeActivity open() throws Exception {
        // Takes the first song the server lists, fetched synchronously.
        Song song = KidsRetrofit.getApiService().listSongs().blockingFirst().get(0);
        return start(KaraokeActivity.newInstance(RuntimeEnvironment.getApplication(), song, null));
    }

    /** Starts the screen of the intent; a karaoke screen is waited for until it can record. */
    private <T extends Activity> T start(Intent intent) throws Exception {
        // Unchecked cast: the caller's T must match the intent's component class.
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        mScreens.add(0, controller);
        T screen = controller.get();
        TextView remaining = screen.findViewById(R.id.timeRemaining);
        // Screens with a timeRemaining view are waited for until it shows text; others pass after
        // one tick.
        pass(() -> remaining == null || remaining.length() > 0);
        return screen;
    }

    /** Lets 100 ms of device time pass, once the microphone has given what is due: as on a device, it keeps up. */
    private static void tick() throws InterruptedException {
        // Sleeps in real time, for up to about a second, while a recording runs and its microphone
        // has no read waiting in the future. Once the recorder thread parks on its next read, the
        // clock can move without outrunning it.
        for (int i = 0; i < 1000 && sRecord != null && sMic.due <= SystemClock.uptimeMillis()
                && sRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING; i++) {
            Thread.sleep(1);
        }
        // Advances device time by 100 ms and runs the main-looper work that falls due in it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void pass(Callable<Boolean> condition) throws Exception {
        Host.waitFor(() -> {
            // Every poll moves device time 100 ms before checking.
            tick();
            return condition.call();
        });
    }

    /** Sings over the whole song: the take starts with it, and its end closes the take. */
    private static void take(Activity screen) throws Exception {
        // The record before the tap; a different instance appearing means the new recording has
        // its microphone.
        AudioRecord before = sRecord;
        screen.findViewById(R.id.btn_record_toggle).performClick();
        // Waits up to 5 s of real time for it.
        for (int i = 0; i < 500 && sRecord == before; i++) Thread.sleep(10);
        // The save button appears once the take has closed; until then each poll sings another 100
        // ms.
        pass(() -> screen.findViewById(R.id.btn_record_save).isShown());
    }

    private static MediaPlayer player() {
        // The screen's MediaPlayer, read from the running KaraokeService's private mPlayer.
        return ReflectionHelpers.getField(Host.service(KaraokeService.class), "mPlayer");
    }

    private static boolean plays(String path) {
        return shadowOf(player()).getDataSource().equals(DataSource.toDataSource(path));
    }

    private static File music(String name) {
        return FileUtils.getDownloadSongFile(name);
    }

    private static File voice() {
        return FileUtils.getVoiceFile("小星星");
    }

    private static File work() {
        File[] works = FileUtils.getMusicDir().listFiles((dir, name) -> FileUtils.isWorkFile(name.replace(".wav", "")));
        // Null when there is no work or more than one, so checks on a single file also catch stray
        // extra files.
        return works.length == 1 ? works[0] : null;
    }

    /** The dialog on top, answered yes; its message is returned. */
    private static String confirm() throws InterruptedException {
        // The most recently shown dialog; the cast below assumes it is a support AlertDialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        ((android.support.v7.app.AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // One tick lets the answer take effect.
        tick();
        return message;
    }

    /** Whether the work holds the voice alone. */
    private static boolean allVoice(File wav) throws IOException {
        ByteBuffer data = ByteBuffer.wrap(Files.readAllBytes(wav.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        // Every sample after the 44-byte header must be exactly 1000; any background mixed in
        // would change it.
        for (data.position(44); data.hasRemaining(); ) if (data.getShort() != 1000) return false;
        return true;
    }

    /** Whether the work is the voice over the song, frame by frame as the mixer lines them up. */
    private static boolean mixOf(File wav, File song) throws IOException {
        ByteBuffer mix = ByteBuffer.wrap(Files.readAllBytes(wav.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        byte[] tone = Files.readAllBytes(song.toPath());
        // Checks one second at 44.1 kHz mono. The song is read as unsigned 8-bit bytes at 8 kHz,
        // so frame f uses song byte 44 + f × 8000 / 44100 (frame 100 uses byte 62), and the
        // expected sample is 1000 plus that byte widened as DeviceExtractor does.
        for (int frame = 0; frame < 44100; frame++) {
            if (mix.getShort(44 + 2 * frame) != 1000 + ((tone[44 + frame * 8000 / 44100] & 0xff) - 128 << 8)) return false;
        }
        return true;
    }

    private static Set<String> decodedBackgrounds() {
        // Names in the JVM temp directory that start with decode_100_; tests compare the sets
        // taken before and after.
        return new HashSet<>(Arrays.asList(new File(System.getProperty("java.io.tmpdir")).list((dir, name) -> name.startsWith("decode_100_"))));
    }

    /** Downloads the song of the home collection in the player, then opens it from the karaoke tab's row. */
    private KaraokeActivity downloadThenSing(int collection, int karaokeRow, int song) throws Exception {
        // Path: a Home collection, its song list, the player's download button, then the same song
        // reached from a row of the karaoke tab.
        MainActivity main = start(launcher());
        tap(tab(main, HomeFragment.class), collection);
        tap(start(started()).getWindow().getDecorView(), song);
        start(started()).findViewById(R.id.player_download).performClick();
        BriteDatabase db = ReflectionHelpers.getField(main, "db");
        // Waits until exactly one song row has a local_url, so the download is recorded before the
        // karaoke tab is opened.
        pass(() -> {
            try (Cursor row = db.query("SELECT local_url FROM song WHERE local_url IS NOT NULL")) {
                return row.getCount() == 1;
            }
        });
        main.findViewById(R.id.navigation_karaoke).performClick();
        tap(tab(main, KaraokeFragment.class), karaokeRow);
        tap(start(started()).getWindow().getDecorView(), song);
        KaraokeActivity screen = start(started());
        // Waits until the screen's mProgressDialog field is null.
        pass(() -> ReflectionHelpers.getField(screen, "mProgressDialog") == null);
        return screen;
    }

    private static void tap(View parent, int position) throws Exception {
        RecyclerView rows = parent.findViewById(R.id.recycler);
        // The row's view holder is awaited, since it is null until that row is bound.
        pass(() -> rows.findViewHolderForAdapterPosition(position) != null);
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Plugs a headset in and sings a take over the whole song, which is then mixed. */
    private static File mixedTake(KaraokeActivity screen) throws Exception {
        // A plugged-in headset (state 1) must set the screen's isNeedMixAudio, so take ends in a
        // mixed work.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        pass(() -> ReflectionHelpers.getField(screen, "isNeedMixAudio"));
        take(screen);
        // Mixing is over once exactly one work exists and the player has it as its source.
        pass(() -> work() != null && plays(work().getPath()));
        return work();
    }

    private static boolean shows(View view, String text) {
        // Matches only shown TextViews, searching the whole subtree.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text)) return true;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    private static Intent launcher() {
        Application app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    private static Intent started() {
        // The next activity started anywhere in the application, taken off the queue.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static View tab(MainActivity main, Class<?> fragment) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // The view of the first attached fragment of that class; null when there is none.
            if (fragment.isInstance(f)) return f.getView();
        }
        return null;
    }

    @Test
    public void offlineWithNothingStoredTheTabShowsTheHint() throws Exception {
        // Server stopped and no active network, with nothing stored.
        KidsServer.stop();
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(null);
        MainActivity main = start(launcher());
        main.findViewById(R.id.navigation_karaoke).performClick();
        pass(() -> shows(tab(main, KaraokeFragment.class), main.getString(R.string.no_network_connection)));
    }

    @Test
    public void fromTheKaraokeTabASongIsSungAndSavedAsAWorkThatWorksShows() throws Exception {
        MainActivity main = start(launcher());
        main.findViewById(R.id.navigation_karaoke).performClick();
        RecyclerView rows = tab(main, KaraokeFragment.class).findViewById(R.id.recycler);
        // The five rows expected, in this order.
        String[] texts = {"小星星（清唱）", "两只老虎（清唱）", main.getString(R.string.top_collection), "热门儿歌", "英文儿歌"};
        // Waits for all five rows and for the last one to be bound, so each can be checked.
        pass(() -> rows.getAdapter().getItemCount() == texts.length && rows.findViewHolderForAdapterPosition(4) != null);
        for (int i = 0; i < texts.length; i++) {
            assertTrue(texts[i], shows(rows.findViewHolderForAdapterPosition(i).itemView, texts[i]));
        }
        // Row 3 opens a collection, and its first song goes to the karaoke screen.
        rows.findViewHolderForAdapterPosition(3).itemView.performClick();
        tap(start(started()).getWindow().getDecorView(), 0);
        KaraokeActivity screen = start(started());
        take(screen);
        File work = work();
        screen.findViewById(R.id.btn_record_save).performClick();
        BriteDatabase db = ReflectionHelpers.getField(screen, "db");
        // Saving records the work's path as the url of song audio/11-01.
        try (Cursor row = db.query("SELECT url FROM song WHERE id = ?", "audio/11-01")) {
            assertTrue(row.moveToFirst() && work.getPath().equals(row.getString(0)));
        }
        // Back after saving finishes the screen at once, with no dialog to answer.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        main.findViewById(R.id.navigation_more).performClick();
        tab(main, MoreFragment.class).findViewById(R.id.tv_works).performClick();
        Activity works = start(started());
        pass(() -> shows(works.getWindow().getDecorView(), "小星星"));
    }

    @Test
    public void prepareDownloadsDecodesAndShowsLyrics() throws Exception {
        KaraokeActivity screen = open();
        // Opening downloads the song and its accompaniment, starts playback on the accompaniment
        // and labels the toggle 伴奏.
        assertTrue(music("小星星").exists());
        assertTrue(plays(music("小星星-伴奏").getPath()));
        assertEquals("伴奏", ((TextView) screen.findViewById(R.id.btn_record_original_toggle)).getText());
        assertTrue(screen.findViewById(R.id.tv_lyric).isShown());
        AudioEntry background = ReflectionHelpers.getField(screen, "mFileBackgroundDecode");
        // The decoded background joins the set of tracks to mix once decoding ends.
        pass(() -> ReflectionHelpers.<Set<?>>getField(screen, "addAudioTracks").contains(background));
        // The first file the extractor opened is the accompaniment.
        assertEquals(music("小星星-伴奏").getPath(), DeviceExtractor.sOpened.get(0));
        // Four seconds at 8 kHz, widened to 16-bit mono: 44 + 64000 bytes.
        assertEquals(44 + 4 * 8000 * 2, new File(background.fileUrl).length());
    }

    @Test
    public void switchesBetweenOriginalAndAccompanimentWhilePlaying() throws Exception {
        KaraokeActivity screen = open();
        TextView toggle = screen.findViewById(R.id.btn_record_original_toggle);
        screen.findViewById(R.id.btn_record_toggle).performClick();
        // Each switch keeps playing on the other file, and the toggle text follows it.
        pass(() -> player().getCurrentPosition() > 500);
        toggle.performClick();
        assertTrue(plays(music("小星星").getPath()) && player().isPlaying());
        assertEquals("原唱", toggle.getText());
        pass(() -> player().getCurrentPosition() > 1000);
        toggle.performClick();
        assertTrue(plays(music("小星星-伴奏").getPath()) && player().isPlaying());
        assertEquals("伴奏", toggle.getText());
    }

    @Test
    public void recordsTheVoiceAsksBeforeStoppingAndDropsAShortTake() throws Exception {
        KaraokeActivity screen = open();
        View record = screen.findViewById(R.id.btn_record_toggle);
        File voice = voice();
        record.performClick();
        // Records more than a second of voice while the accompaniment plays.
        pass(() -> voice.length() > 44 && player().isPlaying() && player().getCurrentPosition() > 1000);
        // Tapping again during the take asks before stopping.
        record.performClick();
        assertEquals(screen.getString(R.string.weather_complete_karaoke), confirm());
        // Confirming ends the short take with the audio_record_error message; the voice file, the
        // selected state and any work are gone.
        pass(() -> shows(screen.getWindow().getDecorView(), screen.getString(R.string.audio_record_error)));
        assertFalse(voice.exists());
        assertFalse(record.isSelected());
        assertNull(work());
    }

    @Test
    public void keepsTheRawTakeWithoutAHeadsetDeletesItAndMixesWithOne() throws Exception {
        KaraokeActivity screen = open();
        take(screen);
        File work = work();
        // Without a headset the work is the voice alone, and it plays back at once.
        assertTrue(plays(work.getPath()) && player().isPlaying() && allVoice(work));
        // Deleting removes the work and goes back to the accompaniment, ready to record.
        screen.findViewById(R.id.btn_record_delete).performClick();
        assertFalse(work.exists());
        assertTrue(plays(music("小星星-伴奏").getPath()) && screen.findViewById(R.id.btn_record_toggle).isShown());
        // The next take, with a headset, is mixed with the accompaniment.
        File mixed = mixedTake(screen);
        pass(() -> player().isPlaying());
        assertTrue(mixOf(mixed, music("小星星-伴奏")));
    }

    @Test
    public void backWithAnUnsavedTakeAsksAndCleansTempFilesOnly() throws Exception {
        KaraokeActivity screen = open();
        take(screen);
        File work = work();
        // The decoded background is a temp file too, read before back removes it.
        AudioEntry background = ReflectionHelpers.getField(screen, "mFileBackgroundDecode");
        screen.onBackPressed();
        assertEquals(screen.getString(R.string.hint_quit_karaoke), confirm());
        assertTrue(screen.isFinishing());
        // Work, voice and decoded background are removed, while the downloaded song and
        // accompaniment stay.
        assertFalse(work.exists() || voice().exists() || new File(background.fileUrl).exists());
        assertTrue(music("小星星").exists() && music("小星星-伴奏").exists());
        // the screen's service goes with it: opened again, the screen prepares on a new one
        mScreens.remove(0).pause().stop().destroy();
        // The new screen plays the accompaniment again from the files already downloaded.
        open();
        assertTrue(plays(music("小星星-伴奏").getPath()));
    }

    @Test
    public void headsetChangeDuringATakeCancelsItAndAsksToStartAgain() throws Exception {
        KaraokeActivity screen = open();
        View record = screen.findViewById(R.id.btn_record_toggle);
        File voice = voice();
        record.performClick();
        pass(() -> voice.length() > 44);
        // Plugging a headset in mid-take cancels it: the voice file is deleted and the record
        // button deselected.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        pass(() -> !voice.exists() && !record.isSelected());
        assertEquals(screen.getString(R.string.hint_headset_changed), confirm());
        // Confirming the hint starts a new take without another tap.
        pass(() -> voice.length() > 44 && record.isSelected());
    }

    @Test
    public void aCallPausesTheSongAndItsEndDiscardsTheTake() throws Exception {
        KaraokeActivity screen = open();
        View record = screen.findViewById(R.id.btn_record_toggle);
        File voice = voice();
        record.performClick();
        pass(() -> voice.length() > 44 && player().isPlaying());
        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // A ringing call pauses playback at once.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(player().isPlaying());
        // When the call ends, the interrupted take is discarded and the recorder stops.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        pass(() -> !voice.exists() && !record.isSelected());
        assertFalse(AudioRecorder.getInstance().isRecording());
        // a take being played back stays paused through a call
        take(screen);
        assertTrue(player().isPlaying());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        // One tick lets the call state reach the player.
        tick();
        assertFalse(player().isPlaying());
    }

    @Test
    public void aLyricTheServerLacksShowsAnErrorEachTimeTheSongIsOpened() throws Exception {
        Song song = KidsRetrofit.getApiService().listSongs().blockingFirst().get(0);
        song.lyricUrl = song.lyricUrl.replace("star", "missing");
        // The lyric URL is rewritten so the download fails; both opens must show
        // loading_lyric_error.
        for (int i = 0; i < 2; i++) {
            KaraokeActivity screen = start(KaraokeActivity.newInstance(RuntimeEnvironment.getApplication(), song, null));
            pass(() -> shows(screen.getWindow().getDecorView(), screen.getString(R.string.loading_lyric_error)));
            mScreens.remove(0).pause().stop().destroy();
        }
    }

    @Test
    public void aSongWithoutAccompanimentDownloadedInThePlayerIsSungOverItself() throws Exception {
        // Home collection 3, karaoke row 4, song 1: the original file is both played and mixed
        // under the voice.
        KaraokeActivity screen = downloadThenSing(3, 4, 1);
        assertTrue(plays(music("刷牙歌").getPath()));
        assertTrue(mixOf(mixedTake(screen), music("刷牙歌")));
    }

    @Test
    public void aSongDownloadedInThePlayerIsMixedWithItsAccompanimentOnceItArrives() throws Exception {
        // Decode files already present, so only the files this test leaves behind are compared.
        Set<String> before = decodedBackgrounds();
        KaraokeActivity screen = downloadThenSing(0, 3, 0);
        assertTrue(plays(music("小星星-伴奏").getPath()));
        assertTrue(mixOf(mixedTake(screen), music("小星星-伴奏")));
        Set<String> left = decodedBackgrounds();
        left.removeAll(before);
        AudioEntry background = ReflectionHelpers.getField(screen, "mFileBackgroundDecode");
        // Exactly one new decode file remains, and it is the one the screen holds.
        assertEquals(Collections.singleton(new File(background.fileUrl).getName()), left);
    }
}
