/*
 * Shows albums, playlists or artists in a two-column grid, using whichever static list newInstance
 * filled. newInstance stores the three lists in static fields before returning a new fragment, so
 * they are shared by every instance and the latest call wins. bindViews hides the header controls
 * this screen does not use and then calls loadAdapters, which runs again on every resume.
 */
package app.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldario.R;
import com.teldario.activities.MainActivity;

import app.browser.AlbumAdapter;
import app.browser.ArtistAdapter;
import app.browser.PlaylistAdapter;
import app.model.Album;
import app.model.Artist;
import app.model.Playlist;

import java.util.ArrayList;

public class SeeAllFragment extends Fragment implements MainActivity.BackHandler {


    View rootView;
    RecyclerView recyclerView;
    TextView headingText, subHeadingText;
    EditText searchField;
    ImageView searchIcon;

    public static ArrayList<Album> albums = new ArrayList<>();

    public static ArrayList<Playlist> playlists = new ArrayList<>();

    public static ArrayList<Artist> artists = new ArrayList<>();

    public static SeeAllFragment newInstance(ArrayList<Album> albums, ArrayList<Playlist> playlists, ArrayList<Artist> artists) {
        SeeAllFragment.albums = albums;
        SeeAllFragment.artists = artists;
        SeeAllFragment.playlists = playlists;
        return new SeeAllFragment();
    }

    private void bindViews() {
        recyclerView = rootView.findViewById(R.id.recycler_all);

        headingText = rootView.findViewById(R.id.heading);

        subHeadingText = rootView.findViewById(R.id.subHead);

        searchField = rootView.findViewById(R.id.search);

        searchIcon = rootView.findViewById(R.id.search_icon);

        searchField.setVisibility(View.GONE);

        subHeadingText.setVisibility(View.GONE);

        searchIcon.setVisibility(View.GONE);

        rootView.findViewById(R.id.album_img).setVisibility(View.GONE);

        rootView.findViewById(R.id.play_pause_button).setVisibility(View.GONE);

        // Two columns per row, laid out vertically.
        recyclerView.setLayoutManager(new GridLayoutManager(o(), 2, GridLayoutManager.VERTICAL, false));

        loadAdapters();

    }

    /**
     * The three checks run in order, and each non-empty list replaces the adapter and heading set
     * before it. For example, with both albums and artists filled, the artist grid is what shows.
     */
    private void loadAdapters() {

        //loading albums
        if (!albums.isEmpty()) {
            recyclerView.setAdapter(new AlbumAdapter(o(), albums, R.layout.item_all_grid));
            headingText.setText(getString(R.string.album));
        }


        //loading playlists
        if (!playlists.isEmpty()) {
            headingText.setText(getString(R.string.playlists));
            recyclerView.setAdapter(new PlaylistAdapter(o(), playlists, R.layout.item_all_grid));
        }


        //loading artist list
        if (!artists.isEmpty()) {
            recyclerView.setAdapter(new ArtistAdapter(o(), artists, R.layout.item_all_grid));
            headingText.setText(getString(R.string.artist));
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        loadAdapters();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Detaching and reattaching rebuilds the view each time the page becomes visible, so
            // bindViews and loadAdapters run again.
            if (A() != null) {
                FragmentTransaction sft = A().beginTransaction();
                sft.detach(SeeAllFragment.this);
                sft.attach(SeeAllFragment.this);
                sft.commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

    }

    /**
     * The framework needs this no-argument constructor; the lists reach the fragment through
     * newInstance's static fields rather than through arguments.
     */
    public SeeAllFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_see_all, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews();
    }

    @Override
    public boolean handleBack() {
        return false;
    }
}
