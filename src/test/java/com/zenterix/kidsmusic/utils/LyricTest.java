/*
 * Robolectric tests for three things: lyric parsing by LyricUtils.parseLyric, which lyric line
 * LyricView highlights at a playback position, and TimeUtils.formatDuration. The parse helper
 * writes the text to a temp .lrc file, so parsing goes through the file path. The lines helper
 * flattens the result so that one assertEquals checks order, times and texts together. The
 * highlighted helper draws the view into a recording Canvas and picks out the line drawn with a
 * Paint of its own.
 */
package com.zenterix.kidsmusic.utils;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.zenterix.kidsmusic.models.Lyric;
import com.zenterix.kidsmusic.widget.LyricView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Lyrics as the player and karaoke screens read and show them, and the times they show. */
@RunWith(RobolectricTestRunner.class)
public class LyricTest {

    private static Lyric parse(String text) throws Exception {
        File file = File.createTempFile("lyric", ".lrc");
        // The text is written as UTF-8 bytes, so the Chinese lines only match if parseLyric
        // decodes the file the same way.
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return LyricUtils.parseLyric(file);
    }

    private static String lines(Lyric lyric) {
        StringBuilder out = new StringBuilder();
        for (Lyric.Sentence sentence : lyric.sentenceList) {
            // Each sentence becomes "fromTime content|", e.g. "1050 一闪一闪|"; the bar follows every
            // entry, the last included.
            out.append(sentence.fromTime).append(' ').append(sentence.content).append('|');
        }
        return out.toString();
    }

    @Test
    public void lrcLinesAreReadInTimeOrderAndUntimedLinesSkipped() throws Exception {
        // The input mixes \r\n and \n endings, tag lines, out-of-order times, an untimed line, a
        // blank line and a line with two time tags. "[00:01.05]" must give 1050 and "[00:02.5]"
        // 2500, so the fraction counts as part of a second. "[01:00.00]" gives 60000, and the
        // two-tag line appears once per time, sorted into place.
        Lyric lyric = parse("[ti:小星星]\r\n[ar:儿歌]\n[00:02.5]亮晶晶\n[00:01.05]一闪一闪\n"
                + "没有时间的一行\n\n[01:00.00][00:03.00]满天都是小星星\n");
        assertEquals("1050 一闪一闪|2500 亮晶晶|3000 满天都是小星星|60000 满天都是小星星|", lines(lyric));

        // a file with tags only gives no lines (the services report that as a lyric error)
        assertTrue(parse("[ti:小星星]\n[by:某人]\n").sentenceList.isEmpty());
        // A missing file gives null rather than an empty lyric.
        assertNull(LyricUtils.parseLyric(new File("/no/such/lyric.lrc")));
    }

    /** The line LyricView draws in its own paint: the others share one. */
    private static String highlighted(LyricView view) {
        // Identity keys keep two Paint objects apart even if their settings are equal.
        Map<Paint, List<String>> byPaint = new IdentityHashMap<>();
        // Only this drawText overload is recorded; text drawn through other overloads is not seen.
        view.draw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                if (!byPaint.containsKey(paint)) byPaint.put(paint, new ArrayList<>());
                byPaint.get(paint).add(text);
            }
        });
        for (List<String> texts : byPaint.values()) {
            // A line counts as highlighted only when exactly two paints were used and this one
            // drew a single text; any other split gives null.
            if (byPaint.size() == 2 && texts.size() == 1) return texts.get(0);
        }
        return null;
    }

    @Test
    public void theLineShownIsTheLastWhoseTimeHasCome() throws Exception {
        LyricView view = new LyricView(RuntimeEnvironment.getApplication(), null);
        view.setLyricIndex(0);
        view.setLyric(parse("[00:01.00]一\n[00:02.00]二\n[00:03.00]三\n"));
        // 500 ms is before the first start time of 1000, so nothing is highlighted. At exactly
        // 1000 "一" shows, so a line's own start counts as reached. At 2999, one below 3000, "二"
        // still shows. Past the end, at 90000, the last line stays. Going back to 1500 must return
        // to "一".
        view.onUpdateLyricByProgress(500);
        assertNull(highlighted(view));
        view.onUpdateLyricByProgress(1000);
        assertEquals("一", highlighted(view));
        view.onUpdateLyricByProgress(2999);
        assertEquals("二", highlighted(view));
        view.onUpdateLyricByProgress(90000);
        assertEquals("三", highlighted(view));
        // seeking back
        view.onUpdateLyricByProgress(1500);
        assertEquals("一", highlighted(view));
    }

    @Test
    public void durationIsMinutesAndSeconds() {
        assertEquals("00:00", TimeUtils.formatDuration(0));
        // 59999 ms gives 00:59, so leftover milliseconds are dropped, not rounded.
        assertEquals("00:59", TimeUtils.formatDuration(59999));
        assertEquals("01:05", TimeUtils.formatDuration(65000));
        // 3725000 ms is 62 min 5 s; the minutes do not roll over into hours.
        assertEquals("62:05", TimeUtils.formatDuration(3725000));
    }
}
