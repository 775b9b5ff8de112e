/*
 * Holds the play queue and the single MediaPlayer that plays it, and announces every change with a
 * package-scoped broadcast that HostActivity relays to fragments. queue is the playing order and
 * originalQueue the order given; shuffle rebuilds queue from originalQueue, and edits update both,
 * so turning shuffle off can restore the given order around the current song. Every song change
 * runs through playSongAt, which resets, prepares and optionally starts the player. A MediaStore
 * observer turns library changes into the media-store broadcast, and onCreate and onDestroy
 * publish and clear this instance in PlaybackHolder.
 */
package com.teldario.service;

import android.app.Service;
import android.content.Intent;
import android.database.ContentObserver;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;

import app.model.Song;

import com.teldario.service.notification.PlaybackHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/**
 * The bound playback service. It plays a queue of songs with one MediaPlayer and sends a
 * com.teldario.* broadcast after each change.
 */
public class MusicService extends Service implements MediaPlayer.OnCompletionListener {
    private static final String TAG = "MusicService";
    private static final String PLAY_STATE_CHANGED = "com.teldario.playstatechanged";
    private static final String META_CHANGED = "com.teldario.metachanged";
    private static final String QUEUE_CHANGED = "com.teldario.queuechanged";
    private static final String REPEAT_MODE_CHANGED = "com.teldario.repeatmodechanged";
    private static final String SHUFFLE_MODE_CHANGED = "com.teldario.shufflemodechanged";
    private static final String MEDIA_STORE_CHANGED = "com.teldario.mediastorechanged";

    public static final int REPEAT_OFF = 0;
    public static final int REPEAT_ALL = 1;
    public static final int REPEAT_ONE = 2;
    public static final int SHUFFLE_OFF = 0;
    public static final int SHUFFLE_ON = 1;

    /**
     * Past this many milliseconds into a song, a soft previous restarts the song instead.
     */
    private static final int REWIND_LIMIT_MS = 3000;

    public static boolean alarmActive;
    public static boolean alarmStopped;
    public static boolean stopRequested;

