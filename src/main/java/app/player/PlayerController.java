/*
 * Holds one static MusicService reference for the whole app, so any class can drive playback
 * without binding on its own. bindPlayback sets it when a connection arrives and counts each
 * successful bind; unbindPlayback counts down and drops it at zero, so it stays set while any
 * binding remains. Single-song calls wrap the song in a one-item list and reuse the list versions.
 * getSavedSongs, getSavedFlag and getSongLimit read the queue, play state and index before a
 * schedule preview, and saveState hands them back to play() afterwards.
 */
package app.player;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.IBinder;
import android.provider.MediaStore;
import android.widget.Toast;

import app.model.Song;
import app.repository.SongRepository;

import com.teldario.R;
import com.teldario.service.MusicService;

import java.util.ArrayList;

/**
 * The static front of the bound MusicService. Before the service binds, getters return defaults
 * and actions do nothing.
 */
public class PlayerController {
    public static final String TAG = "PlayerController";

    /**
     * Set when a binding connects and cleared on disconnect or when the last binding is undone;
     * every other method reads only this.
     */
    private static MusicService service;
    /**
     * Counts bindService calls that returned true and have not yet been unbound.
     */
    private static int bindings;

    /**
     * A binding made by bindPlayback, handed back to unbindPlayback.
     */
    public static final class PlaybackBinding {
        private final Context context;
        private final ServiceConnection connection;

        PlaybackBinding(Context context, ServiceConnection connection) {
            this.context = context;
            this.connection = connection;
        }
    }

