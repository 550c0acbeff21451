/*
 * Checks MixAudioTask and DecodeAudioTask directly on small WAV files that track() writes to temp
 * files. The mix test compares the output byte for byte with a WAV built the same way. The decode
 * test uses a pass-through audio/raw codec, so a decoded cache must equal its source; it then
 * removes every codec to check the failure path. KaraokeTest's DeviceExtractor serves the WAV data
 * to MediaExtractor.
 */
package com.zenterix.kidsmusic.karaoke;

import com.zenterix.kidsmusic.Host;
import com.zenterix.kidsmusic.models.AudioEntry;
import com.zenterix.kidsmusic.ui.karaoke.DecodeAudioTask;
import com.zenterix.kidsmusic.ui.karaoke.MixAudioTask;
import com.zenterix.kidsmusic.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaCodec;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.*;

/** The rules the karaoke jobs rest on: how takes are mixed, and what the decoder may touch. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = KaraokeTest.DeviceExtractor.class)
public class KaraokeRulesTest {

    /**
     * Writes a 44-byte PCM WAV header, then 16-bit little-endian samples, interleaved when
     * channels is 2. Two samples give a 48-byte file with RIFF size 40; byte rate is rate ×
     * channels × 2.
     */
    private static AudioEntry track(long id, int rate, int channels, int... samples) throws Exception {
        ByteBuffer wav = ByteBuffer.allocate(44 + samples.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + samples.length * 2).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) channels).putInt(rate).putInt(rate * channels * 2)
                .putShort((short) (channels * 2)).putShort((short) 16).put("data".getBytes()).putInt(samples.length * 2);
        for (int sample : samples) wav.putShort((short) sample);
        File file = File.createTempFile("track", ".wav");
        Files.write(file.toPath(), wav.array());
        AudioEntry entry = new AudioEntry();
        entry.id = id;
        entry.fileUrl = file.getPath();
        return entry;
    }

    private static byte[] bytes(String path) throws Exception {
        return Files.readAllBytes(new File(path).toPath());
    }

    @Test
    public void mixAddsTheTracksAtTheHighestRateClipsAndWritesAWavHeader() throws Exception {
        // Voice: two mono samples at 8 kHz. Background: 12 samples of stereo at 16 kHz, that is
        // six frames.
        AudioEntry voice = track(101, 8000, 1, 30000, -30000);
        AudioEntry background = track(100, 16000, 2, 10000, 1, 2, 3, -10000, 4, 5, 6, 7, 8, 9, 10);
        String[] done = new String[1];
        new MixAudioTask("歌", new HashSet<>(Arrays.asList(voice, background)),
                (success, path) -> done[0] = success ? path : "").execute();
        Host.waitFor(() -> done[0] != null);
        // The result is named as a work file: FileUtils.isWorkFile accepts its name once .wav is
        // removed.
        assertTrue(FileUtils.isWorkFile(new File(done[0]).getName().replace(".wav", "")));
        // The voice is 8 kHz, so it lasts 4 frames at 16 kHz and is silent after; sums clip at 16 bits.
        AudioEntry expected = track(0, 16000, 2, 32767, 30001, 30002, 30003, -32768, -29996, -29995, -29994, 7, 8, 9, 10);
        // Worked through: the voice's 30000 covers frames 0 and 1 in both channels, so 10000 +
        // 30000 = 40000 clips to 32767 and 1 + 30000 gives 30001. Its -30000 covers frames 2 and
        // 3, where -10000 - 30000 clips to -32768. Frames 4 and 5 keep the background, and the
        // header must also describe 16 kHz stereo.
        assertArrayEquals(bytes(expected.fileUrl), bytes(done[0]));
    }

    @Test
    public void decoderWritesItsOwnCacheAndNeverPointsAtTheSource() throws Exception {
        // A pass-through decoder: output equals input, so a decoded cache should hold the source's
        // bytes.
        ShadowMediaCodec.addDecoder("audio/raw", new ShadowMediaCodec.CodecConfig(4096, 4096, (in, out) -> out.put(in)));
        AudioEntry song = track(100, 8000, 1, 1, -2, 3);
        String source = song.fileUrl;
        AudioEntry[] done = new AudioEntry[1];
        new DecodeAudioTask(song, track -> done[0] = track).execute();
        // The screen deletes fileUrl as a temp file, even before decoding ends.
        assertNotEquals(source, song.fileUrl);
        Host.waitFor(() -> done[0] == song);
        // The same bytes, header included, now held in a different file from the source.
        assertArrayEquals(bytes(source), bytes(song.fileUrl));
        // A song that cannot be decoded goes on as well, and its cache is not the song.
        ShadowMediaCodec.clearCodecs();
        // No codec is registered now, so this decode cannot succeed; the callback must still
        // arrive.
        AudioEntry broken = track(100, 8000, 1, 1);
        source = broken.fileUrl;
        new DecodeAudioTask(broken, track -> done[0] = track).execute();
        Host.waitFor(() -> done[0] == broken);
        // Deleting the entry's file, as the screen would, must leave the original source on disk.
        FileUtils.onDeleteFile(broken.fileUrl);
        assertTrue(new File(source).exists());
    }
}
