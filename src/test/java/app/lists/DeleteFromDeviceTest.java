package app.lists;

import static app.lists.AddToPlaylistTest.find;
import static app.lists.AddToPlaylistTest.playlist;
import static app.lists.AddToPlaylistTest.members;
import static app.lists.AddToPlaylistTest.rowMenu;

import android.app.AlertDialog;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;

import com.teldario.R;
import com.teldario.TestHost;
import com.teldario.activities.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class DeleteFromDeviceTest {
    @Test
    public void songMenuDeletesTheFileAndTheListsReload() throws Exception {
        TestHost.setUp();
        TestHost.addSong("Harbor Lights", "Ana Reyes", "Daybreak", 2);
        File gone = TestHost.addSong("Paper Moon", "Bo Lindqvist", "Harbour", 2);
        playlist("Road Trip", 1, 2);
        MainActivity main = TestHost.launch();
        find(MainActivity.tabLayout, "All Songs").performClick();
        TestHost.idle(100);
        View all = MainActivity.sectionsAdapter.c(1).getView();
        View trim = MainActivity.sectionsAdapter.c(3).getView();
        rowMenu(all, "Paper Moon").performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.action_delete_from_device, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        List<String> t = new ArrayList<>();
        TestHost.visibleTexts(dialog.getWindow().getDecorView(), t);
        System.out.println("Dialog: " + t);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestHost.idle(100);
        t.clear();
        TestHost.visibleTexts(all, t);
        System.out.println("All: " + t + " exists " + gone.exists() + members("Road Trip"));
        find(MainActivity.tabLayout, "Trimmer").performClick();
        TestHost.idle(100);
        t.clear();
        TestHost.visibleTexts(trim, t);
        System.out.println("Trim: " + t);
        try (Cursor c = TestHost.app().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"title"}, null, null, null)) {
            System.out.println("rows " + c.getCount());
        }
    }
}
