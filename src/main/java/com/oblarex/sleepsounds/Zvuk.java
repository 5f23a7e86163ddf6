/*
 * Holds one sound as a value: the constructor takes all seven fields at once and the getters only
 * read them back, so within this class a sound's favourite or download state changes only by
 * building a new instance.
 */
package com.oblarex.sleepsounds;

/**
 * One sound, a row of the zvuci table as DataBaseHelper reads it.
 */
public class Zvuk {

    private int id;
    private String name;
    private String link;
    /**
     * The downloaded flag and the location are independent values, each taken as given by the
     * constructor.
     */
    private boolean downloaded;
    private String location;
    private boolean favorite;
    private String kategorija;

    public Zvuk(int id, String name, String link, boolean downloaded, String location, boolean favorite, String kategorija) {
        this.id = id;
        this.name = name;
        this.link = link;
        this.downloaded = downloaded;
        this.location = location;
        this.favorite = favorite;
        this.kategorija = kategorija;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLink() {
        return link;
    }

    public String getLocation() {
        return location;
    }

    /**
     * The getter's name keeps its lower-case k as it stands, so callers must spell it
     * getkategorija.
     */
    public String getkategorija() {
        return kategorija;
    }

    public boolean getFavorite() {
        return favorite;
    }

    public boolean getDownloaded() {
        return downloaded;
    }
}
