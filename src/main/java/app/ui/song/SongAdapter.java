/*
 * Queue adapter that splits rows into played (type 0), current (type 1) and upcoming (type 2) by
 * comparing each position with currentPosition. It dims the first two groups and shows a white
 * drag icon on every row. Drag and drop comes from the advrecyclerview DraggableItemAdapter
 * interface. A drag starts only from a touch inside the holder's imageContainer, every drop target
 * is accepted, and each move is passed to PlayerController.moveSong. setCurrentPosition and
 * updateSongs redraw all rows.
 */
package app.ui.song;

import android.view.MenuItem;
import android.view.View;

import app.model.Song;
import app.player.PlayerController;
import app.util.ViewHitUtils;

import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;

import com.teldario.R;

import java.util.ArrayList;

public class SongAdapter extends BaseItemAdapter implements DraggableItemAdapter<SongAdapter.SongViewHolder> {

    /**
     * Index in items of the current song. getItemViewType compares every row against it.
     */
    private int currentPosition;

    public SongAdapter(android.support.v7.app.AppCompatActivity activity, ArrayList<Song> items, int currentPosition, int layoutResId, boolean possel) {
        super(activity, items, layoutResId, possel);
        this.currentPosition = currentPosition;
    }

    public void setCurrentPosition(int i) {
        currentPosition = i;
        // A full refresh is needed because the view types of rows between the old and new
        // positions change.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // With currentPosition 3, positions 0 to 2 give 0, position 3 gives 1 and positions from 4
        // give 2. A currentPosition of -1 makes every row type 2.
        if (position < currentPosition) return 0;
        if (position > currentPosition) return 2;
        return 1;
    }

    @Override
    protected void bindExtra(Song song, ItemViewHolder holder) {

    }

    @Override
    protected ItemViewHolder createViewHolder(View view) {
        return new SongViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (holder.imageTextView != null) holder.imageTextView.setVisibility(View.VISIBLE);
        // imageView is used without a null check, so the row layout must provide it.
        holder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_drag_drop));
        holder.imageView.setColorFilter(context.getResources().getColor(R.color.white));
        // Items before and at the current position are dimmed
        if (holder.getItemViewType() == 0 || holder.getItemViewType() == 1) {
            setItemAlpha(holder, 0.5f);
        }
    }

    /**
     * Keeps the caller's list object rather than a copy, then calls notifyDataSetChanged().
     */
    public void updateSongs(ArrayList<Song> arrayList, int currentPos) {
        items = arrayList;
        currentPosition = currentPos;
        notifyDataSetChanged();
    }

    /**
     * Each view is optional, so it is checked for null before its alpha is set.
     */
    protected void setItemAlpha(ItemViewHolder holder, float alpha) {
        if (holder.imageView != null)
            holder.imageView.setAlpha(alpha);
        if (holder.titleView != null)
            holder.titleView.setAlpha(alpha);
        if (holder.textView != null)
            holder.textView.setAlpha(alpha);
        if (holder.imageTextView != null)
            holder.imageTextView.setAlpha(alpha);
    }

    @Override
    public boolean onCheckCanDrop(int fromPos, int toPos) {
        // Every drop position is accepted.
        return true;
    }

    @Override
    public boolean onCheckCanStartDrag(SongViewHolder holder, int adapterPosition, int x, int y) {
        // A drag starts only when the touch point x,y lies inside the holder's imageContainer.
        return ViewHitUtils.hitTest(holder.imageContainer, x, y);
    }

    @Override
    public void onMoveItem(int fromPosition, int toPosition) {
        // This method does not reorder items itself. It passes both indices to
        // PlayerController.moveSong.
        PlayerController.moveSong(fromPosition, toPosition);
    }

    @Override
    public void onItemDragStarted(int position) {
        // All rows are redrawn when a drag starts and again when it finishes.
        notifyDataSetChanged();
    }

    @Override
    public void onItemDragFinished(int fromPosition, int toPosition, boolean result) {
        notifyDataSetChanged();
    }

    @Override
    public ItemDraggableRange onGetItemDraggableRange(SongViewHolder holder, int position) {
        return null;
    }

    public class SongViewHolder extends ItemViewHolder implements com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemViewHolder {

        /**
         * Set through setDragStateFlags(int) and read back through getDragStateFlags().
         */
        private int dragStateFlags;

        public SongViewHolder(View view) {
            super(view);
            // Both image views are made visible on every queue row, when the layout has them.
            if (imageTextView != null) imageTextView.setVisibility(View.VISIBLE);
            if (imageView != null) imageView.setVisibility(View.VISIBLE);
        }

        @Override
        protected int getMenuResource() {
            return R.menu.menu_item_song_adapter;
        }


        @Override
        protected boolean handleMenuItem(MenuItem menuItem) {
            // The base handleMenuItem returns false, so SongMenuCallback handles every menu item
            // chosen here.
            menuItem.getItemId();
            return super.handleMenuItem(menuItem);
        }

        @Override
        public void setDragStateFlags(int flags) {
            this.dragStateFlags = flags;
        }

        @Override
        public int getDragStateFlags() {
            return dragStateFlags;
        }
    }
}
