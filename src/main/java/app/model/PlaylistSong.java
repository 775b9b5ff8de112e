package app.model;

/**
 * Copies every field of a Song and adds its playlist id and entry id; equals still compares only
 * the song id.
 */
public class PlaylistSong extends Song {
    public final int playlistId;
    public final int idInPlaylist;

    public PlaylistSong(Song song, int playlistId, int idInPlaylist) {
        super(song.id, song.title, song.duration, song.path, song.albumId, song.albumName, song.artistId,
                song.artistName);
        this.playlistId = playlistId;
        this.idInPlaylist = idInPlaylist;
    }
}
