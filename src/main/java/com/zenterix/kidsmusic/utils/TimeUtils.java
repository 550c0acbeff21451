/*
 * Formats milliseconds as mm:ss, with minutes not capped at 60: 3723000 gives "62:03".
 */
package com.zenterix.kidsmusic.utils;

import java.util.Locale;

public class TimeUtils {

    /**
     * 把毫秒数格式化为 分:秒，例如 65000 为 01:05
     */
    public static String formatDuration(long duration) {
        long seconds = duration / 1000;
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
