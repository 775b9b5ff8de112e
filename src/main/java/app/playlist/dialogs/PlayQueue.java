/*
 * Two static lists shared across the whole process: queue starts empty, while queueEntries stays
 * null until something assigns it.
 */
package app.playlist.dialogs;

import app.model.Song;

import java.util.ArrayList;

/**
 * The songs picked for the schedule being edited. The folder, playlist and song pickers fill
 * queue; ScheduleActivity checks, saves and clears it.
 */
public class PlayQueue {
    public static ArrayList<Song> queue = new ArrayList<>();
    public static ArrayList<Song> queueEntries;
}
