/*
 * Deletes a song file through the All Songs row menu and checks that the file, its media store row
 * and both the All Songs and Trimmer lists lose it. Both lists must first have loaded the song, so
 * that the check after deletion shows a reload rather than a list that never filled.
 */
package app.lists;

import static app.lists.AddToPlaylistTest.await;
import static app.lists.AddToPlaylistTest.chooseFromMenu;
import static app.lists.AddToPlaylistTest.column;
import static com.teldario.TestHost.rowMenu;
import static com.teldario.TestHost.tap;
import static com.teldario.TestHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.provider.MediaStore;
import android.view.View;

import com.teldario.R;
import com.teldario.TestHost;
import com.teldario.activities.MainActivity;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DeleteFromDeviceTest {
    @Test
    public void songMenuDeletesTheFileAndTheListsReload() throws Exception {
        TestHost.setUp();
        TestHost.addSong("Harbor Lights", "Ana Reyes", "Daybreak", 2);
        // The returned file is kept to check later that it is gone from disk.
        File file = TestHost.addSong("Paper Moon", "Bo Lindqvist", "Harbour", 2);
        TestHost.launch();
        tap(MainActivity.tabLayout, "All Songs");
        View allSongs = MainActivity.sectionsAdapter.getItem(1).getView();
        // Page 3 of the sections adapter is the Trimmer screen.
        View trimmer = MainActivity.sectionsAdapter.getItem(3).getView();
        await(() -> text(trimmer, "Paper Moon") != null && text(allSongs, "Paper Moon") != null);

        chooseFromMenu(rowMenu(allSongs, "Paper Moon"), R.id.action_delete_from_device);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Deleting from the device asks for confirmation first.
        assertNotNull(text(dialog.getWindow().getDecorView(), "Are you sure you want to delete?"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Switching to Trimmer lets that list reload before the wait below.
        tap(MainActivity.tabLayout, "Trimmer");
        await(() -> text(trimmer, "Paper Moon") == null);
        assertFalse(file.exists());
        // Only the other song remains in the media store.
        assertEquals(List.of("Harbor Lights"), column(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media.TITLE));
        assertNull(text(allSongs, "Paper Moon"));
        assertNull(text(trimmer, "Paper Moon"));
        // Harbor Lights still showing proves the Trimmer list reloaded rather than emptied.
        assertNotNull(text(trimmer, "Harbor Lights"));
    }
}
