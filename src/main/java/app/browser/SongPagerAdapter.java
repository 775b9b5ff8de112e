/*
 * Pages album covers, one AlbumCoverFragment per song. getItem builds a fragment from the song at
 * that index, and each fragment loads its bitmap through PlaylistDialogs.loadAlbumArt.
 * requestPosition passes a position to the fragment of that page through notifyPosition. When
 * getFragment returns null, the listener and position are kept in pageListener and
 * pendingPosition, and instantiateItem retries once that page is instantiated.
 */
package app.browser;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.playlist.dialogs.PlaylistDialogs;
import app.model.Song;
import app.playlist.song.AppPagerAdapter;
import app.playlist.util.PreferenceRegistry;

import java.util.ArrayList;

public class SongPagerAdapter extends AppPagerAdapter {

    private ArrayList<Song> songs;
    /**
     * -1 means no request is waiting. Any other value is the page waiting for its fragment, paired
     * with pageListener.
     */
    private int pendingPosition = -1;
    private AlbumCoverFragment.PositionListener pageListener;

    public static class AlbumCoverFragment extends Fragment implements SharedPreferences.OnSharedPreferenceChangeListener {

        /**
         * Gates notifyPosition; listenerPosition supplies the old position it reports.
         */
        private boolean hasListener;

        public interface PositionListener {
            void onPositionChanged(int oldPosition,int newPosition);
        }

        private Song song;
        private int listenerPosition;
        ImageView albumImage;


        public AlbumCoverFragment() {
        }

        /**
         * The song travels in the arguments Bundle, which the framework keeps when it recreates
         * the fragment, so onCreate reads it back even after recreation.
         */
        public static AlbumCoverFragment newInstance(Song song) {
            AlbumCoverFragment fragment = new AlbumCoverFragment();
            Bundle args = new Bundle();
            args.putParcelable("song", song);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // Undoes the registration made in onCreateView, keeping one registration per view
            // lifetime.
            PreferenceRegistry.forContext(this.o()).unregister(this);

        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            song = getArguments().getParcelable("song");
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
            switch (key) {
            case "force_square_album_art":
                break;
            }
        }


        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View v = inflater.inflate(com.teldario.R.layout.fragment_album_cover, container, false);

            albumImage = (ImageView) v.findViewById(com.teldario.R.id.player_image);
            PreferenceRegistry.forContext(o()).register(this);
            // If no art is found, the layout's image stays.
            Bitmap originalBitmap = PlaylistDialogs.loadAlbumArt(getContext(), song.albumId);

            if (originalBitmap != null) {
                albumImage.setImageBitmap(originalBitmap);
            }

            return v;
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);


        }



        public void notifyPosition(PositionListener listener, int position) {
            // Reports listenerPosition as the old position and the given position as the new one,
            // only when hasListener is true.
            if (this.hasListener) {
                listener.onPositionChanged(this.listenerPosition, position);
            }
        }
    }

    public SongPagerAdapter(FragmentManager fm, ArrayList<Song> songs) {
        super(fm);
        this.songs = songs;
    }

    @Override
    public int getCount() {
        return songs.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Builds a new fragment each call; a position outside the songs list makes songs.get
        // throw.
        return AlbumCoverFragment.newInstance(songs.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        // Retries a pending request once its page comes through super.instantiateItem. If getFragment still
        // returns null, the request simply stays pending.
        if (pageListener != null && pendingPosition == position) {
            requestPosition(pageListener,pendingPosition);
        }
        return item;
    }

    public void requestPosition(AlbumCoverFragment.PositionListener listener, int position) {
        // The cast expects getFragment to hold AlbumCoverFragment instances, the only type getItem
        // creates.
        AlbumCoverFragment fragment = (AlbumCoverFragment) getFragment(position);
        if (fragment != null) {
            // A fulfilled request clears the pending state so instantiateItem stops retrying. For
            // example, a request for page 3 made before that page exists stores 3, and the call is
            // repeated when instantiateItem reaches position 3.
            pageListener = null;
            pendingPosition = -1;
            fragment.notifyPosition(listener,position);
        }else{
            pageListener = listener;
            pendingPosition = position;
        }
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }
}
