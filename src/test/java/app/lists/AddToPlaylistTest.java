package app.lists;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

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
public class AddToPlaylistTest {
    @Test
    public void songMenuAddsToANewPlaylistAndToAnExistingOne() throws Exception {
        TestHost.setUp();
        TestHost.addSong("Harbor Lights", "Ana Reyes", "Daybreak", 2);
        TestHost.addSong("Paper Moon", "Bo Lindqvist", "Harbour", 2);
        TestHost.addSong("Quiet Storm", "Cy Moreau", "Tides", 2);
        playlist("Road Trip", 2);
        MainActivity main = TestHost.launch();
        find(MainActivity.tabLayout, "All Songs").performClick();
        TestHost.idle(100);
        View page = MainActivity.sectionsAdapter.c(1).getView();
        List<String> t = new ArrayList<>();
        TestHost.visibleTexts(page, t);
        System.out.println("Page: " + t);

        rowMenu(page, "Harbor Lights").performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.action_add_to_playlist, 0);
        AlertDialog pick = (AlertDialog) ShadowDialog.getLatestDialog();
        t.clear();
        TestHost.visibleTexts(pick.getWindow().getDecorView(), t);
        System.out.println("Pick: " + t);
        pickRow(pick, 0);
        AlertDialog create = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) create.findViewById(R.id.et_playlist_name)).setText("Evening Mix");
        create.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        System.out.println("showing " + create.isShowing() + " toast " + ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("Harbor Lights"), members("Evening Mix"));

        rowMenu(page, "Quiet Storm").performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.action_add_to_playlist, 0);
        pick = (AlertDialog) ShadowDialog.getLatestDialog();
        t.clear();
        TestHost.visibleTexts(pick.getWindow().getDecorView(), t);
        System.out.println("Pick: " + t);
        pickRow(pick, 2);
        System.out.println("toast " + ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("Paper Moon", "Quiet Storm"), members("Road Trip"));
    }

    public static void pickRow(AlertDialog dialog, int row) {
        ListView list = find(dialog.getWindow().getDecorView(), ListView.class);
        list.performItemClick(null, row, row);
    }

    public static <T extends View> T find(View view, Class<T> cls) {
        if (cls.isInstance(view)) {
            return cls.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The visible text view showing exactly this text. */
    public static TextView find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The menu button of the list row showing this title. */
    public static View rowMenu(View page, String title) {
        View row = find(page, title);
        while (row.findViewById(R.id.menu) == null) {
            row = (View) row.getParent();
        }
        return row.findViewById(R.id.menu);
    }

    /** Inserts a playlist holding the songs with these media ids, as the device's library would. */
    public static long playlist(String name, long... songIds) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Playlists.NAME, name);
        Uri uri = TestHost.app().getContentResolver().insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, values);
        long id = Long.parseLong(uri.getLastPathSegment());
        for (int i = 0; i < songIds.length; i++) {
            ContentValues member = new ContentValues();
            member.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, songIds[i]);
            member.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, i);
            TestHost.app().getContentResolver().insert(MediaStore.Audio.Playlists.Members.getContentUri("external", id), member);
        }
        return id;
    }

    /** The titles of the named playlist's songs, in play order, read through the resolver. */
    public static List<String> members(String name) {
        List<String> titles = new ArrayList<>();
        try (Cursor c = TestHost.app().getContentResolver().query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Playlists._ID}, MediaStore.Audio.Playlists.NAME + " = ?", new String[]{name}, null)) {
            if (!c.moveToFirst()) {
                return null;
            }
            try (Cursor m = TestHost.app().getContentResolver().query(MediaStore.Audio.Playlists.Members.getContentUri("external", c.getLong(0)),
                    new String[]{MediaStore.Audio.Playlists.Members.TITLE}, null, null, MediaStore.Audio.Playlists.Members.PLAY_ORDER)) {
                while (m.moveToNext()) {
                    titles.add(m.getString(0));
                }
            }
        }
        return titles;
    }
}
