/*
 * Playback control strip for the full player, with play/pause, previous, next, repeat and shuffle
 * buttons, a seek bar, and elapsed and total time labels. onViewCreated binds the views and wires
 * each button to PlayerController. A PlaybackObserver created in onCreate feeds position, shuffle,
 * repeat and play/pause changes back while the fragment is resumed. Playback changes also drive
 * views owned by FlatPlayerFragment through its static fields: the star animation and a blurred
 * album-art background on the sliding panel. showControls and hideControls pop the buttons in with
 * a staggered scale animation or collapse them to zero scale.
 */
package com.teldario.fragments.player;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import app.core.adapter.SeekBarListener;
import app.fragment.BaseFragment;
import app.core.player.PlayPauseListener;
import app.core.player.PlaybackObserver;
import app.player.PlayerController;
import app.playlist.dialogs.PlaylistDialogs;
import app.util.DurationUtils;

import com.teldario.R;
import com.teldario.views.PlayPauseDrawable;

import java.util.Collection;
import java.util.LinkedList;

public class FlatPlayerPlaybackControlsFragment extends BaseFragment implements PlaybackObserver.Listener {


    private PlayPauseDrawable playPauseDrawable;
    private PlaybackObserver playbackObserver;

    ImageButton playPauseButton;

    ImageButton prevButton;

    ImageButton nextButton;

    ImageButton repeatButton;

    ImageButton shuffleButton;

    SeekBar progressSlider;

    TextView totalTimeView;

    TextView currentTimeView;

