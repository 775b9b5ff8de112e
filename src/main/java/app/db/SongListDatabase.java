/*
 * Stores one comma-separated string of song ids per alarm id in a SQLite table named song_list,
 * created at schema version 1. saveAlarmSongs replaces an alarm's rows with a single new row,
 * getSongIds splits the stored strings back into integers, and removeAlarmSongs deletes an alarm's
 * rows. Each of these three methods opens its own database handle and closes it before returning.
 * On a version change, onUpgrade drops the table and recreates it, so every stored assignment is
 * discarded.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import app.playlist.dialogs.PlaylistDialogs;

import java.util.ArrayList;

public class SongListDatabase extends SQLiteOpenHelper {
    public SongListDatabase(Context context) {
        super(context, "teldario", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE song_list" +
                "(" +
                "id INTEGER PRIMARY KEY," +
                "alarm_id TEXT," +
                "song_id TEXT" +
                ")");
    }

    public void saveAlarmSongs(String alarm_id, String song_id) {
        // When the alarm id is blank or the song string is empty, the method returns before
        // anything is deleted, so existing rows stay as they were.
        if (!PlaylistDialogs.isNonBlank(alarm_id) || song_id.isEmpty()) return;
        SQLiteDatabase db = this.getWritableDatabase();
        // Deleting first leaves at most one row per alarm after a save, so saving replaces the
        // list instead of appending to it.
        db.delete("song_list", "alarm_id = ?", new String[]{alarm_id});
        ContentValues values = new ContentValues();
        values.put("alarm_id", alarm_id);
        values.put("song_id", song_id);
        Log.e("QUERY", values.toString());
        db.insert("song_list", null, values);
        db.close(); // Closing database connection
    }

    public ArrayList<Integer> getSongIds(String alarm_id) {
        ArrayList<Integer> ids = new ArrayList<>();
        // A blank alarm id returns an empty list without opening the database.
        if (!PlaylistDialogs.isNonBlank(alarm_id)) return ids;
        // Select All Query
        String selectQuery = "SELECT  * FROM song_list WHERE alarm_id = ?";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{alarm_id});

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                // A stored value of "3, 7,12" splits into "3", " 7" and "12". After trimming these
                // become 3, 7 and 12. Any part that is not an integer, including an empty one,
                // makes parseInt throw NumberFormatException. Values from several rows are
                // appended in cursor order.
                String [] songs = cursor.getString(cursor.getColumnIndex("song_id")).split(",");
                for (int i = 0; i < songs.length; i++) {
                    ids.add(Integer.parseInt(songs[i].trim()));
                }
            } while (cursor.moveToNext());
        }
        Log.e("QUERY", "" + ids.size());
        // closing connection
        cursor.close();
        db.close();

        return ids;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS song_list");

        // Create tables again
        onCreate(db);
    }

    /**
     * alarmId is compared with alarm_id, so this removes the row for that alarm.
     */
    public void removeAlarmSongs(String alarmId) {
        if (!PlaylistDialogs.isNonBlank(alarmId)) return;

        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("song_list", "alarm_id = ?", new String[]{alarmId});
        db.close();
    }


}
