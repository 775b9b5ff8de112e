/*
 * Home screen showing three horizontal lists of albums, playlists and artists, filled by a
 * background AsyncTask. onViewCreated calls bindViews, which sets up the recyclers and then calls
 * loadData; onResume calls loadData again. The task queries a list only while it is still empty,
 * so lists already filled are reused on later loads. onPostExecute builds fresh adapters and sets
 * the visibility of the headers, the "see all" labels and the no-data text. Tapping a "see all"
 * label swaps a SeeAllFragment, carrying the matching list, into fragment_container.
 */
package app.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.browser.AlbumAdapter;
import app.browser.ArtistAdapter;
import app.browser.PlaylistAdapter;
import app.loader.AlarmChangeListener;
import app.loader.AlbumLoader;
import app.repository.PlaylistRepository;
import app.model.Album;
import app.model.Artist;
import app.model.Playlist;
import app.player.PlayerController;

import com.teldario.R;
import com.teldario.activities.MainActivity;

import java.util.ArrayList;

public class HomeFragment extends Fragment implements MainActivity.BackHandler, View.OnClickListener {
    RecyclerView albumRecycler;
    RecyclerView playlistRecycler;
    RecyclerView artistRecycler;

    TextView allArtistsLabel;
    TextView allPlaylistsLabel;
    TextView allAlbumsLabel;

    /**
     * These lists outlive single loads. They are replaced on the background thread and then read
     * on the main thread in onPostExecute.
     */
    ArrayList<Album> albums = new ArrayList<Album>();
    ArrayList<Playlist> playlists = new ArrayList<Playlist>();
    ArrayList<Artist> artists = new ArrayList<>();

    TextView playlistHeader;
    TextView albumHeader;
    TextView artistHeader;
    TextView noDataText;
    View rootView;

    private void bindViews() {
        albumRecycler = rootView.findViewById(R.id.recycler_album);
        artistRecycler = rootView.findViewById(R.id.recycler_artist);
        playlistRecycler = rootView.findViewById(R.id.recycler_playlist);
        allAlbumsLabel = rootView.findViewById(R.id.all_album);
        allArtistsLabel = rootView.findViewById(R.id.all_artist);
        allPlaylistsLabel = rootView.findViewById(R.id.all_playlist);
        playlistHeader = rootView.findViewById(R.id.tvPlaylist);
        albumHeader = rootView.findViewById(R.id.tvAlbum);
        artistHeader = rootView.findViewById(R.id.tvArtist);
        noDataText = rootView.findViewById(R.id.tv_no_data);
        ImageView settings = rootView.findViewById(R.id.settings);

        // Each recycler gets its own LinearLayoutManager because a layout manager can be attached
        // to only one RecyclerView at a time.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(o(), LinearLayoutManager.HORIZONTAL, false);
        playlistRecycler.setLayoutManager(linearLayoutManager);
        linearLayoutManager = new LinearLayoutManager(o(), LinearLayoutManager.HORIZONTAL, false);
        artistRecycler.setLayoutManager(linearLayoutManager);
        linearLayoutManager = new LinearLayoutManager(o(), LinearLayoutManager.HORIZONTAL, false);
        albumRecycler.setLayoutManager(linearLayoutManager);

        // onResume follows onViewCreated and also calls loadData, so the first display starts two
        // load tasks.
        loadData();
    }

    private void loadData() {
        //Fetch async Call
        LoadHomeDataTask loadHomeDataTask = new LoadHomeDataTask(o());
        // The argument string is ignored, because doInBackground does not read params.
        loadHomeDataTask.execute("");

        // The same listener is set again on every load, which replaces the earlier registration.
        allArtistsLabel.setOnClickListener(this);
        allPlaylistsLabel.setOnClickListener(this);
        allAlbumsLabel.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        return rootView;
    }

