/*
 * The callbacks carry no arguments, so an implementer must read any new state, such as the queue
 * or play state, for itself.
 */
package app.listener;

/**
 * The playback events a host relays: the music service's connection and its com.teldario.*
 * broadcasts.
 */
public interface FragmentListener {
    void onServiceConnected();

    void onServiceDisconnected();

    void onQueueChanged();

    void onMetaChanged();

    void onPlayStateChanged();

    void onRepeatModeChanged();

    void onShuffleModeChanged();

    void onMediaStoreChanged();
}
