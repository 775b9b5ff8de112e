/*
 * Shows a scrolling song list for one selected album, artist or playlist, or under an all-songs
 * heading when nothing is selected, with artwork, a search box, a play/pause pair and an options
 * menu. A static factory method stores the selection in static fields before the fragment is
 * built. onViewCreated then clears the shared song list and calls bindViews, which loads the
 * artwork, wires the listeners and starts LoadSongsTask. The task fills the static list in the
 * background and builds the adapter on the main thread. Search text filters that list by title
 * into a fresh adapter, and clearing the text reloads through the task.
 */
package app.fragment;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.PopupMenu;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.teldario.R;
import com.teldario.activities.MainActivity;
import com.teldario.views.Indicator;

import app.lists.SongAdapter;
import app.playlist.dialogs.PlaylistDialogs;
import app.player.PlayerController;
import app.repository.PlaylistLoader;
import app.model.Album;
import app.model.Artist;
import app.model.Playlist;
import app.model.Song;
import app.util.PlaylistManager;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A fragment whose data comes from static fields, not arguments, so every instance shows whichever
 * selection the factory methods last set. It does not use the back hook for anything.
 */
public class SeeAllScrollFragment extends Fragment implements MainActivity.BackHandler {

    /**
     * Static view references are shared by all instances and are reassigned each time bindViews
     * runs, so they point at the most recently bound layout.
     */
    public static ImageView albumArtView, playButton;
    public static Indicator pauseButton;
    /**
     * Shared song list. LoadSongsTask swaps in a new list object rather than adding to this one,
     * filterSongs only reads it, and the play button reads the field at click time.
     */
    public static ArrayList<Song> songs = new ArrayList<>();
    /**
     * The factory methods leave at most one of these three set. The task and filterSongs test them
     * in the order album, playlist, artist, while bindViews tests album, artist, playlist.
     */
    public static Album album;
    public static Playlist playlist;
    public static Artist artist;
    RecyclerView recyclerView;
    TextView heading, subHead;
    EditText searchBox;
    ImageView searchIcon, menuButton;
    View rootView;

