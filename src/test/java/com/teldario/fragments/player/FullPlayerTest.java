/*
 * Starts from PlayerScreenBase's state (Blue Harbour playing from a three-song queue, only
 * Daybreak with art) and expands the player by clicking the mini player. It then walks through the
 * player in one sequence. Each step starts from the song, panel and queue order the previous step
 * left, so removing or reordering a step changes what later assertions must expect.
 */
package com.teldario.fragments.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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

import app.player.PlayerController;

import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;
import com.teldario.R;
import com.teldario.TestHost;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowInstrumentation;

/** The full player in the expanded panel: controls, queue, cover pager, background and toolbar. */
public class FullPlayerTest extends PlayerScreenBase {
    @Test
    public void fullPlayerControlsQueueCoverAndBackground() throws Exception {
        ((ViewGroup) main.findViewById(R.id.mini_player_fragment_container)).getChildAt(0).performClick();
        TestHost.settle(1200);
        assertEquals(PanelState.EXPANDED, panel().getPanelState());
        TestHost.screenshot(main, new File("target/player-expanded.png"));
        List<String> texts = TestHost.texts(main.findViewById(R.id.player_fragment_container));
        // Every song lasts 60 s, hence 1:00 for both the current and the next song.
        assertTrue(texts.toString(), texts.containsAll(List.of("1:00", "Blue Harbour", "Ana Reyes • Daybreak", "Up next • 1:00")));
        // The background is Blue Harbour's album art (its song id names no album with art).
        assertTrue(FlatPlayerFragment.slidingPanel.getBackground() instanceof BitmapDrawable);

        // Seek bar: a touch at a quarter seeks there.
        View slider = main.findViewById(R.id.player_progress_slider);
        // Fraction of the width at a quarter of the track between the paddings; e.g. width 100
        // with paddings 10 gives (10 + 0.25 * 80) / 100 = 0.3. The same start and end makes the
        // swipe a tap.
        float at = (slider.getPaddingLeft() + 0.25f * (slider.getWidth() - slider.getPaddingLeft() - slider.getPaddingRight())) / slider.getWidth();
        swipe(slider, at, 0.5f, at, 0.5f);
        // A quarter of the 60 s song is 15000 ms, so the position is at least that and the elapsed
        // text reads 0:1x.
        assertTrue(PlayerController.getPosition() >= 15000);
        assertTrue(((TextView) main.findViewById(R.id.player_song_current_progress)).getText().toString().startsWith("0:1"));

        // Repeat cycles off, all, one.
        ImageButton repeat = main.findViewById(R.id.player_repeat_button);
        // From off, the first click turns on repeat all (white tint), the second repeat one (its
        // own icon), the third off again (gray tint).
        click(R.id.player_repeat_button);
        assertEquals(tint(Color.WHITE), repeat.getColorFilter());
        click(R.id.player_repeat_button);
        assertEquals(R.drawable.ic_repeat_one_white_24dp, shadowOf(repeat.getDrawable()).getCreatedFromResId());
        click(R.id.player_repeat_button);
        assertEquals(tint(Color.GRAY), repeat.getColorFilter());

        // Next and previous move the cover pager; Cold Stream's album has no art: the background is `gradi`.
        ViewPager pager = main.findViewById(R.id.player_album_cover_viewpager);
        click(R.id.player_next_button);
        assertEquals("Cold Stream", playing());
        // Pager pages follow the queue: Amber Road 0, Blue Harbour 1, Cold Stream 2.
        assertEquals(2, pager.getCurrentItem());
        click(R.id.player_play_pause__button);
        assertFalse(PlayerController.isPlaying());
        click(R.id.player_play_pause__button);
        assertTrue(FlatPlayerFragment.slidingPanel.getBackground() instanceof GradientDrawable);
        click(R.id.player_prev_button);
        assertEquals("Blue Harbour", playing());
        assertEquals(1, pager.getCurrentItem());

        // Swiping the cover to the right plays the song before; a tap hides the toolbar, another shows it.
        swipe(pager, 0.1f, 0.5f, 0.8f, 0.5f);
        assertEquals("Amber Road", playing());
        View toolbar = main.findViewById(R.id.toolbar_container);
        // Equal start and end makes a tap on the cover, which toggles the toolbar container
        // between gone and visible.
        swipe(pager, 0.5f, 0.5f, 0.5f, 0.5f);
        assertEquals(View.GONE, toolbar.getVisibility());
        swipe(pager, 0.5f, 0.5f, 0.5f, 0.5f);
        assertEquals(View.VISIBLE, toolbar.getVisibility());

        // The queue dims the rows up to the current one; the last row dragged by its handle to the top moves there.
        click(R.id.que_song);
        RecyclerView queue = main.findViewById(R.id.player_recycler_view);
        // Amber Road is current at row 0, so it is dimmed to half alpha while the next row stays
        // opaque.
        assertEquals(0.5f, queue.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.title).getAlpha(), 0);
        assertEquals(1f, queue.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.title).getAlpha(), 0);
        View handle = queue.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.image_container);
        // Two row heights expressed in handle heights, because swipe takes fractions of the
        // dragged view's size.
        float rows = 2f * queue.findViewHolderForAdapterPosition(0).itemView.getHeight() / handle.getHeight();
        swipe(handle, 0.5f, 0.5f, 0.5f, 0.5f - rows);
        // Cold Stream moved from row 2 to row 0 gives Cold Stream, Amber Road, Blue Harbour; the
        // playing song is untouched and its index shifts from 0 to 1.
        assertEquals("Cold Stream", PlayerController.getQueue().get(0).title);
        assertEquals(1, PlayerController.getCurrentIndex());
        assertEquals("Amber Road", playing());
        // The first row dragged down two rows lands there; the queue plays on in its new order.
        handle = queue.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image_container);
        swipe(handle, 0.5f, 0.5f, 0.5f, 0.5f + rows);
        // Cold Stream dragged from row 0 down two rows restores the first order with Amber Road
        // current at 0, so next plays Blue Harbour.
        assertEquals(List.of("Amber Road", "Blue Harbour", "Cold Stream"), TestHost.titles(PlayerController.getQueue()));
        click(R.id.player_next_button);
        assertEquals("Blue Harbour", playing());
        click(R.id.player_shuffle_button);
        assertEquals(tint(Color.WHITE), ((ImageView) main.findViewById(R.id.player_shuffle_button)).getColorFilter());

        // The down arrow closes the queue, then the player.
        ViewGroup bar = main.findViewById(R.id.player_toolbar);
        // Takes the first toolbar child when it is an ImageButton, otherwise the second.
        View down = bar.getChildAt(0) instanceof ImageButton ? bar.getChildAt(0) : bar.getChildAt(1);
        down.performClick();
        TestHost.settle(1200);
        // The first press collapses only the inner panel that shows the queue; the outer
        // sliding_layout stays expanded until the second press.
        assertEquals(PanelState.COLLAPSED, FlatPlayerFragment.slidingPanel.getPanelState());
        assertEquals(PanelState.EXPANDED, panel().getPanelState());
        down.performClick();
        TestHost.settle(1200);
        assertEquals(PanelState.COLLAPSED, panel().getPanelState());

        // The main screen closed, the player keeps none of its views.
        ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(main);
        assertNull(FlatPlayerFragment.slidingPanel);
    }

    private static PorterDuffColorFilter tint(int color) {
        // SRC_IN tint; PorterDuffColorFilter compares color and mode in equals, so filters can be
        // asserted equal directly.
        return new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
    }
}
