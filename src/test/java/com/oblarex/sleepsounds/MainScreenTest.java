/*
 * Checks the main screen's player and controls under Robolectric, where every sound's media lasts
 * 60000 ms: streaming versus playing a file, the seek bar, play, pause, next and previous with
 * wrap-around, shuffle and repeat, what follows a completed sound, favourites, volume, the about
 * overlay, the store intent, the startup file scan, phone and broadcast pauses, and the offline
 * dialog. Each test launches through startMain, which idles 7000 ms for the splash, then clicks
 * views and advances the main looper with idle to let preparation, completion and UI updates
 * happen.
 */
package com.oblarex.sleepsounds;

import static com.oblarex.sleepsounds.Harness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void setUp() {
        host();
    }

    private static String text(GlavnaActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * A single-pointer event at x on the vertical centre; a down and an up at the same x make the
     * SeekBar jump there, as a tap does.
     */
    private static void touch(View view, int action, float x) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, view.getHeight() / 2f, 0));
    }

    @Test
    public void rowTapStreamsTheSoundShowsItsTimesAndTheBarSeeks() throws Exception {
        GlavnaActivity main = startMain();
        ListView list = main.findViewById(R.id.lsComposer);

        // Row 4 is Ocean Waves, which has no file, so it streams from its link.
        row(list, 4).performClick();
        assertEquals("Loading...", text(main, R.id.songTitle));
        // The title reads Loading... until preparation finishes; 1500 ms lets the shadow player
        // prepare and then play for about a second.
        idle(1500);

        MediaPlayer mp = player(main);
        assertTrue(mp.isPlaying());
        assertEquals(DataSource.toDataSource("https://sounds.example/ocean_waves.mp3"), shadowOf(mp).getDataSource());
        assertEquals("Ocean Waves", text(main, R.id.songTitle));
        // Matches Utilities.milliSecondsToTimer: 60000 ms is 60 s, which is 1 min 0 s, so 1:00.
        assertEquals("1:00", text(main, R.id.songTotalDurationLabel));
        assertEquals("0:01", text(main, R.id.songCurrentDurationLabel));

        SeekBar bar = main.findViewById(R.id.songProgressBar);
        // The middle of the track inside the padding, so the tap lands on 50 of 100.
        float half = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) / 2f;
        touch(bar, MotionEvent.ACTION_DOWN, half);
        touch(bar, MotionEvent.ACTION_UP, half);
        idle(200);
        // Matches Utilities.progressToTimer(50, 60000) = 50 * 60000 / 100 = 30000 ms, within 500
        // ms; getProgressPercentage(30000, 60000) gives back 50.
        assertEquals(30000, mp.getCurrentPosition(), 500);
        assertEquals("0:30", text(main, R.id.songCurrentDurationLabel));
        assertEquals(50, bar.getProgress());
    }

    @Test
    public void aDownloadedSoundPlaysFromItsFile() throws Exception {
        externalFolder().mkdirs();
        // A 100-byte file for Thunderstorm lets the startup scan mark sound 2 as downloaded, so
        // its row plays the file instead of the link and the player's download icon shows its
        // selected state.
        try (FileOutputStream out = new FileOutputStream(new File(externalFolder(), "Thunderstorm.mp3"))) {
            out.write(new byte[100]);
        }
        GlavnaActivity main = startMain();

        row((ListView) main.findViewById(R.id.lsComposer), 1).performClick();
        idle(500);

        MediaPlayer mp = player(main);
        assertTrue(mp.isPlaying());
        assertNotEquals(DataSource.toDataSource("https://sounds.example/thunderstorm.mp3"), shadowOf(mp).getDataSource());
        assertEquals(R.drawable.download_selected, imageOf((ImageView) main.findViewById(R.id.download)));
    }

    @Test
    public void playPauseNextPreviousWrapAndShuffleRepeatToggle() {
        GlavnaActivity main = startMain();
        ImageButton play = main.findViewById(R.id.btnPlay);

        // Play with nothing chosen starts the first sound, Light Rain; clicking twice more pauses
        // and resumes it, swapping the icon.
        play.performClick();
        idle(500);
        assertEquals("Light Rain", text(main, R.id.songTitle));
        assertEquals(R.drawable.btn_pause, imageOf(play));
        play.performClick();
        assertFalse(player(main).isPlaying());
        assertEquals(R.drawable.btn_play, imageOf(play));
        play.performClick();
        assertTrue(player(main).isPlaying());

        // Previous from the first sound wraps to the last, Fan Hum; next from there wraps back to
        // Light Rain, then on to Thunderstorm.
        main.findViewById(R.id.btnPrevious).performClick();
        idle(500);
        assertEquals("Fan Hum", text(main, R.id.songTitle));
        main.findViewById(R.id.btnNext).performClick();
        idle(500);
        assertEquals("Light Rain", text(main, R.id.songTitle));
        main.findViewById(R.id.btnNext).performClick();
        idle(500);
        assertEquals("Thunderstorm", text(main, R.id.songTitle));

        // Both modes start off, so each pair of clicks must show ON and then OFF as toasts and
        // swap the icon each time.
        assertToggles(main.findViewById(R.id.btnRepeat), "Repeat", R.drawable.btn_repeat_focused, R.drawable.btn_repeat);
        assertToggles(main.findViewById(R.id.btnShuffle), "Shuffle", R.drawable.btn_shuffle_focused, R.drawable.btn_shuffle);
    }

    private static void assertToggles(ImageButton button, String name, int onIcon, int offIcon) {
        button.performClick();
        assertEquals(name + " is ON", ShadowToast.getTextOfLatestToast());
        assertEquals(onIcon, imageOf(button));
        button.performClick();
        assertEquals(name + " is OFF", ShadowToast.getTextOfLatestToast());
        assertEquals(offIcon, imageOf(button));
    }

    @Test
    public void aCompletedSoundIsFollowedByTheNext() {
        GlavnaActivity main = startMain();
        // Row 5 is Night Crickets; 61000 ms runs past its 60000 ms length, so completion moves on
        // to row 6, White Noise.
        row((ListView) main.findViewById(R.id.lsComposer), 5).performClick();
        idle(61000);
        assertEquals("White Noise", text(main, R.id.songTitle));
        assertTrue(player(main).isPlaying());
    }

    @Test
    public void theLastSoundCompletingStopsWithoutRepeatAndStartsOverWithIt() {
        GlavnaActivity main = startMain();
        ListView list = main.findViewById(R.id.lsComposer);
        // Row 8 is the last sound: without repeat its completion stops the player, shows the play
        // icon and hides the loader.
        row(list, 8).performClick();
        idle(61000);
        assertFalse(player(main).isPlaying());
        assertEquals(R.drawable.btn_play, imageOf((ImageView) main.findViewById(R.id.btnPlay)));
        assertEquals(View.GONE, main.findViewById(R.id.loader).getVisibility());

        // With repeat on, completing the last sound starts over at the first, Light Rain.
        main.findViewById(R.id.btnRepeat).performClick();
        row(list, 8).performClick();
        idle(61000);
        assertEquals("Light Rain", text(main, R.id.songTitle));
        assertTrue(player(main).isPlaying());
    }

    @Test
    public void rowHeartAndPlayerHeartToggleFavouritesThatTheFavouritesScreenLists() {
        GlavnaActivity main = startMain();
        ListView list = main.findViewById(R.id.lsComposer);

        // Row 2's heart marks sound 3 and then redraws that row's heart as a favourite.
        row(list, 2).findViewById(R.id.isFavorite).performClick();
        idle(500);
        assertTrue(main.myDbHelper.isFavorite(3));
        assertEquals(R.drawable.jeste_fav, backgroundOf(row(list, 2).findViewById(R.id.isFavorite)));

        // The player's heart acts on the current sound, id 1 here; three clicks leave it on, so
        // the favourites are sounds 1 and 3.
        main.findViewById(R.id.favorite).performClick();
        assertTrue(main.myDbHelper.isFavorite(1));
        main.findViewById(R.id.favorite).performClick();
        assertFalse(main.myDbHelper.isFavorite(1));
        main.findViewById(R.id.favorite).performClick();

        main.findViewById(R.id.MyPlayList).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // The favourites screen is built from the intent the tab click started, and its list holds
        // exactly those two, with Rain On Roof second.
        MyPlayListActivity favourites = org.robolectric.Robolectric.buildActivity(MyPlayListActivity.class, next).setup().get();
        ListView favouritesList = favourites.findViewById(R.id.lsComposer);
        assertEquals(2, favouritesList.getAdapter().getCount());
        assertEquals("Rain On Roof", ((TextView) row(favouritesList, 1).findViewById(R.id.lName)).getText().toString());
    }

    @Test
    public void volumeBarSetsTheMusicVolumeAndItsIcon() {
        GlavnaActivity main = startMain();
        View bar = main.findViewById(R.id.volumeBarLayout);
        ImageView icon = main.findViewById(R.id.volume);
        AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);

        icon.performClick();
        assertEquals(View.VISIBLE, bar.getVisibility());
        ((SeekBar) main.findViewById(R.id.volumebar)).setProgress(0);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(R.drawable.mute, imageOf(icon));
        ((SeekBar) main.findViewById(R.id.volumebar)).setProgress(3);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(R.drawable.volume, imageOf(icon));

        main.findViewById(R.id.volumeBarCloseButton).performClick();
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void aboutShowsTheCreditsAndClosesByItsButtonOrBack() {
        GlavnaActivity main = startMain();
        View about = main.findViewById(R.id.about_app_dialog);
        assertEquals(View.GONE, about.getVisibility());

        byText(main.getWindow().getDecorView(), "About").performClick();
        assertEquals(View.VISIBLE, about.getVisibility());
        assertTrue(text(main, R.id.credits_txt).contains("Full credits"));
        assertEquals("Privacy policy", text(main, R.id.privacy_policy_tv));
        // performClick returning true shows the overlay handles its own clicks, and a click on it
        // must leave it open.
        assertTrue(about.performClick());
        assertEquals(View.VISIBLE, about.getVisibility());

        byText(about, "Close").performClick();
        assertEquals(View.GONE, about.getVisibility());

        byText(main.getWindow().getDecorView(), "About").performClick();
        // Back first closes an open overlay without finishing; only a second back finishes the
        // screen.
        main.onBackPressed();
        assertEquals(View.GONE, about.getVisibility());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void removeAdsOpensThePaidEditionsStorePage() {
        GlavnaActivity main = startMain();
        // The button has no id, so it is found by its text; it must start a view intent for the
        // paid edition's store page.
        byText(main.getWindow().getDecorView(), "Remove ads").performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=com.example.sleepsoundspro"), store.getData());
    }

    @Test
    public void startupScanMarksFilesFoundAndUnmarksMissingOnesOutsideInternalStorage() throws Exception {
        externalFolder().mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(externalFolder(), "Forest Birds.mp3"))) {
            out.write(new byte[10]);
        }
        // An empty file doesn't count: Ocean Waves stays unmarked, while the 10-byte Forest Birds
        // file is marked with its absolute path.
        new File(externalFolder(), "Ocean Waves.mp3").createNewFile();
        // Sound 2 is marked at a path with no file and must lose the mark; sound 3 at an
        // internal-storage path must keep it, since the scan only unmarks locations outside
        // internal storage.
        android.content.ContentValues gone = new android.content.ContentValues();
        gone.put("downloaded", "1");
        gone.put("location", "/storage/emulated/0/SleepSounds/Thunderstorm.mp3");
        update(2, gone);
        android.content.ContentValues internal = new android.content.ContentValues();
        internal.put("downloaded", "1");
        internal.put("location", "/data/data/com.oblarex.sleepsounds/files/Rain On Roof.mp3");
        update(3, internal);

        GlavnaActivity main = startMain();

        assertTrue(main.myDbHelper.isDownloaded(4));
        assertEquals(new File(externalFolder(), "Forest Birds.mp3").getAbsolutePath(), main.myDbHelper.getLocation(4));
        assertFalse(main.myDbHelper.isDownloaded(5));
        assertFalse(main.myDbHelper.isDownloaded(2));
        assertTrue(main.myDbHelper.isDownloaded(3));
        assertEquals(R.drawable.jeste_downloadovana,
                backgroundOf(row((ListView) main.findViewById(R.id.lsComposer), 3).findViewById(R.id.isDownloaded)));
    }

    @Test
    public void aRingingCallOrTheDefaultStateBroadcastPausesPlayback() {
        GlavnaActivity main = startMain();
        ImageButton play = main.findViewById(R.id.btnPlay);
        play.performClick();
        idle(500);
        assertTrue(player(main).isPlaying());

        TelephonyManager phone = (TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE);
        // A ringing call state must pause playback and show the play icon.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
        idle(100);
        assertFalse(player(main).isPlaying());
        assertEquals(R.drawable.btn_play, imageOf(play));

        play.performClick();
        assertTrue(player(main).isPlaying());
        // The action is the package name plus set_default_state; this broadcast must pause
        // playback in the same way.
        main.sendBroadcast(new Intent(main.getPackageName() + "set_default_state"));
        idle(100);
        assertFalse(player(main).isPlaying());
        assertEquals(R.drawable.btn_play, imageOf(play));
    }

    @Test
    public void offlineWithNothingDownloadedPlayShowsTheBlockingDialogThatClosesTheScreen() {
        GlavnaActivity main = startMain();
        // Offline after start, with no sound downloaded, play must show the blocking dialog
        // instead of streaming, and its button finishes the screen.
        online(false);

        main.findViewById(R.id.btnPlay).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("No internet connection for streaming and no downloaded music, please connect to internet and try again later",
                ((TextView) dialog.findViewById(R.id.TextView01)).getText().toString());
        assertFalse(player(main).isPlaying());

        dialog.findViewById(R.id.Button01).performClick();
        assertTrue(main.isFinishing());
    }
}
