/*
 * Lyrics held as a list of lines, each with its start time in milliseconds and its text.
 */
package com.zenterix.kidsmusic.models;

import java.util.ArrayList;
import java.util.List;

public class Lyric {

    /**
     * 按时间先后排列的歌词行
     */
    public List<Sentence> sentenceList = new ArrayList<>();

    public static class Sentence {
        /**
         * 该行开始的时间（毫秒）
         */
        public long fromTime;
        public String content;

        public Sentence(long fromTime, String content) {
            this.fromTime = fromTime;
            this.content = content;
        }
    }
}
