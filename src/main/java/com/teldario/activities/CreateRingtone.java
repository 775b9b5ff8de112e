/*
 * Trims a song. loadSong reads tags from the media store and parses the file into an AudioClip.
 * The two markers set startMs and endMs by drag or D-pad through the MarkerView callbacks, and
 * each change runs moveMarker and updateDisplay to clamp the times and redraw. Saving copies the
 * selected frames byte for byte into a numbered file, inserts a media store row for it and starts
 * a song list refresh under the shared static loading dialog.
 */
package com.teldario.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import app.playlist.dialogs.PlaylistDialogs;

import com.teldario.R;
import com.teldario.views.MarkerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The Trimmer: opens the song whose path is the intent data, lets the user place a start and an
 * end marker, and saves the part between them as a new file beside the original.
 */
public class CreateRingtone extends AppCompatActivity implements MarkerView.MarkerListener {
    /** Shown while the song lists reload after a save; RefreshConfigTask hides it. */
    public static Dialog loadingDialog;
    /**
     * Set when a save starts its refresh and cleared when this screen is destroyed.
     */
    public static boolean isLoading = false;
    public static boolean waitingForSongs = false;

    /** A D-pad step of size 1 moves a marker by this many milliseconds. */
    private static final int STEP_MS = 100;

    private File songFile;
    private AudioClip clip;
    private String title;
    private String artist;
    private String album;
    /**
     * Song length in ms. It comes from the media store, is replaced by the parsed clip's length
     * when parsing works, and is the upper bound for endMs.
     */
    private long durationMs;
    /**
     * The selected range: 0 <= startMs <= endMs <= durationMs after every moveMarker call.
     */
    private long startMs;
    private long endMs;

