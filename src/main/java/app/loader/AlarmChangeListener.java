/*
 * Groups the repository's songs, sorted by artist name and then title with case ignored, into one
 * Artist per artistId in order of first appearance; getArtist instead queries a single artist's
 * songs sorted by title.
 */
package app.loader;

import android.content.Context;
import android.provider.MediaStore;

import app.model.Artist;
import app.model.Song;
import app.repository.SongRepository;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/** Loads the device's artists, each with its songs. */
public class AlarmChangeListener {
    public static ArrayList<Artist> getAllArtists(Context context) {
        // Insertion order keeps artists in the query's name order, and grouping by id keeps two
        // artists with the same name apart.
        LinkedHashMap<Long, ArrayList<Song>> byArtist = new LinkedHashMap<>();
        for (Song song : SongRepository.getSongs(context, null, null, MediaStore.Audio.Media.ARTIST
                + " COLLATE NOCASE, " + MediaStore.Audio.Media.TITLE + " COLLATE NOCASE")) {
            if (!byArtist.containsKey(song.artistId)) {
                byArtist.put(song.artistId, new ArrayList<Song>());
            }
            byArtist.get(song.artistId).add(song);
        }
        ArrayList<Artist> artists = new ArrayList<>();
        for (ArrayList<Song> songs : byArtist.values()) {
            artists.add(new Artist(songs));
        }
        return artists;
    }

    /**
     * An id with no songs yields an Artist whose name is empty.
     */
    public static Artist getArtist(Context context, int artistId) {
        return new Artist(SongRepository.getSongs(context, MediaStore.Audio.Media.ARTIST_ID + " = ?",
                new String[]{String.valueOf(artistId)}, MediaStore.Audio.Media.TITLE + " COLLATE NOCASE"));
    }
}
