/*
 * Makes any clicked view a play/pause toggle by reading PlayerController's state at click time;
 * while unbound, both calls do nothing.
 */
package app.core.player;

import android.view.View;

import app.player.PlayerController;

/**
 * A click pauses playback when it plays, and resumes it otherwise.
 */
public class PlayPauseListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        if (PlayerController.isPlaying()) {
            PlayerController.pause();
        } else {
            PlayerController.resume();
        }
    }
}
