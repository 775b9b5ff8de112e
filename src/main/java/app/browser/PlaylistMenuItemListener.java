/*
 * Runs the action picked from a playlist row's popup menu. Actions that use songs first query the
 * playlist's song count again and show the no_songs toast when it is zero. Otherwise they act on
 * the list captured when the menu opened. Delete and rename go back to the owning
 * PlaylistMenuClickListener, with the adapter's context, list and layout and the row position.
 */
package app.browser;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

import app.repository.PlaylistLoader;
import app.playlist.dialogs.PlaylistDialogs;
import app.player.PlayerController;

import com.teldario.R;

import java.util.ArrayList;

class PlaylistMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    final PlaylistMenuClickListener listener;
    /**
     * Raw list copied in PlaylistMenuClickListener.onClick; it is not refreshed if the playlist
     * changes while the menu is open.
     */
    final ArrayList songs;

    PlaylistMenuItemListener(PlaylistMenuClickListener listener, ArrayList songs) {
        this.listener = listener;
        this.songs = songs;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.action_play:
                if (PlaylistLoader.getPlaylistSongs(listener.adapter.context, listener.playlist.id).size() > 0 ) {
                    // The queue is cleared first, so playback starts at index 0 of this playlist
                    // alone.
                    PlayerController.clearQueue();
                    PlayerController.play(songs,0,true);

                }else{
                    PlaylistDialogs.showToast(listener.adapter.context ,  listener.adapter.context.getString(R.string.no_songs));
                }
                return true;

            case R.id.action_shuffle:
                if (PlaylistLoader.getPlaylistSongs(listener.adapter.context, listener.playlist.id).size() > 0 ) {
                    // The queue is cleared the same way before the shuffled playlist replaces it.
                    PlayerController.clearQueue();
                    PlayerController.shuffleSongs(songs,true);
                }else{
                    PlaylistDialogs.showToast(listener.adapter.context ,  listener.adapter.context.getString(R.string.no_songs));
                }

                return true;

            case R.id.action_delete:
                listener.showDeleteDialog(listener.adapter.context, listener.playlist, listener.adapter.playlists,listener.adapter.itemLayout,listener.position);
                return true;

            case R.id.action_rename:
                listener.showRenameDialog(listener.adapter.context, listener.playlist, listener.adapter.playlists,listener.adapter.itemLayout,listener.position);
                return true;

            case R.id.action_add_to_schedule:
                if (PlaylistLoader.getPlaylistSongs(listener.adapter.context, listener.playlist.id).size() > 0 ) {

                    PlaylistDialogs.showAddToScheduleDialog(listener.adapter.context, songs);
                }
                else{

                         PlaylistDialogs.showToast(listener.adapter.context ,  listener.adapter.context.getString(R.string.no_songs));
                    }
                    return true;
                case R.id.action_add_to_current_playing:
                    if (PlaylistLoader.getPlaylistSongs(listener.adapter.context, listener.playlist.id).size() > 0 )
                    {
                        // Appends to the existing queue without clearing it.
                        PlayerController.addToQueue(songs);
                    }
                    else {

                        PlaylistDialogs.showToast(listener.adapter.context ,  listener.adapter.context.getString(R.string.no_songs));
                    }
                    // break leads to the final return true, so the result matches the other cases.
                    break;

                    case R.id.action_play_next:
                if (PlaylistLoader.getPlaylistSongs(listener.adapter.context, listener.playlist.id).size() > 0 )
                {
                    PlayerController.playNext(songs);
                }
                else {

                    PlaylistDialogs.showToast(listener.adapter.context ,  listener.adapter.context.getString(R.string.no_songs));
                }
                return true;


        }
        // Unmatched item ids also return true, so every click is reported as handled.
        return true;

    }
}
