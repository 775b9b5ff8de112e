package app.core.listener;

/**
 * What a player screen tells its host.
 */
public interface PlaybackListener {
    /**
     * The style (layout variant) of this player screen.
     */
    int getStyleId();
}