    /**
     * Built lazily on the first showControls that follows a hide, then reused.
     */
    private AnimatorSet showAnimator;
    /**
     * Set by hideControls. showControls animates only while this is true, so calling it when the
     * buttons are already shown changes nothing visible.
     */
    private boolean controlsHidden = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_flat_player_playback_controls, container, false);


    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        playPauseButton = (ImageButton) view.findViewById(R.id.player_play_pause__button);
        prevButton = (ImageButton) view.findViewById(R.id.player_prev_button);
        nextButton = (ImageButton) view.findViewById(R.id.player_next_button);
        repeatButton = (ImageButton) view.findViewById(R.id.player_repeat_button);
        shuffleButton = (ImageButton) view.findViewById(R.id.player_shuffle_button);
        progressSlider = (SeekBar) view.findViewById(R.id.player_progress_slider);
        totalTimeView = (TextView) view.findViewById(R.id.player_song_total_time);
        currentTimeView = (TextView) view.findViewById(R.id.player_song_current_progress);

        // Must run after the view fields above are bound, since every setup step dereferences
        // them.
        setupViews();

        updateTextColors();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created here but registered only in onResume and unregistered in onPause, so callbacks
        // reach this fragment only while it is resumed.
        playbackObserver = new PlaybackObserver(this);
    }


    @Override
    public void onPause() {
        super.onPause();

        playbackObserver.unregister();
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


    public void showControls() {


        if (controlsHidden) {
            if (showAnimator == null) {
                TimeInterpolator interpolator = new android.support.v4.view.animation.FastOutSlowInInterpolator();
                final Collection<Animator> animators = new LinkedList<>();

                // Staggered start: play/pause at 0 ms, next and previous at 100 ms, shuffle and
                // repeat at 200 ms. Each scales over 300 ms, so the last buttons finish at 500 ms.
                addScaleAnimators(animators, playPauseButton, interpolator, 300, 0);

                addScaleAnimators(animators, nextButton, interpolator, 300, 100);
                addScaleAnimators(animators, prevButton, interpolator, 300, 100);

                addScaleAnimators(animators, shuffleButton, interpolator, 300, 200);
                addScaleAnimators(animators, repeatButton, interpolator, 300, 200);

                showAnimator = new AnimatorSet();
                showAnimator.playTogether(animators);

            } else {
                // Cancelling a running set before start restarts it from scale 0 rather than
                // running it twice.
                showAnimator.cancel();
            }

            showAnimator.start();
        }

        controlsHidden = false;
    }

    /**
     * Scale 0 hides the button and also matches the start value of the show animators.
     */
    private static void resetScale(View view) {
        if (view != null) {
            view.setScaleX(0);
            view.setScaleY(0);
        }
    }

    public void hideControls() {
        if (showAnimator != null) {
            // Cancelled first so a show animation still in progress cannot overwrite the zero
            // scale set below.
            showAnimator.cancel();

        }
        // reset everything
        resetScale(playPauseButton);
        resetScale(nextButton);
        resetScale(prevButton);
        resetScale(shuffleButton);
        resetScale(repeatButton);
        controlsHidden = true;

    }


    @Override
    public void onPositionChanged(final int position, int duration) {



        // The absolute value keeps the seek bar maximum and the total label non-negative. For
        // example, a duration of -1 becomes a maximum of 1.
        int safeDuration = Math.abs(duration);

        currentTimeView.setText(DurationUtils.formatDuration(position));
        totalTimeView.setText(DurationUtils.formatDuration(safeDuration));
        progressSlider.setMax(safeDuration);
        // Setting progress in code reports fromUser false to the seek listener, so this update
        // does not start another seek.
        progressSlider.setProgress(position);
    }

    private void setupViews() {
        setupPlayPause();
        setupNavigation();
        setupRepeat();
        setupShuffle();
        setupSeekBar();
    }

    private void setupPlayPause() {
        playPauseDrawable = new PlayPauseDrawable(o());
        playPauseButton.setImageDrawable(playPauseDrawable);

        setupPlayPauseDefaults();

        playPauseButton.setOnClickListener(new PlayPauseListener());

        // Posted so it runs after layout, when width and height are known. Putting the pivot at
        // the centre makes the scale animation grow from the middle of the button.
        playPauseButton.post(() -> {
            if (playPauseButton != null) {
                playPauseButton.setPivotX(playPauseButton.getWidth() / 2);
                playPauseButton.setPivotY(playPauseButton.getHeight() / 2);
            }
        });


    }

    private void setupPlayPauseDefaults() {
    }

    private void setupNavigation() {

        setupNavigationDefaults();

        nextButton.setOnClickListener(v -> {
            PlayerController.skipNext();
        });

        prevButton.setOnClickListener(v -> {
            PlayerController.skipPrevious();
        });

    }

    private void setupNavigationDefaults() {
    }

    private void setupSeekBar() {
        progressSlider.setOnSeekBarChangeListener(new SeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek. After the seek, the labels and bar are refreshed at once
                // from the controller instead of waiting for the next observer update.
                if (fromUser) {
                    PlayerController.seekTo(progress);
                    onPositionChanged(PlayerController.getPosition(), PlayerController.getDuration());
                }
            }
        });
    }

    private void setupRepeat() {
        repeatButton.setOnClickListener(v -> {
            PlayerController.toggleRepeat();
        });
    }

    private void setupShuffle() {
        shuffleButton.setOnClickListener(v -> {
            PlayerController.toggleShuffle();
        });
    }

    private void updateTextColors() {
        totalTimeView.setTextColor(Color.WHITE);
        currentTimeView.setTextColor(Color.WHITE);
    }

    @Override
    public void onShuffleChanged() {
        updateShuffleTint();
    }

    private void updateShuffleTint() {

        // Shuffle mode 1 gives a white icon; any other value, including 0, tints it gray.
        if (PlayerController.getShuffleMode() != 1) {

            shuffleButton.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
        } else {
            shuffleButton.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        }


    }

    private void updateRepeatIcon() {

        // Mode 0 shows the repeat icon in gray, 1 shows the same icon in white, and 2 shows the
        // repeat-one icon in white. Any other value leaves the icon and tint unchanged.
        switch (PlayerController.getRepeatMode()) {
            case 0:
                repeatButton.setImageResource(R.drawable.ic_repeat_white_24dp);

                repeatButton.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
                break;
            case 1:

                repeatButton.setImageResource(R.drawable.ic_repeat_white_24dp);
                repeatButton.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
                break;
            case 2:

                repeatButton.setImageResource(R.drawable.ic_repeat_one_white_24dp);
                repeatButton.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
                break;
        }


    }

    /**
     * Adds a pair of X and Y scale animators from 0 to 1 with identical timing, so the view grows
     * evenly. The caller plays them together.
     */
    private static void addScaleAnimators(Collection<Animator> animators, View view, TimeInterpolator interpolator, int duration, int delay) {
        ObjectAnimator scaleX;
        ObjectAnimator scaleY;

        scaleX = ObjectAnimator.ofFloat(view, View.SCALE_X, 0, 1);
        scaleX.setInterpolator(interpolator);
        scaleX.setDuration(duration);
        scaleX.setStartDelay(delay);
        animators.add(scaleX);

        scaleY = ObjectAnimator.ofFloat(view, View.SCALE_Y, 0, 1);
        scaleY.setInterpolator(interpolator);
        scaleY.setDuration(duration);
        scaleY.setStartDelay(delay);
        animators.add(scaleY);
    }

    @Override
    public void onRepeatChanged() {
        updateRepeatIcon();
    }

    @Override
    public void onPlaybackStarted() {
        // Passes true as the animate flag, so the play/pause drawable morphs with animation.
        setControlsVisible(true);
    }

    @Override
    public void onPlaybackPaused() {
        setControlsVisible(false);
        // Repeat and shuffle visuals are refreshed on pause as well as in their own change
        // callbacks.
        updateRepeatIcon();
        updateShuffleTint();
    }

    /**
     * The argument is only forwarded to the drawable morph; PlayerController.isPlaying decides
     * which branch runs. While playing, this shows and resumes the shared star animation and sets
     * the sliding panel background to the blurred art of the current queue entry, or to a gradient
     * drawable when no art loads. Otherwise it makes the star view invisible without removing its
     * space.
     */
    protected void setControlsVisible(boolean animate) {
        if (PlayerController.isPlaying()) {
            playPauseDrawable.morphToPause(animate);
            if (FlatPlayerFragment.starAnimationView != null) {
                FlatPlayerFragment.starAnimationView.setVisibility(View.VISIBLE);
                FlatPlayerFragment.starAnimationView.resume();
                // Blurred album art of the current song as the panel background
                if (FlatPlayerFragment.slidingPanel != null && !PlayerController.getQueue().isEmpty() && PlayerController.getCurrentIndex() != -1) {
                    final Bitmap bitmap = PlaylistDialogs.loadAlbumArt(getContext(), PlayerController.getQueue().get(PlayerController.getCurrentIndex()).albumId);
                    if (bitmap != null) {
                        FlatPlayerFragment.slidingPanel.setBackground(new BitmapDrawable(blurBitmap(bitmap)));
                    } else {
                        FlatPlayerFragment.slidingPanel.setBackground(o().getResources().getDrawable(R.drawable.gradi));
                    }
                    // Alpha 60 out of 255 keeps the background faint behind the panel content.
                    FlatPlayerFragment.slidingPanel.getBackground().setAlpha(60);
                }
            }
        } else {
            playPauseDrawable.morphToPlay(animate);
            if (FlatPlayerFragment.starAnimationView != null) {
                FlatPlayerFragment.starAnimationView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @SuppressLint("NewApi")
    public Bitmap blurBitmap(Bitmap bitmap) {
        RenderScript rS = null;
        try {
            //Instantiate a new Renderscript
            rS = RenderScript.create(getContext());

            //Create the input Allocation with the Renderscript and the input bitmap
            Allocation allIn = Allocation.createFromBitmap(rS, bitmap);

            //Create an Intrinsic Blur Script using the Renderscript
            ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rS, Element.U8_4(rS));

            //Set the radius of the blur
            blurScript.setRadius(21f);
            blurScript.setInput(allIn);

            //Let's create an empty bitmap with the same size of the bitmap we want to blur
            Bitmap outBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Allocation allOut = Allocation.createFromBitmap(rS, outBitmap);

            //Perform the Renderscript
            blurScript.forEach(allOut);

            //Copy the final bitmap created by the out Allocation to the outBitmap
            allOut.copyTo(outBitmap);

            //After finishing everything, we destroy the Renderscript.
            rS.destroy();

            return outBitmap;
        } catch (Exception e) {
            if (rS != null) {
                rS.destroy();
            }
            return bitmap;
        }


    }
}
