package app.model;

import java.util.ArrayList;

/**
 * Only a song list; the name comes from the first song and is empty when there are none.
 */
public class Artist {
    private final ArrayList<Song> songs;

    public Artist(ArrayList<Song> songs) {
        this.songs = songs;
    }

    public ArrayList<Song> getSongs() {
        return songs;
    }

    public String getName() {
        return songs.isEmpty() ? "" : songs.get(0).artistName;
    }
}
