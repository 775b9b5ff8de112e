/*
 * Opens a playlist from Home, then uses the playlist screen's own menu to rename it and then
 * delete it. The rename dialog must refuse a blank name with a toast before accepting a real one.
 * Deleting the playlist removes it from storage and leaves the activity.
 */
package app.browser;

import static app.lists.AddToPlaylistTest.await;
import static app.lists.AddToPlaylistTest.chooseFromMenu;
import static app.lists.AddToPlaylistTest.members;
import static app.lists.AddToPlaylistTest.playlist;
import static com.teldario.TestHost.tap;
import static com.teldario.TestHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.teldario.R;
import com.teldario.TestHost;
import com.teldario.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlaylistScreenMenuTest {
    @Test
    public void playlistScreenMenuRenamesThenDeletesAndLeaves() throws Exception {
        TestHost.setUp();
        TestHost.addSong("Harbor Lights", "Ana Reyes", "Daybreak", 2);
        playlist("Road Trip", 1);
        MainActivity main = TestHost.launch();
        View home = MainActivity.sectionsAdapter.getItem(0).getView();
        tap(home, "Road Trip");
        // The playlist screen loads its songs in the background; waiting for its one song ensures
        // the screen is showing before its menu is used.
        await(() -> text(home, "Harbor Lights") != null);

        // R.id.menu here is the open playlist screen's own menu button, not a row's.
        chooseFromMenu(home.findViewById(R.id.menu), R.id.action_rename);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.et_playlist_name);
        // A name of only a space counts as blank.
        name.setText(" ");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Add Playlist Title", ShadowToast.getTextOfLatestToast());
        name.setText("Long Road");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The new title is checked right after the click, with no idle, so the rename shows on
        // screen at once.
        assertNotNull(text(home, "Long Road"));

        chooseFromMenu(home.findViewById(R.id.menu), R.id.action_delete);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The delete prompt uses the new name, so the screen holds the renamed playlist.
        assertNotNull(text(dialog.getWindow().getDecorView(), "Delete Long Road"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestHost.idle(100);
        assertNull(members("Long Road"));
        // With no earlier screen kept, the back press leaves the app's screen.
        assertTrue(main.isFinishing());
    }
}
