/*
 * Binds Playlist objects to RecyclerView rows. For each row it queries
 * PlaylistLoader.getPlaylistSongs for the song count, the cover art and the click check. It shows
 * the first song's album art or a fixed drawable, and attaches a PlaylistMenuClickListener that
 * owns the row's menu actions. Tapping the row opens the playlist in a SeeAllScrollFragment if it
 * has songs, and otherwise shows a toast. The menu listeners in this package read the adapter's
 * context, playlists and itemLayout fields directly.
 */
package app.browser;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.browser.holders.BaseViewHolder;
import app.repository.PlaylistLoader;
import app.playlist.dialogs.PlaylistDialogs;
import app.fragment.SeeAllScrollFragment;
import app.model.Playlist;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.teldario.R;
import com.teldario.activities.MainActivity;

import java.util.ArrayList;

public class PlaylistAdapter extends RecyclerView.Adapter<PlaylistAdapter.PlaylistViewHolder> {

    protected final Context context;

    protected ArrayList<Playlist> playlists;

    protected int itemLayout;

    public PlaylistAdapter(Context context, ArrayList<Playlist> playlists, int itemLayout) {
        this.context = context;
        this.playlists = playlists;
        this.itemLayout = itemLayout;
        // getItemId returns the position while stable ids are on, so ids follow list order, and a
        // deletion shifts the ids of every later row.
        setHasStableIds(true);
    }

    protected PlaylistViewHolder newViewHolder(View view, int viewType) {
        return new PlaylistViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * Override to change the row title.
     */
    protected String playlistName(Playlist playlist) {
        return playlist.name;
    }
    @Override
    public PlaylistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(LayoutInflater.from(context)
                .inflate(itemLayout, parent, false), viewType);
    }

    @Override
    public void onBindViewHolder(PlaylistViewHolder holder, final int position) {
        final Playlist playlist = playlists.get(position);

        // The separator is hidden only on the last row by adapter position. It is set on every
        // bind because holders are reused.
        if(holder.getAdapterPosition()==this.getItemCount()-1){
            if (holder.shortSeparator != null) holder.shortSeparator.setVisibility(View.GONE);
        }else{
            if (holder.shortSeparator != null) holder.shortSeparator.setVisibility(View.VISIBLE);
        }


        String playlistName = playlistName(playlist);
        if (holder.titleView != null){
            holder.titleView.setText(playlistName);
        }



        // For a playlist of 3 songs this gives "3 " followed by the R.string.songs text.
        String playlistSongString = PlaylistLoader.getPlaylistSongs(context, playlist.id).size() + " " + context.getResources().getString(R.string.songs);
        if (holder.textView != null){
            holder.textView.setText(playlistSongString);
        }

        // Each getPlaylistSongs call here is a separate PlaylistLoader call. With songs, the first
        // song's album id chooses the art; without songs, the album drawable itself is loaded.
        if(!PlaylistLoader.getPlaylistSongs(context, playlist.id).isEmpty()) {
            Uri uri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"),
                    PlaylistLoader.getPlaylistSongs(context, playlist.id).get(0).albumId);



            RequestCreator request = Picasso.with(context).load(uri);

            request.placeholder(R.drawable.album);
            request.fit();
            request.into(holder.imageView);
        }
        else {
            RequestCreator request = Picasso.with(context).load(R.drawable.album);

            request.placeholder(R.drawable.album);
            request.fit();
            request.into(holder.imageView);
        }

        if(holder.menuButton != null) {
            // The listener receives the adapter, holder, playlist and the position at bind time,
            // which delete and rename later use as the list index.
            holder.menuButton.setOnClickListener(new PlaylistMenuClickListener(this ,holder,playlist,position));

        }


        if (holder.imageView != null) { holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Context context = view.getContext();


                // The view's context must be an AppCompatActivity, or this cast throws ClassCastException.
                android.support.v7.app.AppCompatActivity activity = (android.support.v7.app.AppCompatActivity) context;

                // The songs are queried again at click time, so a playlist emptied since binding
                // shows the toast instead of opening.
                if (PlaylistLoader.getPlaylistSongs(activity, playlist.id).size() > 0) {

                    SeeAllScrollFragment fragment = SeeAllScrollFragment.newPlaylistInstance(playlist);

                    MainActivity.homeSelected = false;

                    FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_container, fragment);
                    fragmentTransaction.commit();
                } else {
                    PlaylistDialogs.showToast(activity, "Playlist Empty");
                }

            }
        });
        }


    }

    @Override
    public int getItemCount() {
        return playlists.size();
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(hasStableIds);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class PlaylistViewHolder extends BaseViewHolder {
        public PlaylistViewHolder(View itemView) {
            super(itemView);
            setImageTransitionName(context.getString(R.string.transition_album_art));
        }
    }
}
