/*
 * Compact player bar that shows the current title, a progress bar and a play/pause button, and
 * skips tracks on horizontal swipes anywhere on the bar. A PlaybackObserver created in onCreate is
 * registered in onResume and unregistered in onPause; its callbacks update the title, the progress
 * and the play/pause drawable. Playback state also toggles the bar's own star animation view and
 * the one held statically by FlatPlayerFragment, so both players show it together.
 */
package com.teldario.fragments.player;

import android.content.Context;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.fragment.BaseFragment;
import app.core.player.PlayPauseListener;
import app.core.player.PlaybackObserver;
import app.player.PlayerController;

import com.teldario.R;
import com.teldario.views.PlayPauseDrawable;
import com.teldario.views.StarAnimationView;

public class MiniPlayerFragment extends BaseFragment implements PlaybackObserver.Listener {
    TextView titleView;
    ProgressBar progressBar;
    StarAnimationView animatedView;
    ImageView playPauseButton;
    private PlayPauseDrawable playPauseDrawable;
    private PlaybackObserver playbackObserver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mini_player, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        playbackObserver = new PlaybackObserver(this);
    }


    @Override
    public void onPause() {
        super.onPause();

        playbackObserver.unregister();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        LinearLayout miniplayer = (LinearLayout) view.findViewById(R.id.mini_lout);
        titleView = (TextView) view.findViewById(R.id.mini_player_title);
        ImageView imageView = (ImageView) view.findViewById(R.id.mini_player_image);
        playPauseButton = (ImageView) view.findViewById(R.id.mini_player_play_pause_button);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        animatedView = (StarAnimationView)view.findViewById(R.id.animated_view);

        // The touch listener sits on the root view, so a fling anywhere on the bar reaches
        // SwipeGestureListener.
        view.setOnTouchListener(new SwipeGestureListener(o()));

        initPlayPause();
    }

    private void initPlayPause() {

        setupPlayPauseButton();

    }

    private void setupPlayPauseButton() {
        playPauseDrawable = new PlayPauseDrawable(o());
        playPauseButton.setImageDrawable(playPauseDrawable);

        playPauseButton.setOnClickListener(new PlayPauseListener());
    }

    @Override
    public void onResume() {
        super.onResume();

        playbackObserver.register();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onPositionChanged(int position, int duration) {
        // The maximum is set first, so a position beyond the previous song's length is not clamped
        // to the old maximum.
        progressBar.setMax(duration);
        progressBar.setProgress(position);
    }

    @Override
    public void onSongChanged() {
        updateTitle();
    }

    private void updateTitle() {
        titleView.setText(PlayerController.getCurrentSong().title);
    }

    @Override
    public void onPlaybackStarted() {
        setControlsVisible(true);
    }

    @Override
    public void onPlaybackPaused() {
        // The title is refreshed on pause as well as on song change.
        updateTitle();
        setControlsVisible(false);
    }
    /**
     * The argument is only the animate flag for the drawable morph; PlayerController.isPlaying
     * picks the branch. While playing, both star views are shown and the shared one is resumed.
     * Otherwise this bar's view goes GONE and frees its space, while the shared one goes
     * INVISIBLE.
     */
    protected void setControlsVisible(boolean visible) {
        if (PlayerController.isPlaying()) {
            playPauseDrawable.morphToPause(visible);
            if(animatedView!=null)
                animatedView.setVisibility(View.VISIBLE);
            if(FlatPlayerFragment.starAnimationView!=null){
                FlatPlayerFragment.starAnimationView.setVisibility(View.VISIBLE);
                FlatPlayerFragment.starAnimationView.resume();
            }

        } else {
            playPauseDrawable.morphToPlay(visible);
            if(animatedView!=null)
                animatedView.setVisibility(View.GONE);
            if(FlatPlayerFragment.starAnimationView!=null){
                FlatPlayerFragment.starAnimationView.setVisibility(View.INVISIBLE);
            }
        }
    }

    private static class SwipeGestureListener implements android.view.View.OnTouchListener {

        GestureDetector gestureDetector;

        public SwipeGestureListener(Context context) {
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

                    // Only flings more horizontal than vertical count. Leftward (negative)
                    // velocity skips to the next song and rightward velocity calls
                    // rewindOrPrevious; anything else returns false so the event is not consumed.
                    // For example, velocityX -900 with velocityY 200 skips to the next song.
                    if (Math.abs(velocityX) > Math.abs(velocityY)) {
                        if (velocityX < 0) {
                            PlayerController.skipNext();
                            return true;
                        } else if (velocityX > 0) {
                            PlayerController.rewindOrPrevious();
                            return true;
                        }
                    }
                    return false;
                }
            });
        }

        @Override
        public boolean onTouch(android.view.View v, android.view.MotionEvent event) {
            // Returns the detector's result, so the root view reports a touch as handled only when
            // the detector consumes it.
            return gestureDetector.onTouchEvent(event);
        }
    }


}