    @SuppressLint("ClickableViewAccessibility")
    private void bindViews() {
        recyclerView = rootView.findViewById(R.id.recycler_all);
        heading = rootView.findViewById(R.id.heading);
        subHead = rootView.findViewById(R.id.subHead);
        searchBox = rootView.findViewById(R.id.search);
        searchIcon = rootView.findViewById(R.id.search_icon);
        menuButton = rootView.findViewById(R.id.menu);
        albumArtView = rootView.findViewById(R.id.album_img);
        playButton = rootView.findViewById(R.id.play_button);
        pauseButton = rootView.findViewById(R.id.pause_button);

        if (album != null) {
            Uri artworkUri = Uri.parse("content://media/external/audio/albumart");
            Uri uri = ContentUris.withAppendedId(artworkUri, album.getId());

            RequestCreator request = Picasso.with(o()).load(uri);
            request.placeholder(R.drawable.album);
            request.fit();
            request.into(albumArtView);
        }

        if (artist != null) {
            Uri artworkUri = Uri.parse("content://media/external/audio/albumart");
            // Uses the album of the artist's first song; an artist without songs gets only the
            // placeholder.
            Uri uri = artist.getSongs().isEmpty() ? null : ContentUris.withAppendedId(artworkUri, artist.getSongs().get(0).albumId);

            RequestCreator request = Picasso.with(o()).load(uri);
            request.placeholder(R.drawable.album);
            request.fit();
            request.into(albumArtView);
        }

        if (playlist != null) {
            // Artwork comes from the album of the first playlist entry.
            if (!PlaylistLoader.getPlaylistSongs(o(), playlist.id).isEmpty()) {
                Uri artworkUri = Uri.parse("content://media/external/audio/albumart");
                Uri uri = ContentUris.withAppendedId(artworkUri, PlaylistLoader.getPlaylistSongs(o(), playlist.id).get(0).albumId);

                RequestCreator request = Picasso.with(o()).load(uri);
                request.placeholder(R.drawable.album);
                request.fit();
                request.into(albumArtView);
            }else {
                // Empty playlist: show the placeholder artwork
                RequestCreator request = Picasso.with(o()).load(R.drawable.album);
                request.placeholder(R.drawable.album);
                request.fit();
                request.into(albumArtView);
            }
        }

        // With no selection the menu is hidden, because showMenu has no action for that case.
        if (album == null && artist == null && playlist == null) {
            menuButton.setVisibility(View.GONE);
        } else menuButton.setVisibility(View.VISIBLE);

        // A vertical list that is not reversed, so the first song sits at the top.
        recyclerView.setLayoutManager(new LinearLayoutManager(o(), LinearLayoutManager.VERTICAL, false));

        // The task starts before the listeners below are set, and its onPostExecute later sets the
        // play and pause listeners.
        loadSongs();

        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                TranslateAnimation animate = new TranslateAnimation(0, MainActivity.tabLayout.getWidth(), 0, 0);
                animate.setDuration(500);
                animate.setFillAfter(true);

                // The box slides in from the right by the tab layout's width, which is read at
                // click time. It ends in place because fillAfter keeps the final position.
                TranslateAnimation openAnimation = new TranslateAnimation(MainActivity.tabLayout.getWidth(), 0, 0, 0);
                openAnimation.setDuration(500);
                openAnimation.setFillAfter(true);

                searchBox.startAnimation(openAnimation);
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
                // An exactly empty string reloads, and the reload hides the box again. Other text
                // is trimmed and lowercased first, so input of only spaces becomes "" and matches
                // every song whose title is not empty.
                if (s.toString().equals("")) loadSongs();
                else
                    filterSongs(s.toString().trim().toLowerCase());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMenu();
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    private void loadSongs() {
        new LoadSongsTask(o()).execute();
    }

    /**
     * Album and artist use the shared song popup and do nothing when their list is null or empty.
     * Playlists get their own menu. Since only one selection is set, at most one branch acts.
     */
    private void showMenu() {
        if (album != null) {
            if ((album.songs != null) && (!album.songs.isEmpty())) PlaylistDialogs.showSongPopupMenu(o(), menuButton, album.songs);
        }

        if (artist != null) {
            if ((artist.getSongs() != null) && (!artist.getSongs().isEmpty()))
                PlaylistDialogs.showSongPopupMenu(o(), menuButton, artist.getSongs());
        }

        if (playlist != null) {
            if (o() != null) {
                final Context ctx = o();
                PopupMenu popupMenu = new PopupMenu(ctx, menuButton);
                popupMenu.getMenuInflater().inflate(R.menu.menu_home_playlist, popupMenu.getMenu());
                // A snapshot of the playlist is taken when the menu opens. Each action below
                // re-queries the loader only to check that it is not empty, then acts on this
                // snapshot.
                final ArrayList<Song> list = new ArrayList<>(PlaylistLoader.getPlaylistSongs(ctx, playlist.id));
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        // A new builder is made on every item click, and only the delete and
                        // rename cases use it.
                        final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(new ContextThemeWrapper(o(), R.style.MyAlertDialogStyle));

                        switch (menuItem.getItemId()) {
                            case R.id.action_play:
                                if (PlaylistLoader.getPlaylistSongs(ctx, playlist.id).size() > 0) {
                                    // The queue is emptied first, so playback holds only this
                                    // playlist and starts at index 0.
                                    PlayerController.clearQueue();
                                    PlayerController.play(list, 0, true);
                                } else PlaylistDialogs.showToast(ctx, ctx.getString(R.string.no_songs));
                                return true;
                            case R.id.action_shuffle:
                                if (PlaylistLoader.getPlaylistSongs(ctx, playlist.id).size() > 0) {
                                    PlayerController.clearQueue();
                                    // Also clears the queue first, then hands the whole snapshot
                                    // to the shuffle call.
                                    PlayerController.shuffleSongs(list, true);
                                } else PlaylistDialogs.showToast(ctx, ctx.getString(R.string.no_songs));
                                return true;
                            case R.id.action_play_next:
                                if (PlaylistLoader.getPlaylistSongs(ctx, playlist.id).size() > 0) {
                                    // Play next and add to queue leave the current queue in place.
                                    PlayerController.playNext(list);
                                } else PlaylistDialogs.showToast(ctx, ctx.getString(R.string.no_songs));
                                return true;
                            case R.id.action_add_to_current_playing:
                                if (PlaylistLoader.getPlaylistSongs(ctx, playlist.id).size() > 0) {
                                    PlayerController.addToQueue(list);
                                } else PlaylistDialogs.showToast(ctx, ctx.getString(R.string.no_songs));
                                return true;
                            case R.id.action_add_to_schedule:
                                if (PlaylistLoader.getPlaylistSongs(ctx, playlist.id).size() > 0) {
                                    PlaylistDialogs.showAddToScheduleDialog(ctx, list);
                                } else PlaylistDialogs.showToast(ctx, ctx.getString(R.string.no_songs));
                                return true;
                            case R.id.action_delete:
                                // The prompt is the delete label, a space and the playlist name.
                                String msg = getString(R.string.delete) + " " + playlist.name;
                                builder.setTitle(R.string.delete_playlist_title);
                                builder.setMessage(msg);
                                builder.setPositiveButton(o().getString(R.string.delete_action), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface d, int i) {
                                        // Returns early if o() yields null, and o() is checked
                                        // again before the back press.
                                        if (o() == null) return;
                                        ArrayList<Playlist> playlistEntries = new ArrayList<>();
                                        playlistEntries.add(playlist);
                                        PlaylistManager.deletePlaylists(o(), playlistEntries);
                                        if (o() != null) o().onBackPressed();
                                    }
                                });
                                builder.setNegativeButton(o().getString(android.R.string.cancel), null);
                                builder.setCancelable(false);
                                builder.show();
                                return true;
                            case R.id.action_rename:
                                LayoutInflater inflater = LayoutInflater.from(o());
                                View subView = inflater.inflate(R.layout.edit_text, null);
                                final EditText nameField = subView.findViewById(R.id.et_playlist_name);
                                nameField.setText(playlist.name);
                                builder.setCancelable(false);
                                builder.setTitle(R.string.action_rename);
                                // This empty listener only makes the dialog create a positive
                                // button, which is given its real handler after show().
                                builder.setPositiveButton(R.string.action_set, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                                builder.setNegativeButton(android.R.string.cancel, null);
                                builder.setView(subView);
                                final android.support.v7.app.AlertDialog dialog = builder.create();
                                dialog.show();
                                // Listener set after show() so the dialog stays open when the name is empty
                                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The name is trimmed, so a name of only spaces counts as
                                        // empty and hits the toast branch.
                                        String newName = nameField.getText().toString().trim();
                                        if (!newName.isEmpty()) {
                                            PlaylistManager.renamePlaylist(o(), playlist.id, newName);
                                            // The shown playlist and subHead are refreshed from the
                                            // stored name rather than from the typed text.
                                            playlist = new Playlist(playlist.id, PlaylistManager.getPlaylistName(o(), playlist.id));
                                            subHead.setText(playlist.name);
                                            dialog.dismiss();
                                        } else {
                                            // Nothing is dismissed here, so the user can correct
                                            // the name in the open dialog.
                                            PlaylistDialogs.showToast(o(), "Add Playlist Title");
                                        }
                                    }
                                });
                                return true;
                        }
                        // Unknown item ids are still reported as handled.
                        return true;
                    }
                });
                popupMenu.show();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Being shown empties the shared list so the task reloads it, since the task skips fetching
        // while the list has items.
        if (isVisibleToUser) {
            if (songs != null) {
                songs.clear();
                loadSongs();
            }
        }
    }

    /**
     * Builds a new list and never changes songs. The match is a substring test on the lowercased
     * title against a term the caller has already lowercased, so "lo" matches "Hello". Songs with
     * empty titles are always left out.
     */
    private void filterSongs(String newText) {
        ArrayList<Song> filteredSongs = new ArrayList<>();
        Song song;
        for (Iterator<Song> it = songs.iterator(); it.hasNext(); ) {
            song = it.next();
            if (!song.title.isEmpty())
                if (song.title.toLowerCase().contains(newText)) filteredSongs.add(song);
        }

        // Album and artist views hide the heading and put the count on a second line of subHead,
        // for example the album title, then "3" and the songs string. Only the playlist view
        // passes its id to the adapter, and the others pass 0.
        if (album != null) {

            RecyclerView.Adapter adapter = new SongAdapter(o(), filteredSongs, getString(R.string.album), 0);
            recyclerView.setAdapter(adapter);
            heading.setVisibility(View.GONE);
            subHead.setText(album.getTitle() + " \n" + filteredSongs.size() + " " + o().getString(R.string.songs));

        } else if (playlist != null) {

            // The playlist view keeps the heading visible and shows the playlist name in it, with
            // only the count in subHead.
            heading.setText(playlist.name);

            RecyclerView.Adapter adapter = new SongAdapter(o(), filteredSongs, getString(R.string.playlists), playlist.id);
            recyclerView.setAdapter(adapter);
            subHead.setText(filteredSongs.size() + " " + o().getString(R.string.songs));

        } else if (artist != null) {

            RecyclerView.Adapter adapter = new SongAdapter(o(), filteredSongs, getString(R.string.artist), 0);
            recyclerView.setAdapter(adapter);
            heading.setVisibility(View.GONE);
            subHead.setText(artist.getName() + " \n" + filteredSongs.size() + " " + o().getString(R.string.songs));
        } else {

            // With no selection, the heading becomes the songs string and subHead shows just the
            // count.
            RecyclerView.Adapter adapter = new SongAdapter(o(), filteredSongs, getString(R.string.songs), 0);
            recyclerView.setAdapter(adapter);
            heading.setText(getString(R.string.songs));
            subHead.setText(filteredSongs.size() + " " + o().getString(R.string.songs));
        }
    }

    @Override
    public boolean handleBack() {
        // Always returns false and does no other work.
        return false;
    }

    // The shown item is kept in a static field and read by the new instance. The other two
    // selections are cleared, so an item opened earlier never takes its place.
    public static SeeAllScrollFragment newAlbumInstance(Album album) {
        SeeAllScrollFragment.album = album;
        artist = null;
        playlist = null;
        return new SeeAllScrollFragment();
    }

    /**
     * The selection stays in the static fields after this returns, until another factory call
     * replaces it.
     */
    public static SeeAllScrollFragment newArtistInstance(Artist artist) {
        SeeAllScrollFragment.artist = artist;
        album = null;
        playlist = null;
        return new SeeAllScrollFragment();
    }

    public static SeeAllScrollFragment newPlaylistInstance(Playlist playlist) {
        SeeAllScrollFragment.playlist = playlist;
        album = null;
        artist = null;
        return new SeeAllScrollFragment();
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because bindViews looks up every view through it.
        rootView = inflater.inflate(R.layout.fragment_see_all_scroll, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Emptied before binding so that LoadSongsTask fetches for the current selection instead
        // of reusing the list from an earlier screen.
        songs.clear();

        // On a first creation the field is still null. On a repeat call it still holds the earlier
        // RecyclerView, whose adapter is told the data changed after the clear.
        if (recyclerView != null && recyclerView.getAdapter() != null) recyclerView.getAdapter().notifyDataSetChanged();
        bindViews();
    }


    /**
     * Fills the shared list off the main thread, then builds the adapter and resets the search and
     * play controls on the main thread. Only one selection is set at a time.
     */
    @SuppressLint("StaticFieldLeak")
    private class LoadSongsTask extends AsyncTask<String, String, String> {
        Context context;
        /**
         * Stays 0 for albums and artists, and only the playlist branches set it to the playlist
         * id.
         */
        int playlistId = 0;
        String label = "";

        public LoadSongsTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... strings) {
            // Same order as onPostExecute, so both choose the same branch for one selection.
            if (album != null) {
                // Only fills an empty list, so a list that is already loaded is reused as is. It
                // is a copy, so clearing the shared list leaves the album's own songs.
                if (songs.size() == 0) {
                    songs = new ArrayList<>(album.songs);
                }
                label = context.getString(R.string.album);
            } else if (playlist != null) {
                if (songs.size() == 0) {
                    songs = new ArrayList<>(PlaylistLoader.getPlaylistSongs(context, playlist.id));
                }
                playlistId = playlist.id;
                // onPostExecute assigns label again in every branch, so the adapter receives the
                // value set there.
                label = "Playlist";
            } else if (artist != null) {
                if (songs.size() == 0) {
                    songs = new ArrayList<>(artist.getSongs());
                }
                label = context.getString(R.string.artist);
            }

            // The result is not read, because onPostExecute works from the fields and the shared
            // list.
            return "";
        }

        @Override
        protected void onProgressUpdate(String... values) {

        }

        @Override
        protected void onPostExecute(String s) {
            // The album and artist branches set the heading to their label. The playlist branch
            // leaves the heading as it is. With no selection, subHead is hidden.
            if (album != null) {
                subHead.setText(album.getTitle());
                label = context.getString(R.string.album);
                heading.setText(label);
            } else if (playlist != null) {
                subHead.setText(playlist.name);
                playlistId = playlist.id;
                label = context.getString(R.string.playlists);
            } else if (artist != null) {
                subHead.setText(artist.getName());
                label = context.getString(R.string.artist);
                heading.setText(label);
            } else {
                label = context.getString(R.string.all_song);
                heading.setText(label);
                subHead.setVisibility(View.GONE);
            }

            // The adapter is given the songs field as it stands after the background fill.
            RecyclerView.Adapter adapter = new SongAdapter(context, songs, label, playlistId);
            adapter.notifyDataSetChanged();

            // Clearing the pool stops views cached for the previous adapter from being reused by
            // the new one.
            recyclerView.getRecycledViewPool().clear();
            recyclerView.setAdapter(adapter);

            // Every rebuild, including the one after the search box is cleared, hides the search
            // box, shows the search icon and returns to the play button.
            searchBox.setVisibility(View.GONE);
            searchIcon.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.VISIBLE);
            pauseButton.setVisibility(View.GONE);

            // Both listeners are set again on every rebuild. Play stops current playback, plays
            // the shared list from index 0, then shows pause and makes play unclickable.
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PlayerController.stopPlayback();
                    PlayerController.play(songs, 0, true);
                    pauseButton.setVisibility(View.VISIBLE);
                    playButton.setVisibility(View.GONE);
                    playButton.setClickable(false);
                }
            });

            pauseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Pausing shows play again and makes it clickable, undoing what the play
                    // listener did.
                    PlayerController.pause();
                    playButton.setVisibility(View.VISIBLE);
                    pauseButton.setVisibility(View.GONE);
                    playButton.setClickable(true);
                }
            });
        }
    }

}
