package com.oblarex.sleepsounds;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the delete intent of the download notifications: a dismissed notification stops the
 * download of all sounds that it shows, on the live main screen if there is one.
 */
public class NotifikacijaDismisovana extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        GlavnaActivity pv = ((MyApplication) context.getApplicationContext()).pv;
        // With no live main screen the broadcast does nothing; a dismissal before any main screen
        // exists must not fail.
        if (pv != null) {
            pv.PrekiniDownloadSvihPesama();
        }
    }
}
