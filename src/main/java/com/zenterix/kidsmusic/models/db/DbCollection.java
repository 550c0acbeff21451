/*
 * Maps the collection table to Collection objects and derives per-screen lists from it. mapToList
 * turns one cursor row into a Collection, decoding the children column from a JSON string array.
 * The three filters take the full list, find parent entries titled home, karaoke or 宝贝自由唱, and
 * collect their child ids. Builder prepares ContentValues for inserts, with children passed as
 * already-encoded JSON.
 */
package com.zenterix.kidsmusic.models.db;

import android.content.ContentValues;
import android.database.Cursor;

import io.reactivex.functions.Function;

import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import com.zenterix.kidsmusic.models.Collection;

import java.util.ArrayList;
import java.util.List;

public class DbCollection {

    public static final String TABLE = "collection";
    public static final String ID = "id";
    public static final String TITLE = "title";
    public static final String IMAGE_URL = "image_url";
    public static final String CD_IMAGE_URL = "cd_image_url";
    public static final String CHILDREN_TYPE = "children_type";
    public static final String CHILDREN = "children";

    /**
     * Written as an RxJava Function so it can map each cursor row; it reads the current row only.
     * The children column must hold a JSON array of strings, e.g. ["a","b"] becomes the array
     * {"a", "b"}.
     */
    public static final Function<Cursor, Collection> mapToList = cursor -> {
        String id = cursor.getString(cursor.getColumnIndex(DbCollection.ID));
        String title = cursor.getString(cursor.getColumnIndex(DbCollection.TITLE));
        String imageUrl = cursor.getString(cursor.getColumnIndex(DbCollection.IMAGE_URL));
        String cdImageUrl = cursor.getString(cursor.getColumnIndex(DbCollection.CD_IMAGE_URL));
        String childrenType = cursor.getString(cursor.getColumnIndex(DbCollection.CHILDREN_TYPE));
        String childrenJson = cursor.getString(cursor.getColumnIndex(DbCollection.CHILDREN));
        String[] children = new Gson().fromJson(childrenJson, new TypeToken<String[]>(){}.getType());

        Collection collection = new Collection();
        collection.id = id;
        collection.title = title;
        collection.imageUrl = imageUrl;
        collection.cdImageUrl = cdImageUrl;
        collection.childrenType = childrenType;
        collection.children = children;

        return collection;
    };

    /**
     * 查询所有的collection
     */
    public static final String QUERY_ALL_COLLECTION = "SELECT * FROM " + DbCollection.TABLE;

    /**
     * 过滤出歌曲主页的集合，计算属于主页的children，从collections里面过滤出这些children，然后
     * 组成新的List<Collection>返回
     */
    public static final Function<List<Collection>, List<Collection>> filterCollections = collections -> {
        // Example: given [home(children a, b), c, b, a] the result is [b, a]; order follows the
        // input list, not the children array, and the home entry is kept only if it lists itself.
        // Each title must be non-null, since equals is called on it.
        List<String> childIds = new ArrayList<>();
        List<Collection> homeCollections = new ArrayList<>();

        for (int j = 0; j < collections.size(); j++) {
            if (collections.get(j).title.equals("home")) {
                String[] childIdArray = collections.get(j).children;
                for (int i = 0; i < childIdArray.length; i++) {
                    childIds.add(childIdArray[i]);
                }
                // Only the first collection titled home is used; any later one is ignored.
                break;
            }
        }

        for (int i = 0; i < collections.size(); i++) {
            // contains is a linear scan, so cost grows with the number of collections times the
            // number of child ids.
            if (childIds.contains(collections.get(i).id)) {
                homeCollections.add(collections.get(i));
            }
        }

        return homeCollections;
    };

    /**
     * 过滤出卡拉OK主页的集合，计算属于主页的children，从collections里面过滤出这些children，然后
     * 组成新的List<Collection>返回
     */
    public static final Function<List<Collection>, List<Collection>> filterKaraokes = collections -> {
        List<String> childIds = new ArrayList<>();
        List<Collection> karaokeCollections = new ArrayList<>();

        int j;

        // No break here, unlike filterCollections: children of every collection titled karaoke are
        // merged, and an id listed twice still adds each matching collection once, because the
        // second loop tests membership per collection.
        for (j = 0; j < collections.size(); j++) {
            if (collections.get(j).title.equals("karaoke")) {
                String[] childIdArray = collections.get(j).children;
                for (int i = 0; i < childIdArray.length; i++) {
                    childIds.add(childIdArray[i]);
                }
            }

        }

        for (int k = 0; k < collections.size(); k++) {
            if (childIds.contains(collections.get(k).id)) {
                karaokeCollections.add(collections.get(k));
            }
        }

        return karaokeCollections;
    };

    /**
     * 过滤出宝贝自由唱主页的集合
     */
    public static final Function<List<Collection>, List<String>> filterUnaccompanied = collections -> {
        // Returns child ids, not Collection objects, in children-array order across every matching
        // parent; duplicates across parents are kept.
        List<String> childIds = new ArrayList<>();
        for (int j = 0; j < collections.size(); j++) {
            if (collections.get(j).title.equals("宝贝自由唱")) {
                String[] childIdArray = collections.get(j).children;
                for (int i = 0; i < childIdArray.length; i++) {
                    childIds.add(childIdArray[i]);
                }
            }
        }

        return childIds;
    };

    public static final class Builder {
        private final ContentValues values = new ContentValues();

        public Builder id(String id) {
            values.put(DbCollection.ID, id);
            return this;
        }

        public Builder title(String title) {
            values.put(DbCollection.TITLE, title);
            return this;
        }

        public Builder imageUrl(String imageUrl) {
            values.put(DbCollection.IMAGE_URL, imageUrl);
            return this;
        }

        public Builder cdImageUrl(String cdImageUrl) {
            values.put(DbCollection.CD_IMAGE_URL, cdImageUrl);
            return this;
        }

        public Builder childrenType(String childrenType) {
            values.put(DbCollection.CHILDREN_TYPE, childrenType);
            return this;
        }

        /**
         * Takes the children as already-serialized JSON text; it must be a string array for
         * mapToList to read it back.
         */
        public Builder children(String children) {
            values.put(DbCollection.CHILDREN, children);
            return this;
        }

        public ContentValues build() {
            return values;
        }
    }
}
