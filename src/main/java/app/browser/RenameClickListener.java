/*
 * Positive-button handler of the rename dialog. It is attached to the Button directly, so an empty
 * name leaves the dialog open and changes nothing.
 */
package app.browser;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import app.repository.PlaylistRepository;
import app.model.Playlist;
import app.util.PlaylistManager;

import java.util.ArrayList;

class RenameClickListener implements View.OnClickListener {
    final PlaylistMenuClickListener listener;
    final EditText editText;
    final Context context;
    final Playlist playlist;
    final ArrayList playlists;
    final int position;
    final AlertDialog dialog;

    RenameClickListener(PlaylistMenuClickListener listener, EditText editText, Context context, Playlist playlist, ArrayList playlists, int position, AlertDialog dialog) {
        this.listener = listener;
        this.editText = editText;
        this.context = context;
        this.playlist = playlist;
        this.playlists = playlists;
        this.position = position;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Trimmed, so "  Road  " becomes "Road", and input of only spaces counts as empty.
        String name = editText.getText().toString().trim();


        boolean error = false;
        if (name.isEmpty()) {
            error = true;
        }

        if (!error) {
            PlaylistManager.renamePlaylist(context , playlist.id, name);
            // The slot at the bind-time position is replaced with the playlist reloaded from
            // PlaylistRepository after the rename, then every row is redrawn.
            playlists.set(position, PlaylistRepository.getPlaylist(context, playlist.id));

            listener.adapter.notifyDataSetChanged();

            // A manual dismiss is needed because this listener replaces the dialog's own button
            // handling.
            dialog.dismiss();
        }

    }

}
