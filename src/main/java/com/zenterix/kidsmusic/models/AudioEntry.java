/*
 * Serializable record for one audio item whose identity is its numeric id alone: equals and
 * hashCode look only at id, so entries with different titles, paths or isPlaying values but the
 * same id count as equal in sets and maps.
 */
package com.zenterix.kidsmusic.models;

import java.io.Serializable;

public class AudioEntry implements Serializable {


    private static final long serialVersionUID = 2178420052691000209L;

    /**
     * 卡拉Ok的专辑或者歌名
     */
    public String album;
    /**
     * 卡拉Ok的名称
     */
    public String title;

    /**
     * 卡拉Ok的uri地址
     */
    public String fileUrl;

    /**
     * 卡拉Ok的id
     */
    public long id;
    /**
     * 卡拉Ok的时间
     */
    public int duration;
    /**
     * 卡拉Ok的歌手
     */
    public String artist;
    /**
     * 卡拉Ok的文件名称
     */
    public String fileName;

    public String year;
    public boolean isPlaying;
    public String mime;
    public String size;

    /**
     * Hashes the id through Long so the hash agrees with equals.
     */
    @Override
    public int hashCode() {
        return Long.valueOf(id).hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (null == o) {
            return false;
        } else if (o == this) {
            return true;
        } else if (o instanceof AudioEntry) {
            return ((AudioEntry) o).id == id;
        } else {
            return false;
        }
    }

}
