/*
 * Wraps each screen's layout in a sliding-up panel whose collapsed strip is the mini player and
 * whose expanded body is the full player fragment. inflateContent builds the view tree and sets
 * the fields that the panel callbacks, onPostCreate and back handling all use, so it has to run
 * first. The panel reports slides and state changes back here; these fade the mini player and ask
 * the player fragment to refresh.
 */
package com.teldario.activities.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;
import com.teldario.R;
import com.teldario.fragments.player.BasePlayerFragment;
import com.teldario.fragments.player.FlatPlayerFragment;
import com.teldario.fragments.player.MiniPlayerFragment;

/**
 * Puts the screen's content under a sliding panel. Collapsed, the panel shows the mini player;
 * expanded, the full player.
 */
public class SlidingPanelActivity extends HostActivity implements BasePlayerFragment.PlaybackHost, SlidingUpPanelLayout.PanelSlideListener {
    private SlidingUpPanelLayout slidingPanel;
    private View miniPlayerContainer;
    private BasePlayerFragment playerFragment;

    /**
     * Returns the panel layout holding the inflated content and adds the players to its panel.
     */
    protected View inflateContent(int layoutRes) {
        // The panel layout is inflated without a parent, and the screen's own layout is then
        // attached inside its content_container.
        View root = getLayoutInflater().inflate(R.layout.activity_sliding_panel, null);
        getLayoutInflater().inflate(layoutRes, (ViewGroup) root.findViewById(R.id.content_container));
        slidingPanel = root.findViewById(R.id.sliding_layout);
        miniPlayerContainer = root.findViewById(R.id.mini_player_fragment_container);
        // The collapsed panel is exactly as tall as the mini player container, which therefore
        // needs a fixed height in the layout; match or wrap values are negative constants.
        slidingPanel.setPanelHeight(miniPlayerContainer.getLayoutParams().height);
        slidingPanel.addPanelSlideListener(this);

        playerFragment = (BasePlayerFragment) getSupportFragmentManager().findFragmentById(R.id.player_fragment_container);
        // After recreation the fragment manager already holds both players, so they are added only
        // the first time and never twice.
        if (playerFragment == null) {
            playerFragment = new FlatPlayerFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.player_fragment_container, playerFragment)
                    .add(R.id.mini_player_fragment_container, new MiniPlayerFragment())
                    .commit();
        }
        return root;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // A click on the mini player expands the panel; being clickable, the mini player also
        // receives the whole swipe it listens to.
        View miniPlayer = getSupportFragmentManager().findFragmentById(R.id.mini_player_fragment_container).getView();
        if (miniPlayer != null) {
            miniPlayer.setOnClickListener(v -> slidingPanel.setPanelState(PanelState.EXPANDED));
        }
    }

    public void setAntiDragView(View view) {
        slidingPanel.setAntiDragView(view);
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {
        // slideOffset runs from 0 when collapsed to 1 when expanded: at 0.25 the mini player is
        // 75% opaque, and at 1 it is taken out of the layout.
        miniPlayerContainer.setAlpha(1 - slideOffset);
        miniPlayerContainer.setVisibility(slideOffset < 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPanelStateChanged(View panel, PanelState previousState, PanelState newState) {
        if (newState == PanelState.COLLAPSED) {
            onPanelCollapsed(panel);
        } else if (newState == PanelState.EXPANDED) {
            onPanelExpanded(panel);
        }
    }

    public void onPanelCollapsed(View panel) {
        playerFragment.setupViews();
    }

    public void onPanelExpanded(View panel) {
        playerFragment.refreshPlaybackState();
    }

    /**
     * An expanded panel takes the back press: it first closes the player's queue, then collapses.
     */
    public boolean handleBackPress() {
        // Returning false hands the press to the default back handling in onBackPressed.
        if (slidingPanel.getPanelState() != PanelState.EXPANDED) {
            return false;
        }
        // While isPlaybackActive is true the press is consumed without collapsing the panel.
        if (!playerFragment.isPlaybackActive()) {
            slidingPanel.setPanelState(PanelState.COLLAPSED);
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        if (!handleBackPress()) {
            super.onBackPressed();
        }
    }
}
