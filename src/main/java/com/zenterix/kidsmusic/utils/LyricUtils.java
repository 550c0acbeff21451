/*
 * Reads an LRC lyric file line by line into a Lyric. Each time tag at the start of a line adds one
 * Sentence with that line's text. The sentences are then sorted by start time, the order LyricView
 * expects when it scans them.
 */
package com.zenterix.kidsmusic.utils;

import com.zenterix.kidsmusic.models.Lyric;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LyricUtils {

    /**
     * LRC 的时间标签 [mm:ss.xx]，一行可以有几个
     */
    private static final Pattern TIME_TAG = Pattern.compile("\\[(\\d+):(\\d+(?:\\.\\d+)?)\\]");

    /**
     * 解析 LRC 歌词文件，按时间先后排列；[ti:...] 等没有时间的行略过。读不了文件时返回 null
     */
    public static Lyric parseLyric(File file) {
        Lyric lyric = new Lyric();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                Matcher matcher = TIME_TAG.matcher(line);
                List<Long> times = new ArrayList<>();
                int end = 0;
                // Tags must follow each other from the line's start: "[00:12.50][01:02]text" gives
                // two times, while a tag after the text is left in the content.
                while (matcher.find(end) && matcher.start() == end) {
                    // Minutes times 60000 plus the rounded seconds in ms: "[01:02.5]" gives 60000
                    // + 2500 = 62500.
                    times.add(Long.parseLong(matcher.group(1)) * 60000
                            + Math.round(Double.parseDouble(matcher.group(2)) * 1000));
                    end = matcher.end();
                }
                // A line with no leading tag leaves times empty, so it adds no sentence.
                String content = line.substring(end).trim();
                for (long fromTime : times) {
                    lyric.sentenceList.add(new Lyric.Sentence(fromTime, content));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // Collections.sort is stable, so lines with equal times keep their file order.
        Collections.sort(lyric.sentenceList, (a, b) -> Long.compare(a.fromTime, b.fromTime));
        return lyric;
    }
}
