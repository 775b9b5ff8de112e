/*
 * Builds a player screen with the album cover and controls on top and the up next queue in a
 * sliding panel. onCreateView picks a PanelController by screen size. onViewCreated binds views
 * into fields and the public statics, runs the controller's initialize, wraps a SongAdapter over
 * PlayerController's queue for drag and drop, and defers setupPanel to the first global layout
 * pass. Playback callbacks refresh the shown song and the queue, and jump the list to the song
 * after the current one while the panel is absent or collapsed. onDestroyView releases the drag
 * manager and adapters, and clears the statics only while they still hold this fragment's panel.
 */
package com.teldario.fragments.player;

import android.content.Intent;
import android.media.audiofx.AudioEffect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.model.Song;
import app.player.PlayerController;
import app.playlist.dialogs.PlaylistDialogs;
import app.browser.holders.BaseViewHolder;
import app.ui.song.SongAdapter;
import app.util.DurationUtils;
import app.util.ScreenUtils;
import app.util.ViewHitUtils;

import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;

import com.teldario.R;
import com.teldario.activities.EqualizerActivity;
import com.teldario.activities.base.SlidingPanelActivity;
import com.teldario.views.StarAnimationView;
import com.teldario.views.WidthFitSquareLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

/**
 * Player fragment with the album cover and playback controls on top and
 * a sliding panel holding the up next queue.
 */

public class FlatPlayerFragment extends BasePlayerFragment implements PlayerAlbumCoverFragment.LyricsTapListener, SlidingUpPanelLayout.PanelSlideListener {
    /**
     * Read by ToolbarPlayerController.bindSong, which writes the current song's title and subtitle
     * into it.
     */
    Toolbar toolbar;
    /**
     * Passed to updateViewVisibility on each resume and to applyVisibility on a single tap from
     * the cover fragment.
     */
    FrameLayout toolbarContainer;
    /**
     * Public and static, so each newly bound fragment overwrites it and the nested controllers
     * read the latest one. It is null once that fragment's view is destroyed.
     */
    public static ImageView queueSongView;
    /**
     * Set in onViewCreated and cleared together with queueSongView in onDestroyView.
     */
    public static StarAnimationView starAnimationView;
    RecyclerView recyclerView;

    /**
     * Reset to getUpNextText() whenever the queue or the current item is refreshed.
     */
    TextView queueSubHeader;
    /**
     * Public and static, so the nested controllers read it without a fragment reference and see
     * the most recently bound panel, until its view is destroyed.
     */
    public static SlidingUpPanelLayout slidingPanel;

    /**
     * Created anew in each setupRecyclerView call and seeded with PlayerController's queue and
     * current index; the list itself shows wrappedAdapter, not this one.
     */
    private SongAdapter queueAdapter;
    private LinearLayoutManager layoutManager;
    private FlatPlayerPlaybackControlsFragment playbackControlsFragment;
    private PlayerAlbumCoverFragment albumCoverFragment;
    /**
     * The adapter actually set on recyclerView; it is released through
     * WrapperAdapterUtils.releaseAll when the view is destroyed.
     */
    private RecyclerView.Adapter wrappedAdapter;
    /**
     * Its drag is cancelled in onPause and it is released in onDestroyView.
     */
    private RecyclerViewDragDropManager swipeManager;
    private int flatStyleId;
    /**
     * Created in onCreateView, so it already exists when onViewCreated calls initialize on it.
     */
    private PanelController panelController;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        starAnimationView = view.findViewById(R.id.animated_view);
        queueSongView = view.findViewById(R.id.que_song);
        view.findViewById(R.id.player_status_bar);

        toolbarContainer = view.findViewById(R.id.toolbar_container);
        toolbar = view.findViewById(R.id.player_toolbar);
        slidingPanel = view.findViewById(R.id.player_sliding_layout);
        recyclerView = view.findViewById(R.id.player_recycler_view);
        queueSubHeader = view.findViewById(R.id.player_queue_sub_header);

        // Must follow the assignments above: CurrentSongPlayerController.initialize sets a click
        // listener on queueSongView, and that listener reads slidingPanel.
        panelController.initialize();
        // Binds the controls and cover child fragments and registers this fragment as the cover's
        // lyrics tap listener.
        findFragments();
        setupRecyclerView();

        // The panel may be missing from the inflated layout, so the slide listener and anti-drag
        // view are only set when it was found.
        if (slidingPanel != null) {
            slidingPanel.addPanelSlideListener(this);

            View anchor = view.findViewById(R.id.draggable_area);
            slidingPanel.setAntiDragView(anchor);
        }

