/*
 * Maps the banner table to Banner objects. The column-name constants feed parseCursor for reading
 * rows, QUERY_BANNERS selects every row, and Builder collects ContentValues for inserts.
 * DbOpenHelper's CREATE_TABLE_BANNER uses these same constants, so a rename changes both reads and
 * schema.
 */
package com.zenterix.kidsmusic.models.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenterix.kidsmusic.models.Banner;

public class DbBanner {

    public static final String TABLE = "banner";
    public static final String IMAGE_URL = "image_url";
    public static final String TARGET_TYPE = "target_type";
    public static final String TARGET = "target";

    /**
     * 从Cursor解析出Banner
     * @param cursor 游标
     *
     * @return Banner
     */
    public static Banner parseCursor(Cursor cursor) {
        String imageUrl = cursor.getString(cursor.getColumnIndex(DbBanner.IMAGE_URL));
        String targetType = cursor.getString(cursor.getColumnIndex(DbBanner.TARGET_TYPE));
        String target = cursor.getString(cursor.getColumnIndex(DbBanner.TARGET));

        Banner banner = new Banner();
        banner.image_url = imageUrl;
        banner.target_type = targetType;
        banner.target = target;
        return banner;
    }

    /**
     * 查询所有的banners
     *
     * 例：SELECT * FROM banner
     */
    public static final String QUERY_BANNERS = "SELECT * FROM " + DbBanner.TABLE;

    /**
     * 定义Builder内部类来创建添加的对象
     */
    public static final class Builder {
        private final ContentValues values = new ContentValues();

        public Builder image_url(String imageUrl) {
            values.put(IMAGE_URL, imageUrl);
            return this;
        }

        public Builder target_type(String targetType) {
            values.put(TARGET_TYPE, targetType);
            return this;
        }

        public Builder target(String target) {
            values.put(TARGET, target);
            return this;
        }

        /**
         * Returns the builder's own ContentValues rather than a copy, so setting more fields
         * afterwards changes the returned object too.
         */
        public ContentValues build() {
            return values;
        }
    }
}
