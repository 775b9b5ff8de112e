/*
 * Helpers that build a fixed library, start MainActivity and act on its tabs, screens and popup
 * menus as a user would. start seeds songs and playlists before launch, launch makes background
 * loads run at once and then settles, and the other helpers read the current page, the top Home
 * screen or the latest popup menu. Every action ends with a settle, so callers read the screen
 * only after it has updated.
 */
package app.fragment;

import android.content.Context;
import android.view.Menu;
import android.view.View;

import app.model.Song;
import app.repository.SongRepository;
import app.util.PlaylistManager;

import com.teldario.R;
import com.teldario.TestHost;
import com.teldario.activities.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;

/** The browse screens as a person sees and taps them. */
final class Browse {
    private Browse() {
    }

    /** Four songs of three albums and three artists, playlists of the first two songs, then the start. */
    static MainActivity start(String... playlists) throws Exception {
        TestHost.setUp();
        TestHost.addSong("Harbor Lights", "Ana Reyes", "Daybreak", 2);
        TestHost.addSong("Paper Moon", "Ana Reyes", "Harbour", 3);
        TestHost.addSong("City Rain", "Bo Lindqvist", "Harbour", 2);
        TestHost.addSong("Quiet Field", "Cy Moreau", "Lanterns", 2);
        Context context = TestHost.app();
        for (String name : playlists) {
            // The song list is read for each name, so every playlist gets the first two songs the
            // repository returns at that moment.
            ArrayList<Song> songs = SongRepository.getAllSongs(context);
            PlaylistManager.addSongsToPlaylist(context, new ArrayList<>(songs.subList(0, 2)), PlaylistManager.createPlaylist(context, name), false);
        }
        return launch();
    }

    static MainActivity launch() {
        // The screens' loads run as soon as they are started, so each step below sees their results.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MainActivity main = TestHost.launch();
        // Gives the started screens time to show their loaded rows before the caller reads them.
        TestHost.settle(500);
        return main;
    }

    static View page() {
        // Takes the pager child at the current item's position, so it relies on the pager's
        // children being in page order.
        return MainActivity.viewPager.getChildAt(MainActivity.viewPager.getCurrentItem());
    }

    /** The screen on top in the Home tab's container. */
    static View top(MainActivity main) {
        return main.getFragmentManager().findFragmentById(R.id.fragment_container).getView();
    }

    static void tab(String title) {
        TestHost.tap(MainActivity.tabLayout, title);
        // Waits for the switched page to show.
        TestHost.settle(400);
    }

    static List<String> popupTitles() {
        // Titles are read from the most recent popup, so a menu must have been opened first.
        Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            titles.add(menu.getItem(i).getTitle().toString());
        }
        return titles;
    }

    static void choose(String title) {
        Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        // A title the menu does not offer gives index -1, and getItem then throws.
        menu.performIdentifierAction(menu.getItem(popupTitles().indexOf(title)).getItemId(), 0);
        TestHost.settle(500);
    }
}
