/*
 * Binds a list of Album objects to RecyclerView rows inflated from a layout the caller chooses.
 * onCreateViewHolder inflates a row and passes it to newViewHolder. onBindViewHolder fills the
 * title and subtitle through formatTitle and formatSubtitle, loads album art with Picasso, and
 * wires two click targets: the row opens a SeeAllScrollFragment for the album, and the menu button
 * shows the song popup from PlaylistDialogs. Any view may be missing from the row layout, so each
 * one is null-checked before use.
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
import app.model.Album;
import app.util.DurationUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.teldario.R;
import com.teldario.activities.MainActivity;

import java.util.ArrayList;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder>{

    protected final Context context;

    /**
     * Backing list, read by position in onBindViewHolder and sized in getItemCount. The field
     * keeps the caller's list reference, so changes made outside the adapter need a notify call.
     */
    protected ArrayList<Album> albums;

    protected int itemLayout;

    public AlbumAdapter(Context context, ArrayList<Album> albums, int itemLayout){
        this.context = context;
        this.albums = albums;
        this.itemLayout = itemLayout;
        // true is passed as hasStableIds. getItemId returns the position as the id, so an item's id shifts
        // when an earlier item is removed.
        setHasStableIds(true);
    }

    /**
     * Protected, so a subclass can return its own holder type. The viewType comes from
     * getItemViewType, which keeps the framework default.
     */
    protected AlbumViewHolder newViewHolder(View view, int viewType) {
        return new AlbumViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * The subtitle is the song-count text from DurationUtils.formatSongCount, passed to
     * DurationUtils.concatenate with an empty first part. Override this to change the line under
     * the title.
     */
    protected String formatSubtitle(Album album) {
        return DurationUtils.concatenate("", DurationUtils.formatSongCount(context, album.songs.size()));
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(LayoutInflater.from(context)
                .inflate(itemLayout, parent, false), viewType);
    }

    protected String formatTitle(Album album) {
        return album.getTitle();
    }

    @Override
    public void onBindViewHolder(AlbumViewHolder holder, final int position) {

        final Album album = albums.get(position);
        // Holders are reused, so visibility is set on every bind. With 5 albums, only the holder
        // whose getAdapterPosition() is 4 hides its separator.
        if(holder.getAdapterPosition()==this.getItemCount()-1){
            if (holder.shortSeparator != null) holder.shortSeparator.setVisibility(View.GONE);
        }else{
            if (holder.shortSeparator != null) holder.shortSeparator.setVisibility(View.VISIBLE);
        }
        String albumName = formatTitle(album);
        if (holder.titleView != null){
            holder.titleView.setText(albumName);
        }
        String albumsSongString = formatSubtitle(album);
        if (holder.textView != null){
            holder.textView.setText(albumsSongString);
        }

        // The row click is registered only when the layout has an image view. A new listener is
        // attached on each bind because a reused holder may have shown another album before.
        if (holder.imageView != null) { holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Context context = view.getContext();


                // The view's context must be an AppCompatActivity, or this cast throws ClassCastException.
                android.support.v7.app.AppCompatActivity activity = (android.support.v7.app.AppCompatActivity) context;

                SeeAllScrollFragment fragment = SeeAllScrollFragment.newAlbumInstance(album);

                MainActivity.homeSelected = false;

                FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
                // replace removes whatever fragment_container holds. There is no addToBackStack
                // call, so the transaction is not recorded on the back stack.
                fragmentTransaction.replace(R.id.fragment_container, fragment);
                fragmentTransaction.commit();
            }
        });
        }

        // Rows whose layout has no image view stop here, so their menu button is not shown, hidden
        // or given a listener.
        if (holder.imageView == null) return;

        Uri uri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"),
                album.getId());


        RequestCreator request = Picasso.with(context).load(uri);

        request.placeholder(R.drawable.album);
        // fit() sizes the decoded image to the ImageView's measured bounds, so Picasso waits for
        // layout before loading.
        request.fit();
        request.into(holder.imageView);

        // The menu button is shown only for albums with at least one song and hidden otherwise, so
        // a reused holder never keeps the button state of a previous album.
        if (holder.menuButton != null && album.songs.size() > 0) {
            holder.menuButton.setVisibility(View.VISIBLE);
            holder.menuButton.setOnClickListener(new View.OnClickListener() {

                @Override

                public void onClick(View view) {

                    if (!album.songs.isEmpty() ) {

                        PlaylistDialogs.showSongPopupMenu(context , holder.menuButton, album.songs);

                    }

                }

            });

        } else if (holder.menuButton != null) {

            holder.menuButton.setVisibility(View.GONE);

        }

    }

    @Override
    public int getItemCount() {
        return albums.size();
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
     * An inner, non-static class, so it can read the adapter's context to set the shared album-art
     * transition name.
     */
    public class AlbumViewHolder extends BaseViewHolder {
        public AlbumViewHolder(View itemView) {
            super(itemView);
            setImageTransitionName(context.getString(R.string.transition_album_art));
        }
    }

}
