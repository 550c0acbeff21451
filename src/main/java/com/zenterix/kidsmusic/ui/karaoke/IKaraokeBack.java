/*
 * Declares eleven void callbacks, so an implementer only receives notifications and cannot answer
 * back; four carry a single boolean recording flag and one delivers a Lyric.
 */
package com.zenterix.kidsmusic.ui.karaoke;

import com.zenterix.kidsmusic.models.Lyric;

/**
 * What KaraokeService tells its screen about playback and lyrics.
 */
public interface IKaraokeBack {
    void onPrepared(int duration);

    void onSwitchAccompaniment(boolean isAccompany, boolean isEnable);

    void onStartKaraoke(boolean isRecordAudio);

    void onPausePlay(boolean isRecordAudio);

    void onSeekToComplete(int position);

    void onComplete(boolean isRecordAudio);

    void onKaraokeError(boolean isRecordAudio);

    void onPrepareLyric();

    void onCompleteLyric(Lyric lyric);

    void onLyricError();

    void onLyricEmpty();
}
