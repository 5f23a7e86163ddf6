/*
 * Drives the favourites and downloads screens through Robolectric: each test marks rows as
 * favourites in the database, starts the main screen and taps a tab to reach the screen under
 * test. It then clicks rows, player buttons and heart or download icons, and checks the list,
 * player labels, toasts, dialogs and stored flags. setUp calls host() before every test. openTab
 * is the shared step, because a tab click only records an intent, and the test must turn that
 * intent into a started activity itself.
 */
package com.oblarex.sleepsounds;

import static com.oblarex.sleepsounds.Harness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

    /**
     * Runs before every test so that each one starts from whatever state host() builds.
     */
    @Before
    public void setUp() {
        host();
    }

    /**
     * Writes favorit = "1" through update once per given id, and does nothing when no ids are
     * passed. RulesTest shows that only the text "1" counts as a favourite.
     */
    private static void favourite(int... ids) {
        ContentValues values = new ContentValues();
        values.put("favorit", "1");
        for (int id : ids) {
            update(id, values);
        }
    }

    /**
     * Creates the external folder if it is missing and writes a 10-byte file there named after the
     * sound plus ".mp3", so "Thunderstorm" gives Thunderstorm.mp3. The downloads test uses it to
     * put files on disk before that screen opens.
     */
    private static void fileFor(String name) throws Exception {
        externalFolder().mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(externalFolder(), name + ".mp3"))) {
            out.write(new byte[10]);
        }
    }

    /** Taps a tab and starts the screen that it asked for. */
    private static <T extends Activity> ActivityController<T> openTab(Activity from, int tab, Class<T> screen) {
        // Under Robolectric the click only records the intent, and getNextStartedActivity takes
        // it. The assert checks the target class before the screen is built from that same intent,
        // so the screen gets the intent's flags and extras.
        from.findViewById(tab).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(screen, next).setup();
        // Calls idle(500) before returning the controller, because callers read the screen
        // immediately afterwards.
        idle(500);
        return controller;
    }

    /**
     * Reads the lName text of the row that Harness.row returns for the given position.
     */
    private static String name(ListView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.lName)).getText().toString();
    }

    /**
     * Throws a ClassCastException, failing the test, if the view with that id is not a TextView.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void favouritesScreenPlaysTheFavouritesAndUnfavouritingRemovesOne() {
        // Ids 2 and 5 are expected to list as Thunderstorm then Ocean Waves.
        favourite(2, 5);
        GlavnaActivity main = startMain();
        MyPlayListActivity favourites = openTab(main, R.id.MyPlayList, MyPlayListActivity.class).get();
        ListView list = favourites.findViewById(R.id.lsComposer);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Thunderstorm", name(list, 0));
        assertEquals("Ocean Waves", name(list, 1));

        row(list, 1).performClick();
        idle(1500);
        // After idle(1500) the position label reads 0:01, because 1500 ms shown in whole seconds
        // is one second.
        assertEquals("Ocean Waves", text(favourites, R.id.songTitle));
        assertEquals("0:01", text(favourites, R.id.songCurrentDurationLabel));
        assertTrue(player(favourites).isPlaying());
        // The player heart shows the selected image because the playing sound is a favourite.
        assertEquals(R.drawable.addplaylist_selected, imageOf((ImageView) favourites.findViewById(R.id.favorite)));
        // Next on the last row wraps around to the first row, Thunderstorm.
        favourites.findViewById(R.id.btnNext).performClick();
        idle(500);
        assertEquals("Thunderstorm", text(favourites, R.id.songTitle));

        // The row's own heart unfavourites Thunderstorm: the list drops to one row, the title
        // resets to --:--, and id 2 loses its flag in the database.
        row(list, 0).findViewById(R.id.isFavorite).performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Ocean Waves", name(list, 0));
        assertEquals("--:--", text(favourites, R.id.songTitle));
        assertFalse(main.myDbHelper.isFavorite(2));

        row(list, 0).performClick();
        idle(500);
        // Clicking the player heart on the sound now playing removes the last row, so the list
        // empties and the noSongs view becomes visible.
        favourites.findViewById(R.id.favorite).performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(android.view.View.VISIBLE, favourites.findViewById(R.id.noSongs).getVisibility());
        assertFalse(main.myDbHelper.isFavorite(5));
    }

    @Test
    public void unfavouritingThePlayingSoundWithThePlayerHeartLetsPlayStartTheFirstFavourite() {
        favourite(2, 5);
        GlavnaActivity main = startMain();
        MyPlayListActivity favourites = openTab(main, R.id.MyPlayList, MyPlayListActivity.class).get();
        ListView list = favourites.findViewById(R.id.lsComposer);
        row(list, 1).performClick();
        idle(500);
        // Unfavouriting the playing Ocean Waves from the player heart leaves Thunderstorm as the
        // only row, and Play is then expected to start that row.
        favourites.findViewById(R.id.favorite).performClick();

        favourites.findViewById(R.id.btnPlay).performClick();
        idle(500);
        assertTrue(player(favourites).isPlaying());
        assertEquals("Thunderstorm", text(favourites, R.id.songTitle));
    }

    @Test
    public void aSoundPlayedAfterThePlayingOneLeftTheListIsFollowedByTheNext() {
        favourite(2, 5, 8);
        GlavnaActivity main = startMain();
        MyPlayListActivity favourites = openTab(main, R.id.MyPlayList, MyPlayListActivity.class).get();
        ListView list = favourites.findViewById(R.id.lsComposer);
        row(list, 0).performClick();
        idle(500);
        // Row 0 is playing when its heart is clicked, so the list shifts up and the next click on
        // row 0 plays the former row 1.
        row(list, 0).findViewById(R.id.isFavorite).performClick();

        row(list, 0).performClick();
        // After 61000 ms of idle time the test expects the player to have moved on to Pink Noise,
        // the row after the one playing, and not back to the removed sound.
        idle(61000);
        assertEquals("Pink Noise", text(favourites, R.id.songTitle));
        assertTrue(player(favourites).isPlaying());
    }

    @Test
    public void favouritesScreenTabsBackAndAbout() {
        GlavnaActivity main = startMain();
        MyPlayListActivity favourites = openTab(main, R.id.MyPlayList, MyPlayListActivity.class).get();
        // With no favourites the noSongs view shows and Play is disabled. The heart and download
        // clicks below must add no favourite.
        assertEquals(android.view.View.VISIBLE, favourites.findViewById(R.id.noSongs).getVisibility());
        assertFalse(favourites.findViewById(R.id.btnPlay).isEnabled());
        favourites.findViewById(R.id.favorite).performClick();
        favourites.findViewById(R.id.download).performClick();
        assertEquals(0, main.myDbHelper.getAllFavoriteSongs().size());
        // The tab for the screen already showing is disabled.
        assertFalse(favourites.findViewById(R.id.MyPlayList).isEnabled());

        // The All tab goes back to the main screen with FLAG_ACTIVITY_CLEAR_TOP set and finishes
        // the favourites screen.
        favourites.findViewById(R.id.All).performClick();
        Intent back = shadowOf(favourites).getNextStartedActivity();
        assertEquals(GlavnaActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(favourites.isFinishing());

        MyPlayListActivity again = openTab(main, R.id.MyPlayList, MyPlayListActivity.class).get();
        byText(again.getWindow().getDecorView(), "About").performClick();
        assertEquals(android.view.View.VISIBLE, again.findViewById(R.id.about_app_dialog).getVisibility());
        assertTrue(text(again, R.id.credits_txt).contains("Full credits"));
        // The first back press only hides the about panel, and the second one finishes the screen.
        again.onBackPressed();
        assertEquals(android.view.View.GONE, again.findViewById(R.id.about_app_dialog).getVisibility());
        assertFalse(again.isFinishing());
        again.onBackPressed();
        assertTrue(again.isFinishing());

        MyPlayListActivity third = openTab(main, R.id.MyPlayList, MyPlayListActivity.class).get();
        // Switching to Downloads also finishes the favourites screen it came from.
        openTab(third, R.id.Downloads, DownloadedActivity.class);
        assertTrue(third.isFinishing());
    }

    @Test
    public void favouritesScreenDownloadsASoundAndAFailedOneShowsItsErrorLeavingNoFile() throws Exception {
        favourite(2, 5);
        try (SoundServer server = new SoundServer()) {
            // Id 2 gets a URL on the local SoundServer and id 5 a path under missing/, and the
            // test expects the second download to fail.
            setLink(2, server.url("thunderstorm.mp3"));
            setLink(5, server.url("missing/ocean_waves.mp3"));
            GlavnaActivity main = startMain();
            MyPlayListActivity favourites = openTab(main, R.id.MyPlayList, MyPlayListActivity.class).get();
            ListView list = favourites.findViewById(R.id.lsComposer);

            row(list, 0).findViewById(R.id.isDownloaded).performClick();
            waitUntil(() -> favourites.myDbHelper.isDownloaded(2));
            assertEquals("Sound \"Thunderstorm\" downloading successufull", ShadowToast.getTextOfLatestToast());
            // The saved file is named after the sound title and must be SOUND_BYTES long.
            assertEquals(SOUND_BYTES, new File(externalFolder(), "Thunderstorm.mp3").length());
            assertEquals(R.drawable.jeste_downloadovana, backgroundOf(row(list, 0).findViewById(R.id.isDownloaded)));

            row(list, 1).findViewById(R.id.isDownloaded).performClick();
            // On failure the test waits for the progress dialog to close, then expects the error
            // toast, no file left behind and no downloaded flag.
            waitUntil(() -> shadowOf(favourites).getDialogById(MyPlayListActivity.DIALOG_DOWNLOAD_PROGRESS) == null);
            assertEquals("An error occurred while downloading , please try again later", ShadowToast.getTextOfLatestToast());
            assertFalse(new File(externalFolder(), "Ocean Waves.mp3").exists());
            assertFalse(favourites.myDbHelper.isDownloaded(5));
        }
    }

    @Test
    public void aFavouritesDownloadThatCannotConnectShowsItsErrorAndKeepsTheSoundDownloadedBefore() throws Exception {
        favourite(2, 5);
        try (SoundServer server = new SoundServer()) {
            setLink(2, server.url("thunderstorm.mp3"));
            setLink(5, refusedUrl("ocean_waves.mp3"));
            GlavnaActivity main = startMain();
            MyPlayListActivity favourites = openTab(main, R.id.MyPlayList, MyPlayListActivity.class).get();
            ListView list = favourites.findViewById(R.id.lsComposer);

            // The clicks go fail on row 1, succeed on row 0, then fail on row 1 again, each time
            // waiting for the progress dialog to go. So the last toast is the error, while the
            // Thunderstorm file and flag survive the later failure.
            for (int position : new int[] {1, 0, 1}) {
                row(list, position).findViewById(R.id.isDownloaded).performClick();
                waitUntil(() -> shadowOf(favourites).getDialogById(MyPlayListActivity.DIALOG_DOWNLOAD_PROGRESS) == null);
            }
            assertEquals("An error occurred while downloading , please try again later", ShadowToast.getTextOfLatestToast());
            assertEquals(SOUND_BYTES, new File(externalFolder(), "Thunderstorm.mp3").length());
            assertTrue(favourites.myDbHelper.isDownloaded(2));
            assertFalse(favourites.myDbHelper.isDownloaded(5));
        }
    }

    @Test
    public void favouritesOfflineWithNothingDownloadedShowsTheBlockingDialogThatClosesTheScreen() {
        favourite(2);
        GlavnaActivity main = startMain();
        // The connection goes off only after the main screen has started, so it is the favourites
        // screen that opens offline.
        online(false);
        MyPlayListActivity favourites = openTab(main, R.id.MyPlayList, MyPlayListActivity.class).get();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("No internet connection for streaming and no downloaded music, please connect to internet and try again later",
                ((TextView) dialog.findViewById(R.id.TextView01)).getText().toString());
        // The dialog's only button finishes the screen behind it.
        dialog.findViewById(R.id.Button01).performClick();
        assertTrue(favourites.isFinishing());
    }

    @Test
    public void theDefaultStateBroadcastPausesTheFavouritesPlayer() {
        favourite(2);
        GlavnaActivity main = startMain();
        MyPlayListActivity favourites = openTab(main, R.id.MyPlayList, MyPlayListActivity.class).get();
        favourites.findViewById(R.id.btnPlay).performClick();
        idle(500);
        assertTrue(player(favourites).isPlaying());

        // The action is the package name directly followed by set_default_state, with no
        // separator. The test expects it to pause playback and restore the play icon.
        favourites.sendBroadcast(new Intent(favourites.getPackageName() + "set_default_state"));
        idle(100);
        assertFalse(player(favourites).isPlaying());
        assertEquals(R.drawable.btn_play, imageOf((ImageView) favourites.findViewById(R.id.btnPlay)));
    }

    @Test
    public void downloadsScreenListsTheDownloadedSoundsPlaysThemOfflineAndShowsANewDownload() throws Exception {
        fileFor("Thunderstorm");
        fileFor("Night Crickets");
        try (SoundServer server = new SoundServer()) {
            // Id 7's URL is under held/, and server.release is counted down later, so this
            // download is expected to stay pending until then.
            setLink(7, server.url("held/white_noise.mp3"));
            GlavnaActivity main = startMain();
            // Row 6 of the main list starts that pending download while still online.
            row((ListView) main.findViewById(R.id.lsComposer), 6).findViewById(R.id.isDownloaded).performClick();

            online(false);
            DownloadedActivity downloads = openTab(main, R.id.Downloads, DownloadedActivity.class).get();
            // Downloaded files exist, so no connection dialog, meaning one holding TextView01, may
            // be showing even though the device is offline.
            for (Dialog shown : ShadowDialog.getShownDialogs()) {
                assertFalse(shown.isShowing() && shown.findViewById(R.id.TextView01) != null);
            }
            ListView list = downloads.findViewById(R.id.lsComposer);
            assertEquals(2, list.getAdapter().getCount());
            assertEquals("Thunderstorm", name(list, 0));
            assertEquals("Night Crickets", name(list, 1));
            assertFalse(downloads.findViewById(R.id.Downloads).isEnabled());
            assertTrue(downloads.findViewById(R.id.MyPlayList).isEnabled());

            row(list, 1).performClick();
            idle(500);
            assertTrue(player(downloads).isPlaying());
            assertEquals("Night Crickets", text(downloads, R.id.songTitle));
            // Night Crickets is not a favourite, so the heart shows its normal image.
            assertEquals(R.drawable.addplaylist_normal, imageOf((ImageView) downloads.findViewById(R.id.favorite)));

            online(true);
            // Going back online and releasing the held response lets the pending download finish,
            // and the test waits for White Noise to appear as a third row.
            server.release.countDown();
            waitUntil(() -> list.getAdapter().getCount() == 3);
            assertEquals("White Noise", name(list, 2));
        }
    }

    @Test
    public void eachScreenNamesItselfInTheApplicationAndTheTabsLeadBetweenThem() {
        GlavnaActivity main = startMain();
        MyApplication application = (MyApplication) main.getApplication();
        ActivityController<MyPlayListActivity> favourites = openTab(main, R.id.MyPlayList, MyPlayListActivity.class);
        // application.mpla refers to the live favourites screen.
        assertSame(favourites.get(), application.mpla);

        ActivityController<DownloadedActivity> downloads = openTab(favourites.get(), R.id.Downloads, DownloadedActivity.class);
        assertTrue(favourites.get().isFinishing());
        // mpla is expected to be null only after the finished screen is destroyed, so destroy runs
        // before that check.
        favourites.pause().stop().destroy();
        assertSame(downloads.get(), application.da);
        assertNull(application.mpla);

        downloads.get().findViewById(R.id.Downloads).performClick();
        // Tapping the Downloads tab on the downloads screen starts nothing.
        assertNull(shadowOf(downloads.get()).getNextStartedActivity());
        ActivityController<MyPlayListActivity> favouritesAgain = openTab(downloads.get(), R.id.MyPlayList, MyPlayListActivity.class);
        assertTrue(downloads.get().isFinishing());
        downloads.pause().stop().destroy();
        assertNull(application.da);
        assertSame(favouritesAgain.get(), application.mpla);
    }
}
