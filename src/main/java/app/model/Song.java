package app.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An immutable track that can pass through a Parcel. Identity is the id alone: equals and hashCode
 * ignore every other field, so a PlaylistSong equals the plain Song it was copied from.
 */
public class Song implements Parcelable {
    /**
     * Meant to be compared by reference, as hasCurrentSong does; any other Song with id -1 equals
     * it but is not it.
     */
    public static final Song EMPTY = new Song(-1, "", 0, "", -1, "", -1, "");

    public final int id;
    public final String title;
    public final long duration;
    public final String path;
    public final long albumId;
    public final String albumName;
    public final long artistId;
    public final String artistName;

    public Song(int id, String title, long duration, String path, long albumId, String albumName,
                long artistId, String artistName) {
        this.id = id;
        this.title = title;
        this.duration = duration;
        this.path = path;
        this.albumId = albumId;
        this.albumName = albumName;
        this.artistId = artistId;
        this.artistName = artistName;
    }

    /**
     * Reads in exactly the order writeToParcel writes; changing one without the other shifts every
     * later field.
     */
    protected Song(Parcel in) {
        this(in.readInt(), in.readString(), in.readLong(), in.readString(), in.readLong(), in.readString(),
                in.readLong(), in.readString());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Song && ((Song) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeLong(duration);
        dest.writeString(path);
        dest.writeLong(albumId);
        dest.writeString(albumName);
        dest.writeLong(artistId);
        dest.writeString(artistName);
    }

    public static final Creator<Song> CREATOR = new Creator<Song>() {
        @Override
        public Song createFromParcel(Parcel in) {
            // Always builds a plain Song, so a PlaylistSong sent through a Parcel comes back
            // without its playlist fields.
            return new Song(in);
        }

        @Override
        public Song[] newArray(int size) {
            return new Song[size];
        }
    };
}
