/*
 * Parcelable banner record of three strings: image URL, target type and target. defaultBanner
 * builds a one-item list in code, and the parcel constructor and writeToParcel must keep the same
 * field order.
 */
package com.zenterix.kidsmusic.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Banner implements Parcelable {

    public String image_url;
    public String target_type;
    public String target;

    public static final Creator<Banner> CREATOR = new Creator<Banner>() {
        @Override
        public Banner createFromParcel(Parcel in) {
            return new Banner(in);
        }

        @Override
        public Banner[] newArray(int size) {
            return new Banner[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering only one side would
     * load each string into the wrong field.
     */
    protected Banner(Parcel in) {
        image_url = in.readString();
        target_type = in.readString();
        target = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(image_url);
        dest.writeString(target_type);
        dest.writeString(target);
    }

    public Banner() {
    }

    /**
     * 默认的banner图
     *
     * @return banner的集合
     */
    public static ArrayList<Banner> defaultBanner() {
        // The fallback entry has an empty image URL and a web-page target type.
        Banner banner = new Banner();
        banner.image_url = "";
        banner.target_type = "web-page";
        banner.target = "http://www.company.example/";

        ArrayList<Banner> banners = new ArrayList<>();
        banners.add(banner);
        return banners;
    }
}
