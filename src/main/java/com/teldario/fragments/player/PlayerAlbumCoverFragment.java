/*
 * Swipeable album-cover pager for the full player that keeps its page and PlayerController's
 * current index in step both ways, and forwards single taps to a registered LyricsTapListener. Its
 * PlaybackObserver is registered in onViewCreated and unregistered in onDestroyView, so it follows
 * the view's lifetime. On queue reload and on pause, the adapter is rebuilt from the queue and
 * FlatPlayerFragment's shared sliding panel gets the blurred album art of the current song as its
 * background.
 */
package com.teldario.fragments.player;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.browser.SongPagerAdapter;
import app.fragment.BaseFragment;
import app.core.player.PlaybackObserver;
import app.player.PlayerController;
import app.playlist.dialogs.PlaylistDialogs;

import com.teldario.R;

public class PlayerAlbumCoverFragment extends BaseFragment implements ViewPager.OnPageChangeListener, PlaybackObserver.Listener {




    ViewPager coverPager;

    FrameLayout lyricsContainer;

    TextView lyricsLine1;

    TextView lyricsLine2;

    SongPagerAdapter coverAdapter;
    private PlaybackObserver playbackObserver;
    /**
     * Optional. When it is null, taps on the cover fall through to the detector's default
     * handling.
     */
    private LyricsTapListener lyricsTapListener;

    /**
     * A callback that can be registered to receive taps on lyrics.
     */
    public interface LyricsTapListener {

        void onSingleTap();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_player_album_cover, container, false);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        coverPager = (ViewPager) view.findViewById(R.id.player_album_cover_viewpager);
        lyricsContainer = (FrameLayout) view.findViewById(R.id.player_lyrics);
        lyricsLine1 = (TextView) view.findViewById(R.id.player_lyrics_line1);
        lyricsLine2 = (TextView) view.findViewById(R.id.player_lyrics_line2);

        // The lyrics area starts hidden.
        lyricsContainer.setVisibility(View.GONE);
        coverPager.addOnPageChangeListener(this);
        coverPager.setOnTouchListener(new View.OnTouchListener() {

            GestureDetector gestureDetector = new GestureDetector(o(), new GestureDetector.SimpleOnGestureListener() {


                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    // Consumes the tap only when a listener is set; otherwise the default result
                    // is returned.
                    if (lyricsTapListener != null) {
                        lyricsTapListener.onSingleTap();
                        return true;
                    }
                    return super.onSingleTapConfirmed(e);
                }
            });

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });

        playbackObserver = new PlaybackObserver(this, 500, 1000);
        playbackObserver.register();
    }

    private void setupCoverAdapter() {

        // A new adapter over the current queue replaces the old one, and the pager then jumps to
        // the controller's index.
        coverAdapter = new SongPagerAdapter(u(), PlayerController.getQueue());
        coverAdapter.notifyDataSetChanged();
        coverPager.setAdapter(coverAdapter);
        coverPager.setCurrentItem(PlayerController.getCurrentIndex());


        // Besides a non-empty queue and an index other than -1, the entry must be non-null with an
        // id other than -1 before its album art is loaded.
        if (FlatPlayerFragment.slidingPanel != null && !PlayerController.getQueue().isEmpty() && PlayerController.getCurrentIndex() != -1&& PlayerController.getQueue().get(PlayerController.getCurrentIndex())!=null&&PlayerController.getQueue().get(PlayerController.getCurrentIndex()).id!=-1) {

                final Bitmap bitmap = PlaylistDialogs.loadAlbumArt(getContext(), PlayerController.getQueue().get(PlayerController.getCurrentIndex()).albumId);
                if (bitmap != null) {
                    FlatPlayerFragment.slidingPanel.setBackground(new BitmapDrawable(PlaylistDialogs.blurBitmap(getContext(), bitmap)));

                } else {

                    FlatPlayerFragment.slidingPanel.setBackground(o().getResources().getDrawable(R.drawable.gradi));
                }
                // Applied to whichever background was just set, at alpha 60 out of 255.
                FlatPlayerFragment.slidingPanel.getBackground().setAlpha(60);


        }

        // Passes the controller's own index, so the guard in onPageSelected makes no change here.
        onPageSelected(PlayerController.getCurrentIndex());
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }


    @Override
    public void onPageSelected(int position) {

        // Only a page the user moves to changes the controller. When the pager was moved to the
        // controller's own index, as in onSongChanged, this guard stops the same index from being
        // set back.
        if (position != PlayerController.getCurrentIndex()) {
            PlayerController.setCurrentIndex(position);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        coverPager.removeOnPageChangeListener(this);
        playbackObserver.unregister();
    }

    private boolean hasLyricsViews() {


        return this.lyricsContainer != null && this.lyricsLine1 != null && this.lyricsLine2 != null;
    }

    public void setLyricsTapListener(LyricsTapListener listener) {
        this.lyricsTapListener = listener;
    }

    @Override
    public void onPositionChanged(int position, int duration) {
        // Returns early when any of the three lyrics views is missing.
        if (!hasLyricsViews()) {
            return;
        }


    }

    @Override
    public void onSongChanged() {
        // Moves the pager to the new song. The resulting onPageSelected sees the same index and
        // leaves the controller alone.
        coverPager.setCurrentItem(PlayerController.getCurrentIndex());
    }

    @Override
    public void onQueueReloaded() {
        setupCoverAdapter();
    }

    @Override
    public void onPlaybackPaused() {
        setupCoverAdapter();
    }


}
