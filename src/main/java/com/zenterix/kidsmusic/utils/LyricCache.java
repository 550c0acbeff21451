/*
 * Keeps lyrics in memory, keyed by URL, in one shared instance built from the application context.
 * add checks get first, so an existing entry is never replaced. Clearing empties the cache and
 * then requests garbage collection.
 */
package com.zenterix.kidsmusic.utils;

import android.content.Context;
import android.support.v4.util.LruCache;

import com.zenterix.kidsmusic.models.Lyric;

/**
 * 用于缓存歌词
 */
public class LyricCache {
    private LruCache<String, Lyric> mLruCache;

    private static LyricCache sInstance = null;

    public LyricCache(Context context) {
        init(context);
    }

    public static LyricCache getInstance(Context context) {
        if (sInstance == null) {
            // The application context is passed on, though init does not use it.
            sInstance = new LyricCache(context.getApplicationContext());
        }
        return sInstance;
    }


    public void init(Context context) {
        // With the default sizeOf the limit counts entries, so at most 50 lyrics stay and the
        // least recently used one is evicted first.
        mLruCache = new LruCache<>(50);
    }


    public Lyric get(String url) {
        if (url == null) {
            return null;
        }

        // 先从内存缓存中找歌词，如果能找到就立即返回歌词并终止（后面的逻辑不执行）；
        // 否则，才接着执行后面的逻辑
        Lyric result = null;
        if (mLruCache != null) {
            result = mLruCache.get(url);
            if (result != null) {
                return result;
            }
        }

        return null;
    }

    public void add(String url, Lyric lyric) {
        if (url == null) {
            return;
        }

        // 当内存缓存中不存在当前歌词时，才需要把歌词加入到内存缓存中
        if (lyric != null && get(url) == null) {
            mLruCache.put(url, lyric);
        }

    }

  /*
   * 删除指定Url的歌词
   */
    public void remove(String url) {
        if (mLruCache != null) {
            mLruCache.remove(url);
        }
    }


    /**
     * 清空缓存中的歌词
     */
    public void clearMemCache() {

        if (mLruCache != null) {
            mLruCache.evictAll();
        }
        System.gc();
    }

}
