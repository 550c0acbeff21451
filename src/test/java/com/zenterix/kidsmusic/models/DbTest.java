/*
 * Checks that the DbCollection and DbBanner builders give each row its own ContentValues when rows
 * are built one after another. A column set on one builder never appears in a row built later, and
 * the values that were set read back unchanged.
 */
package com.zenterix.kidsmusic.models;

import android.content.ContentValues;

import com.zenterix.kidsmusic.models.db.DbBanner;
import com.zenterix.kidsmusic.models.db.DbCollection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Rows built for the tables as Home stores collections and banners: each built row is its own. */
@RunWith(RobolectricTestRunner.class)
public class DbTest {

    @Test
    public void rowsBuiltInTurnKeepTheirOwnColumns() {
        ContentValues home = new DbCollection.Builder().id("00").title("home").build();
        // No title is set here, so a TITLE left over from the previous builder would make
        // containsKey return true.
        ContentValues hot = new DbCollection.Builder().id("01").build();
        assertEquals("00", home.getAsString(DbCollection.ID));
        assertFalse(hot.containsKey(DbCollection.TITLE));

        ContentValues first = new DbBanner.Builder().image_url("1.png").target("1.html").build();
        // Only the image is set, so TARGET from the first banner must not appear in this row.
        ContentValues second = new DbBanner.Builder().image_url("2.png").build();
        assertEquals("1.png", first.getAsString(DbBanner.IMAGE_URL));
        assertFalse(second.containsKey(DbBanner.TARGET));
    }
}
