package app.browser;

import static app.lists.AddToPlaylistTest.find;
import static app.lists.AddToPlaylistTest.playlist;
import static app.lists.AddToPlaylistTest.members;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.teldario.R;
import com.teldario.TestHost;
import com.teldario.activities.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlaylistScreenMenuTest {
    @Test
    public void playlistScreenMenuRenamesThenDeletesAndLeaves() throws Exception {
        TestHost.setUp();
        TestHost.addSong("Harbor Lights", "Ana Reyes", "Daybreak", 2);
        TestHost.addSong("Paper Moon", "Bo Lindqvist", "Harbour", 2);
        playlist("Road Trip", 1, 2);
        MainActivity main = TestHost.launch();
        View home = MainActivity.sectionsAdapter.c(0).getView();
        View row = find(home, "Road Trip");
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
        TestHost.idle(100);
        List<String> t = new ArrayList<>();
        TestHost.visibleTexts(home, t);
        System.out.println("Screen: " + t);

        home.findViewById(R.id.menu).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.action_rename, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_playlist_name)).setText(" ");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        System.out.println("toast " + ShadowToast.getTextOfLatestToast() + dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.et_playlist_name)).setText("Long Road");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        t.clear();
        TestHost.visibleTexts(home, t);
        System.out.println("Screen: " + t + dialog.isShowing());

        home.findViewById(R.id.menu).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.action_delete, 0);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        t.clear();
        TestHost.visibleTexts(dialog.getWindow().getDecorView(), t);
        System.out.println("Delete: " + t);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestHost.idle(100);
        t.clear();
        TestHost.visibleTexts(main.getWindow().getDecorView(), t);
        System.out.println("After: " + t + " finishing " + main.isFinishing() + members("Long Road"));
    }
}
