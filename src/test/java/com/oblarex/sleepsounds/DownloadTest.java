/*
 * Drives the main screen's downloads end to end under Robolectric against the local SoundServer
 * from Harness: single downloads from a row icon or the player icon, cancelling, offline and
 * failing links, and the download-all chain with its dialog, notifications and ways of stopping.
 * Each test points sounds at the server with setLink before startMain, so the screen reads those
 * links from the database. Paths under held/ make the server pause after a quarter of the file
 * until the test counts down its release latch, which lets a test act mid-download. waitUntil
 * pumps the main looper while the download threads run, and then checks files on disk, database
 * flags, dialogs, toasts and notifications.
 */
package com.oblarex.sleepsounds;

import static com.oblarex.sleepsounds.Harness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    @Before
    public void setUp() {
        // Resets the host before each test to online, mounted external storage and one-minute
        // media, so one test's network or storage changes don't carry into the next.
        host();
    }

    /**
     * Looks up the download notifications by the ids the screen exposes, notificationId2 for
     * single downloads and notificationId for download-all.
     */
    private static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * The file a sound of that name gets in the external folder; for example, Light Rain becomes
     * SleepSounds/Light Rain.mp3 under external storage.
     */
    private static File inExternalFolder(String name) {
        return new File(externalFolder(), name + ".mp3");
    }

    /** Files for sounds 1 to 7 in the external folder, so that the startup scan leaves 8 and 9 to download. */
    private static void sevenAlreadyDownloaded() throws Exception {
        // FileOutputStream doesn't create parent folders, so the folder must exist first.
        externalFolder().mkdirs();
        for (String name : new String[] {"Light Rain", "Thunderstorm", "Rain On Roof", "Forest Birds", "Ocean Waves",
                "Night Crickets", "White Noise"}) {
            try (FileOutputStream out = new FileOutputStream(inExternalFolder(name))) {
                // Ten bytes rather than an empty file, because the startup scan in MainScreenTest
                // leaves an empty file unmarked.
                out.write(new byte[10]);
            }
        }
    }

    @Test
    public void rowIconDownloadsTheSoundIntoTheExternalFolderWithDialogAndNotification() throws Exception {
        try (SoundServer server = new SoundServer()) {
            // Set before startMain so the list reads the local server's link for sound 1.
            setLink(1, server.url("light_rain.mp3"));
            GlavnaActivity main = startMain();
            ListView list = main.findViewById(R.id.lsComposer);

            // Row 0 is sound 1; its download icon starts at once with a progress dialog offering
            // Cancel and a notification under notificationId2.
            row(list, 0).findViewById(R.id.isDownloaded).performClick();
            ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals("Cancel", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
            assertNotNull(notifications().getNotification(main.notificationId2));

            // The progress dialog leaving the activity's managed dialogs marks the end of the
            // download; the file must then hold all 65536 bytes and the database must point at its
            // absolute path.
            waitUntil(() -> shadowOf(main).getDialogById(GlavnaActivity.DIALOG_DOWNLOAD_PROGRESS) == null);
            assertEquals("Sound \"Light Rain\" downloaded successfully", ShadowToast.getTextOfLatestToast());
            assertEquals(SOUND_BYTES, inExternalFolder("Light Rain").length());
            assertTrue(main.myDbHelper.isDownloaded(1));
            assertEquals(inExternalFolder("Light Rain").getAbsolutePath(), main.myDbHelper.getLocation(1));
            // Success clears the notification and switches the row icon to the downloaded
            // drawable.
            assertNull(notifications().getNotification(main.notificationId2));
            assertEquals(R.drawable.jeste_downloadovana, backgroundOf(row(list, 0).findViewById(R.id.isDownloaded)));
        }
    }

    @Test
    public void playerIconDownloadsToInternalStorageWhenNoneIsMounted() throws Exception {
        // With no external storage mounted, the file is expected in the app's internal files
        // folder, where getFileStreamPath resolves it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        try (SoundServer server = new SoundServer()) {
            setLink(1, server.url("light_rain.mp3"));
            GlavnaActivity main = startMain();

            // The player's download button acts on the current sound, which must be sound 1 here,
            // since the test waits for id 1.
            main.findViewById(R.id.download).performClick();
            waitUntil(() -> main.myDbHelper.isDownloaded(1));
            File internal = main.getFileStreamPath("Light Rain.mp3");
            assertEquals(SOUND_BYTES, internal.length());
            assertEquals(internal.getAbsolutePath(), main.myDbHelper.getLocation(1));
        }
    }

    @Test
    public void cancelDeletesThePartialFile() throws Exception {
        try (SoundServer server = new SoundServer()) {
            // held/ makes the server send 16384 of the 65536 bytes and then wait, so the download
            // is still open when Cancel is pressed.
            setLink(2, server.url("held/thunderstorm.mp3"));
            GlavnaActivity main = startMain();

            row((ListView) main.findViewById(R.id.lsComposer), 1).findViewById(R.id.isDownloaded).performClick();
            ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
            // Waiting for bytes on disk ensures the partial file exists before cancelling, so the
            // last asserts test that it was deleted.
            waitUntil(() -> inExternalFolder("Thunderstorm").length() > 0);
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            // The release comes after the cancel, so the rest of the file arrives only once the
            // download is already cancelled; the file must be gone anyway.
            server.release.countDown();

            // The notification disappearing signals that the cancelled task has finished its
            // clean-up.
            waitUntil(() -> notifications().getNotification(main.notificationId2) == null);
            assertFalse(inExternalFolder("Thunderstorm").exists());
            assertFalse(main.myDbHelper.isDownloaded(2));
        }
    }

    @Test
    public void offlineShowsTheInternetDialogAndAFailedDownloadItsErrorLeavingNoFile() throws Exception {
        try (SoundServer server = new SoundServer()) {
            // missing/ answers 404, which must count as a failed download.
            setLink(2, server.url("missing/thunderstorm.mp3"));
            GlavnaActivity main = startMain();
            ListView list = main.findViewById(R.id.lsComposer);

            // Offline, the click shows only the internet dialog and makes no request; Button01
            // closes it.
            online(false);
            row(list, 1).findViewById(R.id.isDownloaded).performClick();
            Dialog internet = ShadowDialog.getLatestDialog();
            assertTrue(internet.isShowing());
            assertEquals("No internet connection, please try again later",
                    ((TextView) internet.findViewById(R.id.TextView01)).getText().toString());
            internet.findViewById(R.id.Button01).performClick();
            assertFalse(internet.isShowing());

            // Back online, the same click makes the request, gets the 404, shows the error toast
            // and leaves neither a file nor the flag.
            online(true);
            row(list, 1).findViewById(R.id.isDownloaded).performClick();
            waitUntil(() -> shadowOf(main).getDialogById(GlavnaActivity.DIALOG_DOWNLOAD_PROGRESS) == null);
            assertEquals("An error occurred while downloading , please try again later", ShadowToast.getTextOfLatestToast());
            assertFalse(inExternalFolder("Thunderstorm").exists());
            assertFalse(main.myDbHelper.isDownloaded(2));
        }
    }

    @Test
    public void aDownloadThatCannotConnectShowsItsErrorAndKeepsTheSoundDownloadedBefore() throws Exception {
        try (SoundServer server = new SoundServer()) {
            setLink(1, server.url("light_rain.mp3"));
            // Sound 2 points at a port with no listener, so connecting fails outright rather than
            // with an HTTP status.
            setLink(2, refusedUrl("thunderstorm.mp3"));
            GlavnaActivity main = startMain();
            ListView list = main.findViewById(R.id.lsComposer);

            // Rows 1, 0, 1 mean a failure, a good download of sound 1, then the failure again,
            // checking that a later failure doesn't undo sound 1's file or flag; each click waits
            // for its dialog to close.
            for (int position : new int[] {1, 0, 1}) {
                row(list, position).findViewById(R.id.isDownloaded).performClick();
                waitUntil(() -> shadowOf(main).getDialogById(GlavnaActivity.DIALOG_DOWNLOAD_PROGRESS) == null);
            }
            assertEquals("An error occurred while downloading , please try again later", ShadowToast.getTextOfLatestToast());
            assertEquals(SOUND_BYTES, inExternalFolder("Light Rain").length());
            assertTrue(main.myDbHelper.isDownloaded(1));
            assertFalse(main.myDbHelper.isDownloaded(2));
        }
    }

    @Test
    public void rowIconAsksFirstWhileDownloadAllRunsAndYesSwitchesToTheSound() throws Exception {
        try (SoundServer server = new SoundServer()) {
            // Sound 1 is held so download-all stays on it; sound 4 answers in full.
            setLink(1, server.url("held/light_rain.mp3"));
            setLink(4, server.url("forest_birds.mp3"));
            GlavnaActivity main = startMain();
            ListView list = main.findViewById(R.id.lsComposer);

            // With no sound on disk, download-all is expected to start on sound 1; half a second
            // lets it connect.
            main.findViewById(R.id.download_all).performClick();
            idle(500);
            // Row 3 is sound 4; while download-all runs, its icon asks first instead of starting.
            row(list, 3).findViewById(R.id.isDownloaded).performClick();
            android.app.AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Download already in progress, do you want to stop current downloading?",
                    shadowOf(ask).getMessage().toString());
            // The negative button is the one that switches: it clears downloadUprogresu and starts
            // sound 4.
            ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            idle(100);
            assertFalse(main.downloadUprogresu);
            // Released only after the switch, so the held sound 1 must still end up unmarked;
            // idle(2000) gives its stopped task time to finish first.
            server.release.countDown();

            waitUntil(() -> main.myDbHelper.isDownloaded(4));
            idle(2000);
            assertFalse(main.myDbHelper.isDownloaded(1));
        }
    }

    @Test
    public void downloadAllFetchesTheRemainingSoundsOneAfterAnotherAndThenHidesItsButton() throws Exception {
        // With files for 1 to 7, only sounds 8 and 9 remain, so the counter counts out of 2.
        sevenAlreadyDownloaded();
        try (SoundServer server = new SoundServer()) {
            setLink(8, server.url("pink_noise.mp3"));
            setLink(9, server.url("fan_hum.mp3"));
            GlavnaActivity main = startMain();
            View button = main.findViewById(R.id.download_all);
            assertEquals(View.VISIBLE, button.getVisibility());

            button.performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            // The dialog shows the sound being fetched and its place: Pink Noise is the first of
            // two, 1/2.
            assertEquals("Pink Noise", main.imeZvukaTxt.getText().toString());
            assertEquals("1/2", main.brojDownloadovanihTxt.getText().toString());

            // When the chain ends the dialog closes, the counter reads 2/2 and the percent
            // 100/100, and the button is hidden because nothing is left to download.
            waitUntil(() -> !dialog.isShowing());
            assertEquals("All sounds downloaded successfully", ShadowToast.getTextOfLatestToast());
            assertEquals("2/2", main.brojDownloadovanihTxt.getText().toString());
            assertEquals("100/100", main.procentiTxt.getText().toString());
            assertTrue(main.myDbHelper.isDownloaded(8));
            assertTrue(main.myDbHelper.isDownloaded(9));
            assertEquals(SOUND_BYTES, inExternalFolder("Fan Hum").length());
            assertEquals(View.GONE, button.getVisibility());
        }
    }

    @Test
    public void aFailedSoundStopsTheChainAfterTheSoundsBeforeIt() throws Exception {
        sevenAlreadyDownloaded();
        try (SoundServer server = new SoundServer()) {
            setLink(8, server.url("pink_noise.mp3"));
            // Sound 9 answers 404, so the chain downloads 8, stops at 9 with the error toast and
            // keeps the button visible, since 9 is still missing.
            setLink(9, server.url("missing/fan_hum.mp3"));
            GlavnaActivity main = startMain();

            main.findViewById(R.id.download_all).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            waitUntil(() -> !dialog.isShowing());
            assertEquals("An error occurred while downloading , please try again later", ShadowToast.getTextOfLatestToast());
            assertTrue(main.myDbHelper.isDownloaded(8));
            assertFalse(main.myDbHelper.isDownloaded(9));
            assertEquals(View.VISIBLE, main.findViewById(R.id.download_all).getVisibility());
        }
    }

    @Test
    public void aFirstSoundThatCannotConnectShowsTheErrorAndEndsTheRun() throws Exception {
        sevenAlreadyDownloaded();
        // A refused port needs no server; a first sound that fails must still end the run and
        // clear downloadUprogresu.
        setLink(8, refusedUrl("pink_noise.mp3"));
        GlavnaActivity main = startMain();

        main.findViewById(R.id.download_all).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        waitUntil(() -> !dialog.isShowing());
        assertEquals("An error occurred while downloading , please try again later", ShadowToast.getTextOfLatestToast());
        assertFalse(main.downloadUprogresu);
        assertFalse(main.myDbHelper.isDownloaded(8));
    }

    @Test
    public void downloadAllStoppedAndStartedAgainWhileItsFirstRunStillReadsDownloadsEachSoundOnce() throws Exception {
        sevenAlreadyDownloaded();
        try (SoundServer server = new SoundServer()) {
            // Pink Noise is held, so the first run is still reading when the dialog's close icon
            // stops it and the button starts a second run.
            setLink(8, server.url("held/pink_noise.mp3"));
            setLink(9, server.url("fan_hum.mp3"));
            GlavnaActivity main = startMain();
            View button = main.findViewById(R.id.download_all);

            button.performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            waitUntil(() -> inExternalFolder("Pink Noise").length() > 0);
            dialog.findViewById(R.id.image_ugasi_dijalog).performClick();
            button.performClick();
            // The release waits until the server has seen four requests; the extra half second of
            // real time gives the server threads time to reach the latch first.
            waitUntil(() -> server.requests.size() == 4);
            Thread.sleep(500);
            server.release.countDown();

            waitUntil(() -> !dialog.isShowing());
            idle(3000);
            // Exactly three toasts, one per sound plus the final one, so the stopped run adds none
            // and neither sound succeeds twice.
            assertEquals(3, ShadowToast.shownToastCount());
            assertTrue(ShadowToast.showedToast("Song \"Pink Noise\" downloaded successfully"));
            assertTrue(ShadowToast.showedToast("Song \"Fan Hum\" downloaded successfully"));
            assertEquals("All sounds downloaded successfully", ShadowToast.getTextOfLatestToast());
            assertEquals(SOUND_BYTES, inExternalFolder("Pink Noise").length());
            assertEquals(SOUND_BYTES, inExternalFolder("Fan Hum").length());
        }
    }

    @Test
    public void backHidesTheDialogItsNotificationShowsItAgainAndItsCloseButtonStopsTheRun() throws Exception {
        sevenAlreadyDownloaded();
        try (SoundServer server = new SoundServer()) {
            setLink(8, server.url("held/pink_noise.mp3"));
            setLink(9, server.url("fan_hum.mp3"));
            // Built with a controller instead of startMain so that newIntent can deliver the
            // notification's intent to this same activity.
            ActivityController<GlavnaActivity> controller = Robolectric.buildActivity(GlavnaActivity.class).setup();
            idle(7000);
            GlavnaActivity main = controller.get();

            main.findViewById(R.id.download_all).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // goToBack hides the dialog but keeps the run going, and the progress notification
            // then appears under notificationId.
            dialog.findViewById(R.id.goToBack).performClick();
            assertFalse(dialog.isShowing());

            waitUntil(() -> notifications().getNotification(main.notificationId) != null);
            Notification progress = notifications().getNotification(main.notificationId);
            // Delivering the notification's saved content intent must show the same dialog again.
            controller.newIntent(shadowOf(progress.contentIntent).getSavedIntent());
            assertTrue(dialog.isShowing());

            waitUntil(() -> inExternalFolder("Pink Noise").length() > 0);
            // The close icon stops the run mid-file: after the release, the partial Pink Noise
            // file must be deleted, sound 8 stays unmarked, the notification is removed and
            // fan_hum is never requested.
            dialog.findViewById(R.id.image_ugasi_dijalog).performClick();
            assertFalse(dialog.isShowing());
            server.release.countDown();
            idle(3000);
            assertNull(notifications().getNotification(main.notificationId));
            waitUntil(() -> !inExternalFolder("Pink Noise").exists());
            assertFalse(main.myDbHelper.isDownloaded(8));
            assertFalse(server.requests.contains("/fan_hum.mp3"));
        }
    }

    @Test
    public void dismissingTheProgressNotificationStopsDownloadAll() throws Exception {
        // Sent while no main screen has been started, so the receiver finds pv null and does
        // nothing; the test passes only if this throws nothing.
        app().sendBroadcast(new Intent(app(), NotifikacijaDismisovana.class).setAction("notification_cancelled"));
        idle(100);

        sevenAlreadyDownloaded();
        try (SoundServer server = new SoundServer()) {
            setLink(8, server.url("held/pink_noise.mp3"));
            GlavnaActivity main = startMain();

            main.findViewById(R.id.download_all).performClick();
            waitUntil(() -> notifications().getNotification(main.notificationId) != null);
            // The delete intent reaches NotifikacijaDismisovana, which stops download-all on the
            // screen held in MyApplication.pv; the flag clears and the notification goes.
            notifications().getNotification(main.notificationId).deleteIntent.send();
            idle(100);
            assertFalse(main.downloadUprogresu);
            assertNull(notifications().getNotification(main.notificationId));
            server.release.countDown();
            idle(3000);
            assertFalse(main.myDbHelper.isDownloaded(8));
        }
    }
}
