/*
 * Shows a searchable vertical list of songs, plus an options menu when an album, artist or
 * playlist is set on the fragment. onViewCreated calls bindViews, which looks up the views and
 * calls loadSongs. loadSongs starts a LoadSongsTask that fills the static allSongs list off the
 * main thread, then in onPostExecute builds a new SongAdapter over it and sets the search and
 * empty-state visibility. Typing in the search field filters allSongs by title into the current
 * adapter, and clearing the field reloads. Because allSongs and songAdapter are static, a list
 * fetched once is reused by every later load while it stays non-empty.
 */
package app.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldario.R;
import com.teldario.activities.MainActivity;

import app.lists.SongAdapter;
import app.repository.PlaylistLoader;
import app.repository.SongRepository;
import app.model.Album;
import app.model.Artist;
import app.model.Playlist;
import app.model.Song;
import app.player.PlayerController;
import app.util.PlaylistManager;
import app.playlist.dialogs.PlaylistDialogs;

import java.util.ArrayList;

public class CollectionFragment extends Fragment implements MainActivity.BackHandler {

    /**
     * Shared by every instance. LoadSongsTask queries the repository only when this list is empty,
     * and filterSongs always searches this list rather than the adapter's current contents.
     */
    public static ArrayList<Song> allSongs = new ArrayList<>();
    /**
     * Replaced by a new adapter on each completed load. filterSongs and setUserVisibleHint act on
     * whichever adapter is current and skip their adapter work while it is still null before the
     * first load finishes.
     */
    public static SongAdapter songAdapter;
    public RecyclerView recyclerView;
    /**
     * These three fields are only checked for null here, to decide whether the menu button shows
     * and which menu it opens.
     */
    Album album;
    Playlist playlist;
    Artist artist;
    TextView titleText, subtitleText, emptyText;
    View rootView;
    EditText searchField;
    ImageView searchIcon;
    ImageView menuButton;

