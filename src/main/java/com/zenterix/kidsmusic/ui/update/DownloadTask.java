/*
 * Downloads a URL into mFile, resuming after the bytes already there. doInBackground asks for the
 * remaining range and appends or rewrites depending on the reply. It stops early when
 * pauseDownload or cancelDownload sets its flag. onPostExecute turns the status into exactly one
 * DownloadListener call.
 */
package com.zenterix.kidsmusic.ui.update;

import android.os.AsyncTask;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * 下载文件：从已下载的长度继续下载并追加到文件，进度与结果交给 DownloadListener
 */
public class DownloadTask extends AsyncTask<String, Integer, Integer> {
    private static final int TYPE_SUCCESS = 0;
    private static final int TYPE_FAILED = 1;
    private static final int TYPE_PAUSED = 2;
    private static final int TYPE_CANCELED = 3;

    private final DownloadListener mListener;
    private final File mFile;
    private volatile boolean isPaused = false;
    private volatile boolean isCanceled = false;
    private int mLastProgress = -1;

    public DownloadTask(DownloadListener listener, File file) {
        mListener = listener;
        mFile = file;
    }

    @Override
    protected Integer doInBackground(String... params) {
        // A missing file means the download starts at byte 0.
        long downloadedLength = mFile.exists() ? mFile.length() : 0;
        Request request = new Request.Builder()
                .addHeader("RANGE", "bytes=" + downloadedLength + "-")
                .url(params[0])
                .build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // 416 means the range starts past the end, which is taken as an already complete file.
            if (response.code() == 416) {
                // 文件已经下载完整
                return TYPE_SUCCESS;
            }
            if (!response.isSuccessful()) {
                return TYPE_FAILED;
            }
            // 服务器不支持断点续传时（200）从头下载
            boolean append = response.code() == HttpURLConnection.HTTP_PARTIAL;
            long length = append ? downloadedLength : 0;
            long contentLength = response.body().contentLength();
            // With 400 bytes on disk and a 206 reply of 600 bytes, total is 1000, and 100 more
            // bytes publish progress 50.
            long total = length + contentLength;
            try (InputStream is = response.body().byteStream();
                 OutputStream os = new FileOutputStream(mFile, append)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = is.read(buffer)) != -1) {
                    // The flags are checked only after each read returns. Cancel wins over pause
                    // and deletes the partial file, while pause keeps it for a later resume.
                    if (isCanceled) {
                        mFile.delete();
                        return TYPE_CANCELED;
                    }
                    if (isPaused) {
                        return TYPE_PAUSED;
                    }
                    os.write(buffer, 0, len);
                    length += len;
                    // contentLength is -1 when the server gives no length, and then no progress is
                    // published.
                    if (contentLength > 0) {
                        publishProgress((int) (length * 100 / total));
                    }
                }
            }
            return TYPE_SUCCESS;
        } catch (IOException e) {
            e.printStackTrace();
            return TYPE_FAILED;
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        int progress = values[0];
        // Only rising percentages reach the listener, and starting at -1 lets the first value
        // through.
        if (progress > mLastProgress) {
            mListener.onProgress(progress);
            mLastProgress = progress;
        }
    }

    @Override
    protected void onPostExecute(Integer status) {
        switch (status) {
            case TYPE_SUCCESS:
                mListener.onSuccess();
                break;
            case TYPE_FAILED:
                mListener.onFailed();
                break;
            case TYPE_PAUSED:
                mListener.onPaused();
                break;
            case TYPE_CANCELED:
                mListener.onCanceled();
                break;
        }
    }

    public void pauseDownload() {
        isPaused = true;
    }

    public void cancelDownload() {
        isCanceled = true;
    }
}
