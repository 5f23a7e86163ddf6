package com.oblarex.sleepsounds;

import java.util.Locale;

/**
 * Time and progress arithmetic for the player's labels and its 0..100 seek bar.
 */
public class Utilities {

    /**
     * Milliseconds as m:ss, or as h:mm:ss from an hour on.
     */
    public String milliSecondsToTimer(long milliseconds) {
        // Integer division drops the leftover milliseconds: 3 725 999 ms gives 3725 s, shown as
        // 1:02:05.
        long sekunde = milliseconds / 1000;
        long sati = sekunde / 3600;
        long minuti = (sekunde % 3600) / 60;
        sekunde = sekunde % 60;

        if (sati > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", sati, minuti, sekunde);
        }
        return String.format(Locale.US, "%d:%02d", minuti, sekunde);
    }

    /**
     * The played part as a whole percent; 0 while the total is not known.
     */
    public int getProgressPercentage(long currentDuration, long totalDuration) {
        // Guards the division below against a zero or negative total.
        if (totalDuration <= 0) {
            return 0;
        }
        // Multiplies before dividing so whole percents survive: 30 000 of 60 000 ms gives 50, and
        // fractions truncate.
        return (int) (currentDuration * 100 / totalDuration);
    }

    /**
     * A seek bar percent back to milliseconds of the total.
     */
    public int progressToTimer(int progress, int totalDuration) {
        // Widened to long so that progress times a long duration cannot overflow int: 50 of 60 000
        // ms gives 30 000.
        return (int) ((long) progress * totalDuration / 100);
    }
}
