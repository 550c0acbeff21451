/*
 * Callbacks through which a download reports its progress and how it ended.
 */
package com.zenterix.kidsmusic.ui.update;

public interface DownloadListener {
    void onProgress(int progress);

    void onSuccess();

    void onFailed();

    void onPaused();

    void onCanceled();
}
