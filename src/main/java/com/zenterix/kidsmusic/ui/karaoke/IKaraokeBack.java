package com.zenterix.kidsmusic.ui.karaoke;

import com.zenterix.kidsmusic.models.Lyric;

/**
 * What KaraokeService tells its screen about playback and lyrics.
 */
public interface IKaraokeBack {
    void onPrepared(int duration);

    void onSwitchAccompaniment(boolean isAccompany, boolean isEnable);

    void onStartKaraoke(boolean isPlaying);

    void onPausePlay(boolean isPlaying);

    void onSeekToComplete(int position);

    void onComplete(boolean isNext);

    void onKaraokeError(boolean isPrepared);

    void onPrepareLyric();

    void onCompleteLyric(Lyric lyric);

    void onLyricError();

    void onLyricEmpty();
}