    private final IBinder binder = new LocalBinder();
    private final Random random = new Random();
    /**
     * The observer gets a main-looper Handler, so onChange and its broadcast run on the main
     * thread.
     */
    private final ContentObserver mediaStoreObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            sendChange(MEDIA_STORE_CHANGED);
        }
    };
    private MediaPlayer player;
    /**
     * False after every reset and when preparing failed; each call that needs a prepared player
     * checks it first.
     */
    private boolean prepared;
    /**
     * The playing order. Every change assigns a new list, so a list handed out stays as it was.
     */
    private ArrayList<Song> queue = new ArrayList<>();
    /**
     * The order the songs were given in; shuffle off goes back to it.
     */
    private ArrayList<Song> originalQueue = new ArrayList<>();
    /**
     * -1 means no current song; otherwise it indexes queue, not originalQueue.
     */
    private int position = -1;
    private int repeatMode = REPEAT_OFF;
    private int shuffleMode = SHUFFLE_OFF;

    public class LocalBinder extends Binder {
        public MusicService getService() {
            return MusicService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        player = new MediaPlayer();
        player.setOnCompletionListener(this);
        getContentResolver().registerContentObserver(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, true, mediaStoreObserver);
        PlaybackHolder.musicService = this;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getContentResolver().unregisterContentObserver(mediaStoreObserver);
        player.release();
        // Cleared only while it still points here, so a newer service instance that is already
        // published is not wiped.
        if (PlaybackHolder.musicService == this) {
            PlaybackHolder.musicService = null;
        }
    }

    /**
     * Replaces the queue with songs and opens the song at start. With shuffle on, the queue is
     * shuffled with that song first.
     */
    public void openQueue(ArrayList<Song> songs, int start, boolean startPlaying) {
        originalQueue = new ArrayList<>(songs);
        if (shuffleMode == SHUFFLE_ON) {
            // The start song is moved to the front of the shuffled order, so playing begins at
            // index 0.
            queue = shuffled(originalQueue, start);
            start = 0;
        } else {
            queue = new ArrayList<>(originalQueue);
        }
        sendChange(QUEUE_CHANGED);
        if (queue.isEmpty()) {
            position = -1;
            player.reset();
            prepared = false;
            sendChange(META_CHANGED);
            sendChange(PLAY_STATE_CHANGED);
        } else {
            // The start index is clamped into the queue: 7 with four songs plays index 3, and -1
            // plays index 0.
            playSongAt(Math.min(Math.max(start, 0), queue.size() - 1), startPlaying);
        }
    }

    /**
     * Turns shuffle on and opens songs from a random song.
     */
    public void shuffleQueue(ArrayList<Song> songs, boolean startPlaying) {
        if (shuffleMode != SHUFFLE_ON) {
            shuffleMode = SHUFFLE_ON;
            sendChange(SHUFFLE_MODE_CHANGED);
        }
        // With an empty list -1 is passed, and openQueue handles it as an empty queue.
        openQueue(songs, songs.isEmpty() ? -1 : random.nextInt(songs.size()), startPlaying);
    }

    public void addToQueue(ArrayList<Song> songs) {
        queue = inserted(queue, queue.size(), songs);
        originalQueue = inserted(originalQueue, originalQueue.size(), songs);
        sendChange(QUEUE_CHANGED);
    }

    /**
     * Puts songs right after the current song, in the playing order and in the given order.
     */
    public void playNext(ArrayList<Song> songs) {
        // indexOf compares with equals, so with duplicate songs the first match in the given order
        // is used; with no current song both insertions go to index 0. Queue [A,B,C] at B with
        // given order [C,A,B] and songs [X] gives [A,B,X,C] and [C,A,B,X].
        int originalIndex = position < 0 ? -1 : originalQueue.indexOf(queue.get(position));
        queue = inserted(queue, position + 1, songs);
        originalQueue = inserted(originalQueue, originalIndex + 1, songs);
        sendChange(QUEUE_CHANGED);
    }

    public void moveSong(int from, int to) {
        ArrayList<Song> moved = new ArrayList<>(queue);
        moved.add(to, moved.remove(from));
        // Keeps position on the same song: moving 1 to 3 with position 2 shifts it to 1, and
        // moving 3 to 1 with position 2 shifts it to 3.
        if (position == from) {
            position = to;
        } else if (from < position && position <= to) {
            position--;
        } else if (to <= position && position < from) {
            position++;
        }
        queue = moved;
        // With shuffle on the given order is left alone, so turning shuffle off undoes the move.
        if (shuffleMode == SHUFFLE_OFF) {
            originalQueue = new ArrayList<>(moved);
        }
        sendChange(QUEUE_CHANGED);
    }

    public void clearQueue() {
        player.reset();
        prepared = false;
        queue = new ArrayList<>();
        originalQueue = new ArrayList<>();
        position = -1;
        sendChange(QUEUE_CHANGED);
        sendChange(META_CHANGED);
        sendChange(PLAY_STATE_CHANGED);
    }

    public void playSongAt(int index, boolean startPlaying) {
        // position is set before preparing, so a song that fails to open still becomes the current
        // one and META_CHANGED still shows it.
        position = index;
        String path = queue.get(index).path;
        player.reset();
        prepared = false;
        try {
            player.setDataSource(path);
            player.prepare();
            prepared = true;
            if (startPlaying) {
                player.start();
            }
        } catch (IOException e) {
            Log.e(TAG, "Cannot play " + path, e);
        }
        sendChange(META_CHANGED);
        sendChange(PLAY_STATE_CHANGED);
    }

    /**
     * Starts or resumes the current song.
     */
    public void play() {
        if (prepared) {
            player.start();
            sendChange(PLAY_STATE_CHANGED);
        } else if (!queue.isEmpty()) {
            // After stop or a failed open, the current song, or the first if there is none, is
            // opened again and started.
            playSongAt(Math.max(position, 0), true);
        }
    }

    public void pause() {
        // Checking first means a pause while already paused sends no broadcast.
        if (isPlaying()) {
            player.pause();
            sendChange(PLAY_STATE_CHANGED);
        }
    }

    /**
     * Stops the current song; the queue stays, and play() opens the song again from its start.
     */
    public void stop() {
        player.reset();
        prepared = false;
        sendChange(PLAY_STATE_CHANGED);
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    /**
     * Plays the song that follows. force is a user's skip: it leaves a song repeated by
     * REPEAT_ONE and wraps at the end of the queue whatever the repeat mode.
     */
    public void skipToNext(boolean force) {
        int next = nextIndex(force);
        if (next >= 0) {
            playSongAt(next, true);
        }
    }

    /**
     * Plays the song before the current one. Without force, a song played past
     * REWIND_LIMIT_MS starts again instead.
     */
    public void skipToPrevious(boolean force) {
        if (queue.isEmpty()) {
            return;
        }
        // A soft previous at 4200 ms into a song seeks back to 0 instead of changing song.
        if (!force && getPosition() > REWIND_LIMIT_MS) {
            seek(0);
            return;
        }
        int previous = position - 1;
        // Before the first song REPEAT_ALL wraps to the last; otherwise the first song plays
        // again.
        if (previous < 0) {
            previous = repeatMode == REPEAT_ALL ? queue.size() - 1 : 0;
        }
        playSongAt(previous, true);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        int next = nextIndex(false);
        if (next >= 0) {
            playSongAt(next, true);
        } else {
            // At the end of the queue with REPEAT_OFF nothing more plays, and this broadcast lets
            // the UI show the stopped state.
            sendChange(PLAY_STATE_CHANGED);
        }
    }

    private int nextIndex(boolean force) {
        if (queue.isEmpty()) {
            return -1;
        }
        // REPEAT_ONE replays the current song on completion, but a forced skip moves on.
        if (repeatMode == REPEAT_ONE && !force) {
            return position;
        }
        if (position + 1 < queue.size()) {
            return position + 1;
        }
        // At the last of three songs, REPEAT_OFF without force gives -1 and every other case wraps
        // to 0.
        return repeatMode == REPEAT_OFF && !force ? -1 : 0;
    }

    public void seek(int ms) {
        if (prepared) {
            player.seekTo(ms);
        }
    }

    public int getPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return prepared ? player.getDuration() : 0;
    }

    public ArrayList<Song> getQueue() {
        return queue;
    }

    public int getCurrentIndex() {
        return position;
    }

    public Song getCurrentSong() {
        return position >= 0 && position < queue.size() ? queue.get(position) : Song.EMPTY;
    }

    public int getRepeatMode() {
        return repeatMode;
    }

    public void setRepeatMode(int mode) {
        repeatMode = mode;
        sendChange(REPEAT_MODE_CHANGED);
    }

    public int getShuffleMode() {
        return shuffleMode;
    }

    /**
     * Shuffle on reorders the queue with the current song first; off restores the given order
     * and keeps the current song.
     */
    public void setShuffleMode(int mode) {
        shuffleMode = mode;
        // The current song is looked up in the given order before queue is replaced, so shuffle
        // off can point position at it again.
        Song current = position >= 0 ? queue.get(position) : null;
        int originalIndex = current == null ? -1 : originalQueue.indexOf(current);
        if (mode == SHUFFLE_ON) {
            queue = shuffled(originalQueue, originalIndex);
            // Turning shuffle on reshuffles even if it was already on, and the current song goes
            // to index 0.
            position = current == null ? -1 : 0;
        } else {
            queue = new ArrayList<>(originalQueue);
            position = originalIndex;
        }
        sendChange(SHUFFLE_MODE_CHANGED);
        sendChange(QUEUE_CHANGED);
    }

    public int getAudioSessionId() {
        return player.getAudioSessionId();
    }

    private ArrayList<Song> shuffled(ArrayList<Song> songs, int first) {
        ArrayList<Song> list = new ArrayList<>(songs);
        // A first out of range, such as -1, leaves no head, and the whole list is shuffled.
        Song head = first >= 0 && first < list.size() ? list.remove(first) : null;
        Collections.shuffle(list, random);
        if (head != null) {
            list.add(0, head);
        }
        return list;
    }

    private static ArrayList<Song> inserted(ArrayList<Song> list, int at, ArrayList<Song> songs) {
        // The input list is copied rather than changed, which keeps lists already handed out by
        // getQueue as they were.
        ArrayList<Song> result = new ArrayList<>(list);
        result.addAll(at, songs);
        return result;
    }

    private void sendChange(String action) {
        // setPackage limits delivery to receivers in this app.
        sendBroadcast(new Intent(action).setPackage(getPackageName()));
    }
}
