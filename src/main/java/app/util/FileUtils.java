/*
 * Helps folder browsing find songs. It lists a directory's entries with folders first and keeps
 * the plain files whose extension maps to an audio type. Those files then become media store songs
 * by matching their canonical paths against the DATA column.
 */
package app.util;

import android.content.Context;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import app.model.Song;
import app.repository.SongRepository;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class FileUtils {
    /** Whether the file's extension maps to the mime type; "type/*" matches any subtype. */
    public static boolean isMimeType(File file, String pattern, MimeTypeMap map) {
        String name = file.getName();
        // The extension is taken after the last dot, so "a.b.MP3" gives "mp3" after lower-casing;
        // a name without a dot never matches.
        int dot = name.lastIndexOf('.');
        if (dot < 0) {
            return false;
        }
        String mime = map.getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.ROOT));
        if (mime == null) {
            return false;
        }
        if (pattern.endsWith("/*")) {
            return mime.startsWith(pattern.substring(0, pattern.length() - 1));
        }
        return mime.equals(pattern);
    }

    /** The directory's entries the filter accepts, folders first, each part by name. */
    public static List<File> listFilteredFiles(File dir, FileFilter filter) {
        File[] files = dir.listFiles(filter);
        // listFiles returns null when dir is not a directory or cannot be read.
        if (files == null) {
            return new ArrayList<>();
        }
        List<File> list = new ArrayList<>(Arrays.asList(files));
        Collections.sort(list, (a, b) -> a.isDirectory() != b.isDirectory() ? (a.isDirectory() ? -1 : 1)
                : a.getName().compareToIgnoreCase(b.getName()));
        return list;
    }

    public static String getFilePath(File file) {
        try {
            // The canonical path resolves symlinks and "." or ".." parts; the absolute path is the
            // fallback when that lookup fails.
            return file.getCanonicalPath();
        } catch (IOException e) {
            return file.getAbsolutePath();
        }
    }

    /** The plain files among them that are audio. */
    public static List<File> filterAudioFiles(Context context, List<File> files) {
        List<File> audio = new ArrayList<>();
        MimeTypeMap map = MimeTypeMap.getSingleton();
        for (File file : files) {
            if (file.isFile() && (isMimeType(file, "audio/*", map) || isMimeType(file, "application/ogg", map))) {
                audio.add(file);
            }
        }
        return audio;
    }

    /** The media store's songs for these files. */
    public static ArrayList<Song> songsFromFiles(Context context, List<File> files) {
        // Returns early so no query with an empty IN list is sent.
        if (files.isEmpty()) {
            return new ArrayList<>();
        }
        String[] paths = new String[files.size()];
        for (int i = 0; i < paths.length; i++) {
            paths[i] = getFilePath(files.get(i));
        }
        // Files the media store has no row for are missing from the result, and the order is by
        // title, not by the list.
        return SongRepository.getSongs(context, MediaStore.Audio.Media.DATA + " IN ("
                + SongRepository.placeholders(paths.length) + ")", paths, MediaStore.Audio.Media.TITLE + " COLLATE NOCASE");
    }
}
