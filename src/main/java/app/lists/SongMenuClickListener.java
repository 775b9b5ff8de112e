/*
 * Handles a tap on a row's menu button and does nothing unless the app is in the foreground. For
 * Trim lists it opens the ringtone editor for the holder's song. Playlists lists get the
 * playlist-song popup menu and every other type gets the general song menu, each wired to a
 * SongMenuItemClickListener for the tapped song.
 */
package app.lists;

import android.app.Activity;
import android.support.v7.widget.PopupMenu;
import android.view.View;

import app.model.Song;
import app.playlist.dialogs.PlaylistDialogs;

import com.teldario.R;

class SongMenuClickListener implements View.OnClickListener {

    final SongAdapter.SongViewHolder holder;
    final SongAdapter adapter;

    SongMenuClickListener(SongAdapter.SongViewHolder holder, SongAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View convertView) {
        PlaylistDialogs.hideKeyboard((Activity) adapter.context);
        if (PlaylistDialogs.isAppInForeground(adapter.context)) {

            if (!adapter.listType.equalsIgnoreCase("Trim")) {
                int menuRes = 0;
                if (adapter.listType.equalsIgnoreCase(adapter.context.getString(R.string.playlists)))
                    menuRes = R.menu.menu_item_play_list_song_adapter;
                else if (!adapter.listType.equalsIgnoreCase("Trim"))
                    menuRes = R.menu.menu_item_song_adapter;

                PopupMenu menu = new PopupMenu(adapter.context, holder.menuButton);
                menu.getMenuInflater().inflate(menuRes, menu.getMenu());

                // The song is read once, when the menu opens, so the chosen item acts on it even
                // if the list shifts before a choice is made.
                final Song currentSong = adapter.songs.get(holder.getAdapterPosition());
                menu.setOnMenuItemClickListener(new SongMenuItemClickListener(this, currentSong));

                menu.show();
            } else {
                PlaylistDialogs.openRingtoneEditor(adapter.context, holder.getSong());
            }

        }
    }
}
