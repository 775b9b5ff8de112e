/*
 * Turns a one-song pick into a one-item list and routes it: play-next and add-to-queue go to
 * PlayerController, while playlist and schedule picks open PlaylistDialogs with the callback's own
 * context. The callback acts as both click and item listener, so one object per row handles the
 * whole flow.
 */
package app.player.menu;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import app.model.Song;
import app.player.PlayerController;
import app.playlist.dialogs.PlaylistDialogs;

import com.teldario.R;

import java.util.ArrayList;

public class SongMenuHelper {

    /**
     * Opens the song menu getMenuRes() at the clicked view and runs the chosen action on getSong().
     */
    public static abstract class SongMenuCallback implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {
        private final Context context;

        public SongMenuCallback(Context context) {
            this.context = context;
        }

        public abstract Song getSong();

        public abstract int getMenuRes();

        @Override
        public void onClick(View v) {
            // A new popup is made on each click; nothing is kept between clicks.
            PopupMenu popupMenu = new PopupMenu(context, v);
            popupMenu.inflate(getMenuRes());
            popupMenu.setOnMenuItemClickListener(this);
            popupMenu.show();
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // getSong() is called at pick time, not when the menu opened, so a recycled row must
            // return the song it shows now.
            ArrayList<Song> songs = new ArrayList<>();
            songs.add(getSong());
            switch (item.getItemId()) {
                case R.id.action_play_next:
                    PlayerController.playNext(songs);
                    return true;
                case R.id.action_add_to_current_playing:
                    PlayerController.addToQueue(songs);
                    return true;
                case R.id.action_add_to_playlist:
                    PlaylistDialogs.showAddToPlaylistDialog(context, songs);
                    return true;
                case R.id.action_add_to_schedule:
                    PlaylistDialogs.showAddToScheduleDialog(context, songs);
                    return true;
                // Returning false reports an item that this menu does not handle.
                default:
                    return false;
            }
        }
    }
}
