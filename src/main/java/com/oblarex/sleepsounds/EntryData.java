package com.oblarex.sleepsounds;

/**
 * Texts that the about overlay shows.
 */
public class EntryData {

    /**
     * The credits, as HTML with a link.
     */
    public static String textZaCredits = "Sounds and app by the Sleep Sounds team.<br/>"
            + "Thanks to everyone who recorded the sounds.<br/><br/>"
            + "<a href=\"https://apps.example/credits\">Full credits</a>";
}
