/*
 * Adds songs to playlists through the song and album menus and checks the stored result. A new
 * playlist can be created from the picker, and an existing one gets only the songs it does not
 * hold yet. Blank or taken names and duplicate songs change nothing. The static helpers are shared
 * by the other playlist tests. They open a row menu and pick an item, wait on a condition, insert
 * playlists straight into the media store, and read playlist names and members back from it.
 */
package app.lists;

import static com.teldario.TestHost.rowMenu;
import static com.teldario.TestHost.tap;
import static com.teldario.TestHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import app.model.Song;
import app.playlist.dialogs.PlaylistDialogs;
import app.repository.SongRepository;

import com.teldario.R;
import com.teldario.TestHost;
import com.teldario.activities.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** Adding songs to a playlist from the song menus; the playlist jobs' shared steps live here too. */
@RunWith(RobolectricTestRunner.class)
public class AddToPlaylistTest {
    @Before
    public void library() throws Exception {
        TestHost.setUp();
        TestHost.addSong("Harbor Lights", "Ana Reyes", "Daybreak", 2);
        TestHost.addSong("Paper Moon", "Bo Lindqvist", "Harbour", 2);
        TestHost.addSong("Quiet Storm", "Cy Moreau", "Harbour", 2);
        playlist("Road Trip", 2);
    }

    @Test
    public void songMenusAddToANewPlaylistAndOnlyNewSongsToAnOldOne() throws Exception {
        TestHost.launch();
        tap(MainActivity.tabLayout, "All Songs");
        // Page 1 of the sections adapter is the All Songs screen.
        View allSongs = MainActivity.sectionsAdapter.getItem(1).getView();
        await(() -> text(allSongs, "Harbor Lights") != null);
        chooseFromMenu(rowMenu(allSongs, "Harbor Lights"), R.id.action_add_to_playlist);
        pick("New playlist");
        AlertDialog create = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) create.findViewById(R.id.et_playlist_name)).setText("Evening Mix");
        create.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A valid new name closes the dialog at once.
        assertFalse(create.isShowing());
        // The new playlist holds only the song whose menu was used.
        assertEquals(List.of("Harbor Lights"), members("Evening Mix"));

        // The Home album row's menu offers both songs of "Harbour"; the playlist holds one already.
        tap(MainActivity.tabLayout, "Home");
        chooseFromMenu(rowMenu(MainActivity.sectionsAdapter.getItem(0).getView(), "Harbour"), R.id.action_add_to_playlist);
        pick("Road Trip");
        // Of Harbour's two songs, Paper Moon is already in Road Trip, so only Quiet Storm is added
        // and the toast counts one.
        assertEquals("1 song added to Road Trip", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("Paper Moon", "Quiet Storm"), members("Road Trip"));
    }

    @Test
    public void blankOrTakenNamesAndSongsAlreadyThereAddNothing() {
        // A bare Activity is enough, since the dialog is opened directly instead of through
        // MainActivity's menus.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The second song the repository returns, which the next assertions expect to be Paper
        // Moon.
        ArrayList<Song> paperMoon = new ArrayList<>(SongRepository.getAllSongs(activity).subList(1, 2));
        PlaylistDialogs.showAddToPlaylistDialog(activity, paperMoon);
        pick("Road Trip");
        assertEquals("Already added to the playlist", ShadowToast.getTextOfLatestToast());
        // The duplicate is refused and the playlist still holds its one song.
        assertEquals(List.of("Paper Moon"), members("Road Trip"));

        PlaylistDialogs.showAddToPlaylistDialog(activity, paperMoon);
        pick("New playlist");
        AlertDialog create = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText name = create.findViewById(R.id.et_playlist_name);
        name.setText("   ");
        create.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A name of only spaces keeps the dialog open without a toast being checked.
        assertTrue(create.isShowing());
        name.setText("Road Trip");
        create.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Playlist Road Trip already exists", ShadowToast.getTextOfLatestToast());
        // A taken name shows a toast and keeps the dialog open, and no second playlist is stored.
        assertTrue(create.isShowing());
        assertEquals(List.of("Road Trip"), playlistNames());
    }

    /** Clicks the row of the shown "Select Playlist" list that reads this name. */
    static void pick(String name) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The picker's list is found by type anywhere in the dialog's view tree.
        ListView list = (ListView) TestHost.find(dialog.getWindow().getDecorView(), v -> v instanceof ListView);
        for (int row = 0; row < list.getCount(); row++) {
            // Rows are matched by the item's toString, so the list's items must print as the shown
            // names.
            if (name.equals(list.getItemAtPosition(row).toString())) {
                // A null view is passed, with the row number used as both position and id.
                list.performItemClick(null, row, row);
                return;
            }
        }
        // Fails loudly when the name is not offered.
        throw new AssertionError(name + " is not offered");
    }

    /**
     * Opens the row's popup menu and runs the item by id without waiting, so callers settle or
     * idle afterwards as needed.
     */
    public static void chooseFromMenu(View menuButton, int item) {
        menuButton.performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(item, 0);
    }

    /** Lets the main looper and the app's background loads run until done, for at most three seconds. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // Each pass sleeps so background threads can run, then idles the main looper. After 300
        // passes it just returns, so the caller's own assertions report a condition that never
        // came true.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            TestHost.idle(10);
        }
    }

    /** Inserts a playlist holding the songs with these media ids, as the device's library would. */
    public static void playlist(String name, long... songIds) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Playlists.NAME, name);
        Uri uri = TestHost.app().getContentResolver().insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, values);
        // Each member's play order is its position in the argument list; with no ids the playlist
        // is stored empty.
        for (int i = 0; i < songIds.length; i++) {
            ContentValues member = new ContentValues();
            member.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, songIds[i]);
            member.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, i);
            TestHost.app().getContentResolver().insert(Uri.withAppendedPath(uri, "members"), member);
        }
    }

    static List<String> playlistNames() {
        return column(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, MediaStore.Audio.Playlists.NAME);
    }

    /** The titles of the named playlist's songs in play order, or null when there is no such playlist. */
    public static List<String> members(String name) {
        try (Cursor c = TestHost.app().getContentResolver().query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Playlists._ID}, MediaStore.Audio.Playlists.NAME + " = ?", new String[]{name}, null)) {
            // With several playlists of the same name, the first row returned is used.
            return c.moveToFirst() ? column(MediaStore.Audio.Playlists.Members.getContentUri("external", c.getLong(0)),
                    MediaStore.Audio.Playlists.Members.TITLE) : null;
        }
    }

    public static List<String> column(Uri uri, String column) {
        List<String> values = new ArrayList<>();
        // Rows come in the provider's own order, and the cursor is closed by the try block even
        // when reading fails.
        try (Cursor c = TestHost.app().getContentResolver().query(uri, new String[]{column}, null, null, null)) {
            while (c.moveToNext()) {
                values.add(c.getString(0));
            }
        }
        return values;
    }
}
