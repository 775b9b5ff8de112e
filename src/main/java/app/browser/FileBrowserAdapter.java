/*
 * Shows folders as rows labeled with the folder name and its count of .mp3 files, and turns taps
 * into selections that feed the shared PlayQueue.queue. Each bind rescans the folder through
 * loadSongs, colors the row by whether it is in selectedFiles, and installs a click handler. That
 * handler toggles the folder, adds or removes its songs in the queue and updates
 * ScheduleActivity.playlistName. notifyDataSetChanged after each toggle rebinds every row so all
 * backgrounds match selectedFiles again.
 */
package app.browser;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.browser.holders.BaseViewHolder;
import app.model.Song;
import app.playlist.dialogs.PlayQueue;
import app.playlist.dialogs.PlaylistDialogs;
import app.util.FileUtils;

import com.teldario.R;
import com.teldario.activities.ScheduleActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Lists folders as selectable rows. Tapping a row toggles its selection, adds or removes that
 * folder's songs in PlayQueue.queue, and sets the shared playlist name label.
 */
public class FileBrowserAdapter extends RecyclerView.Adapter<FileBrowserAdapter.FileViewHolder> {

    /**
     * Folders currently selected; contains and remove use File.equals, so two File objects with
     * the same path count as one entry.
     */
    protected ArrayList<File> selectedFiles = new ArrayList<>();

    private final Context context;
    /**
     * Not final because setFiles swaps in a new list.
     */
    private List<File> files;
    private final FileListener listener;
    private final int itemLayoutId;

    public interface FileListener {
        void onFileClicked(File file);
        void onMenuClicked(File file, View v);
    }

    public FileBrowserAdapter(Context context, List<File> files, int itemLayoutId, FileListener listener) {
        this.context = context;
        this.files = files;
        this.itemLayoutId = itemLayoutId;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(final FileViewHolder holder, int position) {
        final File file = files.get(position);
        // The last row hides its short separator
        if (holder.getAdapterPosition() == getItemCount()-1) {
            if(holder.shortSeparator!= null) {
                holder.shortSeparator.setVisibility(View.GONE);
            }

        } else {
            if(holder.shortSeparator!= null) {
                holder.shortSeparator.setVisibility(View.VISIBLE);
            }
        }
        // The count comes from a fresh directory scan on every bind, so it reflects the folder as
        // it is when the row is drawn; a folder "Rock" holding 3 .mp3 files and one sub-folder
        // shows "Rock (3)".
        holder.titleView.setText(fileLabel(file) + " ("+loadSongs(file).size()+")");
        holder.textView.setVisibility(View.GONE);

        // Both branches set a color because a recycled holder otherwise keeps the background of
        // the row it showed before.
        if(selectedFiles.contains(file)){
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.light_grey));
        } else {
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.cust_black));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The folder is scanned again at tap time instead of reusing the bound count; an
                // empty result only shows a toast and leaves selection and queue unchanged.
                ArrayList<Song> songs = loadSongs(file);
                if(songs.size() >0){
                    if(selectedFiles.contains(file)){

                        holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.cust_black));
                        selectedFiles.remove(file);
                        PlayQueue.queue.removeAll(songs);
                        // Deselecting blanks the label even when other folders stay selected,
                        // while selecting shows the name of the folder chosen last.
                        ScheduleActivity.playlistName.setText("");

                    } else {

                        holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.light_grey));
                        selectedFiles.add(file);
                        ScheduleActivity.playlistName.setText(file.getName());
                        PlayQueue.queue.addAll(songs);
                    }

                    // Rebinds all rows, so every row's background is recomputed from
                    // selectedFiles.
                    notifyDataSetChanged();
                    // Deselecting the last folder empties the whole shared queue, including songs
                    // that other lists put there.
                    if(selectedFiles.isEmpty()){
                        PlayQueue.queue.clear();
                    }
                } else {
                    PlaylistDialogs.showToast(context, "Folder has no supported music/audio file.");
                }
            }
        });
    }

    /**
     * Only the list reference changes; selectedFiles is kept, so a folder selected before is still
     * highlighted if it appears in the new list.
     */
    public void setFiles(List<File> files) {
        this.files = files;
        notifyDataSetChanged();
    }

    @Override
    public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is not used here, so folders and plain files share the layout given to the
        // constructor.
        return new FileViewHolder(LayoutInflater.from(context).inflate(itemLayoutId, parent, false));
    }

    /**
     * Builds on BaseViewHolder, whose constructor already registered this holder for row clicks;
     * when the layout has a menu button, it reports the file of its row to the listener.
     */
    public class FileViewHolder extends BaseViewHolder {

        public FileViewHolder(View itemView) {
            super(itemView);

            if (menuButton != null && listener != null) {
                menuButton.setOnClickListener(v -> {
                    // The position is read at click time, not bind time, so it follows moves and
                    // removals of rows.
                    int position = getAdapterPosition();
                    if (isValidPosition(position)) {
                        listener.onMenuClicked(files.get(position), v);
                    }
                });
            }
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (isValidPosition(position) && listener != null) {
                listener.onFileClicked(files.get(position));
            }
        }

        /**
         * getAdapterPosition returns -1 (RecyclerView.NO_POSITION) while a row is being removed or
         * not yet laid out; the upper bound also covers a list that setFiles made shorter.
         */
        private boolean isValidPosition(int position) {
            return position >= 0 && position < files.size();
        }
    }


    @Override
    public long getItemId(int position) {
        // File.hashCode is derived from the path, so the same folder gets the same id across
        // setFiles calls.
        return files.get(position).hashCode();
    }

    @Override
    public int getItemViewType(int position) {
        final File file = files.get(position);
        // 1 for directories, 0 for anything else.
        return file.isDirectory() ? 1 : 0;
    }


    @Override
    public int getItemCount() {
        return files.size();
    }

    /**
     * Returns songs built from the .mp3 files directly inside file; for a File that is not a
     * readable directory listFiles returns null, which becomes an empty array and so an empty
     * result.
     */
    private ArrayList<Song> loadSongs(File file){
        List<File> listFile = new ArrayList<File>();
        // This local array hides the adapter's files field for the rest of the method.
        File[] files = file.listFiles();
        if (files == null) {
            files = new File[0];
        }
        for (int j = 0; j < files.length; j++) {
            // Only .mp3 files directly inside this folder are collected; sub-folders are skipped
            File dir = new File(file, files[j].getName());
            if (dir.isDirectory()) {
                Log.e("DirName", files[j].getName());

            } else {

                // Case is folded first, so a name like "Track.MP3" matches as well.
                if (files[j].getName().toLowerCase(Locale.getDefault()).endsWith(".mp3")) {
                    listFile.add(files[j]);
                }
            }
        }

        return FileUtils.songsFromFiles(context, listFile);
    }

    protected String fileLabel(File file) {
        return file.getName();
    }
}
