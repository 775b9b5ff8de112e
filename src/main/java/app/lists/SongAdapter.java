/*
 * Inflates item_list rows and fills each one with its title, a duration subtitle and album art.
 * Only for the set_schedule list type, it then wires three click handlers that share
 * playingPosition; they toggle songs in PlayQueue.queue and preview single songs through
 * PlayerController. Row clicks for other list types are handled in SongViewHolder.onClick, which
 * plays the whole list for all_song and only the tapped song otherwise. Each menu button gets a
 * SongMenuClickListener, which reads the adapter's context, listType, songs and playlistId.
 * Holders read listType and context when they are constructed, so both must be set before the
 * first row is created.
 */
package app.lists;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.browser.holders.BaseViewHolder;
import app.fragment.SeeAllScrollFragment;
import app.model.Song;
import app.player.PlayerController;
import app.playlist.dialogs.PlayQueue;
import app.playlist.dialogs.PlaylistDialogs;
import app.util.DurationUtils;

import com.teldario.R;
import com.teldario.activities.ScheduleActivity;
import com.teldario.views.Indicator;

import java.util.ArrayList;

/**
 * Binds Song rows for several list kinds chosen by listType. "Trim" rows open the ringtone editor
 * from the menu button. Schedule rows toggle selection in the static PlayQueue.queue and can
 * preview one song at a time.
 */
public class SongAdapter extends RecyclerView.Adapter<SongAdapter.SongViewHolder> {

    /**
     * Backing list. setSongs replaces it and rebinds every row, while the menu listeners remove
     * entries from it directly and notify single removals.
     */
    protected ArrayList<Song> songs;
    Context context;
    /**
     * Position of the last row that started a preview, used to refresh that row when another
     * preview replaces it. Being an int field, it is 0 until the first preview.
     */
    int playingPosition;
    /**
     * Compared case-insensitively with the set_schedule, all_song and playlists string resources
     * and with the literal "Trim" to pick row behaviour and which popup menu to show.
     */
    String listType;
    /**
     * Passed to PlaylistManager.removeFromPlaylist by the menu's remove-from-playlist action.
     */
    int playlistId;

    public SongAdapter(Context context, ArrayList<Song> songs, String listType, int playlistId) {
        this.context = context;
        this.songs = songs;
        this.listType = listType;
        this.playlistId = playlistId;
    }

    /**
     * Stores the caller's list reference as is, with no copy, and rebinds every visible row.
     */
    public void setSongs(ArrayList<Song> songs) {
        this.songs = songs;
        notifyDataSetChanged();
    }

