/*
 * Binds a list of Artist objects to RecyclerView rows inflated from a layout the caller chooses.
 * onBindViewHolder fills the title and subtitle through formatTitle and formatSubtitle, and loads
 * cover art with Picasso. It wires the row click to open a SeeAllScrollFragment for the artist,
 * and the menu button to the PlaylistDialogs song popup for the artist's songs. Views missing from
 * the row layout are skipped through null checks.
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
import app.playlist.dialogs.PlaylistDialogs;
import app.fragment.SeeAllScrollFragment;
import app.model.Artist;
import app.util.DurationUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.teldario.R;
import com.teldario.activities.MainActivity;

import java.util.ArrayList;

public class ArtistAdapter extends RecyclerView.Adapter<ArtistAdapter.ArtistViewHolder>{

    protected final Context context;

    /**
     * Backing list, read by position in onBindViewHolder and sized in getItemCount. It holds the
     * caller's list reference, so changes made outside need a notify call.
     */
    protected ArrayList<Artist> artists;

    protected int itemLayout;

    public ArtistAdapter(Context context, ArrayList<Artist> artists, int itemLayout) {
        this.context = context;
        this.artists = artists;
        this.itemLayout = itemLayout;
        // true is passed as hasStableIds, while getItemId returns the position as the id. Ids therefore
        // follow list order, not the artist.
        setHasStableIds(true);
    }

    /**
     * Protected hook for a subclass that needs its own holder type; viewType is the framework
     * default from getItemViewType.
     */
    protected ArtistViewHolder newViewHolder(View view, int viewType) {
        return new ArtistViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * The subtitle is the song count of getSongs() from DurationUtils.formatSongCount, passed to
     * DurationUtils.concatenate with an empty first part.
     */
    protected String formatSubtitle(Artist artists) {
        return DurationUtils.concatenate("", DurationUtils.formatSongCount(context, artists.getSongs().size()));
    }

    @Override
    public ArtistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(LayoutInflater.from(context)
                .inflate(itemLayout, parent, false), viewType);
    }

    /**
     * Override to show something other than the artist name as the row title.
     */
    protected String formatTitle(Artist artist) {
        return artist.getName();
    }

    @Override
    public void onBindViewHolder(ArtistViewHolder holder, final int position) {

        final Artist artist = artists.get(position);
        // The separator is hidden only on the last row by adapter position, and made visible again
        // on every other bind, because holders are reused.
        if(holder.getAdapterPosition()==this.getItemCount()-1){
            if (holder.shortSeparator != null) holder.shortSeparator.setVisibility(View.GONE);
        }else{
            if (holder.shortSeparator != null) holder.shortSeparator.setVisibility(View.VISIBLE);
        }
        String albumName = formatTitle(artist);
        if (holder.titleView != null){
            holder.titleView.setText(albumName);
        }
        String albumsSongString = formatSubtitle(artist);
        if (holder.textView != null){
            holder.textView.setText(albumsSongString);
        }

        // The row click is attached only when the layout has an image view, and it is replaced on
        // each bind so it points at the current artist.
        if (holder.imageView != null) { holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Context context = view.getContext();


                // The view's context must be an AppCompatActivity, or this cast throws ClassCastException.
                android.support.v7.app.AppCompatActivity activity = (android.support.v7.app.AppCompatActivity) context;

                SeeAllScrollFragment fragment = SeeAllScrollFragment.newArtistInstance(artist);

                MainActivity.homeSelected = false;

                FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.fragment_container, fragment);
                // No addToBackStack call is made, so the replaced fragment is not recorded on the
                // back stack.
                fragmentTransaction.commit();
            }
        });
        }

        // Album art of the artist's first song; an artist without songs gets only the placeholder.
        Uri uri = artist.getSongs().isEmpty() ? null : ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"),
                artist.getSongs().get(0).albumId);


        // The request is built for every row, but it reaches an image view only when the layout
        // has one.
        RequestCreator request = Picasso.with(context).load(uri);

        request.placeholder(R.drawable.album);
        request.fit();
        if (holder.imageView != null) request.into(holder.imageView);

        // The menu button is shown for artists with songs and hidden for those without. This runs
        // on every bind whether or not the row has an image view.
        if (holder.menuButton != null && artist.getSongs().size() > 0) {
            holder.menuButton.setVisibility(View.VISIBLE);
            holder.menuButton.setOnClickListener(new View.OnClickListener() {

                @Override

                public void onClick(View view) {

                    // Emptiness is checked again at click time against the same artist's song
                    // list.
                    if (!artist.getSongs().isEmpty() ) {

                        PlaylistDialogs.showSongPopupMenu(context , holder.menuButton, artist.getSongs());

                    }

                }

            });

        } else if (holder.menuButton != null) {

            holder.menuButton.setVisibility(View.GONE);

        }

    }

    @Override
    public int getItemCount() {
        return artists.size();
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(hasStableIds);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inner holder that reads the adapter's context for the album-art transition name.
     */
    public class ArtistViewHolder extends BaseViewHolder {
        public ArtistViewHolder(View itemView) {
            super(itemView);
            setImageTransitionName(context.getString(R.string.transition_album_art));
        }
    }
}
