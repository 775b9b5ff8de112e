/*
 * Builds one Album per albumId from the repository's songs, sorted by album name and then title
 * ignoring case, in order of first appearance; getAlbum loads a single album's songs sorted by
 * title.
 */
package app.loader;

import android.content.Context;
import android.provider.MediaStore;

import app.model.Album;
import app.model.Song;
import app.repository.SongRepository;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class AlbumLoader {
    public static ArrayList<Album> getAllAlbums(Context context) {
        // Insertion order keeps albums in name order, and grouping by id keeps two albums with the
        // same name apart.
        LinkedHashMap<Long, ArrayList<Song>> byAlbum = new LinkedHashMap<>();
        for (Song song : SongRepository.getSongs(context, null, null, MediaStore.Audio.Media.ALBUM
                + " COLLATE NOCASE, " + MediaStore.Audio.Media.TITLE + " COLLATE NOCASE")) {
            if (!byAlbum.containsKey(song.albumId)) {
                byAlbum.put(song.albumId, new ArrayList<Song>());
            }
            byAlbum.get(song.albumId).add(song);
        }
        ArrayList<Album> albums = new ArrayList<>();
        for (ArrayList<Song> songs : byAlbum.values()) {
            albums.add(new Album(songs));
        }
        return albums;
    }

    /**
     * An unknown id gives an empty Album, with id -1 and an empty title.
     */
    public static Album getAlbum(Context context, int albumId) {
        return new Album(SongRepository.getSongs(context, MediaStore.Audio.Media.ALBUM_ID + " = ?",
                new String[]{String.valueOf(albumId)}, MediaStore.Audio.Media.TITLE + " COLLATE NOCASE"));
    }
}
