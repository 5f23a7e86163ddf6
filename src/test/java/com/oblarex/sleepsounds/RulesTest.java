/*
 * Checks rules that sit below the screens. These cover how DataBaseHelper reads the favorit and
 * downloaded columns, when it recopies its bundled database, and how the main screen's section
 * adapter maps flat positions to categories. They also cover how Utilities converts between
 * milliseconds, timer text and seek-bar percent. Each test starts from host(), and the database
 * tests open their own helper through openedDatabase.
 */
package com.oblarex.sleepsounds;

import static com.oblarex.sleepsounds.Harness.*;
import static org.junit.Assert.*;

import android.content.ContentValues;

import com.database.DataBaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Before
    public void setUp() {
        host();
    }

    /**
     * Runs createDataBase before openDataBase and returns the open helper; the caller closes it.
     */
    private static DataBaseHelper openedDatabase() throws Exception {
        DataBaseHelper helper = new DataBaseHelper(app());
        helper.createDataBase();
        helper.openDataBase();
        return helper;
    }

    private static List<Integer> ids(List<Zvuk> sounds) {
        List<Integer> ids = new ArrayList<>();
        for (Zvuk sound : sounds) {
            ids.add(sound.getId());
        }
        return ids;
    }

    @Test
    public void onlyTheText1SetsAFlagAndNullCountsAsNotDownloaded() throws Exception {
        DataBaseHelper db = openedDatabase();
        // Only the exact text "1" sets a flag: "yes", "2" and null all read as false, and the list
        // queries follow the same rule.
        db.updateFavorite(1, "1");
        db.updateFavorite(2, "yes");
        db.updateDownload(3, "1");
        db.updateDownload(4, "2");
        ContentValues unknown = new ContentValues();
        unknown.putNull("downloaded");
        unknown.putNull("favorit");
        update(5, unknown);

        assertTrue(db.isFavorite(1));
        assertFalse(db.isFavorite(2));
        assertFalse(db.isFavorite(5));
        assertTrue(db.isDownloaded(3));
        assertFalse(db.isDownloaded(4));
        assertFalse(db.isDownloaded(5));
        assertEquals(List.of(1), ids(db.getAllFavoriteSongs()));
        assertEquals(List.of(3), ids(db.getAllDownloadedSongs()));
        // This is every id from 1 to 9 except 3, the one downloaded row; the null in row 5 also
        // counts as not downloaded.
        assertEquals(List.of(1, 2, 4, 5, 6, 7, 8, 9), ids(db.getAllNotDownloadedSongs()));
        assertEquals(1, db.VratiBrojDownloadovanih());
        db.updateFavorite(3, "1");
        // Row 3 is now both downloaded and a favourite, so the combined count is 1.
        assertEquals(1, db.VratiBrojDownloadovanihiFavoritePesama());
        assertEquals("", db.getLocation(5));
        db.close();
    }

    @Test
    public void theAssetIsCopiedOnlyWhenNoDatabaseOpens() throws Exception {
        DataBaseHelper first = openedDatabase();
        assertEquals(9, first.getAllSongs().size());
        first.updateFavorite(4, "1");
        first.close();

        DataBaseHelper again = openedDatabase();
        assertTrue(again.isFavorite(4));
        again.close();

        // Overwriting the database file with text makes it fail to open, so the helper copies the
        // asset again and the earlier favourite is lost. A file that does open is kept, as the
        // second open shows.
        File file = app().getDatabasePath("zvuci.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("not a database".getBytes());
        }
        DataBaseHelper copied = openedDatabase();
        assertEquals(9, copied.getAllSongs().size());
        assertFalse(copied.isFavorite(4));
        copied.close();
    }

    @Test
    public void sectionsMapFlatPositionsToTheirCategories() {
        GlavnaActivity.SectionComposerAdapter sections = startMain().adaptersc;

        assertArrayEquals(new String[] {"Rain", "Nature", "White Noise"}, sections.getSections());
        assertEquals(9, sections.getCount());
        assertEquals("Night Crickets", sections.getItem(5).name);
        // Sections are Rain 0-2, Nature 3-5 and White Noise 6-8. Position 9 is past the end and
        // gives a null item and section -1, while section 7 maps to 6, the start of the last
        // section.
        assertNull(sections.getItem(9));
        assertEquals(1, sections.getSectionForPosition(5));
        assertEquals(-1, sections.getSectionForPosition(9));
        assertEquals(3, sections.getPositionForSection(1));
        assertEquals(0, sections.getPositionForSection(-1));
        assertEquals(6, sections.getPositionForSection(7));
    }

    @Test
    public void timesAndPercentsOfTheSeekBar() {
        Utilities utils = new Utilities();
        // 5999 ms truncates to 0:05, and hours appear only when there are some. A zero total gives
        // 0 percent, and 75 percent of 60000 ms is 45000 ms.
        assertEquals("0:05", utils.milliSecondsToTimer(5999));
        assertEquals("12:34", utils.milliSecondsToTimer((12 * 60 + 34) * 1000L));
        assertEquals("1:02:03", utils.milliSecondsToTimer((3600 + 2 * 60 + 3) * 1000L));
        assertEquals(25, utils.getProgressPercentage(15000, 60000));
        assertEquals(0, utils.getProgressPercentage(1000, 0));
        assertEquals(45000, utils.progressToTimer(75, 60000));
    }
}
