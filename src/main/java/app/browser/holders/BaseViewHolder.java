/*
 * Looks up a fixed set of child views of a row once and registers itself for the row's clicks and
 * long clicks, with do-nothing defaults that subclasses override. findViewById returns null for an
 * id the inflated layout lacks, so any of these fields can be null and callers check before use.
 */
package app.browser.holders;

import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldario.R;

/**
 * View holder for rows with an image, image text, title, text, menu button and two separators.
 * Clicks and long clicks on the row are routed to this holder.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    public ImageView imageView;
    public TextView imageTextView;
    public FrameLayout imageContainer;
    public TextView titleView;
    public TextView textView;
    public ImageView menuButton;
    public View separator;
    public View shortSeparator;

    public BaseViewHolder(View itemView) {
        super(itemView);

        imageContainer = (FrameLayout) itemView.findViewById(R.id.image_container);
        imageView = (ImageView)itemView.findViewById(R.id.image);
        imageTextView = (TextView)itemView.findViewById(R.id.image_text);
        titleView = (TextView) itemView.findViewById(R.id.title);
        textView = (TextView) itemView.findViewById(R.id.text);
        menuButton = (ImageView) itemView.findViewById(R.id.menu);
        separator = itemView.findViewById(R.id.separator);
        shortSeparator = itemView.findViewById(R.id.short_separator);

        itemView.findViewById(R.id.drag_view);

        // Subclasses receive row clicks by overriding onClick, as long as no caller later replaces
        // the row's listener with its own setOnClickListener.
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }

    /**
     * View.setTransitionName exists only from API 21 (Lollipop), so older devices skip it, as does
     * a layout without an image view.
     */
    protected void setImageTransitionName(String transitionName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (imageView != null) {
                imageView.setTransitionName(transitionName);
            }
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public boolean onLongClick(View view) {
        // Returning false leaves the long click unconsumed.
        return false;
    }
}
