/*
 * Runs when the delete confirmation's positive button is pressed. It dismisses the dialog, deletes
 * the songs through DurationUtils, removes the menu's song from the adapter's list and row, and
 * then starts a RefreshConfigTask.
 */
package app.lists;

import android.content.DialogInterface;

import app.playlist.dialogs.PlaylistDialogs;
import app.util.DurationUtils;

import java.util.ArrayList;

class DeleteConfirmListener implements DialogInterface.OnClickListener {


    final SongMenuItemClickListener itemListener;
    final ArrayList songs;

    DeleteConfirmListener(SongMenuItemClickListener itemListener, ArrayList songs) {
        this.itemListener = itemListener;
        this.songs = songs;

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        DurationUtils.deleteSongs(itemListener.clickListener.adapter.context, songs);
        // Removal is by equality, so only the first matching entry leaves the list.
        itemListener.clickListener.adapter.songs.remove(itemListener.song);
        itemListener.clickListener.adapter.notifyItemRemoved(itemListener.clickListener.holder.getAdapterPosition());
        new PlaylistDialogs.RefreshConfigTask(itemListener.clickListener.adapter.context).execute();
    }

}  // end of DeleteConfirmListener
