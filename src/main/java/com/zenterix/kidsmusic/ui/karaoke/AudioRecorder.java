/*
 * Recording runs through three calls in order. prepareRecord opens the microphone for a target
 * file. startRecord starts a thread that streams samples behind a blank header. stopRecord ends
 * that thread, frees the microphone and overwrites the blank header. The writer thread and
 * stopRecord share mDataLength and the volatile isRecording flag. DecodeAudioTask and MixAudioTask
 * also use wavHeader for their own output.
 */
package com.zenterix.kidsmusic.ui.karaoke;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Records the microphone as 16-bit mono PCM into a WAV file on a background thread. The WAV
 * header is written when the take stops, once its length is known.
 */
public class AudioRecorder {

    static final int SAMPLE_RATE = 44100;
    static final int WAV_HEADER_SIZE = 44;

    private static AudioRecorder sInstance;

    private AudioRecord mAudioRecord;
    private File mFile;
    private int mBufferSize;
    private long mDataLength;
    private Thread mRecordThread;
    private volatile boolean isRecording;

    public static synchronized AudioRecorder getInstance() {
        if (sInstance == null) {
            sInstance = new AudioRecorder();
        }
        return sInstance;
    }

    public synchronized boolean prepareRecord(File file) {
        mFile = file;
        // The minimum size for 16-bit mono at 44100 Hz sizes both the recorder's internal buffer
        // and the read buffer in writeAudioData.
        mBufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, mBufferSize);
        // A false result means the microphone could not be opened, and startRecord must not
        // follow, since it uses this recorder directly.
        return mAudioRecord.getState() == AudioRecord.STATE_INITIALIZED;
    }

    public synchronized void startRecord() {
        mAudioRecord.startRecording();
        mDataLength = 0;
        isRecording = true;
        mRecordThread = new Thread(this::writeAudioData);
        mRecordThread.start();
    }

    private void writeAudioData() {
        byte[] buffer = new byte[mBufferSize];
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(mFile))) {
            // Room for the header, filled in by stopRecord.
            out.write(new byte[WAV_HEADER_SIZE]);
            // The flag is volatile so this loop sees stopRecord clear it; a read already under way
            // still has its bytes written.
            while (isRecording) {
                int read = mAudioRecord.read(buffer, 0, buffer.length);
                if (read > 0) {
                    out.write(buffer, 0, read);
                    mDataLength += read;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends the take and returns its length in seconds, or 0 when nothing was recording.
     */
    public synchronized int stopRecord() {
        if (!isRecording) {
            return 0;
        }
        isRecording = false;
        try {
            // Joining first makes the file closed and mDataLength final before the header is built
            // from it.
            mRecordThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        mAudioRecord.stop();
        mAudioRecord.release();
        mAudioRecord = null;
        // Mode "rw" keeps the contents, so the header overwrites only the 44 zero bytes at offset
        // 0.
        try (RandomAccessFile file = new RandomAccessFile(mFile, "rw")) {
            file.write(wavHeader(mDataLength, SAMPLE_RATE, 1));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // 16-bit mono at 44100 Hz is 88200 bytes per second, so 441000 bytes gives 5 and any
        // partial second is dropped.
        return (int) (mDataLength / (SAMPLE_RATE * 2));
    }

    public boolean isRecording() {
        return isRecording;
    }

    /**
     * The 44-byte header of a 16-bit PCM WAV file holding dataLength bytes.
     */
    static byte[] wavHeader(long dataLength, int sampleRate, int channels) {
        ByteBuffer header = ByteBuffer.allocate(WAV_HEADER_SIZE).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size counts everything after its own field: data plus 36 header bytes. Byte
        // rate and block align assume 2 bytes per sample, so mono 44100 Hz gives 88200 and 2.
        header.put("RIFF".getBytes()).putInt((int) (dataLength + 36)).put("WAVE".getBytes())
                .put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) channels)
                .putInt(sampleRate).putInt(sampleRate * channels * 2).putShort((short) (channels * 2))
                .putShort((short) 16).put("data".getBytes()).putInt((int) dataLength);
        return header.array();
    }
}
