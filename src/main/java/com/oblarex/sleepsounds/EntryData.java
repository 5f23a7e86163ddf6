package com.oblarex.sleepsounds;

/**
 * Texts that the about overlay shows.
 */
public class EntryData {

    /**
     * The credits, as HTML with a link.
     */
    public static String textZaCredits = "Sounds recorded and app made by its developers.<br/>"
            + "Thanks to everyone who shared a recording.<br/><br/>"
            + "<a href=\"https://apps.example/credits\">Full credits</a>";
}
