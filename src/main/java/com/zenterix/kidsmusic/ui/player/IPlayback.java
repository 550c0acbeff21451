/*
 * Callbacks that a playback source uses to tell a listener about seeks, track switches,
 * completion, play state, preparation, errors and each stage of lyric loading. The Song arguments
 * are marked nullable, so listeners must handle a missing song.
 */
package com.zenterix.kidsmusic.ui.player;

import android.support.annotation.Nullable;

import com.zenterix.kidsmusic.models.Lyric;
import com.zenterix.kidsmusic.models.Song;

public interface IPlayback {
    void onSeekComplete(int progress);

    void onSwitchNext(@Nullable Song song);

    void onSwitchPrev(@Nullable Song song);

    void onComplete(@Nullable Song song);

    void onPlayStatusChanged(boolean isPlaying);

    void onPlayError();

    void onPrepare(int duration);

    void onPreparing();

    void onPrepareLyric();

    /**
     * 获取到歌词
     */
    void onCompleteLyric(final Lyric lyric);

    void onLyricEmpty();

    void onLyricError();
}
