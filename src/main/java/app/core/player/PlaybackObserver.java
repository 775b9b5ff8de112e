/*
 * Keeps the last queue, song, index, play state and modes it saw. Each run compares fresh
 * PlayerController reads against them, calls only the Listener methods whose value changed, and
 * then calls onPositionChanged. run reposts itself, so one register starts a loop that lasts until
 * unregister removes the pending post. Every Listener method defaults to empty, so implementers
 * override only what they use.
 */
package app.core.player;

import android.os.Handler;
import android.os.Looper;

import app.model.Song;
import app.player.PlayerController;

import java.util.ArrayList;

/**
 * While registered, reads the player on the main thread at the given intervals and reports the
 * position and every change of song, queue, play state, shuffle and repeat. Registering reports
 * the current state.
 */
public class PlaybackObserver implements Runnable {
    public interface Listener {
        default void onPositionChanged(int position, int duration) {
        }

        default void onSongChanged() {
        }

        default void onQueueReloaded() {
        }

        default void onPlaybackStarted() {
        }

        default void onPlaybackPaused() {
        }

        default void onShuffleChanged() {
        }

        default void onRepeatChanged() {
        }
    }

    /**
     * Posts go to the main looper, so every repeated run happens on the UI thread; the first run
     * happens on whatever thread called register.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Listener listener;
    private final int playingInterval;
    private final int pausedInterval;
    private ArrayList<Song> queue;
    private Song song;
    private int index;
    /**
     * Boxed so that null can mean not seen yet, which makes the first run report either started or
     * paused.
     */
    private Boolean playing;
    private int shuffleMode;
    private int repeatMode;

    public PlaybackObserver(Listener listener) {
        this(listener, 500, 1000);
    }

    public PlaybackObserver(Listener listener, int playingInterval, int pausedInterval) {
        this.listener = listener;
        this.playingInterval = playingInterval;
        this.pausedInterval = pausedInterval;
    }

    public void register() {
        // Removing any pending run first means that calling register twice still leaves only one
        // loop.
        handler.removeCallbacks(this);
        queue = null;
        song = null;
        playing = null;
        shuffleMode = -1;
        repeatMode = -1;
        run();
    }

    public void unregister() {
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        ArrayList<Song> currentQueue = PlayerController.getQueue();
        // Two empty queues are no change (before binding, each read gives a new empty list).
        if (currentQueue != queue && !(queue != null && queue.isEmpty() && currentQueue.isEmpty())) {
            queue = currentQueue;
            listener.onQueueReloaded();
        }
        Song currentSong = PlayerController.getCurrentSong();
        int currentIndex = PlayerController.getCurrentIndex();
        // Compares by reference: a new Song object with the same id counts as a change, and so
        // does the same song at another index.
        if (currentSong != song || currentIndex != index) {
            song = currentSong;
            index = currentIndex;
            listener.onSongChanged();
        }
        boolean isPlaying = PlayerController.isPlaying();
        if (playing == null || playing != isPlaying) {
            playing = isPlaying;
            if (isPlaying) {
                listener.onPlaybackStarted();
            } else {
                listener.onPlaybackPaused();
            }
        }
        if (PlayerController.getShuffleMode() != shuffleMode) {
            shuffleMode = PlayerController.getShuffleMode();
            listener.onShuffleChanged();
        }
        if (PlayerController.getRepeatMode() != repeatMode) {
            repeatMode = PlayerController.getRepeatMode();
            listener.onRepeatChanged();
        }
        listener.onPositionChanged(PlayerController.getPosition(), PlayerController.getDuration());
        // With the defaults, this is 500 ms while playing and 1000 ms when paused or unbound.
        handler.postDelayed(this, isPlaying ? playingInterval : pausedInterval);
    }
}
