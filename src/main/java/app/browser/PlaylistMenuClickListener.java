/*
 * Handles the menu button of a playlist row. onClick builds a popup from menu_home_playlist with a
 * copy of the playlist's songs and passes this listener and the copy to PlaylistMenuItemListener.
 * That listener calls back into showDeleteDialog or showRenameDialog. Those dialogs hand the work
 * to DeleteDialogListener and RenameClickListener, which reach the adapter through this listener's
 * adapter field.
 */
package app.browser;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.text.Html;
import android.text.Spanned;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import app.repository.PlaylistLoader;
import app.model.Playlist;

import com.teldario.R;

import java.util.ArrayList;

class PlaylistMenuClickListener implements View.OnClickListener {
    final PlaylistAdapter adapter;
    final PlaylistAdapter.PlaylistViewHolder holder;
    final Playlist playlist;
    final int position;

    PlaylistMenuClickListener(PlaylistAdapter adapter, PlaylistAdapter.PlaylistViewHolder holder, Playlist playlist , int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.playlist = playlist;
        this.position = position;
    }

    public void showDeleteDialog(final Context context, final Playlist playlist, final ArrayList<Playlist> playlists, int layout, final int position) {
        // delete_playlist_x is formatted with the playlist name and then parsed as HTML, so markup
        // in the string resource styles the message.
        Spanned message = Html.fromHtml(context.getString(R.string.delete_playlist_x, playlist.name));
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.MyAlertDialogStyle));

        builder.setTitle(R.string.delete_playlist_title);
        builder.setMessage(message);
        builder.setPositiveButton(context.getString(R.string.delete_action), new DeleteDialogListener(this,context,playlist,playlists,position));
        builder.setNegativeButton(context.getString(android.R.string.cancel), null);
        // The dialog is not cancelable, so back or an outside tap does not close it. Only the two
        // buttons do, and cancel, with a null listener, just dismisses.
        builder.setCancelable(false);


        builder.show();

    }

    public void showRenameDialog(final Context context, final Playlist playlist, final ArrayList<Playlist> playlists, int layout, final int position) {

        AlertDialog.Builder builder = new AlertDialog.Builder(
                new ContextThemeWrapper(context, R.style.MyAlertDialogStyle));

        // Get the layout inflater
        LayoutInflater inflater = LayoutInflater.from(context);
        builder.setCancelable(false);
        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View dialoglayout = inflater.inflate(R.layout.edit_text, null);
        final EditText editText = (EditText) dialoglayout.findViewById(R.id.et_playlist_name);
        // The field starts with the current name.
        editText.setText(playlist.name);

        builder.setTitle(R.string.action_rename);

        // Replaced below so that the dialog stays open on empty input
        builder.setPositiveButton(R.string.create_action, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {}
        });


        builder.setNegativeButton(android.R.string.cancel, null);


        builder.setView(dialoglayout);


        final  AlertDialog dialog = builder.create();


        // getButton is called after show because AlertDialog creates its buttons only when first
        // shown, and returns null before that.
        dialog.show();

        Button positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // Clicks on this Button go straight to RenameClickListener and bypass the dialog's
        // automatic dismiss, so that listener must close the dialog itself.
        positive.setOnClickListener(new RenameClickListener(this, editText, context, playlist, playlists, position, dialog));

    }

    @Override

    public void onClick(View view) {


        PopupMenu popupMenu = new PopupMenu(adapter.context, holder.menuButton);

        popupMenu.getMenuInflater().inflate(R.menu.menu_home_playlist, popupMenu.getMenu());

        // Songs are copied when the menu opens, and the menu actions work on this copy.
        final ArrayList songs = new ArrayList<>(PlaylistLoader.getPlaylistSongs(adapter.context, playlist.id));

        popupMenu.setOnMenuItemClickListener(new PlaylistMenuItemListener(this ,songs));
        popupMenu.show();

    }

}
