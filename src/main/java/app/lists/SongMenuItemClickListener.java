/*
 * Carries out the action picked from a song's popup menu, always on the one song captured when the
 * menu opened; list-taking calls get it wrapped in a single-item list. Queue actions go to
 * PlayerController, and the trim and add-to actions go to PlaylistDialogs. Deletion passes through
 * a confirmation dialog handled by DeleteConfirmListener, while playlist removal goes through
 * PlaylistManager plus an adapter update. Each handled id returns true, and unknown ids return
 * false so the event can be handled elsewhere.
 */
package app.lists;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.support.v7.widget.PopupMenu;

import app.model.Song;
import app.player.PlayerController;
import app.playlist.dialogs.PlaylistDialogs;
import app.util.PlaylistManager;

import com.teldario.R;

import java.util.ArrayList;

class SongMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

    final SongMenuClickListener clickListener;
    final Song song;

    SongMenuItemClickListener(SongMenuClickListener clickListener, Song song) {
        this.clickListener = clickListener;
        this.song = song;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        ArrayList<Song> songs = new ArrayList<>();
        songs.add(song);
        switch (menuItem.getItemId()) {
            case R.id.action_add_to_current_playing: {
                PlayerController.addToQueue(song);
                return true;
            }
            case R.id.action_play_next: {
                PlayerController.playNext(song);
                return true;
            }
            case R.id.action_trim_song: {
                PlaylistDialogs.openRingtoneEditor(clickListener.adapter.context, song);
                return true;
            }
            case R.id.action_add_to_playlist: {
                PlaylistDialogs.showAddToPlaylistDialog(clickListener.adapter.context, songs);
                return true;
            }
            case R.id.action_add_to_schedule: {
                PlaylistDialogs.showAddToScheduleDialog(clickListener.adapter.context, songs);
                return true;
            }
            case R.id.action_delete_from_device: {
                // The dialog can't be cancelled with back or an outside tap, so the user must
                // choose yes or no. Yes hands this listener and the one-song list to
                // DeleteConfirmListener, which reaches the adapter and holder through it.
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(clickListener.adapter.context, R.style.MyAlertDialogStyle));
                alertDialog.setTitle(clickListener.adapter.context.getString(R.string.delete));
                alertDialog.setMessage(clickListener.adapter.context.getString(R.string.are_you_sure_you_want_to_delete));
                alertDialog.setCancelable(false);
                alertDialog.setPositiveButton(clickListener.adapter.context.getString(R.string.yes),
                        new DeleteConfirmListener(this, songs));
                alertDialog.setNegativeButton(clickListener.adapter.context.getString(R.string.no),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                alertDialog.create().show();
                return true;
            }

            case R.id.action_remove_from_playlist: {

                // The order matters. The song is removed from the stored playlist, then from the
                // adapter list by equality (first match only), then the row at that same index.
                PlaylistManager.removeFromPlaylist(clickListener.adapter.context, song, clickListener.adapter.playlistId);
                // Example: with songs [A, B, A] and song A, index is 0 and only the first A is
                // removed, so row 0 is the one notified.
                int index = clickListener.adapter.songs.indexOf(song);
                clickListener.adapter.songs.remove(song);
                clickListener.adapter.notifyItemRemoved(index);
                return true;
            }
            default:
                return false;
        }
    }

}
