package app.model;

import java.util.ArrayList;

/**
 * Only a song list; the id and title come from the first song, or are Song.EMPTY's -1 and empty
 * title when there is none.
 */
public class Album {
    public final ArrayList<Song> songs;

    public Album(ArrayList<Song> songs) {
        this.songs = songs;
    }

    public long getId() {
        return first().albumId;
    }

    public String getTitle() {
        return first().albumName;
    }

    private Song first() {
        return songs.isEmpty() ? Song.EMPTY : songs.get(0);
    }
}