    @Override
    public void onClick(View view) {
        SeeAllFragment fragment;
        int id = view.getId();
        // The default has all three lists empty and is used when the clicked view matches none of
        // the three labels.
        fragment = SeeAllFragment.newInstance(new ArrayList<Album>(), new ArrayList<Playlist>(), new ArrayList<Artist>());
        if (id == R.id.all_album) {
            fragment = SeeAllFragment.newInstance(albums, new ArrayList<Playlist>(), new ArrayList<Artist>());
        } else if (id == R.id.all_playlist) {
            fragment = SeeAllFragment.newInstance(new ArrayList<Album>(), playlists, new ArrayList<Artist>());
        } else if (id == R.id.all_artist) {
            fragment = SeeAllFragment.newInstance(new ArrayList<Album>(), new ArrayList<Playlist>(), artists);
        }
        // The flag is cleared before the null checks, so it changes even when the transaction
        // below is skipped.
        MainActivity.homeSelected = false;
        if (o() != null && o().getSupportFragmentManager() != null) {
            FragmentTransaction ft = o().getSupportFragmentManager().beginTransaction();
            // replace removes whatever fragment is in fragment_container. No back stack entry is
            // added.
            ft.replace(R.id.fragment_container, fragment);
            ft.commit();
        }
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

    @SuppressLint("StaticFieldLeak")
    private class LoadHomeDataTask extends AsyncTask<String, String, String> {
        /**
         * The task stores its own context reference and passes it to the three loaders.
         */
        Context context;

        private LoadHomeDataTask(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(String... params) {
            // Only empty lists are queried. A list that stays empty is queried again on every
            // load.
            if (albums.isEmpty()) {
                albums = AlbumLoader.getAllAlbums(context);
            }
            if (playlists.isEmpty()) {
                playlists = PlaylistRepository.getAllPlaylists(context);
            }
            if (artists.isEmpty()) {
                artists = AlarmChangeListener.getAllArtists(context);
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            // New adapters are built on each completion, so the recyclers show whatever lists the
            // fields hold now.
            albumRecycler.setAdapter(new AlbumAdapter(o(), albums, R.layout.item_home_grid));
            playlistRecycler.setAdapter(new PlaylistAdapter(o(), playlists, R.layout.item_home_grid));
            artistRecycler.setAdapter(new ArtistAdapter(o(), artists, R.layout.item_home_grid));

            // A "see all" label appears only from three items up: three albums show it, two hide
            // it.
            if (albums.size() > 2) {
                allAlbumsLabel.setVisibility(View.VISIBLE);
            } else {
                allAlbumsLabel.setVisibility(View.GONE);
            }
            if (playlists.size() > 2) {
                allPlaylistsLabel.setVisibility(View.VISIBLE);
            } else {
                allPlaylistsLabel.setVisibility(View.GONE);
            }
            if (artists.size() > 2) {
                allArtistsLabel.setVisibility(View.VISIBLE);
            } else {
                allArtistsLabel.setVisibility(View.GONE);
            }
            // Each section header is hidden when its list is empty.
            if (playlists.isEmpty()) {
                playlistHeader.setVisibility(View.GONE);
            } else {
                playlistHeader.setVisibility(View.VISIBLE);
            }
            if (albums.isEmpty()) {
                albumHeader.setVisibility(View.GONE);
            } else {
                albumHeader.setVisibility(View.VISIBLE);
            }
            if (artists.isEmpty()) {
                artistHeader.setVisibility(View.GONE);
            } else {
                artistHeader.setVisibility(View.VISIBLE);
            }
            // When all three lists are empty, the no-data text is shown and the player queue is
            // cleared.
            if (albums.isEmpty() && artists.isEmpty() && playlists.isEmpty()) {
                noDataText.setVisibility(View.VISIBLE);
                PlayerController.clearQueue();
            } else {
                noDataText.setVisibility(View.GONE);
            }
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onProgressUpdate(String... text) {
        }
    }
}
