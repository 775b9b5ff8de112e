/*
 * Shows playlists as rows with a queue icon and the playlist name, and turns taps into selections
 * that feed the shared PlayQueue.queue. Each tap loads the playlist's songs through
 * PlaylistLoader, toggles the playlist in selectedPlaylists, adds or removes those songs and
 * updates ScheduleActivity.playlistName. All rows are then rebound so their backgrounds match the
 * selection, and deselecting the last playlist empties the whole queue.
 */
package app.lists;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.model.Playlist;
import app.model.Song;
import app.repository.PlaylistLoader;
import app.playlist.dialogs.PlayQueue;
import app.playlist.dialogs.PlaylistDialogs;

import com.teldario.R;
import com.teldario.activities.ScheduleActivity;

import java.util.ArrayList;

/**
 * Lists playlists as selectable rows. Tapping a row toggles its selection and adds or removes its
 * songs in PlayQueue.queue.
 */
public class PlaylistAdapter extends RecyclerView.Adapter<PlaylistAdapter.PlaylistViewHolder> {

    /**
     * contains and remove on this list go through Playlist.equals.
     */
    protected ArrayList<Playlist> selectedPlaylists = new ArrayList<>();

    private Activity activity;
    protected ArrayList<Playlist> playlists;

    public PlaylistAdapter(Activity context, ArrayList<Playlist> data) {
        this.activity = context;
        playlists = data;
    }

    @Override
    public PlaylistViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_folder_list, viewGroup, false);
        return new PlaylistViewHolder(view);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // With the position as view type, a holder is reused only for the same row.
        return position;
    }

    @Override
    public void onBindViewHolder(final PlaylistViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        final Playlist playlist = playlists.get(position);
        holder.titleView.setText(playlist.name);

        // Both branches set a color because a recycled holder keeps the background of the row it
        // showed before.
        if(selectedPlaylists.contains(playlist)){
            holder.itemView.setBackgroundColor(activity.getResources().getColor(R.color.light_grey));
        } else {
            holder.itemView.setBackgroundColor(activity.getResources().getColor(R.color.cust_black));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Songs are loaded again on every tap and once more for the add or remove, so the
                // queue change follows the playlist's contents at that moment; an empty playlist
                // only shows a toast.
                if(PlaylistLoader.getPlaylistSongs(activity, playlist.id).size() > 0){
                    if(selectedPlaylists.contains(playlist)){
                        holder.itemView.setBackgroundColor(activity.getResources().getColor(R.color.cust_black));
                        selectedPlaylists.remove(playlist);
                        // One copy of each song leaves, so a song that another selected playlist
                        // also added stays.
                        for (Song song : PlaylistLoader.getPlaylistSongs(activity, playlist.id))
                            PlayQueue.queue.remove(song);
                        // The label is cleared even when other playlists remain selected;
                        // selecting shows the name of the playlist chosen last.
                        ScheduleActivity.playlistName.setText("");
                    } else {

                        holder.itemView.setBackgroundColor(activity.getResources().getColor(R.color.light_grey));
                        selectedPlaylists.add(playlist);
                        ScheduleActivity.playlistName.setText(playlist.name);
                        PlayQueue.queue.addAll(PlaylistLoader.getPlaylistSongs(activity, playlist.id));
                    }
                    notifyDataSetChanged();
                    if(selectedPlaylists.isEmpty()){
                        // This also drops songs that other lists put into the shared queue.
                        PlayQueue.queue.clear();
                    }
                } else {
                    PlaylistDialogs.showToast(activity, "Playlist Empty");
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return playlists.size();
    }


    public class PlaylistViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        ImageView imageView;

        public PlaylistViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) this.itemView.findViewById(R.id.title);
            // The second text line is hidden once at creation, so each row shows only its title
            // and icon.
            this.itemView.findViewById(R.id.text).setVisibility(View.GONE);
            imageView = (ImageView)this.itemView.findViewById(R.id.image);
            imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_queue_music_white_24dp));
        }
    }
}