    @Override
    public boolean handleBack() {
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void bindViews() {
        recyclerView = rootView.findViewById(R.id.recycler_all);

        titleText = rootView.findViewById(R.id.heading);
        subtitleText = rootView.findViewById(R.id.subHead);
        emptyText = rootView.findViewById(R.id.tv_no_data);
        searchField = rootView.findViewById(R.id.search);
        searchIcon = rootView.findViewById(R.id.search_icon);
        menuButton = rootView.findViewById(R.id.menu);
        rootView.findViewById(R.id.album_img).setVisibility(View.GONE);
        rootView.findViewById(R.id.play_pause_button).setVisibility(View.GONE);
        // The menu button only has something to offer when one of the three collections is set, so
        // it is hidden when none is.
        if (album == null && artist == null && playlist == null) {
            menuButton.setVisibility(View.GONE);
        } else {
            menuButton.setVisibility(View.VISIBLE);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(o(), LinearLayoutManager.VERTICAL, false));
        // Loading starts before the listeners below are attached, and the results arrive later on
        // the main thread in onPostExecute.
        loadSongs();
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TranslateAnimation translateAnimation = new TranslateAnimation(
                        Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE,
                        MainActivity.tabLayout.getWidth(), Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f);
                translateAnimation.setDuration(500);
                translateAnimation.setFillAfter(true);
                // Slides the search field in from the right, from an offset equal to the tab
                // layout's width back to its resting place, over 500 ms. setFillAfter keeps the
                // field at the end position.
                TranslateAnimation translateAnimation1 = new TranslateAnimation(
                        Animation.ABSOLUTE, MainActivity.tabLayout.getWidth(),
                        Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
                        Animation.ABSOLUTE, 0.0f);
                translateAnimation1.setDuration(500);
                translateAnimation1.setFillAfter(true);
                searchField.startAnimation(translateAnimation1);
                // The field takes the place of both the icon and the heading, which gives the
                // search text room in the header.
                searchField.setVisibility(View.VISIBLE);
                searchIcon.setVisibility(View.GONE);
                titleText.setVisibility(View.GONE);
            }
        });
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                //this is before the text is changed.
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // An empty field restores the full list through a reload. This test uses the raw
                // text, so input of only spaces trims to an empty query in filterSongs, and that
                // query matches every song with a non-empty title.
                if (charSequence.toString().equals("")) {
                    loadSongs();
                } else {
                    // Lower-casing here and on each title in filterSongs makes the match
                    // case-insensitive. For example, typing " Love" becomes "love" and matches a
                    // title "Lovely".
                    filterSongs(charSequence.toString().trim().toLowerCase());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                //this is after the text has changed.
            }

        });
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCollectionMenu();
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    private void loadSongs() {
        // Each call starts a fresh task. When calls overlap, each task builds and sets its own
        // adapter, so whichever finishes last is the one shown.
        new LoadSongsTask(o()).execute();
    }

    private void showCollectionMenu() {
        // Album and artist collections use the shared song popup from PlaylistDialogs. Each is
        // checked for a non-empty song list first, so an empty collection shows no menu.
        if (album != null && album.songs != null && !album.songs.isEmpty()) {
            PlaylistDialogs.showSongPopupMenu(o(), menuButton, album.songs);
        }
        if (artist != null && artist.getSongs() != null && !artist.getSongs().isEmpty()) {
            PlaylistDialogs.showSongPopupMenu(o(), menuButton, artist.getSongs());
        }
        //region playlist menu

        if (playlist != null) {
            // Without a context neither the popup nor its dialogs can be built, so the menu is
            // skipped.
            if (o() == null) {
                return;
            }
            final Context context = o();

            PopupMenu popupMenu = new PopupMenu(context, menuButton);
            popupMenu.getMenuInflater().inflate(R.menu.menu_home_playlist, popupMenu.getMenu());
            // The playlist's songs are copied once, when the menu opens. The play, queue, schedule
            // and shuffle actions below all use this snapshot.
            final ArrayList<Song> songs = new ArrayList<>(PlaylistLoader.getPlaylistSongs(context, playlist.id));
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // The themed wrapper gives the rename and delete dialogs the app's alert
                    // style.
                    AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(o(), R.style.MyAlertDialogStyle));
                    switch (item.getItemId()) {

                        case R.id.action_rename:
                            View layout = LayoutInflater.from(o())
                                    .inflate(R.layout.edit_text, null);
                            final EditText text = layout.findViewById(R.id.et_playlist_name);
                            text.setText(playlist.name);
                            builder.setCancelable(false);
                            builder.setTitle(R.string.action_rename);
                            builder.setPositiveButton(R.string.action_set, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // handled below on the shown dialog's button so an empty title keeps it open
                                }
                            });
                            builder.setNegativeButton(android.R.string.cancel, null);
                            builder.setView(layout);
                            final AlertDialog dialog = builder.create();
                            // getButton returns the button only once the dialog is shown, which is
                            // why the listener is attached after show().
                            dialog.show();

                            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The text is trimmed, so a name of only spaces counts
                                            // as empty and is refused with a toast.
                                            String title = text.getText().toString().trim();
                                            if (!title.isEmpty()) {
                                                PlaylistManager.renamePlaylist(o(), playlist.id, title);
                                                // After renaming, the subtitle is read back from
                                                // PlaylistManager rather than set from the typed
                                                // text.
                                                subtitleText.setText(PlaylistManager.getPlaylistName(o(), playlist.id));
                                                dialog.dismiss();
                                            } else {
                                                PlaylistDialogs.showToast(o(), "Add Playlist Title");
                                            }
                                        }
                                    });
                            break;

                        case R.id.action_delete:
                            // The message reads as the delete string, a space, then the playlist
                            // name.
                            String name = getString(R.string.delete) + " " + playlist.name;
                            builder.setTitle(R.string.delete_playlist_title);
                            builder.setMessage(name);
                            builder.setPositiveButton(o().getString(R.string.delete_action),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog, int which
                                        ) {
                                            if (o() == null) {
                                                return;
                                            }
                                            // deletePlaylists takes a list, so the single playlist
                                            // is wrapped in one.
                                            ArrayList<Playlist> arrayList = new ArrayList<>();
                                            arrayList.add(playlist);
                                            PlaylistManager.deletePlaylists(o(), arrayList);
                                            if (o() != null) {
                                                o().onBackPressed();
                                            }
                                        }
                                    }
                            );
                            builder.setNegativeButton(
                                    o().getString(android.R.string.cancel),
                                    null
                            );
                            builder.setCancelable(false);
                            builder.show();
                            break;
                        case R.id.action_play_next:
                            // Each action queries the loader again for its size check. A playlist
                            // emptied since the menu opened therefore shows the no-songs toast,
                            // even though the snapshot still holds songs.
                            if (PlaylistLoader.getPlaylistSongs(context, playlist.id).size() > 0) {
                                PlayerController.playNext(songs);
                            } else {
                                PlaylistDialogs.showToast(context, context.getString(R.string.no_songs));
                            }
                            // Whether a case uses return true or break, it ends at the final
                            // return true, so every item reports the click as handled.
                            return true;

                        case R.id.action_add_to_current_playing:
                            if (PlaylistLoader.getPlaylistSongs(context, playlist.id).size() > 0) {
                                PlayerController.addToQueue(songs);
                            } else {
                                PlaylistDialogs.showToast(context, context.getString(R.string.no_songs));
                            }
                            break;
                        case R.id.action_add_to_schedule:
                            if (PlaylistLoader.getPlaylistSongs(context, playlist.id).size() > 0) {
                                PlaylistDialogs.showAddToScheduleDialog(context, songs);
                            } else {
                                PlaylistDialogs.showToast(context, context.getString(R.string.no_songs));
                            }
                            return true;

                        case R.id.action_shuffle:
                            if (PlaylistLoader.getPlaylistSongs(context, playlist.id).size() > 0) {
                                // Shuffle and play call clearQueue before starting. Play next and
                                // add to queue leave the queue as it is.
                                PlayerController.clearQueue();
                                PlayerController.shuffleSongs(songs, true);
                            } else {
                                PlaylistDialogs.showToast(context, context.getString(R.string.no_songs));
                            }
                            return true;

                        case R.id.action_play:
                            if (PlaylistLoader.getPlaylistSongs(context, playlist.id).size() > 0) {
                                PlayerController.clearQueue();
                                // Playback starts at index 0 of the snapshot.
                                PlayerController.play(songs, 0, true);
                            } else {
                                PlaylistDialogs.showToast(context, context.getString(R.string.no_songs));
                            }
                            return true;
                    }
                    return true;
                }
            });
            popupMenu.show();
        }
        //endregion
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // The song list is reloaded only when the shared list is empty, so being shown does not
            // query songs again each time.
            if (recyclerView != null && songAdapter != null && allSongs != null) {
                // Clearing the recycled pool means discarded row views are not reused, so every
                // visible row is rebound when the adapter is notified.
                recyclerView.getRecycledViewPool().clear();
                songAdapter.notifyDataSetChanged();
                if (allSongs.isEmpty()) {
                    loadSongs();
                }
            }
        }
    }

    /**
     * Builds a new list from allSongs on each keystroke, so both narrowing and widening a query
     * work. Songs with an empty title are never matched.
     */
    private void filterSongs(String query) {
        ArrayList<Song> arrayList = new ArrayList<>();
        for (Song s : allSongs) {
            if (!s.title.isEmpty()) {
                if (s.title.toLowerCase().contains(query)) {
                    arrayList.add(s);
                }
            }
        }
        // Before the first load finishes there is no adapter, and only the visibility toggle below
        // applies.
        if (songAdapter != null) {
            songAdapter.setSongs(arrayList);
        }
        // A query with no match swaps the list for the empty-state text. For example, 3 hits show
        // the list, while 0 hits show the empty text.
        if (arrayList.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public CollectionFragment() {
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
        // On first creation recyclerView is still null, so this refresh only runs when views are
        // rebuilt on an instance that has already bound once.
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
        bindViews();
    }

    @SuppressLint("StaticFieldLeak")
    private class LoadSongsTask extends AsyncTask<String, String, String> {
        /**
         * Always passed to SongAdapter as 0 from this task.
         */
        int position = 0;
        String title = "";
        Context context;

        private LoadSongsTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... strings) {
            // The query runs only when the shared list is empty; otherwise the previously loaded
            // list is reused as is.
            if (allSongs.size() == 0) {
                allSongs = SongRepository.getAllSongs(context);
            }
            title = context.getString(R.string.all_song);
            return "";
        }

        @Override
        protected void onProgressUpdate(String... values) {

        }

        @Override
        protected void onPostExecute(String s) {
            // The title is resolved again on the main thread before it is shown.
            title = context.getString(R.string.all_song);
            titleText.setText(title);
            subtitleText.setVisibility(View.GONE);
            // A new adapter replaces the old one on every load, which also drops any filter that
            // filterSongs applied.
            songAdapter = new SongAdapter(context, allSongs, title, position);
            songAdapter.notifyDataSetChanged();
            recyclerView.getRecycledViewPool().clear();
            recyclerView.setAdapter(songAdapter);

            // Search is offered only from 15 songs up. For example, 14 songs hide both the field
            // and the icon, while 15 show the field.
            if (allSongs.size() < 15) {
                searchField.setVisibility(View.GONE);
                searchIcon.setVisibility(View.GONE);
            } else {
                searchField.setVisibility(View.VISIBLE);
            }
            // A search with no match hides the list, so every reload shows it again.
            recyclerView.setVisibility(View.VISIBLE);
            // The empty text shows only when the load produced no songs.
            if (allSongs.size() == 0) {
                emptyText.setVisibility(View.VISIBLE);
            } else {
                emptyText.setVisibility(View.GONE);
            }
        }
    }
}