    @Override
    public SongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list, parent, false);
        return new SongViewHolder(itemView);
    }


    @Override
    public int getItemCount() {
        return songs.size();
    }

    /**
     * Subclasses can override this; the default is the song's duration as formatted by
     * DurationUtils.
     */
    protected String getSongSubtitle(Song song) {
        return DurationUtils.formatDuration(song);
    }

    protected String getSongTitle(Song song ) {
        return song.title;
    }

    /**
     * Rows whose layout has no image view skip album art entirely.
     */
    protected void bindAlbumArt(Song song, SongViewHolder holder) {
        if (holder.imageView == null)
            return;

        // When no bitmap is found, the image view shows the placeholder.
        Bitmap bitmap = PlaylistDialogs.loadAlbumArt(context, song.albumId);
        if (bitmap != null) {
            holder.imageView.setImageBitmap(bitmap);
        } else {
            holder.imageView.setImageResource(R.drawable.album);
        }
    }



    /**
     * Holders are recycled, so every branch sets separator, background and button visibility
     * explicitly; otherwise state from the song previously bound to this holder would stay on the
     * row.
     */
    @Override
    public void onBindViewHolder(final SongViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        final Song song = songs.get(position);
        // The last row hides its short separator and every other row shows it, which also undoes a
        // hide left over from recycling.
        if (holder.getAdapterPosition() == getItemCount() - 1) {
            if (holder.shortSeparator != null)
                holder.shortSeparator.setVisibility(View.GONE);
        } else {
            if (holder.shortSeparator != null)
                holder.shortSeparator.setVisibility(View.VISIBLE);
        }


        if (holder.titleView != null) {
            holder.titleView.setText(getSongTitle(song));
        }
        if (holder.textView != null) {
            holder.textView.setText(getSongSubtitle(song));
        }
        bindAlbumArt(song, holder);

        // Only schedule lists get the selection and preview handlers below.
        if (listType.equalsIgnoreCase(context.getString(R.string.set_schedule))) {
            // Selected rows are grey with a check mark. The selected song that is currently
            // playing shows the indicator instead of the play button. Membership uses equals, but
            // the playing check uses ==, so only the same Song object counts as playing.
            if (PlayQueue.queue.contains(song)) {
                holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.light_grey));
                holder.checkImage.setVisibility(View.VISIBLE);
                holder.playPauseButton.setVisibility(View.VISIBLE);
                if (PlayerController.isPlaying() && PlayerController.getCurrentSong() == song) {
                    holder.indicator.setVisibility(View.VISIBLE);
                    holder.playPauseButton.setImageResource(R.drawable.ic_pause_white_24dp);
                    holder.playPauseButton.setVisibility(View.GONE);
                } else {
                    holder.playPauseButton.setImageResource(R.drawable.ic_play_arrow_white_24dp);
                    holder.indicator.setVisibility(View.GONE);
                    holder.playPauseButton.setVisibility(View.VISIBLE);
                }

            } else {
                holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.cust_black));
                holder.checkImage.setVisibility(View.GONE);
                holder.playPauseButton.setVisibility(View.GONE);
                holder.indicator.setVisibility(View.GONE);
            }

            // Tapping a row toggles its membership in PlayQueue.queue and repaints this holder
            // directly rather than through notifyItemChanged.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (PlayQueue.queue.contains(song)) {
                        holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.cust_black));
                        holder.checkImage.setVisibility(View.GONE);
                        if (playingPosition > -1 && PlayerController.isPlaying() && PlayerController.getCurrentSong() == song) {
                            PlayerController.pause();
                            PlayerController.playSong(song);
                        }
                        holder.indicator.setVisibility(View.GONE);
                        holder.playPauseButton.setVisibility(View.GONE);
                        PlayQueue.queue.remove(song);
                    } else {
                        holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.light_grey));
                        PlayQueue.queue.add(song);
                        holder.checkImage.setVisibility(View.VISIBLE);
                        holder.playPauseButton.setVisibility(View.VISIBLE);
                        holder.playPauseButton.setImageResource(R.drawable.ic_play_arrow_white_24dp);
                        holder.indicator.setVisibility(View.GONE);
                    }
                }
            });
            // Three cases. If the tapped song is playing, it pauses. If another song is playing,
            // that song is paused, its row is rebound, and this one starts. If nothing is playing,
            // this one starts. Every preview plays a one-song list from index 0.
            holder.indicator.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ArrayList<Song> s = new ArrayList<>();
                    s.add(song);

                    if (PlayerController.isPlaying() && PlayerController.getCurrentSong() == song) {
                        holder.indicator.setVisibility(View.GONE);
                        holder.playPauseButton.setVisibility(View.VISIBLE);
                        holder.playPauseButton.setImageResource(R.drawable.ic_play_arrow_white_24dp);
                        PlayerController.pause();
                    } else if (PlayerController.isPlaying() && PlayerController.getCurrentSong() != song) {
                        {
                            PlayerController.pause();
                            if (playingPosition > -1)
                                notifyItemChanged(playingPosition);
                            holder.playPauseButton.setVisibility(View.GONE);
                            holder.playPauseButton.setImageResource(R.drawable.ic_pause_white_24dp);
                            holder.indicator.setVisibility(View.VISIBLE);
                            PlayerController.play(s, 0, true);
                            // Stores the position captured when this row was bound, so the next
                            // preview can refresh this row.
                            playingPosition = position;
                        }
                    } else {
                        holder.playPauseButton.setVisibility(View.GONE);
                        holder.indicator.setVisibility(View.VISIBLE);
                        holder.playPauseButton.setImageResource(R.drawable.ic_pause_white_24dp);
                        PlayerController.play(s, 0, true);
                        playingPosition = position;
                    }
                }
            });
            // Uses the same three cases as the indicator, except that pausing the current song
            // leaves the indicator and button visibility alone and only swaps the icon.
            holder.playPauseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick (View view){
                    // Save the player's state once, before the first preview starts
                    if (!ScheduleActivity.settingsChanged) {
                        // savedSongs, savedFlag and songLimit keep the queue, whether it was
                        // playing and the song limit. Once settingsChanged is set, later taps no
                        // longer overwrite them with the preview's own state.
                        ScheduleActivity.savedSongs = PlayerController.getQueue();
                        ScheduleActivity.settingsChanged = true;
                        ScheduleActivity.savedFlag = PlayerController.isPlaying();
                        ScheduleActivity.songLimit = PlayerController.getSongLimit();
                    }
                    ArrayList<Song> s = new ArrayList<>();
                    s.add(song);

                    if (PlayerController.isPlaying() && PlayerController.getCurrentSong() == song) {
                        holder.playPauseButton.setImageResource(R.drawable.ic_play_arrow_white_24dp);
                        PlayerController.pause();
                    } else if (PlayerController.isPlaying() && PlayerController.getCurrentSong() != song) {
                        {
                            PlayerController.pause();
                            if (playingPosition > -1)
                                notifyItemChanged(playingPosition);
                            holder.playPauseButton.setVisibility(View.GONE);
                            holder.playPauseButton.setImageResource(R.drawable.ic_pause_white_24dp);
                            holder.indicator.setVisibility(View.VISIBLE);
                            PlayerController.play(s, 0, true);
                            playingPosition = position;
                        }
                    } else {
                        holder.playPauseButton.setVisibility(View.GONE);
                        holder.indicator.setVisibility(View.VISIBLE);
                        holder.playPauseButton.setImageResource(R.drawable.ic_pause_white_24dp);
                        PlayerController.play(s, 0, true);
                        playingPosition = position;
                    }
                }
            });
        }

    }

    /**
     * Ids equal positions, so an id does not follow its song when the list changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each position gets its own view type, so a holder is only reused for the same position.
     * onCreateViewHolder ignores the type and always inflates item_list.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }


    /**
     * Looks up the schedule widgets and sets up menuButton. menuButton, titleView, textView,
     * imageView and shortSeparator are inherited.
     */
    public class SongViewHolder extends BaseViewHolder {

        ImageView checkImage;
        ImageView playPauseButton;
        Indicator indicator;

        public SongViewHolder(View itemView) {

            super(itemView);
            setImageTransitionName(context.getString(R.string.transition_album_art));
            LinearLayout textLayout = (LinearLayout) itemView.findViewById(R.id.text_layout);
            checkImage = (ImageView) itemView.findViewById(R.id.check_img);
            playPauseButton = (ImageView) itemView.findViewById(R.id.play_pause_button);
            indicator = (Indicator) itemView.findViewById(R.id.indicator);
            // setVisibility is called before the null check below, so item_list must contain the
            // menu button for this constructor to complete.
            if (listType.equalsIgnoreCase(context.getString(R.string.set_schedule))) {
                menuButton.setVisibility(View.GONE);
            }
            else{
                menuButton.setVisibility(View.VISIBLE);
            }
            if (menuButton == null) {
                return;
            }
            // Trim lists show the cutter icon, and for them the same listener opens the ringtone
            // editor instead of a popup menu.
            if (listType.equalsIgnoreCase("Trim")) {
                menuButton.setImageResource(R.drawable.ic_cutter);
            }
            if (menuButton != null) {
                menuButton.setOnClickListener(new SongMenuClickListener(this, SongAdapter.this));
            } else {
                menuButton.setVisibility(View.GONE);
            }

        }

        /**
         * Reads the song at the holder's current adapter position, so it only works while the
         * holder is bound.
         */
        protected Song getSong() {
            return songs.get(getAdapterPosition());
        }

        /**
         * For all_song, the full list plays from the tapped row. Schedule rows do nothing here.
         * Any other type plays only the tapped song and, when the see-all fragment's buttons
         * exist, shows play and hides pause.
         */
        @Override
        public void onClick(View v) {
            // The cast requires the adapter to have been created with an Activity context.
            PlaylistDialogs.hideKeyboard((Activity) context);
            if (listType.equalsIgnoreCase(context.getResources().getString(R.string.all_song))){
                PlayerController.play(songs, getAdapterPosition(), true);



            }
            else if (listType.equalsIgnoreCase(context.getString(R.string.set_schedule))) {
            }
            else  {
                ArrayList<Song> s = new ArrayList<>();
                s.add(songs.get(getAdapterPosition()));
                PlayerController.play(s, 0, true);
                if (SeeAllScrollFragment.playButton != null && SeeAllScrollFragment.pauseButton != null) {
                    SeeAllScrollFragment.playButton.setVisibility(View.VISIBLE);
                    SeeAllScrollFragment.pauseButton.setVisibility(View.GONE);
                    SeeAllScrollFragment.playButton.setClickable(true);

                }

            }
        }

        @Override
        public boolean onLongClick(View v) {

            // Returning false leaves the long press unconsumed.
            return false;
        }
    }

}