    /**
     * Binds context to MusicService and tells callback once it is connected; null when the
     * service can't be bound.
     */
    public static PlaybackBinding bindPlayback(Context context, final ServiceConnection callback) {
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // Stored before the callback runs, so the callback can already use this class.
                service = ((MusicService.LocalBinder) binder).getService();
                callback.onServiceConnected(name, binder);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Cleared before the callback runs, so the callback sees isConnected() as false.
                service = null;
                callback.onServiceDisconnected(name);
            }
        };
        // BIND_AUTO_CREATE creates the service if needed. A failed bind counts nothing and returns
        // null, which unbindPlayback accepts and ignores.
        if (!context.bindService(new Intent(context, MusicService.class), connection, Context.BIND_AUTO_CREATE)) {
            return null;
        }
        bindings++;
        return new PlaybackBinding(context, connection);
    }

    public static void unbindPlayback(PlaybackBinding binding) {
        if (binding == null) {
            return;
        }
        binding.context.unbindService(binding.connection);
        bindings--;
        // With two screens bound, the first unbind leaves 1 and keeps the service, and the second
        // reaches 0 and clears it. The clear is needed because onServiceDisconnected is not called
        // on a normal unbind.
        if (bindings == 0) {
            service = null;
        }
    }

    public static boolean isConnected() {
        return service != null;
    }

    /**
     * Plays songs from start; with shuffle on, the queue is shuffled with that song first.
     */
    public static void play(ArrayList<Song> songs, int start, boolean startPlaying) {
        if (service != null) {
            service.openQueue(songs, start, startPlaying);
        }
    }

    /**
     * Turns shuffle on and plays songs from a random one.
     */
    public static void shuffleSongs(ArrayList<Song> songs, boolean startPlaying) {
        if (service != null) {
            service.shuffleQueue(songs, startPlaying);
        }
    }

    /**
     * Makes song the whole queue, ready but not started.
     */
    public static void playSong(Song song) {
        ArrayList<Song> songs = new ArrayList<>();
        songs.add(song);
        play(songs, 0, false);
    }

    public static void playFromUri(Uri uri) {
        if (service == null) {
            return;
        }
        ArrayList<Song> songs;
        // A MediaStore content URI hands its last path segment to getSongsByIds; any other URI is
        // matched by its path against the DATA column.
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme()) && MediaStore.AUTHORITY.equals(uri.getAuthority())) {
            songs = SongRepository.getSongsByIds(service, uri.getLastPathSegment());
        } else {
            songs = SongRepository.getSongs(service, MediaStore.Audio.Media.DATA + " = ?", new String[]{uri.getPath()}, null);
        }
        // If nothing matches, the current queue stays as it was.
        if (!songs.isEmpty()) {
            service.openQueue(songs, 0, true);
        }
    }

    public static void playNext(Song song) {
        ArrayList<Song> songs = new ArrayList<>();
        songs.add(song);
        playNext(songs);
    }

    public static void playNext(ArrayList<Song> songs) {
        if (service != null) {
            service.playNext(songs);
        }
    }

    public static void addToQueue(Song song) {
        ArrayList<Song> songs = new ArrayList<>();
        songs.add(song);
        addToQueue(songs);
    }

    public static void addToQueue(ArrayList<Song> songs) {
        if (service != null) {
            service.addToQueue(songs);
        }
    }

    public static void moveSong(int from, int to) {
        if (service != null) {
            service.moveSong(from, to);
        }
    }

    public static void clearQueue() {
        if (service != null) {
            service.clearQueue();
        }
    }

    /**
     * Stops the current song and keeps the queue.
     */
    public static void stopPlayback() {
        if (service != null) {
            service.stop();
        }
    }

    /**
     * The playing order; a new list after each change, so a list read here is not changed later.
     */
    public static ArrayList<Song> getQueue() {
        return service != null ? service.getQueue() : new ArrayList<Song>();
    }

    /**
     * The current song's place in getQueue(), -1 when there is none.
     */
    public static int getCurrentIndex() {
        return service != null ? service.getCurrentIndex() : -1;
    }

    /**
     * Plays the queue's song at index.
     */
    public static void setCurrentIndex(int index) {
        // Out-of-range indexes are dropped here, for example 5 in a five-song queue, or -1.
        if (service != null && index >= 0 && index < service.getQueue().size()) {
            service.playSongAt(index, true);
        }
    }

    public static Song getCurrentSong() {
        return service != null ? service.getCurrentSong() : Song.EMPTY;
    }

    public static boolean hasCurrentSong() {
        // A reference test against the sentinel, so it is false while unbound and whenever the
        // service itself returns EMPTY.
        return getCurrentSong() != Song.EMPTY;
    }

    public static boolean isPlaying() {
        return service != null && service.isPlaying();
    }

    public static void pause() {
        if (service != null) {
            service.pause();
        }
    }

    public static void resume() {
        if (service != null) {
            service.play();
        }
    }

    public static void skipNext() {
        if (service != null) {
            service.skipToNext(true);
        }
    }

    public static void skipPrevious() {
        if (service != null) {
            service.skipToPrevious(true);
        }
    }

    /**
     * Starts the current song again when it has played a few seconds, else plays the previous one.
     */
    public static void rewindOrPrevious() {
        if (service != null) {
            service.skipToPrevious(false);
        }
    }

    public static void seekTo(int ms) {
        if (service != null) {
            service.seek(ms);
        }
    }

    public static int getPosition() {
        return service != null ? service.getPosition() : 0;
    }

    public static int getDuration() {
        return service != null ? service.getDuration() : 0;
    }

    /**
     * The time in ms the queue plays after the song at index (the "Up next" time).
     */
    public static long getSongDuration(int index) {
        // Sums the durations after index: durations of 180000, 200000 and 240000 ms with index 0
        // give 440000. Index -1 sums the whole queue, and an index at or past the last one gives
        // 0.
        long total = 0;
        ArrayList<Song> queue = getQueue();
        for (int i = index + 1; i < queue.size(); i++) {
            total += queue.get(i).duration;
        }
        return total;
    }

    /**
     * Cycles the repeat mode: off, all, one.
     */
    public static void toggleRepeat() {
        if (service != null) {
            // Adds one and wraps at 3, so 2 becomes 0; the repeat modes must therefore be the
            // values 0 to 2.
            service.setRepeatMode((service.getRepeatMode() + 1) % 3);
        }
    }

    public static int getRepeatMode() {
        return service != null ? service.getRepeatMode() : MusicService.REPEAT_OFF;
    }

    public static void toggleShuffle() {
        if (service != null) {
            // Any mode other than SHUFFLE_ON turns shuffle on.
            service.setShuffleMode(service.getShuffleMode() == MusicService.SHUFFLE_ON ? MusicService.SHUFFLE_OFF : MusicService.SHUFFLE_ON);
        }
    }

    public static int getShuffleMode() {
        return service != null ? service.getShuffleMode() : MusicService.SHUFFLE_OFF;
    }

    public static int getAudioSessionId() {
        return service != null ? service.getAudioSessionId() : 0;
    }

    /**
     * The queue to bring back after a schedule preview: the playing order as it is now.
     */
    public static ArrayList<Song> getSavedSongs() {
        // A separate copy, so the caller can hold it unchanged while the preview replaces the
        // queue.
        return new ArrayList<>(getQueue());
    }

    /**
     * Whether playback is to resume after a schedule preview.
     */
    public static boolean getSavedFlag() {
        // Like getSongLimit and getSavedSongs, this reads live state, so all three must be read
        // before the preview starts.
        return isPlaying();
    }

    /**
     * The queue index to bring back after a schedule preview.
     */
    public static int getSongLimit() {
        return getCurrentIndex();
    }

    /**
     * Brings back the state read before a schedule preview: songs from index, playing if flag.
     */
    public static void saveState(ArrayList<Song> songs, int index, boolean flag) {
        // Restores by reopening songs at index through play(): flag false loads the song without
        // starting it, and while unbound the call is lost.
        play(songs, index, flag);
    }

    /**
     * Stops playback and tells the user that storage access is missing.
     */
    public static void reportMissingPermissions() {
        if (service != null) {
            service.stop();
            // The service serves as the Toast's context, so no activity is needed; while unbound,
            // neither the stop nor the message happens.
            Toast.makeText(service, R.string.permission_external_storage_denied_play_song, Toast.LENGTH_LONG).show();
        }
    }
}
