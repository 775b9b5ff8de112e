/*
 * Drives the Home screen's playlist row menus end to end, first deleting one playlist through a
 * confirm dialog and then renaming another. Each result is checked both on screen and in the media
 * store, through the shared helpers of AddToPlaylistTest.
 */
package app.browser;

import static app.lists.AddToPlaylistTest.chooseFromMenu;
import static app.lists.AddToPlaylistTest.members;
import static app.lists.AddToPlaylistTest.playlist;
import static com.teldario.TestHost.rowMenu;
import static com.teldario.TestHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.teldario.R;
import com.teldario.TestHost;
import com.teldario.activities.MainActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomePlaylistMenuTest {
    @Test
    public void homeRowMenuDeletesOnePlaylistAndRenamesAnother() throws Exception {
        TestHost.setUp();
        TestHost.addSong("Harbor Lights", "Ana Reyes", "Daybreak", 2);
        TestHost.addSong("Paper Moon", "Bo Lindqvist", "Harbour", 2);
        // Playlists are built from media ids; Road Trip holds id 2, which the last assertion
        // expects to read as Paper Moon.
        playlist("Gym Beats", 1);
        playlist("Road Trip", 2);
        TestHost.launch();
        // Page 0 of the sections adapter is the Home screen, whose rows are searched by their
        // shown text.
        View home = MainActivity.sectionsAdapter.getItem(0).getView();

        chooseFromMenu(rowMenu(home, "Gym Beats"), R.id.action_delete);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog text must name the playlist, so the delete acts on the row whose menu was
        // opened.
        assertNotNull(text(dialog.getWindow().getDecorView(), "Delete the playlist Gym Beats?"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets queued work finish before the row and the stored playlist are checked.
        TestHost.idle(100);
        assertNull(text(home, "Gym Beats"));
        // members returns null when no playlist of that name exists, so this proves the row was
        // removed from storage, not only hidden.
        assertNull(members("Gym Beats"));

        chooseFromMenu(rowMenu(home, "Road Trip"), R.id.action_rename);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_playlist_name)).setText("Long Road");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestHost.idle(100);
        // A valid name must close the dialog.
        assertFalse(dialog.isShowing());
        assertNotNull(text(home, "Long Road"));
        // The rename keeps the playlist's songs; only its name changes.
        assertEquals(List.of("Paper Moon"), members("Long Road"));
    }
}