    private View track;
    private MarkerView startMarker;
    private MarkerView endMarker;
    private TextView startText;
    private TextView endText;
    /**
     * Where a drag began and the marker's time at that moment; onDragMove measures from these, not
     * from the last move.
     */
    private float touchStartX;
    private long touchStartMs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_ringtone);
        setTitle(R.string.trim_title);

        Uri data = getIntent().getData();
        songFile = new File(data.getPath());
        // Loaded before the views are filled because durationMs sets the shown length and the
        // initial end marker.
        loadSong();

        track = findViewById(R.id.trim_track);
        startMarker = findViewById(R.id.start_marker);
        endMarker = findViewById(R.id.end_marker);
        startText = findViewById(R.id.start_time);
        endText = findViewById(R.id.end_time);
        ((TextView) findViewById(R.id.song_title)).setText(title);
        ((TextView) findViewById(R.id.song_length)).setText(formatTime(durationMs));
        startMarker.setListener(this);
        endMarker.setListener(this);

        // The selection starts as the whole song.
        startMs = 0;
        endMs = durationMs;
        // Marker positions depend on the track's width, so they are placed again after each layout.
        track.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> updateDisplay());
        // Before the first layout the track's width is 0, so this call only sets the time texts.
        updateDisplay();
    }

    /**
     * Reads the song's tags from the media library (falling back to the file name) and its frames
     * from the file itself.
     */
    private void loadSong() {
        // The file name stays the title when no media store row has this exact path; artist and
        // album then stay null.
        title = songFile.getName();
        String[] columns = {MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.DURATION};
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns,
                MediaStore.Audio.Media.DATA + "=?", new String[]{songFile.getPath()}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                title = cursor.getString(0);
                artist = cursor.getString(1);
                album = cursor.getString(2);
                durationMs = cursor.getLong(3);
            }
            cursor.close();
        }
        try {
            // Any read error leaves clip null, as does an unsupported format, and saving then
            // reports the file as unsupported.
            clip = AudioClip.read(songFile);
        } catch (IOException e) {
            clip = null;
        }
        if (clip != null) {
            // The parsed length replaces the stored one, so markers map onto the frames that can
            // actually be written.
            durationMs = clip.durationMs;
        }
    }

    private void updateDisplay() {
        startText.setText(formatTime(startMs));
        endText.setText(formatTime(endMs));
        // Subtracting the marker width lets the end marker sit flush at the right edge; e.g. a
        // 1000 px track, a 40 px marker and a 200,000 ms song put 50,000 ms at 50,000 × 960 /
        // 200,000 = 240 px.
        int usable = track.getWidth() - startMarker.getWidth();
        if (usable > 0 && durationMs > 0) {
            startMarker.setTranslationX(startMs * usable / durationMs);
            endMarker.setTranslationX(endMs * usable / durationMs);
        }
    }

    /**
     * Moves a marker to the given time, rounded to a tenth of a second, keeping the start before the
     * end and both in the song.
     */
    private void moveMarker(MarkerView marker, long ms) {
        // Rounds to the nearest step: 1,234 ms gives 1,200 and 1,250 gives 1,300.
        ms = Math.round(ms / (double) STEP_MS) * STEP_MS;
        if (marker == startMarker) {
            // The start is clamped between 0 and the end, and the end between the start and the
            // song length, so the markers cannot cross.
            startMs = Math.max(0, Math.min(ms, endMs));
        } else {
            endMs = Math.max(startMs, Math.min(ms, durationMs));
        }
        updateDisplay();
    }

    private long markerTime(MarkerView marker) {
        return marker == startMarker ? startMs : endMs;
    }

    static String formatTime(long ms) {
        // Minutes, seconds and a truncated tenth: 83,456 ms gives "1:23.4"; Locale.US keeps ASCII
        // digits.
        return String.format(Locale.US, "%d:%02d.%d", ms / 60000, ms / 1000 % 60, ms / 100 % 10);
    }

    @Override
    public void onRedraw() {
    }

    @Override
    public void onFocus(MarkerView m) {
        // The focused marker is the one the D-pad moves; it is drawn fully opaque.
        startMarker.setAlpha(m == startMarker ? 1f : 0.5f);
        endMarker.setAlpha(m == endMarker ? 1f : 0.5f);
    }

    @Override
    public void onKeyReleased() {
        updateDisplay();
    }

    @Override
    public void onDragStart(MarkerView m, float x) {
        touchStartX = x;
        // Each move is computed from this fixed start, so clamping during a drag does not build
        // up.
        touchStartMs = markerTime(m);
    }

    @Override
    public void onDragEnd(MarkerView m) {
        updateDisplay();
    }

    @Override
    public void onDragMove(MarkerView m, float x) {
        // MarkerView reports the absolute screen X; the distance from the drag start is scaled to
        // the song's length over the track's width.
        int usable = track.getWidth() - m.getWidth();
        if (usable > 0) {
            // E.g. a 960 px usable width, a 192,000 ms song and a 48 px drag move the marker 48 ×
            // 192,000 / 960 = 9,600 ms from its start time.
            moveMarker(m, touchStartMs + (long) ((x - touchStartX) * durationMs / usable));
        }
    }

    @Override
    public void onStepLeft(MarkerView m, int stepSize) {
        // stepSize is widened to long before multiplying; a step of 5 moves the marker 500 ms
        // before rounding and clamping.
        moveMarker(m, markerTime(m) - (long) stepSize * STEP_MS);
    }

    @Override
    public void onStepRight(MarkerView m, int stepSize) {
        moveMarker(m, markerTime(m) + (long) stepSize * STEP_MS);
    }

    @Override
    public void onSelect(MarkerView m) {
        // Selecting a marker hands the D-pad over to the other one.
        (m == startMarker ? endMarker : startMarker).requestFocus();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_trim, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save_clip) {
            saveClip();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Writes the part between the markers beside the original, adds it to the media library and
     * reloads the song lists behind the loading dialog.
     */
    private void saveClip() {
        if (clip == null) {
            PlaylistDialogs.showToast(this, getString(R.string.trim_unsupported));
            return;
        }
        // A zero-length range is refused before any file is created.
        if (endMs <= startMs) {
            PlaylistDialogs.showToast(this, getString(R.string.trim_empty));
            return;
        }
        String name = songFile.getName();
        int dot = name.lastIndexOf('.');
        // Only a dot after the first character splits off an extension, so a name like ".ogg" is
        // treated as a base with no extension.
        String base = dot > 0 ? name.substring(0, dot) : name;
        String extension = dot > 0 ? name.substring(dot) : "";
        File out = new File(songFile.getParentFile(), base + "-trim" + extension);
        // Numbering starts at 2 after the plain name: "song-trim.mp3", then "song-trim2.mp3",
        // "song-trim3.mp3".
        for (int i = 2; out.exists(); i++) {
            out = new File(songFile.getParentFile(), base + "-trim" + i + extension);
        }
        long clipMs;
        try {
            clipMs = clip.write(out, startMs, endMs);
        } catch (IOException e) {
            // A partly written file is removed so the next save can reuse its name.
            out.delete();
            PlaylistDialogs.showToast(this, getString(R.string.trim_failed));
            return;
        }

        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DATA, out.getPath());
        // The row is flagged as music so SongRepository's is-music filter includes the clip. Its
        // duration is the length write reports rather than the requested range.
        values.put(MediaStore.Audio.Media.TITLE, getString(R.string.trim_clip_title, title));
        values.put(MediaStore.Audio.Media.DURATION, clipMs);
        values.put(MediaStore.Audio.Media.ARTIST, artist);
        values.put(MediaStore.Audio.Media.ALBUM, album);
        values.put(MediaStore.Audio.Media.IS_MUSIC, 1);
        getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);

        // The shared dialog is made once and reused by later saves on this screen; it cannot be
        // cancelled, so the user waits for the refresh.
        if (loadingDialog == null) {
            ProgressDialog dialog = new ProgressDialog(this);
            dialog.setMessage(getString(R.string.trim_saving));
            dialog.setCancelable(false);
            loadingDialog = dialog;
        }
        isLoading = true;
        loadingDialog.show();
        new PlaylistDialogs.RefreshConfigTask(this).execute();
        // The toast shows right away, while the refresh may still be running.
        PlaylistDialogs.showToast(this, getString(R.string.trim_saved, out.getName()));
    }

    @Override
    protected void onDestroy() {
        // The dialog belongs to this screen, so it goes with it; RefreshConfigTask skips a null one.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        // Cleared along with the dialog, so a destroyed screen never leaves a load marked as in
        // progress.
        isLoading = false;
        super.onDestroy();
    }

    /**
     * An MP3 (MPEG audio layer III) or PCM WAV file cut into pieces that can be copied without
     * re-encoding: whole MP3 frames, or WAV sample frames.
     */
    static class AudioClip {
        /**
         * Layer III bitrates in kbps for MPEG 1 and for MPEG 2 and 2.5, indexed by the header's
         * 4-bit bitrate index; indexes 0 and 15 are rejected below.
         */
        private static final int[] MPEG1_KBPS = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
        private static final int[] MPEG2_KBPS = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
        /**
         * MPEG 1 sample rates by the 2-bit rate index; MPEG 2 halves them and MPEG 2.5 quarters
         * them.
         */
        private static final int[] SAMPLE_RATES = {44100, 48000, 32000};

        /**
         * The whole file, read into memory once; write copies from it.
         */
        byte[] data;
        boolean wav;
        long durationMs;
        /** MP3: each frame's {offset, length, start ms, end ms}. */
        ArrayList<long[]> frames = new ArrayList<>();
        /** WAV: where the "fmt " and "data" chunk bodies lie, and the bytes per second and per sample frame. */
        int fmtOffset, fmtLength, dataOffset, dataLength, byteRate, blockAlign;

        /** Returns the file's frames, or null when it is neither a PCM WAV nor an MP3 file. */
        static AudioClip read(File file) throws IOException {
            AudioClip clip = new AudioClip();
            // WAV is tried first; a failed check leaves wav false, and the MP3 parse then works on
            // the same bytes.
            clip.data = Files.readAllBytes(file.toPath());
            if (clip.readWav() || clip.readMp3()) {
                return clip;
            }
            return null;
        }

        private boolean readWav() {
            byte[] b = data;
            // "RIFF" must be at 0 and "WAVE" at 8, with the chunks starting at 12.
            if (b.length < 12 || !ascii(0, "RIFF") || !ascii(8, "WAVE")) {
                return false;
            }
            int pos = 12;
            while (pos + 8 <= b.length) {
                // Each chunk has a 4-byte id and a little-endian 4-byte size, then its body.
                int size = intLE(pos + 4);
                if (ascii(pos, "fmt ")) {
                    fmtOffset = pos + 8;
                    fmtLength = size;
                    // In the "fmt " body the byte rate lies at offset 8 and the block alignment at
                    // offset 12, hence pos + 16 and pos + 20.
                    byteRate = intLE(pos + 16);
                    blockAlign = (b[pos + 20] & 0xff) | (b[pos + 21] & 0xff) << 8;
                } else if (ascii(pos, "data")) {
                    dataOffset = pos + 8;
                    // Clamped to the bytes present, so a truncated file still gives a usable data
                    // range; chunks after it are not read.
                    dataLength = Math.min(size, b.length - dataOffset);
                    break;
                }
                // Bodies of odd size carry one pad byte, so a 9-byte chunk moves pos on by 18.
                pos += 8 + size + (size & 1);
            }
            if (fmtLength < 16 || dataOffset == 0 || byteRate <= 0 || blockAlign <= 0) {
                return false;
            }
            wav = true;
            // E.g. 1,764,000 data bytes at 176,400 bytes per second give 10,000 ms.
            durationMs = (long) dataLength * 1000 / byteRate;
            return true;
        }

        private boolean readMp3() {
            byte[] b = data;
            int pos = 0;
            // An ID3v2 tag: a 10-byte header, a size in 7-bit bytes, and a footer when flagged.
            if (b.length > 10 && ascii(0, "ID3")) {
                // The four size bytes each carry 7 bits; e.g. 00 00 02 01 gives 2 × 128 + 1 = 257,
                // so frames are sought from byte 267.
                pos = 10 + ((b[6] & 0x7f) << 21 | (b[7] & 0x7f) << 14 | (b[8] & 0x7f) << 7 | (b[9] & 0x7f));
                // Bit 0x10 of the flags marks a 10-byte footer after the tag.
                if ((b[5] & 0x10) != 0) {
                    pos += 10;
                }
            }
            double ms = 0;
            while (pos + 4 <= b.length) {
                // A frame header starts with 11 set bits. Before the first frame, bytes are
                // skipped one by one to find it; after it, the first gap ends the walk, so
                // trailing data is left out.
                if ((b[pos] & 0xff) != 0xff || (b[pos + 1] & 0xe0) != 0xe0) {
                    if (frames.isEmpty()) {
                        pos++;
                        continue;
                    }
                    break;
                }
                int version = (b[pos + 1] >> 3) & 3;
                int layer = (b[pos + 1] >> 1) & 3;
                int bitrateIndex = (b[pos + 2] >> 4) & 15;
                int rateIndex = (b[pos + 2] >> 2) & 3;
                int padding = (b[pos + 2] >> 1) & 1;
                // Rejects the reserved version 1, any layer but III, free or bad bitrate indexes
                // and the reserved rate index.
                if (version == 1 || layer != 1 || bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) {
                    if (frames.isEmpty()) {
                        pos++;
                        continue;
                    }
                    break;
                }
                // Version 3 is MPEG 1, 2 is MPEG 2 and 0 is MPEG 2.5.
                boolean mpeg1 = version == 3;
                int sampleRate = SAMPLE_RATES[rateIndex] / (mpeg1 ? 1 : version == 2 ? 2 : 4);
                int samples = mpeg1 ? 1152 : 576;
                int kbps = (mpeg1 ? MPEG1_KBPS : MPEG2_KBPS)[bitrateIndex];
                // E.g. MPEG 1 at 128 kbps and 44,100 Hz: 144 × 128 × 1000 / 44,100 = 417 bytes,
                // 418 with padding.
                int length = samples / 8 * kbps * 1000 / sampleRate + padding;
                // A frame cut short by the end of the file is dropped.
                if (pos + length > b.length) {
                    break;
                }
                // E.g. 1152 samples at 44,100 Hz last about 26.12 ms.
                double frameMs = samples * 1000.0 / sampleRate;
                // A leading Xing/Info frame holds no audio, only the encoder's summary of the file.
                if (!(frames.isEmpty() && (find(pos, length, "Xing") || find(pos, length, "Info")))) {
                    // Times come from the running double total, so rounding each frame does not
                    // add up: starts go 0, 26, 52, 78, 104.
                    frames.add(new long[]{pos, length, Math.round(ms), Math.round(ms + frameMs)});
                    ms += frameMs;
                }
                pos += length;
            }
            durationMs = Math.round(ms);
            // A file with no valid frame is not taken as an MP3.
            return !frames.isEmpty();
        }

        /** Writes the frames between the two times to out and returns the written length in ms. */
        long write(File out, long startMs, long endMs) throws IOException {
            try (OutputStream os = new FileOutputStream(out)) {
                if (wav) {
                    // Byte offsets are rounded down to whole sample frames and capped at the data
                    // size; e.g. 1,500 ms at 176,400 bytes per second and 4-byte blocks gives byte
                    // 264,600.
                    int from = (int) Math.min(startMs * byteRate / 1000 / blockAlign * blockAlign, dataLength);
                    int to = (int) Math.min(endMs * byteRate / 1000 / blockAlign * blockAlign, dataLength);
                    int length = to - from;
                    os.write("RIFF".getBytes(StandardCharsets.US_ASCII));
                    // The RIFF size counts everything after itself: "WAVE", the fmt chunk header
                    // and body, and the data chunk header and body.
                    os.write(intBytes(4 + 8 + fmtLength + 8 + length));
                    os.write("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
                    os.write(intBytes(fmtLength));
                    // The source's format body is copied unchanged, so the clip keeps its
                    // channels, rate and sample size.
                    os.write(data, fmtOffset, fmtLength);
                    os.write("data".getBytes(StandardCharsets.US_ASCII));
                    os.write(intBytes(length));
                    os.write(data, dataOffset + from, length);
                    return (long) length * 1000 / byteRate;
                }
                long first = -1;
                long last = 0;
                for (long[] frame : frames) {
                    // Keeps every frame whose start lies in [startMs, endMs); e.g. with 26.12 ms
                    // frames and a 100 to 200 ms range, the frames starting at 104, 131, 157 and
                    // 183 ms are written.
                    if (frame[2] >= startMs && frame[2] < endMs) {
                        os.write(data, (int) frame[0], (int) frame[1]);
                        if (first < 0) {
                            first = frame[2];
                        }
                        last = frame[3];
                    }
                }
                // The length runs from the first written frame's start to the last one's end, 209
                // − 104 = 105 ms in that example; with no frame written the file is empty and 0 is
                // returned. Tags and a leading Xing/Info frame are never copied.
                return first < 0 ? 0 : last - first;
            }
        }

        private boolean ascii(int pos, String text) {
            // Positions past the end give false rather than an exception.
            return pos + text.length() <= data.length
                    && new String(data, pos, text.length(), StandardCharsets.US_ASCII).equals(text);
        }

        private boolean find(int pos, int length, String text) {
            // Looks only after the 4-byte header and within the frame's first 64 bytes.
            for (int i = pos + 4; i < pos + Math.min(length, 64); i++) {
                if (ascii(i, text)) {
                    return true;
                }
            }
            return false;
        }

        private int intLE(int pos) {
            // Little-endian: the byte at pos is the lowest.
            return (data[pos] & 0xff) | (data[pos + 1] & 0xff) << 8 | (data[pos + 2] & 0xff) << 16 | (data[pos + 3] & 0xff) << 24;
        }

        private static byte[] intBytes(int value) {
            // Little-endian, as RIFF sizes are stored.
            return new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
        }
    }
}
