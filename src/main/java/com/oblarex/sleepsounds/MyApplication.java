package com.oblarex.sleepsounds;

import android.app.Application;

/**
 * The application: names the live screens so that one screen can refresh the others, and tells
 * whether a screen was paused since the last resume.
 */
public class MyApplication extends Application {

    /**
     * Each field stays null until its screen registers itself, so readers such as
     * NotifikacijaDismisovana must check for null.
     */
    public GlavnaActivity pv;
    public MyPlayListActivity mpla;
    public DownloadedActivity da;

    /**
     * One flag for the whole app, not one per screen: the last pause or resume of any screen
     * decides it.
     */
    private boolean activityPaused = false;

    public void activityPaused() {
        activityPaused = true;
    }

    public void activityResumed() {
        activityPaused = false;
    }

    public boolean wasActivityPaused() {
        return activityPaused;
    }
}
