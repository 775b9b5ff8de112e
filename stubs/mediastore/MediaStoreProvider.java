// Stands in for the device's MediaStore provider (authority "media"): audio files, their albums and artists, playlists and their members, album art.
package mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;

public class MediaStoreProvider extends ContentProvider {
    private static final int AUDIO = 1, AUDIO_ID = 2, PLAYLISTS = 3, PLAYLIST_ID = 4, MEMBERS = 5, ALBUMART = 6,
            ALBUMART_ID = 7;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Only external-volume audio, playlist and album-art Uris match here. The platform
        // provider also serves the internal volume and the audio/albums, audio/artists and genres
        // Uris, which this stub rejects with IllegalArgumentException.
        MATCHER.addURI("media", "external/audio/media", AUDIO);
        MATCHER.addURI("media", "external/audio/media/#", AUDIO_ID);
        MATCHER.addURI("media", "external/audio/playlists", PLAYLISTS);
        MATCHER.addURI("media", "external/audio/playlists/#", PLAYLIST_ID);
        MATCHER.addURI("media", "external/audio/playlists/#/members", MEMBERS);
        MATCHER.addURI("media", "external/audio/albumart", ALBUMART);
        MATCHER.addURI("media", "external/audio/albumart/#", ALBUMART_ID);
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "media.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE albums (_id INTEGER PRIMARY KEY AUTOINCREMENT, album TEXT UNIQUE)");
                db.execSQL("CREATE TABLE artists (_id INTEGER PRIMARY KEY AUTOINCREMENT, artist TEXT UNIQUE)");
                db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, artist TEXT,"
                        + " album TEXT, duration INTEGER, _data TEXT, is_music INTEGER DEFAULT 1,"
                        + " album_id INTEGER, artist_id INTEGER)");
                db.execSQL("CREATE TABLE playlists (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, _data TEXT,"
                        + " date_added INTEGER, date_modified INTEGER)");
                db.execSQL("CREATE TABLE playlist_members (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " playlist_id INTEGER, audio_id INTEGER, play_order INTEGER)");
                db.execSQL("CREATE TABLE album_art (album_id INTEGER PRIMARY KEY, _data TEXT)");
                db.execSQL("CREATE VIEW members AS SELECT m._id AS _id, m.playlist_id, m.audio_id, m.play_order,"
                        + " a.title, a.artist, a.album, a.album_id, a.artist_id, a.duration, a._data, a.is_music"
                        + " FROM playlist_members m JOIN audio a ON a._id = m.audio_id");
                db.execSQL("CREATE TRIGGER audio_gone AFTER DELETE ON audio"
                        + " BEGIN DELETE FROM playlist_members WHERE audio_id = old._id; END");
                db.execSQL("CREATE TRIGGER playlist_gone AFTER DELETE ON playlists"
                        + " BEGIN DELETE FROM playlist_members WHERE playlist_id = old._id; END");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** The table a Uri names, its selection narrowed by the id the Uri carries (as a parameter). */
    private static final class Target {
        final int match;
        final String table;
        final String selection;
        final String[] args;

        Target(Uri uri, boolean reading, String selection, String[] args) {
            match = MATCHER.match(uri);
            String idColumn = null;
            String id = null;
            switch (match) {
                case AUDIO_ID:
                    idColumn = "_id";
                    id = uri.getLastPathSegment();
                case AUDIO:
                    table = "audio";
                    break;
                case PLAYLIST_ID:
                    idColumn = "_id";
                    id = uri.getLastPathSegment();
                case PLAYLISTS:
                    table = "playlists";
                    break;
                case MEMBERS:
                    idColumn = "playlist_id";
                    id = uri.getPathSegments().get(3);
                    table = reading ? "members" : "playlist_members";
                    break;
                case ALBUMART:
                    table = "album_art";
                    break;
                case ALBUMART_ID:
                    idColumn = "album_id";
                    id = uri.getLastPathSegment();
                    table = "album_art";
                    break;
                default:
                    throw new IllegalArgumentException("Unknown URI " + uri);
            }
            if (idColumn == null) {
                this.selection = selection;
                this.args = args;
            } else {
                this.selection = idColumn + " = ?" + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")");
                this.args = new String[1 + (args == null ? 0 : args.length)];
                this.args[0] = id;
                if (args != null) {
                    System.arraycopy(args, 0, this.args, 1, args.length);
                }
            }
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Target t = new Target(uri, true, selection, selectionArgs);
        Cursor cursor = helper.getReadableDatabase().query(t.table, projection, t.selection, t.args, null, null,
                sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Target t = new Target(uri, false, null, null);
        SQLiteDatabase db = helper.getWritableDatabase();
        values = new ContentValues(values);
        long id;
        switch (t.match) {
            case AUDIO:
                values.put("album_id", idOf(db, "albums", "album", values));
                values.put("artist_id", idOf(db, "artists", "artist", values));
                id = db.insert("audio", null, values);
                break;
            case MEMBERS:
                values.put("playlist_id", t.args[0]);
                id = db.insert("playlist_members", null, values);
                break;
            case ALBUMART:
                db.insertWithOnConflict("album_art", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                id = values.getAsLong("album_id");
                break;
            case PLAYLISTS:
                id = db.insert("playlists", null, values);
                break;
            default:
                throw new IllegalArgumentException("Cannot insert into " + uri);
        }
        if (id < 0) {
            return null;
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    /** The id of the album or artist a new audio row names, made on first sight. */
    private static long idOf(SQLiteDatabase db, String table, String column, ContentValues values) {
        String name = values.getAsString(column);
        if (name == null) {
            name = MediaStore.UNKNOWN_STRING;
            values.put(column, name);
        }
        ContentValues row = new ContentValues();
        row.put(column, name);
        db.insertWithOnConflict(table, null, row, SQLiteDatabase.CONFLICT_IGNORE);
        try (Cursor c = db.query(table, new String[]{"_id"}, column + " = ?", new String[]{name}, null, null, null)) {
            c.moveToFirst();
            return c.getLong(0);
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Target t = new Target(uri, false, selection, selectionArgs);
        int count = helper.getWritableDatabase().update(t.table, values, t.selection, t.args);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Target t = new Target(uri, false, selection, selectionArgs);
        int count = helper.getWritableDatabase().delete(t.table, t.selection, t.args);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Only album-art Uris open here, while the platform provider also opens the audio file
        // behind a media Uri.
        if (MATCHER.match(uri) != ALBUMART_ID) {
            throw new FileNotFoundException(uri.toString());
        }
        Target t = new Target(uri, true, null, null);
        String path = null;
        try (Cursor c = helper.getReadableDatabase().query(t.table, new String[]{"_data"}, t.selection, t.args,
                null, null, null)) {
            if (c.moveToFirst()) {
                path = c.getString(0);
            }
        }
        // A missing row or file fails at once here, while the platform provider falls back to the
        // art embedded in the album's audio files.
        if (path == null || !new File(path).isFile()) {
            throw new FileNotFoundException("No album art for " + uri);
        }
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        // Always null here, while the platform provider answers with MIME types such as
        // vnd.android.cursor.dir/audio.
        return null;
    }
}
