/*
 * Mutable data holder for one song entry, with public fields set through the constructor.
 */
package com.models;

public class SongItemModel {
    public static final String TAG = SongItemModel.class.getSimpleName();

    public int id;
    public String name;
    public String location;
    public String link;

    public String kategorija;
    public boolean favorite;
    public boolean downloaded;

    /**
     * The parameter order puts link before location, which differs from the field declaration
     * order, so positional callers must pass them in this order.
     */
    public SongItemModel(int id, String name, String link, String location, String kategorija, boolean favorite, boolean downloaded) {
        this.id = id;
        this.name = name;
        this.link = link;
        this.location = location;

        this.kategorija = kategorija;
        this.favorite = favorite;
        this.downloaded = downloaded;
    }

}
