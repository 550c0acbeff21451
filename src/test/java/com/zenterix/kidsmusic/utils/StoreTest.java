/*
 * Tests what FileUtils and PreferenceManager keep on the device. The first test checks a recorded
 * work file: getMixAudio names it from a song name plus the time of naming, and FileUtils reads
 * back its title, length, and a date shown to the minute. It also checks that plain song and
 * accompaniment names are not taken for works, and that deleteVoice removes a work by its title.
 * The second test stores a song list, a current song and index, a collection and a play mode, then
 * checks each comes back with its fields.
 */
package com.zenterix.kidsmusic.utils;

import android.content.Context;
import android.media.MediaMetadataRetriever;

import com.zenterix.kidsmusic.models.Collection;
import com.zenterix.kidsmusic.models.Song;
import com.zenterix.kidsmusic.ui.player.PlayMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** What the app keeps on the device: works as files, and the last played state. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    @Test
    public void aWorkFileGivesBackItsTitleDateAndLength() throws Exception {
        // The date is taken before and after naming, so the check holds even if the minute changes
        // in between.
        String before = DateUtils.formatDate(new Date());
        File work = FileUtils.getMixAudio("两只老虎-伴奏");
        String after = DateUtils.formatDate(new Date());
        // createNewFile is true only for a new file, so getMixAudio returns a path without
        // creating a file there.
        assertTrue(work.createNewFile());
        // Robolectric's retriever reports only metadata registered like this, so the empty file
        // gives a 65000 ms duration.
        ShadowMediaMetadataRetriever.addMetadata(work.getAbsolutePath(),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "65000");

        Song song = FileUtils.fileToMusic(work);
        assertEquals(work.getAbsolutePath(), song.url);
        assertEquals(65000, song.duration);
        assertTrue(FileUtils.isWorkFile(song.title));
        // Element 0 is the song name and element 1 the formatted date.
        String[] name = FileUtils.parseFileName(song.title);
        assertEquals("两只老虎-伴奏", name[0]);
        assertTrue(name[1], name[1].equals(before) || name[1].equals(after));
        Calendar made = Calendar.getInstance();
        // Seconds and milliseconds stay those of now, which does not matter because the date is
        // shown only to the minute. The millis of 2020-01-02 14:05 in the local zone, put after
        // the dash, must format as "2020/01/02 14:05".
        made.set(2020, Calendar.JANUARY, 2, 14, 5);
        assertEquals("2020/01/02 14:05", FileUtils.parseFileName("小星星-" + made.getTimeInMillis())[1]);

        // downloaded songs and accompaniments in the same folder are no works
        assertFalse(FileUtils.isWorkFile("两只老虎"));
        assertFalse(FileUtils.isWorkFile("两只老虎-伴奏"));
        // This file in the same folder was never created and has no time in its name.
        assertNull(FileUtils.fileToMusic(new File(work.getParent(), "没有录过.wav")));
        // deleteVoice takes the title, not the path.
        FileUtils.deleteVoice(song.title);
        assertFalse(work.exists());
    }

    @Test
    public void theLastPlayedStateIsKept() {
        Context context = RuntimeEnvironment.getApplication();
        // With fresh preferences, the list is empty rather than null, the song is null and the
        // mode is the default.
        assertTrue(PreferenceManager.getLastPlaySongList(context).isEmpty());
        assertNull(PreferenceManager.getLastPlaySong(context));
        assertEquals(PlayMode.getDefault(), PreferenceManager.lastPlayMode(context));

        // The seventh argument is read back as lyricUrl and the last as favorite, so storage must
        // keep both.
        Song first = new Song("1", "小星星", 65000, "http://s/star.mp3", null, null, "http://s/star.lrc", null, 1);
        Song second = new Song("2", "小白兔", 30000, "http://s/rabbit.mp3", null, null, null, null, 0);
        Collection collection = new Collection();
        collection.title = "儿歌";
        collection.cdImageUrl = "http://s/cd.png";
        PreferenceManager.putLastPlaySongList(context, Arrays.asList(first, second));
        PreferenceManager.putLastPlaySong(context, second);
        PreferenceManager.putLastPlaySongIndex(context, 1);
        PreferenceManager.putLastPlayCollection(context, collection);
        PreferenceManager.setPlayMode(context, PlayMode.SHUFFLE);

        List<Song> songs = PreferenceManager.getLastPlaySongList(context);
        assertEquals(2, songs.size());
        // The list is rebuilt from storage, so these checks fail if a field is lost on the way.
        assertEquals("http://s/star.lrc", songs.get(0).lyricUrl);
        assertEquals(1, songs.get(0).favorite);
        assertEquals("小白兔", songs.get(1).title);
        // The song stored by putLastPlaySong comes back on its own, separate from the list.
        assertEquals("http://s/rabbit.mp3", PreferenceManager.getLastPlaySong(context).url);
        assertEquals(1, PreferenceManager.getLastPlaySongIndex(context));
        assertEquals("http://s/cd.png", PreferenceManager.getLastPlayCollection(context).cdImageUrl);
        assertEquals(PlayMode.SHUFFLE, PreferenceManager.lastPlayMode(context));
    }
}
