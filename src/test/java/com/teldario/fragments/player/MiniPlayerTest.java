/*
 * Checks the collapsed mini player right after PlayerScreenBase starts Blue Harbour. It looks at
 * the title, a 60000 ms progress max with progress already moving, and the pause icon and animated
 * view while playing. A click toggles both, and horizontal swipes change songs without expanding
 * the panel.
 */
package com.teldario.fragments.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.player.PlayerController;

import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;
import com.teldario.R;
import com.teldario.TestHost;

import org.junit.Test;

/** The mini player: title, progress, play/pause and stars, flings to the next and previous song. */
public class MiniPlayerTest extends PlayerScreenBase {
    @Test
    public void miniPlayerShowsTheSongPlaysPausesAndFlingsBetweenSongs() {
        View mini = ((ViewGroup) main.findViewById(R.id.mini_player_fragment_container)).getChildAt(0);
        ImageView playPause = mini.findViewById(R.id.mini_player_play_pause_button);
        ProgressBar progress = mini.findViewById(R.id.progress_bar);
        assertEquals("Blue Harbour", ((TextView) mini.findViewById(R.id.mini_player_title)).getText().toString());
        assertEquals(60000, progress.getMax());
        assertTrue(progress.getProgress() > 0);
        // showsPlay false means the pause bars are drawn, as expected while playing.
        assertFalse(showsPlay(playPause));
        assertEquals(View.VISIBLE, mini.findViewById(R.id.animated_view).getVisibility());

        playPause.performClick();
        TestHost.settle(1200);
        assertFalse(PlayerController.isPlaying());
        assertTrue(showsPlay(playPause));
        assertEquals(View.GONE, mini.findViewById(R.id.animated_view).getVisibility());
        playPause.performClick();
        TestHost.settle(1200);
        assertTrue(PlayerController.isPlaying());

        // A right-to-left swipe moves to the next song in the queue; the left-to-right one below
        // returns to the previous.
        swipe(mini, 0.8f, 0.5f, 0.1f, 0.5f);
        assertEquals("Cold Stream", ((TextView) mini.findViewById(R.id.mini_player_title)).getText().toString());
        swipe(mini, 0.1f, 0.5f, 0.8f, 0.5f);
        assertEquals("Blue Harbour", playing());
        assertEquals(PanelState.COLLAPSED, panel().getPanelState());
    }
}
