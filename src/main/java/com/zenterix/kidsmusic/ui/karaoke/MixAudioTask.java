/*
 * Mixes decoded WAV tracks by summing them frame by frame. doInBackground opens each track through
 * Track, which parses the header and leaves its stream at the first sample. It then picks the
 * output rate and channel count and writes the header for the final length. Next it steps every
 * track to the matching frame and clamps the sums to 16 bits. A cancel stops the loop and
 * onCancelled deletes the file; otherwise onPostExecute reports the result and path.
 */
package com.zenterix.kidsmusic.ui.karaoke;

import android.os.AsyncTask;

import com.zenterix.kidsmusic.models.AudioEntry;
import com.zenterix.kidsmusic.utils.FileUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * Mixes the decoded 16-bit PCM WAV tracks (voice and background) into the work file of the
 * title, as a WAV at the highest sample rate and channel count among them.
 */
public class MixAudioTask extends AsyncTask<Void, Void, Boolean> {

    public interface OnMixListener {
        void onMixComplete(boolean success, String path);
    }

    private final File mMixFile;
    private final List<AudioEntry> mTracks;
    private final OnMixListener mListener;
    private volatile boolean isAudioMixing;

    public MixAudioTask(String title, Set<AudioEntry> tracks, OnMixListener listener) {
        mMixFile = FileUtils.getMixAudio(title);
        // Copying the set into a list fixes the order in which tracks are opened, summed and
        // closed.
        mTracks = new ArrayList<>(tracks);
        mListener = listener;
    }

    public boolean isAudioMixing() {
        return isAudioMixing;
    }

    @Override
    protected void onPreExecute() {
        isAudioMixing = true;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        List<Track> tracks = new ArrayList<>();
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(mMixFile)))) {
            int rate = 0;
            int channels = 0;
            for (AudioEntry entry : mTracks) {
                Track track = new Track(entry.fileUrl);
                tracks.add(track);
                rate = Math.max(rate, track.rate);
                channels = Math.max(channels, track.channels);
            }
            long frames = 0;
            for (Track track : tracks) {
                // Each length is rescaled to the output rate, so 100 frames at 22050 Hz become 200
                // at 44100 Hz, and the longest track sets the mix length.
                frames = Math.max(frames, track.frames * rate / track.rate);
            }
            // The data length is output frames times channels times 2 bytes, all known before any
            // sample is written.
            out.write(AudioRecorder.wavHeader(frames * channels * 2, rate, channels));
            for (long frame = 0; frame < frames && !isCancelled(); frame++) {
                for (Track track : tracks) {
                    // Sample-and-hold: output frame 3 at 44100 Hz maps to frame 3 * 22050 / 44100
                    // = 1 of a 22050 Hz track, so each of its frames is used twice.
                    track.moveTo(frame * track.rate / rate);
                }
                for (int c = 0; c < channels; c++) {
                    // Summed in an int, then clamped to -32768..32767, so loud tracks clip instead
                    // of wrapping around.
                    int sum = 0;
                    for (Track track : tracks) {
                        sum += track.sample(c);
                    }
                    // DataOutputStream writes big-endian, so the bytes are swapped into WAV's
                    // little-endian order.
                    out.writeShort(Short.reverseBytes((short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, sum))));
                }
            }
            return !isCancelled();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Tracks already opened before a failure are closed here too, since the list fills as
            // they open.
            for (Track track : tracks) {
                track.close();
            }
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        isAudioMixing = false;
        mListener.onMixComplete(success, mMixFile.getAbsolutePath());
    }

    @Override
    protected void onCancelled(Boolean success) {
        isAudioMixing = false;
        // A mix cut short is no work.
        mMixFile.delete();
    }

    /**
     * Reads one WAV track frame by frame; past its end it is silent.
     */
    private static class Track {
        final DataInputStream in;
        int rate;
        int channels;
        long frames;
        /**
         * Starting at -1 makes the first moveTo(0) read frame 0.
         */
        long position = -1;
        short[] frame;

        Track(String path) throws IOException {
            in = new DataInputStream(new BufferedInputStream(new FileInputStream(path)));
            in.skipBytes(12); // "RIFF", size, "WAVE"
            while (true) {
                byte[] id = new byte[4];
                in.readFully(id);
                int size = Integer.reverseBytes(in.readInt());
                if ("data".equals(new String(id))) {
                    // A data chunk met before fmt leaves channels at 0, so this division throws
                    // and doInBackground reports a failed mix.
                    frames = size / (channels * 2);
                    frame = new short[channels];
                    return;
                }
                if ("fmt ".equals(new String(id))) {
                    in.skipBytes(2);
                    channels = Short.reverseBytes(in.readShort());
                    rate = Integer.reverseBytes(in.readInt());
                    // The fields read so far take 8 bytes: format, channels and rate. The rest of
                    // the chunk is skipped below.
                    size -= 8;
                }
                in.skipBytes(size);
            }
        }

        void moveTo(long target) throws IOException {
            // Reading only moves forward and stops at the last frame; targets never decrease, so
            // no seek back is needed.
            while (position < target && position + 1 < frames) {
                for (int c = 0; c < channels; c++) {
                    frame[c] = Short.reverseBytes(in.readShort());
                }
                position++;
            }
            // Past the end the frame is zeroed, and it stays silent for the rest of the mix.
            if (target >= frames) {
                Arrays.fill(frame, (short) 0);
            }
        }

        short sample(int channel) {
            // A track with fewer channels repeats its last one, so a mono track feeds both sides
            // of a stereo mix.
            return frame[Math.min(channel, channels - 1)];
        }

        void close() {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
