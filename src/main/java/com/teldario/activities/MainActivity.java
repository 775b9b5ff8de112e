/*
 * Main screen: onCreate builds a five-page tabbed ViewPager, wires the tab bar and checks for
 * updates when a network is available. On API 23 and up it also opens the overlay permission
 * screen if that grant is missing. The pager, adapter and tab bar sit in public static fields that
 * the static setup methods read, so they must be assigned before those methods run. Playback
 * requests in the launching intent are handled in onServiceConnected, and the intent is then
 * cleared so a later connection does not replay them.
 */
package com.teldario.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import app.playlist.dialogs.PlaylistDialogs;
import app.fragment.CollectionFragment;
import app.fragment.HomeFragment;
import app.fragment.HomePageFragment;
import app.fragment.ScheduleFragment;
import app.fragment.TrimmerFragment;
import app.fragment.SettingsFragment;
import app.loader.AlarmChangeListener;
import app.loader.AlbumLoader;
import app.repository.PlaylistLoader;
import app.model.Song;
import app.player.PlayerController;
import app.playlist.player.SearchQueryHelper;

import com.teldario.R;
import com.teldario.activities.base.BaseMusicActivity;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseMusicActivity {
    public static final String TAG = MainActivity.class.getSimpleName();
    public static TabLayout tabLayout;
    /**
     * The tab listener replaces the content only while this is false, and sets it true before
     * doing so.
     */
    public static boolean homeSelected = true;
    public static SectionsAdapter sectionsAdapter;
    public static ViewPager viewPager;
    /**
     * Optional back handler, consulted only after the base class declines the back press.
     */
    BackHandler backHandler;
    boolean suppressBack;

    public interface BackHandler {
        boolean handleBack();
    }

    /**
     * Fragments and their tab titles live in two parallel lists; addFragment appends to both, so
     * index i always pairs a page with its title.
     */
    public class SectionsAdapter extends FragmentPagerAdapter {
        private final List<android.support.v4.app.Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public SectionsAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public android.support.v4.app.Fragment getItem(int i) {
            return this.fragments.get(i);
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }

        public void addFragment(android.support.v4.app.Fragment fragment, String title) {
            this.fragments.add(fragment);
            this.titles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int i) {
            return this.titles.get(i);
        }
    }

    /**
     * Requires the static tabLayout to be set first. An indicator height of zero means no
     * selection stripe is drawn, whatever colour is set.
     */
    public static void setupTabLayout(Activity activity) {
        tabLayout.setSelectedTabIndicatorHeight(0);
        tabLayout.setSelectedTabIndicatorColor(activity.getResources().getColor(R.color.grey));
        homeSelected = true;
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Delegates to onTabReselected so both callbacks share the home-tab logic.
                onTabReselected(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Only tab 0 acts, and only while homeSelected is false; setting the flag first
                // stops a repeated tap on Home from stacking another HomeFragment transaction.
                if (tab.getPosition() == 0 && !MainActivity.homeSelected) {
                    MainActivity.homeSelected = true;
                    // The activity must be an AppCompatActivity subclass or this cast throws ClassCastException.
                    FragmentTransaction transaction = ((android.support.v7.app.AppCompatActivity) activity).getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.fragment_container, new HomeFragment());
                    transaction.commit();
                }
            }
        });
    }

    /**
     * Pages are added in tab order, so index 0 is Home and index 4 is About. sectionsAdapter must
     * already exist, and calling this twice on the same adapter would append duplicate pages.
     */
    public static void setupViewPager(ViewPager pager) {
        sectionsAdapter.addFragment(new HomePageFragment(), "Home");
        sectionsAdapter.addFragment(new CollectionFragment(), "All Songs");
        sectionsAdapter.addFragment(new ScheduleFragment(), "Teldario");
        sectionsAdapter.addFragment(new TrimmerFragment(), "Trimmer");
        sectionsAdapter.addFragment(new SettingsFragment(), "About");
        pager.setAdapter(sectionsAdapter);
    }

    /**
     * Checks the intent in two independent steps: a voice-search play request first, then one of a
     * URI, playlist, album or artist request. A single intent can therefore start a search
     * playback and then a second playback.
     */
    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Uri mediaUri = intent.getData();
        String type = intent.getType();
        Bundle extras = intent.getExtras();
        boolean handled = false;
        if (extras != null && intent.getAction() != null && intent.getAction().equals(MediaStore.INTENT_ACTION_MEDIA_PLAY_FROM_SEARCH)) {
            // Songs come from the search extras; with shuffle mode 1 the list is shuffled,
            // otherwise playback starts at index 0.
            ArrayList<Song> list = SearchQueryHelper.getSongs(this, intent.getExtras());
            if (PlayerController.getShuffleMode() == 1) {
                PlayerController.shuffleSongs(list, true);
            } else {
                PlayerController.play(list, 0, true);
            }
            handled = true;
        }
        // A non-empty data URI takes priority; the type checks below are tried only when no URI is
        // present.
        if (mediaUri != null && mediaUri.toString().length() > 0) {
            PlayerController.playFromUri(mediaUri);
            handled = true;
        } else if ("vnd.android.cursor.dir/playlist".equals(type)) {
            // For example, a playlist intent with long extra playlistId 7 plays that playlist from
            // the int extra position, which defaults to 0. A missing or unparsable id gives -1,
            // and nothing is played.
            int playlistId = (int) readIdExtra(intent, "playlistId", "playlist");
            if (playlistId >= 0) {
                PlayerController.play(new ArrayList<Song>(PlaylistLoader.getPlaylistSongs(this, playlistId)), intent.getIntExtra("position", 0), true);
                handled = true;
            }
        } else if ("vnd.android.cursor.dir/albums".equals(type)) {
            int albumId = (int) readIdExtra(intent, "albumId", "album");
            if (albumId >= 0) {
                PlayerController.play(AlbumLoader.getAlbum(this, albumId).songs, intent.getIntExtra("position", 0), true);
                handled = true;
            }
        } else if ("vnd.android.cursor.dir/artists".equals(type)) {
            int artistId = (int) readIdExtra(intent, "artistId", "artist");
            if (artistId >= 0) {
                PlayerController.play(AlarmChangeListener.getArtist(this, artistId).getSongs(), intent.getIntExtra("position", 0), true);
                handled = true;
            }
        }
        // With an empty replacement intent, a later onServiceConnected finds no data, type or
        // extras and plays nothing again.
        if (handled) {
            setIntent(new Intent());
        }
    }

    /**
     * Reads the long extra first and falls back to parsing the string extra. For example, with no
     * long extra, "42" gives 42, while "abc" is logged and leaves -1, which callers treat as
     * absent.
     */
    private long readIdExtra(Intent intent, String longKey, String stringKey) {
        long id = intent.getLongExtra(longKey, -1);
        if (id < 0) {
            String idString = intent.getStringExtra(stringKey);
            if (idString != null) {
                try {
                    id = Long.parseLong(idString);
                } catch (NumberFormatException e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        }
        return id;
    }

    @Override
    protected void requestMissingPermissions() {
        if (!this.suppressBack) {
            super.requestMissingPermissions();
        }
    }

    @Override
    protected View createContentView() {
        View root = getLayoutInflater().inflate(R.layout.activity_main, null);
        ((ViewGroup) root.findViewById(R.id.drawer_content_container)).addView(inflateContent(R.layout.activity_main_content));
        return root;
    }

    @Override
    public boolean handleBackPress() {
        // Short-circuits: backHandler is asked only when the base handler returned false, and a
        // null handler counts as not handled.
        return super.handleBackPress() || (this.backHandler != null && this.backHandler.handleBack());
    }

    @Override
    public void onMetaChanged() {
        super.onMetaChanged();
    }

    @Override
    public void onServiceConnected() {
        super.onServiceConnected();
        // Intent handling runs here because every branch calls into PlayerController.
        handleIntent(getIntent());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result triggers a permission recheck, not only the overlay request.
        if (!hasPermissions()) {
            requestMissingPermissions();
        }
        // 2084 is the request code onCreate uses when opening the overlay permission screen; if
        // the grant is still missing on API 23 and up, only a toast is shown.
        if (requestCode == 2084 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            Toast.makeText(this, "Draw over other app permission not allowed.", Toast.LENGTH_SHORT).show();
        }
    }

    private void onPlayerReady() {
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    protected void onCreate(Bundle savedInstanceState) {
        b.b.f.a_2.c(this);
        io.fabric.sdk.android.Fabric.with(this, new com.crashlytics.android.Crashlytics());
        prepareWindow();
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (getIntent() != null) {
            String stringExtra = intent.getStringExtra("alarmId");
            PlaylistDialogs.isNonBlank(stringExtra);
        }
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        sectionsAdapter = new SectionsAdapter(getSupportFragmentManager());
        setupViewPager(viewPager);
        // With five pages, a limit of 4 on each side keeps all five pages loaded whichever tab is
        // current.
        viewPager.setOffscreenPageLimit(4);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // setupWithViewPager creates one tab per adapter page using getPageTitle, so the pager
        // needs its adapter before this call.
        tabLayout.setupWithViewPager(viewPager);
        setupTabLayout(this);
        viewPager.setPageTransformer(true, new ZoomPageTransformer());
        viewPager.getCurrentItem();
        tabLayout.setSmoothScrollingEnabled(true);
        if (PlaylistDialogs.isNetworkAvailable(this)) {
            PlaylistDialogs.checkForUpdate(this, "", "");
        }
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_BOOT_COMPLETED) == PackageManager.PERMISSION_GRANTED) {
            Log.e("Permission", "Granted");
        } else {
            Log.e("Permission", "Not Granted");
        }
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Below API 23, drawing overlays needs no runtime grant. On newer versions without it, the
        // overlay settings screen for this package opens, and the outcome arrives in
        // onActivityResult with code 2084.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            onPlayerReady();
        } else if (!Settings.canDrawOverlays(this)) {
            startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())), 2084);
        } else {
            onPlayerReady();
        }
    }

    /**
     * Fades and shrinks pages by their distance from the centre. Position 0 is opaque and full
     * size; 0.2 gives alpha and scale 0.8; 0.5 gives alpha 0.5 but scale clamps to 0.65. Pages
     * beyond one width are hidden.
     */
    public class ZoomPageTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View view, float position) {
            if (position < -1.0f) {
                view.setAlpha(0.0f);
            } else if (position <= 1.0f) {
                view.setAlpha(Math.max(0.3f, 1.0f - Math.abs(position)));
                view.setScaleX(Math.max(0.65f, 1.0f - Math.abs(position)));
                view.setScaleY(Math.max(0.65f, 1.0f - Math.abs(position)));
            } else {
                view.setAlpha(0.0f);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home/up button is consumed without any action.
        if (item.getItemId() == android.R.id.home) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPanelCollapsed(View panel) {
        super.onPanelCollapsed(panel);
    }

    @Override
    public void onPanelExpanded(View panel) {
        super.onPanelExpanded(panel);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
