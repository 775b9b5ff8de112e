/*
 * RecyclerView adapter over a list of Song with stable ids taken from song.id. It binds title,
 * subtitle and separator visibility. Holder creation and extra binding are left to subclasses
 * through createViewHolder and bindExtra, and both throw here. ItemViewHolder wires an optional
 * menu button to a SongMenuHelper callback, and a row click plays the whole list from that row.
 * The possel and showHeader arguments are accepted but not stored.
 */
package app.ui.song;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import app.browser.holders.BaseViewHolder;
import app.model.Song;
import app.player.PlayerController;
import app.player.menu.SongMenuHelper;
import app.util.DurationUtils;

import com.teldario.R;

import java.util.ArrayList;

public class BaseItemAdapter extends RecyclerView.Adapter<BaseItemAdapter.ItemViewHolder> {

    protected final Context context;
    protected ArrayList<Song> items;
    protected int layoutResId;

    public BaseItemAdapter(AppCompatActivity activity, ArrayList<Song> items, int layoutResId, boolean possel) {
        // The four-argument form delegates with showHeader set to true.
        this(activity, items, layoutResId, possel, true);
    }

    public BaseItemAdapter(Context context, ArrayList<Song> items, int layoutResId, boolean possel, boolean showHeader) {
        this.context = context;
        this.items = items;
        this.layoutResId = layoutResId;
        // RecyclerView matches rows to views by these ids, so each song in items should carry a
        // distinct id.
        setHasStableIds(true);
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).id;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createViewHolder(LayoutInflater.from(context)
                .inflate(layoutResId, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        Song song = items.get(position);

        // The separator is hidden when getAdapterPosition() equals the last index, e.g. 4 when there are 5 items.
        if (holder.getAdapterPosition() == getItemCount() - 1) {
            if (holder.shortSeparator != null) {
                holder.shortSeparator.setVisibility(View.GONE);
            }
        } else {
            if (holder.shortSeparator != null) {
                holder.shortSeparator.setVisibility(View.VISIBLE);
            }
        }

        // Title and subtitle views are optional, so layouts without them still bind.
        if (holder.titleView != null) {
            holder.titleView.setText(getTitle(song));
        }
        if (holder.textView != null) {
            holder.textView.setText(getSubtitle(song));
        }
        // bindExtra runs last, so a subclass can overwrite the title and subtitle set above.
        bindExtra(song, holder);
    }

    protected ItemViewHolder createViewHolder(View view) {
        // throw null throws NullPointerException, so any subclass used with this adapter must
        // override createViewHolder, and also bindExtra below.
        throw null;
    }

    protected void bindExtra(Song song, ItemViewHolder holder) {
        throw null;
    }

    protected String getTitle(Song song) {
        return song.title;
    }

    protected String getSubtitle(Song song) {
        return DurationUtils.formatSubtitle(song);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ItemViewHolder extends BaseViewHolder {

        public ItemViewHolder(View view) {
            super(view);
            // Every holder gets the album-art transition name from the string resource.
            setImageTransitionName(context.getString(R.string.transition_album_art));
            // A layout without a menu button gets no menu wiring.
            if (menuButton == null) return;
            menuButton.setOnClickListener(new SongMenuHelper.SongMenuCallback(context) {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    // The holder's handleMenuItem gets the first chance. If it returns false,
                    // SongMenuCallback's own handling runs.
                    return handleMenuItem(menuItem) || super.onMenuItemClick(menuItem);
                }

                @Override
                public Song getSong() {
                    // The qualifier is needed because the anonymous callback declares its own
                    // getSong.
                    return ItemViewHolder.this.getSong();
                }

                @Override
                public int getMenuRes() {
                    return getMenuResource();
                }
            });
        }

        protected Song getSong() {
            // If the holder is no longer bound, getAdapterPosition is RecyclerView.NO_POSITION
            // (-1), and items.get then throws IndexOutOfBoundsException.
            return items.get(getAdapterPosition());
        }

        protected int getMenuResource() {
            return R.menu.menu_item_song_adapter;
        }

        protected boolean handleMenuItem(MenuItem menuItem) {
            return false;
        }

        @Override
        public void onClick(View v) {
            // Plays the whole list, starting at index getAdapterPosition().
            PlayerController.play(items, getAdapterPosition(), true);
        }
    }
}
