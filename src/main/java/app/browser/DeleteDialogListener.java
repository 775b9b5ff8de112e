/*
 * Positive-button handler of the playlist delete dialog. It deletes the playlist through
 * PlaylistManager, then removes it from the adapter's list and tells the adapter which row was
 * removed.
 */
package app.browser;

import android.content.Context;
import android.content.DialogInterface;

import app.model.Playlist;
import app.util.PlaylistManager;

import java.util.ArrayList;

class DeleteDialogListener implements DialogInterface.OnClickListener {
    final PlaylistMenuClickListener listener;
    final Context context;
    final Playlist playlist;
    final ArrayList playlists;
    final int position;

    DeleteDialogListener(PlaylistMenuClickListener listener, Context context, Playlist playlist, ArrayList playlists, int position) {
        this.listener = listener;
        this.context = context;
        this.playlist = playlist;
        this.playlists = playlists;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // With no context, nothing is deleted and the list is left unchanged.
        if (context == null)
        {
            return;
        } else {

            ArrayList<Playlist> selectedPlaylists = new ArrayList<>();
            selectedPlaylists.add(playlist);
            PlaylistManager.deletePlaylists(context, selectedPlaylists);
            // The entry is removed before notifyItemRemoved so that getItemCount already reflects
            // the removal. The position is the row's index when it was bound.
            playlists.remove(position);
            listener.adapter.notifyItemRemoved(position);
        }
    }
}
