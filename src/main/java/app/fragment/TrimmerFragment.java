/*
 * Shows every song in a list labelled for trimming, with a title search that slides in from the
 * side. onViewCreated runs initViews, which finds the views, hides the artwork and play button,
 * and starts LoadAllSongsTask. That task fills songs off the main thread when needed, then on the
 * main thread installs a new SongAdapter, sets the heading and decides whether search and the
 * no-data text show. Typing filters the current songs into another adapter, and clearing the box
 * reruns the task to show them all.
 */
package app.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldario.R;
import com.teldario.activities.MainActivity;

import app.lists.SongAdapter;
import app.repository.SongRepository;
import app.model.Album;
import app.model.Artist;
import app.model.Playlist;
import app.model.Song;

import java.util.ArrayList;

/**
 * Lists every song. It starts from CollectionFragment.allSongs and loads from SongRepository only
 * when that list is empty.
 */
public class TrimmerFragment extends Fragment implements View.OnClickListener, MainActivity.BackHandler {

    public RecyclerView recyclerView;
    TextView heading, subHead, noDataText;
    EditText searchBox;
    ImageView searchIcon, menuButton;
    Album album;
    Playlist playlist;
    Artist artist;
    /**
     * This shares CollectionFragment.allSongs by reference until the task assigns a new list. That
     * assignment changes only this field, not allSongs.
     */
    public volatile ArrayList<Song> songs = CollectionFragment.allSongs;
    /**
     * Static, so it is shared by every instance and outlives the fragment; whichever code assigned
     * it last, task or filter, is what setUserVisibleHint refreshes.
     */
    public static SongAdapter adapter;
    View rootView;


    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        recyclerView = rootView.findViewById(R.id.recycler_all);
        heading = rootView.findViewById(R.id.heading);
        subHead = rootView.findViewById(R.id.subHead);

        noDataText = rootView.findViewById(R.id.tv_no_data);
        searchBox = rootView.findViewById(R.id.search);
        searchIcon = rootView.findViewById(R.id.search_icon);
        menuButton = rootView.findViewById(R.id.menu);

        // Artwork and play controls are not used on this screen.
        View albumImg = rootView.findViewById(R.id.album_img);
        albumImg.setVisibility(View.GONE);
        View playPauseButton = rootView.findViewById(R.id.play_pause_button);
        playPauseButton.setVisibility(View.GONE);

        if (album == null && artist == null && playlist == null) {
            menuButton.setVisibility(View.GONE);
        } else menuButton.setVisibility(View.VISIBLE);

        recyclerView.setLayoutManager(new LinearLayoutManager(o(), LinearLayoutManager.VERTICAL, false));

        loadSongs();

        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                TranslateAnimation animate = new TranslateAnimation(0, MainActivity.tabLayout.getWidth(), 0, 0);
                animate.setDuration(500);
                animate.setFillAfter(true);

                // Slides the box in from the right: it starts offset by the tab layout's width and
                // moves to 0 over 500 ms, and fillAfter keeps it there.
                TranslateAnimation openAnimation = new TranslateAnimation(MainActivity.tabLayout.getWidth(), 0, 0, 0);
                openAnimation.setDuration(500);
                openAnimation.setFillAfter(true);

                searchBox.startAnimation(openAnimation);
                // The box then takes the place of the icon and the heading in the header.
                searchBox.setVisibility(View.VISIBLE);
                searchIcon.setVisibility(View.GONE);
                heading.setVisibility(View.GONE);
            }
        });


        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty box reruns the task, which keeps the non-empty songs and rebuilds the
                // full list. Only filtering trims, so a box of two spaces filters with an empty
                // query and matches every song that has a title.
                if (s.toString().equals("")) loadSongs();
                else
                    filterSongs(s.toString().trim().toLowerCase());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @SuppressLint("ClickableViewAccessibility")
    private void loadSongs() {
        // Each call starts a new task, and each task that finishes replaces the adapter.
        new LoadAllSongsTask(o()).execute();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            // When shown, the list is reloaded only if it is empty, and a non-empty list is kept.
            if (recyclerView != null && adapter != null && songs != null) {
                // Clearing the pool drops cached row views so the refresh rebinds every row; the
                // null checks skip calls made before the view or an adapter exists.
                recyclerView.getRecycledViewPool().clear();
                adapter.notifyDataSetChanged();
                if (songs.isEmpty()) loadSongs();
            }
        }
    }

    /**
     * Uses the same substring match as the scroll screen and always labels the result as songs.
     * The static adapter is replaced with the filtered one.
     */
    private void filterSongs(String newText) {
        // The caller passes the query already trimmed and lower-cased, so only the title is
        // lowered here; for example, 'lo' keeps 'Hello' and 'Lonely'. Songs with an empty title
        // are never kept.
        ArrayList<Song> filteredSongs = new ArrayList<>();
        for (Song song : songs)
            if (!song.title.isEmpty())
                if (song.title.toLowerCase().contains(newText))
                    filteredSongs.add(song);
        adapter = new SongAdapter(o(), filteredSongs, getString(R.string.songs), 0);
        recyclerView.setAdapter(adapter);
        heading.setText(getString(R.string.songs));
        subHead.setText(filteredSongs.size() + " " + o().getString(R.string.songs));
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public boolean handleBack() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the see-all layout, whose artwork and play button initViews hides.
        rootView = inflater.inflate(R.layout.fragment_see_all, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        // The task started in initViews finishes later on the main thread and then replaces this
        // adapter with its own.
        adapter = new SongAdapter(o(), CollectionFragment.allSongs, "Trim", 0);
        if (recyclerView != null && recyclerView.getAdapter() != null) recyclerView.getAdapter().notifyDataSetChanged();
    }


    /**
     * doInBackground runs off the main thread and onPostExecute runs back on it, so only
     * onPostExecute touches views.
     */
    private class LoadAllSongsTask extends AsyncTask<String, String, String> {
        Context context;
        int playlistId = 0;
        String label = "";

        public LoadAllSongsTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... strings) {
            // Loads only when the list is empty, otherwise the shared list is shown as is.
            if (songs.size() == 0) {
                // The field is volatile, so this write from the worker thread is seen by the main
                // thread.
                songs = SongRepository.getAllSongs(context);
            }
            label = context.getString(R.string.all_song);
            return "";
        }

        @Override
        protected void onProgressUpdate(String... values) {

        }

        @Override
        protected void onPostExecute(String s) {
            label = context.getString(R.string.all_song);
            heading.setText(label);
            // The full list shows no count line; only filterSongs writes a count into it.
            subHead.setVisibility(View.GONE);

            // A new adapter is made on every run; the static field now points here, so the one
            // made in onViewCreated is dropped.
            adapter = new SongAdapter(context, songs, "Trim", playlistId);
            adapter.notifyDataSetChanged();
            recyclerView.getRecycledViewPool().clear();
            recyclerView.setAdapter(adapter);

            // Search is only offered for longer lists
            if (songs.size() < 15) {
                // For example, 14 songs hides both the box and the icon. With 15 the box is shown
                // straight away, and the icon keeps its current visibility.
                searchBox.setVisibility(View.GONE);
                searchIcon.setVisibility(View.GONE);
            } else searchBox.setVisibility(View.VISIBLE);

            // If there are zero songs after loading, the no-data text shows in place of the list.
            if (songs.size() == 0) {
                noDataText.setVisibility(View.VISIBLE);
            } else noDataText.setVisibility(View.GONE);
        }
    }

}
