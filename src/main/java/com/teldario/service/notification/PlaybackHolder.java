/*
 * A single static slot through which other code reaches the playback service.
 */
package com.teldario.service.notification;

import com.teldario.service.MusicService;

/**
 * Holds the running MusicService, or null while none runs.
 */
public class PlaybackHolder {
    public static MusicService musicService;
}
