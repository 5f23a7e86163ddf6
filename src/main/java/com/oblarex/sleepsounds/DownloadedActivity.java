package com.oblarex.sleepsounds;

import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;

/**
 * The downloads screen: the favourites screen's player over the downloaded sounds, which play
 * from their files, offline too.
 */
public class DownloadedActivity extends MyPlayListActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This screen's own tab is the disabled one.
        findViewById(R.id.MyPlayList).setEnabled(true);
        findViewById(R.id.Downloads).setEnabled(false);
    }

    @Override
    protected ArrayList<Zvuk> ucitajListu() {
        return myDbHelper.getAllDownloadedSongs();
    }

    @Override
    protected int brojDownloadovanihUListi() {
        return myDbHelper.VratiBrojDownloadovanih();
    }

    /**
     * Puts this screen in the application's da field, so that other screens can reach it to
     * refresh it.
     */
    @Override
    protected void prijaviEkran(MyPlayListActivity ekran) {
        ((MyApplication) getApplication()).da = (DownloadedActivity) ekran;
    }

    /**
     * Reloads the list, so that a sound whose download finishes shows here.
     */
    @Override
    public void UpdateujStanje() {
        // The list is read again, so a download that finished while this screen was open now
        // shows.
        osveziListu();
    }

    @Override
    public void MyPlayListFunction(View v) {
        otvoriEkran(MyPlayListActivity.class);
    }

    /**
     * Left empty: this is already the downloads screen, and its tab is disabled in onCreate.
     */
    @Override
    public void DownloadsFunction(View v) {
    }
}
