/*
 * Builds a media store selection from a voice search's extras and hands it to SongRepository. like
 * appends one clause per filled extra to a shared builder and argument list. getSongs falls back
 * to a broader text query when that narrower one finds nothing. Every path sorts by title,
 * ignoring case.
 */
package app.playlist.player;

import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.provider.MediaStore;

import app.model.Song;
import app.repository.SongRepository;

import java.util.ArrayList;

/** The songs a voice search ("play ... ") asks for. */
public class SearchQueryHelper {
    private static final String BY_TITLE = MediaStore.Audio.Media.TITLE + " COLLATE NOCASE";

    /**
     * The songs matching every given artist, album and title extra; failing those, the songs whose title,
     * artist or album holds the query; an empty query asks for any music.
     */
    public static ArrayList<Song> getSongs(Context context, Bundle extras) {
        // like fills these two together, so the nth "?" always lines up with the nth argument.
        StringBuilder selection = new StringBuilder();
        ArrayList<String> args = new ArrayList<>();
        like(selection, args, MediaStore.Audio.Media.ARTIST, extras.getString(MediaStore.EXTRA_MEDIA_ARTIST));
        like(selection, args, MediaStore.Audio.Media.ALBUM, extras.getString(MediaStore.EXTRA_MEDIA_ALBUM));
        like(selection, args, MediaStore.Audio.Media.TITLE, extras.getString(MediaStore.EXTRA_MEDIA_TITLE));
        // Skipped when no extra was filled, since the selection would then be empty.
        if (!args.isEmpty()) {
            ArrayList<Song> songs = SongRepository.getSongs(context, selection.toString(),
                    args.toArray(new String[0]), BY_TITLE);
            if (!songs.isEmpty()) {
                return songs;
            }
        }
        // Reached when no extra was set or the extras matched no song; a missing query reads as
        // empty.
        String query = extras.getString(SearchManager.QUERY, "").trim();
        if (query.isEmpty()) {
            return SongRepository.getAllSongs(context);
        }
        String pattern = "%" + query + "%";
        return SongRepository.getSongs(context, MediaStore.Audio.Media.TITLE + " LIKE ? OR "
                + MediaStore.Audio.Media.ARTIST + " LIKE ? OR " + MediaStore.Audio.Media.ALBUM + " LIKE ?",
                new String[]{pattern, pattern, pattern}, BY_TITLE);
    }

    private static void like(StringBuilder selection, ArrayList<String> args, String column, String value) {
        if (value == null || value.trim().isEmpty()) {
            return;
        }
        // The first clause gets no joiner; e.g. artist and title give "artist LIKE ? AND title
        // LIKE ?" with args "%rain%" and "%night%".
        selection.append(args.isEmpty() ? "" : " AND ").append(column).append(" LIKE ?");
        args.add("%" + value.trim() + "%");
    }
}