        // Wait for layout to take up the entire screen, then
        // run whatever setup is necessary for the panel.
        view.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removed first so setupPanel runs once, on the first layout pass, when
                        // view heights are measured rather than zero.
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        panelController.setupPanel();
                    }
                });

        setupToolbar();
    }

    private void setupToolbar() {
        toolbar.inflateMenu(R.menu.menu_player);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_down);
        // The down arrow forwards to o().onBackPressed() and does nothing when o() returns null.
        toolbar.setNavigationOnClickListener(v -> {
            if (o() != null) {
                o().onBackPressed();

            }
        });
        // Menu taps go to onMenuItemClick, which handles the equalizer item and passes the rest to
        // the base class.
        toolbar.setOnMenuItemClickListener(this);
    }

    private void setupRecyclerView() {
        swipeManager = new RecyclerViewDragDropManager();
        c.b.a.a.a.b.c_2 itemAnimator = new c.b.a.a.a.b.c_2();

        queueAdapter = null;
        queueAdapter = new SongAdapter(
                o(),
                PlayerController.getQueue(),
                PlayerController.getCurrentIndex(),
                R.layout.item_list_flat_player,
                false
        );

        // The drag manager wraps the adapter; the wrapped one is what the list displays.
        wrappedAdapter = swipeManager.createWrappedAdapter(queueAdapter);
        layoutManager = new LinearLayoutManager(o());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(wrappedAdapter);
        recyclerView.setItemAnimator(itemAnimator);

        swipeManager.attachRecyclerView(recyclerView);

        // Puts the song after the current one at the top with offset 0: with current index 3,
        // position 4 starts the visible list.
        layoutManager.scrollToPositionWithOffset(
                PlayerController.getCurrentIndex() + 1, 0
        );
    }

    private void scrollToCurrentSong() {
        // Stops any fling still running so it does not move the list on past the jump.
        recyclerView.stopScroll();
        layoutManager.scrollToPositionWithOffset(
                PlayerController.getCurrentIndex() + 1, 0
        );
    }

    private void findFragments() {
        playbackControlsFragment = (FlatPlayerPlaybackControlsFragment) u()
                .findFragmentById(R.id.playback_controls_fragment);

        albumCoverFragment = (PlayerAlbumCoverFragment) u().findFragmentById(R.id.player_album_cover_fragment);
        // The cover fragment may be absent, so the listener is only registered when it was found.
        if (albumCoverFragment != null) {
            albumCoverFragment.setLyricsTapListener(this);
        }

    }

    private void updateCoverArt() {
        // The controller shows the song's title and subtitle in the toolbar on tablets, or in the
        // panel's current song row elsewhere.
        panelController.bindSong(PlayerController.getCurrentSong());
    }

    private void refreshQueue() {
        // Replaces the adapter's whole song list and current index, unlike refreshCurrentItem,
        // which moves only the position.
        queueAdapter.updateSongs(
                PlayerController.getQueue(),
                PlayerController.getCurrentIndex()
        );
        queueSubHeader.setText(getUpNextText());

        // Jumps only while the panel is collapsed or absent, so an expanded queue is not scrolled
        // under the user.
        if (slidingPanel == null || slidingPanel.getPanelState() == PanelState.COLLAPSED) {
            scrollToCurrentSong();
        }

    }

    private void refreshCurrentItem() {
        // Called on meta change; moves only the adapter's current position instead of reloading
        // the list.
        queueAdapter.setCurrentPosition(PlayerController.getCurrentIndex());
        queueSubHeader.setText(getUpNextText());
        if (slidingPanel == null || slidingPanel.getPanelState() == PanelState.COLLAPSED) {
            scrollToCurrentSong();
        }
    }

    @Override
    public void onDestroyView() {
        if (slidingPanel != null) {
            slidingPanel.removePanelSlideListener(this);
        }
        // The statics are let go only while they hold this view's own, not a newer player's.
        if (slidingPanel == getView().findViewById(R.id.player_sliding_layout)) {
            queueSongView = null;
            starAnimationView = null;
            slidingPanel = null;
        }

        if (swipeManager != null) {
            swipeManager.release();
            swipeManager = null;
        }
        if (recyclerView != null) {
            // Detaching the animator and adapter drops the list's references to them before the
            // wrapped adapter is released below.
            recyclerView.setItemAnimator(null);
            recyclerView.setAdapter(null);
            recyclerView = null;
        }
        if (wrappedAdapter != null) {
            // Releases the wrapper chain that createWrappedAdapter built around queueAdapter.
            com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils.releaseAll(wrappedAdapter);
            wrappedAdapter = null;
        }
        queueAdapter = null;
        layoutManager = null;

        super.onDestroyView();
    }

    @Override
    public void onPause() {
        if (swipeManager != null) {
            // A drag in progress is cancelled so no reorder is left half done while the fragment
            // is paused.
            swipeManager.cancelDrag();
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateViewVisibility(toolbarContainer);
    }

    @Override
    public void onMetaChanged() {
        // Updates the shown song first, then the highlighted row and the scroll position.
        updateCoverArt();
        refreshCurrentItem();
    }

    @Override
    public void onQueueChanged() {
        refreshQueue();
    }

    @Override
    public void onMediaStoreChanged() {
        refreshQueue();
    }

    @Override
    public void onServiceConnected() {
        // Both the queue and the shown song are refreshed here, while onMetaChanged only moves the
        // current position.
        refreshQueue();
        updateCoverArt();
    }

    @Override
    public void onSingleTap() {
        // A single tap reported by the cover fragment hands the toolbar container to
        // applyVisibility.
        applyVisibility(toolbarContainer);
    }

    @Override
    public int getStyleId() {
        return flatStyleId;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {

            // Called when the equalizer item is tapped. If the device supports
            // the built-in equalizer, it will be launched. Otherwise, launch the
            // custom equalizer built for this app.
            case R.id.action_equalizer:
                // Without a current song a toast is shown and false is returned, so the tap counts
                // as unhandled.
                if (PlayerController.hasCurrentSong()) {

                    Intent intent = new Intent(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL);
                    if (o() == null || intent.resolveActivity(o().getPackageManager()) == null) {
                        intent = new Intent(o(), EqualizerActivity.class);
                        startActivity(intent);
                    } else {
                        startActivityForResult(intent, 505);
                    }

                } else {
                    PlaylistDialogs.showToast(getContext(), "Play any song for Equalizer");
                    return false;
                }
                return true;
        }

        // Let super handle any remaining menu items.
        return super.onMenuItemClick(item);
    }

    @Override
    public boolean isPlaybackActive() {
        // Collapses the queue panel and reports whether it was expanded.
        if(slidingPanel != null){
            boolean isExpanded = slidingPanel.getPanelState() == PanelState.EXPANDED;
            // Collapses even when the panel is already collapsed, so the panel always ends
            // collapsed whichever value is returned.
            slidingPanel.setPanelState(PanelState.COLLAPSED);
            return isExpanded;
        }
        return false;
    }

    @Override
    public void setupViews() {
        // Hides the playback controls and collapses the queue panel; whether the panel was
        // expanded is not used here.
        playbackControlsFragment.hideControls();
        isPlaybackActive();
    }

    @Override
    public void refreshPlaybackState() {
        // Shows the controls that setupViews hid.
        playbackControlsFragment.showControls();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Tablets get ToolbarPlayerController, which puts the song in the toolbar; other screens
        // get CurrentSongPlayerController, which uses a row in the panel and resizes the album
        // art.
        if (ScreenUtils.isTablet(getResources())) {
            panelController = new ToolbarPlayerController(this);
        } else {
            panelController = new CurrentSongPlayerController(this);
        }
        return inflater.inflate(R.layout.fragment_flat_player, container, false);

    }

    public void onScrollButtonClick(View view) {
        // Also runs each time the panel collapses, so a closed queue is always back at the next
        // song.
        scrollToCurrentSong();
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {
    }

    @Override
    public void onPanelStateChanged(View panel, PanelState previousState, PanelState newState) {
        switch (newState) {
            case COLLAPSED:
                // Collapsing rescrolls the queue to the song after the current one.
                onScrollButtonClick(panel);
                break;
            case ANCHORED:
                // The anchored state is not kept; the panel is moved straight on to collapsed.
                // Other states need no action.
                slidingPanel.setPanelState(PanelState.COLLAPSED);
                break;
        }
    }


    /**
     * Sets up the sliding panel and shows the current song, either in the
     * toolbar or in the current song row of the panel.
     */
    interface PanelController {
        /**
         * Runs from onViewCreated after the views and statics are bound, before the first layout
         * pass.
         */
        void initialize();

        /**
         * Receives PlayerController.getCurrentSong() on meta change and on service connect.
         */
        void bindSong(Song song);

        /**
         * Runs once, from the first global layout callback, when view heights are known.
         */
        void setupPanel();

    }

    /**
     * Keeps the owning fragment so the static nested controllers can reach its view, resources and
     * package fields such as toolbar.
     */
    private static abstract class BasePlayerController implements PanelController {
        protected FlatPlayerFragment fragment;

        public BasePlayerController(FlatPlayerFragment fragment) {
            this.fragment = fragment;
        }
    }

    /**
     * Phone variant: shows the current song in the current_song row and fits the panel's height to
     * the space left below the player content.
     */
    public static class CurrentSongPlayerController extends BasePlayerController {
        /**
         * Created in initialize; bindSong writes into it, so initialize has to run first.
         */
        BaseViewHolder currentSongHolder;

        public CurrentSongPlayerController(FlatPlayerFragment fragment) {
            super(fragment);
            Song emptySong = Song.EMPTY;
        }

        @Override
        public void initialize() {
            // fragment.getView() is available here because initialize is only called from
            // onViewCreated.
            currentSongHolder = new BaseViewHolder(fragment.getView()
                    .findViewById(R.id.current_song)) ;
            // Shows the full separator, hides the short one and replaces the artwork with a
            // centered volume icon to mark this row as the playing song.
            currentSongHolder.separator.setVisibility(View.VISIBLE);
            currentSongHolder.shortSeparator.setVisibility(View.GONE);
            currentSongHolder.imageView.setScaleType(ImageView.ScaleType.CENTER);
            currentSongHolder.imageView.setImageResource(R.drawable.ic_volume_up_white_24dp);

            // Toggles the panel between collapsed and expanded; in any other state, such as
            // anchored or dragging, the tap does nothing.
            fragment.queueSongView.setOnClickListener(view -> {
                if (slidingPanel.getPanelState() == PanelState.COLLAPSED) {
                    slidingPanel.setPanelState(PanelState.EXPANDED);
                } else if (slidingPanel.getPanelState() == PanelState.EXPANDED) {
                    slidingPanel.setPanelState(PanelState.COLLAPSED);
                }
            });
        }

        @Override
        public void setupPanel() {
            WidthFitSquareLayout albumCoverContainer = (WidthFitSquareLayout) fragment.getView()
                    .findViewById(R.id.album_cover_container);

            // Space left in the panel once player_content has been laid out.
            int playerContentHeight = slidingPanel.getHeight() - fragment.getView()
                    .findViewById(R.id.player_content).getHeight();
            // Room the controls need: 104dp converted to pixels for this screen, plus the progress
            // bar and the playback controls heights.
            int hideableContentHeight =
                    (int) ViewHitUtils.dpToPx(104f, fragment.getResources())
                            + fragment.getResources().getDimensionPixelSize(R.dimen.progress_container_height)   // progress bar
                            + fragment.getResources().getDimensionPixelSize(R.dimen.media_controller_container_height); // playback controls

            // Shrink the album art when there is not enough room left below it.
            if (playerContentHeight < hideableContentHeight) {
                // Shrinks the art by the shortfall: if 300px is needed and only 250px is left, the
                // container loses 50px.
                albumCoverContainer.getLayoutParams().height =
                        albumCoverContainer.getHeight() -
                                (hideableContentHeight - playerContentHeight);
                albumCoverContainer.a(false);
            }

            // The panel gets at least the needed height: with 250px left and 300px needed it is
            // set to 300px. The cast below requires o() to return a SlidingPanelActivity.
            slidingPanel.setPanelHeight(
                    Math.max(hideableContentHeight, playerContentHeight)
            );

            ((SlidingPanelActivity) fragment.o()).setAntiDragView(
                    slidingPanel.findViewById(R.id.player_panel)
            );
        }

        @Override
        public void bindSong(Song song) {

            // Fills the row's title and subtitle views.
            currentSongHolder.titleView.setText(
                    song.title
            );
            currentSongHolder.textView.setText(DurationUtils.formatSubtitle(song));
        }
    }

    /**
     * Tablet variant: the song goes into the toolbar and the panel keeps its layout height, so
     * initialize has nothing to set up.
     */
    private static class ToolbarPlayerController extends BasePlayerController {
        public ToolbarPlayerController(FlatPlayerFragment fragment) {
            super(fragment);
        }

        @Override
        public void initialize() {
        }

        @Override
        public void bindSong(Song song) {
            fragment.toolbar.setTitle(song.title);
            fragment.toolbar.setSubtitle(DurationUtils.formatSubtitle(song));
        }

        /**
         * Only registers player_panel with the activity through setAntiDragView; the cast requires
         * o() to return a SlidingPanelActivity.
         */
        @Override
        public void setupPanel() {
            ((SlidingPanelActivity) fragment.o()).setAntiDragView(
                    fragment.getView().findViewById(R.id.player_panel)
            );
        }

    }

}
