/*
 * Turns a compressed song into 16-bit PCM WAV that MixAudioTask can read sample by sample. The
 * constructor redirects the entry to a new cache file at once. doInBackground decodes into that
 * file, with MediaExtractor feeding a MediaCodec decoder. onPostExecute then passes the entry to
 * the listener on the UI thread whether or not decoding worked. The header is written last, once
 * the length and the decoder's real output format are known.
 */
package com.zenterix.kidsmusic.ui.karaoke;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.AsyncTask;

import com.zenterix.kidsmusic.models.AudioEntry;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

/**
 * Decodes an entry's file to a 16-bit PCM WAV cache file, then hands the entry on. The entry's
 * fileUrl points at that cache from the start, because the screen may delete fileUrl as a temp
 * file at any time: the source song is only read.
 */
public class DecodeAudioTask extends AsyncTask<Void, Void, Void> {

    private static final long TIMEOUT_US = 10000;

    public interface OnDecodeListener {
        void onDecodeComplete(AudioEntry track);
    }

    private AudioEntry mEntry;
    private OnDecodeListener mListener;
    private String mSource;
    private File mCache;

    public DecodeAudioTask(AudioEntry entry, OnDecodeListener listener) {
        mEntry = entry;
        mListener = listener;
        mSource = entry.fileUrl;
        // System.nanoTime in the name keeps two decodes of the same entry id from sharing a cache
        // file.
        mCache = new File(System.getProperty("java.io.tmpdir"), "decode_" + entry.id + "_" + System.nanoTime() + ".wav");
        // This runs on the calling thread before the task starts, so holders of the entry see the
        // cache path at once; only mSource keeps the original.
        entry.fileUrl = mCache.getAbsolutePath();
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            decode(mSource, mCache);
        } catch (IOException | RuntimeException e) {
            // The entry still moves on, and the mixer then fails to read its cache.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        mListener.onDecodeComplete(mEntry);
    }

    @SuppressWarnings("deprecation")
    private static void decode(String source, File target) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec codec = null;
        try (RandomAccessFile out = new RandomAccessFile(target, "rw")) {
            extractor.setDataSource(source);
            MediaFormat format = null;
            // Only the first track whose MIME type starts with "audio/" is selected, and the loop
            // stops once one is found.
            for (int i = 0; i < extractor.getTrackCount() && format == null; i++) {
                if (extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME).startsWith("audio/")) {
                    format = extractor.getTrackFormat(i);
                    extractor.selectTrack(i);
                }
            }
            if (format == null) {
                throw new IOException("no audio track in " + source);
            }
            int sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            int channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            codec.configure(format, null, null, 0);
            codec.start();
            ByteBuffer[] inputs = codec.getInputBuffers();
            ByteBuffer[] outputs = codec.getOutputBuffers();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            out.write(new byte[AudioRecorder.WAV_HEADER_SIZE]);
            long dataLength = 0;
            boolean inputDone = false;
            boolean outputDone = false;
            while (!outputDone) {
                // Each pass may queue one compressed sample and drain one decoded buffer, and each
                // side waits at most 10 ms.
                if (!inputDone) {
                    int in = codec.dequeueInputBuffer(TIMEOUT_US);
                    if (in >= 0) {
                        int size = extractor.readSampleData(inputs[in], 0);
                        if (size < 0) {
                            // An empty buffer flagged end of stream tells the decoder that no
                            // input follows; the loop still drains until the flag reaches the
                            // output.
                            codec.queueInputBuffer(in, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            codec.queueInputBuffer(in, 0, size, extractor.getSampleTime(), 0);
                            extractor.advance();
                        }
                    }
                }
                int index = codec.dequeueOutputBuffer(info, TIMEOUT_US);
                if (index >= 0) {
                    // info.offset and info.size bound the valid PCM, and it is copied out before
                    // the buffer goes back to the codec.
                    byte[] chunk = new byte[info.size];
                    outputs[index].position(info.offset);
                    outputs[index].get(chunk);
                    outputs[index].clear();
                    out.write(chunk);
                    dataLength += chunk.length;
                    codec.releaseOutputBuffer(index, false);
                    // The loop ends only after the buffer carrying end of stream has had its bytes
                    // written.
                    outputDone = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                } else if (index == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    // After this signal the old array is stale, so later indexes must use the new
                    // one.
                    outputs = codec.getOutputBuffers();
                } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // The decoder's output format replaces the container's values, so the header
                    // describes the PCM actually written.
                    sampleRate = codec.getOutputFormat().getInteger(MediaFormat.KEY_SAMPLE_RATE);
                    channels = codec.getOutputFormat().getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                }
            }
            out.seek(0);
            out.write(AudioRecorder.wavHeader(dataLength, sampleRate, channels));
        } finally {
            // The codec is null when setup failed before it was created, and then only the
            // extractor is released.
            if (codec != null) {
                codec.stop();
                codec.release();
            }
            extractor.release();
        }
    }
}
