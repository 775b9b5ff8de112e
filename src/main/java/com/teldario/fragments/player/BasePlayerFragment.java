/*
 * Abstract base for now-playing fragments that fades player views in and out and keeps one
 * visibility flag that every instance shares through a static field. Subclasses supply view setup
 * and playback state. onAttach requires the host context to implement PlaybackHost. The hide and
 * show helpers animate a view and also update the shared flag, so visibility checks in any
 * subclass see the last change made by any of them.
 */
package com.teldario.fragments.player;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import app.fragment.BaseFragment;
import app.core.listener.PlaybackListener;
import app.player.PlayerController;
import app.util.DurationUtils;

import com.teldario.R;

/*
 * Base class for now playing fragments
 */
public abstract class BasePlayerFragment extends BaseFragment implements Toolbar.OnMenuItemClickListener, PlaybackListener {
    /**
     * Static, so all subclasses and instances read and write one value. It starts true, so a first
     * updateViewVisibility call leaves an already visible view as it is.
     */
    private static boolean controlsVisible = true;
     BasePlayerFragment() {
        super();
    }

    public abstract void setupViews();
    public abstract boolean isPlaybackActive();

    public abstract void refreshPlaybackState();

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // The cast only makes attachment fail early: a host that does not implement
            // PlaybackHost raises ClassCastException here, which is rethrown with a message naming
            // the host class.
            PlaybackHost host = (PlaybackHost) context;
        } catch (ClassCastException e) {
            throw new RuntimeException(context.getClass().getSimpleName() + " must implement " + PlaybackHost.class.getSimpleName());
        }
    }



    protected void updateViewVisibility(View view) {
        // Acts only when the view's state differs from the flag, so repeated calls don't restart
        // the fade.
        if (view != null && !areControlsVisible() && view.getVisibility() != View.GONE) {
            hideView(view);
        } else if (view != null && areControlsVisible() && view.getVisibility() != View.VISIBLE) {
            showView(view);
        }
    }

    protected void hideView(final View view) {
        if (view == null) {
            return;
        }

        // The flag changes at once, before the 300 ms fade ends. GONE is applied in the end
        // action, so the view keeps its space while it fades.
        setControlsVisible(false);
        view.animate().alpha(0).setDuration(300)
                .withEndAction(() -> view.setVisibility(View.GONE));
    }

    protected void showView(View view) {
        if (view == null) {
            return;
        }

        setControlsVisible(true);
        // Set VISIBLE before the fade so the alpha animation is actually drawn.
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1).setDuration(300);
    }

    protected void applyVisibility(View view) {
        // Toggles the view: while the flag says visible the view is hidden, otherwise it is shown.
        if (areControlsVisible()) {
            hideView(view);
        } else {
            showView(view);
        }
    }

    protected void setControlsVisible(boolean controlsVisible) {
        BasePlayerFragment.controlsVisible = controlsVisible;
    }

    protected String getUpNextText() {

        long duration = PlayerController.getSongDuration(PlayerController.getCurrentIndex());
        return DurationUtils.formatWithLabel(getResources().getString(R.string.up_next), DurationUtils.formatDuration(duration));
    }

    protected boolean areControlsVisible() {

        return controlsVisible;
    }


    @Override
    public boolean onMenuItemClick(MenuItem item) {
        PlayerController.getCurrentSong();

        // Returns false, so the menu item click is not consumed here.
        return false;
    }

    /**
     * A callback for playback host activities.
     */
    public interface PlaybackHost {
    }
}
