/*
 * A collection record with a title, two image URLs and the ids of its children, plus a string
 * naming what kind of children they are. It is Parcelable, so it can travel in Intents and
 * Bundles: writeToParcel writes the fields and the Parcel constructor reads them back through
 * CREATOR.
 */
package com.zenterix.kidsmusic.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Collection implements Parcelable {

    public String id;
    public String title;
    public String imageUrl;
    public String cdImageUrl;
    /**
     * children 的类型（合集或歌曲）
     */
    public String childrenType;
    /**
     * 子项的 id
     */
    public String[] children;

    public static final Creator<Collection> CREATOR = new Creator<Collection>() {
        @Override
        public Collection createFromParcel(Parcel in) {
            return new Collection(in);
        }

        @Override
        public Collection[] newArray(int size) {
            return new Collection[size];
        }
    };

    public Collection() {
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them (id, title, imageUrl,
     * cdImageUrl, childrenType, children). Reordering either side shifts every later value into
     * the wrong field.
     */
    protected Collection(Parcel in) {
        id = in.readString();
        title = in.readString();
        imageUrl = in.readString();
        cdImageUrl = in.readString();
        childrenType = in.readString();
        children = in.createStringArray();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(imageUrl);
        dest.writeString(cdImageUrl);
        dest.writeString(childrenType);
        dest.writeStringArray(children);
    }
}
