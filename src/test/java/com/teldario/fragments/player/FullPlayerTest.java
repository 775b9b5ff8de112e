package com.teldario.fragments.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.model.Song;
import app.player.PlayerController;

import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;
import com.teldario.R;
import com.teldario.TestHost;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The full player in the expanded panel: controls, queue, cover pager, background and toolbar. */
public class FullPlayerTest extends PlayerScreenBase {
    @Test
    public void fullPlayerControlsQueueCoverAndBackground() throws Exception {
        ((ViewGroup) main.findViewById(R.id.mini_player_fragment_container)).getChildAt(0).performClick();
        settle();
        assertEquals(PanelState.EXPANDED, panel().getPanelState());
        TestHost.screenshot(main, new File("target/player-expanded.png"));
        List<String> texts = new ArrayList<>();
        TestHost.visibleTexts(main.findViewById(R.id.player_fragment_container), texts);
        assertTrue(texts.toString(), texts.containsAll(List.of("1:00", "Blue Harbour", "Ana Reyes • Daybreak", "Up next • 1:00")));
        // The background is Blue Harbour's album art (its song id names no album with art).
        assertTrue(FlatPlayerFragment.slidingPanel.getBackground() instanceof BitmapDrawable);

        // Seek bar: a touch at a quarter seeks there.
        View slider = main.findViewById(R.id.player_progress_slider);
        float at = (slider.getPaddingLeft() + 0.25f * (slider.getWidth() - slider.getPaddingLeft() - slider.getPaddingRight())) / slider.getWidth();
        swipe(slider, at, 0.5f, at, 0.5f);
        settle();
        assertTrue(PlayerController.getPosition() >= 15000);
        assertTrue(((TextView) main.findViewById(R.id.player_song_current_progress)).getText().toString().startsWith("0:1"));

        // Repeat cycles off, all, one.
        ImageButton repeat = main.findViewById(R.id.player_repeat_button);
        repeat.performClick();
        settle();
        assertEquals(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN), repeat.getColorFilter());
        repeat.performClick();
        settle();
        assertEquals(R.drawable.ic_repeat_one_white_24dp, shadowOf(repeat.getDrawable()).getCreatedFromResId());
        repeat.performClick();
        settle();
        assertEquals(new PorterDuffColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN), repeat.getColorFilter());

        // Next and previous move the cover pager; Cold Stream's album has no art: the background is `gradi`.
        ViewPager pager = main.findViewById(R.id.player_album_cover_viewpager);
        main.findViewById(R.id.player_next_button).performClick();
        settle();
        assertEquals("Cold Stream", PlayerController.getCurrentSong().title);
        assertEquals(2, pager.getCurrentItem());
        main.findViewById(R.id.player_play_pause__button).performClick();
        settle();
        assertFalse(PlayerController.isPlaying());
        main.findViewById(R.id.player_play_pause__button).performClick();
        settle();
        assertTrue(FlatPlayerFragment.slidingPanel.getBackground() instanceof GradientDrawable);
        main.findViewById(R.id.player_prev_button).performClick();
        settle();
        assertEquals("Blue Harbour", PlayerController.getCurrentSong().title);
        assertEquals(1, pager.getCurrentItem());

        // Swiping the cover to the right plays the song before; a tap hides the toolbar, another shows it.
        swipe(pager, 0.1f, 0.5f, 0.8f, 0.5f);
        settle();
        assertEquals("Amber Road", PlayerController.getCurrentSong().title);
        View toolbar = main.findViewById(R.id.toolbar_container);
        swipe(pager, 0.5f, 0.5f, 0.5f, 0.5f);
        settle();
        assertEquals(View.GONE, toolbar.getVisibility());
        swipe(pager, 0.5f, 0.5f, 0.5f, 0.5f);
        settle();
        assertEquals(View.VISIBLE, toolbar.getVisibility());

        // The queue marks the current row; the last row dragged by its handle to the top moves there.
        main.findViewById(R.id.que_song).performClick();
        settle();
        RecyclerView queue = main.findViewById(R.id.player_recycler_view);
        assertEquals(0.5f, queue.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.title).getAlpha(), 0);
        assertEquals(1f, queue.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.title).getAlpha(), 0);
        View handle = queue.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.image_container);
        float rows = 2f * queue.findViewHolderForAdapterPosition(0).itemView.getHeight() / handle.getHeight();
        swipe(handle, 0.5f, 0.5f, 0.5f, 0.5f - rows);
        settle();
        assertEquals(List.of("Cold Stream", "Amber Road", "Blue Harbour"), titles());
        assertEquals(1, PlayerController.getCurrentIndex());
        ImageView shuffle = main.findViewById(R.id.player_shuffle_button);
        shuffle.performClick();
        settle();
        assertEquals(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN), shuffle.getColorFilter());

        // The down arrow closes the queue, then the player.
        View down = null;
        ViewGroup bar = main.findViewById(R.id.player_toolbar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) {
                down = bar.getChildAt(i);
            }
        }
        down.performClick();
        settle();
        assertEquals(PanelState.COLLAPSED, FlatPlayerFragment.slidingPanel.getPanelState());
        assertEquals(PanelState.EXPANDED, panel().getPanelState());
        down.performClick();
        settle();
        assertEquals(PanelState.COLLAPSED, panel().getPanelState());
    }

    List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (Song song : PlayerController.getQueue()) {
            titles.add(song.title);
        }
        return titles;
    }
}
