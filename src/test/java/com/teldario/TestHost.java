/*
 * Stands in for the device around the app under Robolectric so that screen-level tests can run the
 * real activities. setUp must come first in each test. It registers the media store provider,
 * grants permissions, fakes the running task and binds the music service. addSong then writes real
 * WAV files, registers them both in the media store and with the shadow media player, and launch
 * starts the splash and hands over to the main screen. The remaining helpers advance the main
 * looper's clock, search visible views depth-first, tap like a finger, and draw the window to a
 * PNG.
 */
package com.teldario;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.model.Song;

import com.teldario.activities.MainActivity;
import com.teldario.activities.SplashScreen;
import com.teldario.service.MusicService;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import mediastore.MediaStoreProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.util.DataSource;

/**
 * The host's part of a run, as a device provides it: the media library and the sound files in it, the
 * media player's durations, the permissions a user grants, the app's task among the running tasks and
 * the binding to the music service.
 */
public final class TestHost {
    private TestHost() {
    }

    /**
     * The Robolectric application used for every resolver, package manager and system service call
     * in these helpers.
     */
    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void setUp() {
        Application app = app();
        // The stars animate for as long as the player shows: frames come as the clock moves, as on a
        // device, instead of each idle drawing the next one at once.
        ShadowChoreographer.setPaused(true);
        // The media store provider must exist before addSong inserts rows or the app's loaders
        // query.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.RECEIVE_BOOT_COMPLETED");
        ShadowSettings.setCanDrawOverlays(true);
        // The app's task is reported with the splash as its base activity, as if it had been
        // started from the launcher.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(app, SplashScreen.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        // A real MusicService is created, and its binder is returned for any bindService call to
        // that component, so the app talks to the real service.
        MusicService service = Robolectric.buildService(MusicService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class), service.onBind(new Intent()));
    }

    /** Writes a WAV file of the given length and adds it to the media library, as the device's scanner would. */
    public static File addSong(String title, String artist, String album, int seconds) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), "Music");
        dir.mkdirs();
        // Canonical so the path stored in the media store and the one given to the media player
        // are the same string.
        File file = new File(dir, title + ".wav").getCanonicalFile();
        // Sixteen-bit mono at 8000 Hz uses 16000 bytes per second, so a 3-second song has 48000
        // data bytes.
        int rate = 8000, dataSize = rate * 2 * seconds;
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeBytes("RIFF");
            // DataOutputStream writes big-endian, while the WAV header is little-endian, so every
            // number is byte-reversed first. The RIFF size is the 36 header bytes after this field
            // plus the data.
            out.writeInt(Integer.reverseBytes(36 + dataSize));
            out.writeBytes("WAVEfmt ");
            // The fmt chunk body is 16 bytes. It gives PCM format 1, one channel, the sample rate,
            // a byte rate of rate times 2, a block size of 2 and 16 bits per sample.
            out.writeInt(Integer.reverseBytes(16));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeInt(Integer.reverseBytes(rate));
            out.writeInt(Integer.reverseBytes(rate * 2));
            out.writeShort(Short.reverseBytes((short) 2));
            out.writeShort(Short.reverseBytes((short) 16));
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(dataSize));
            // One 16-bit sample per two data bytes: a sine wave of amplitude 8000, safely inside
            // the signed 16-bit range.
            for (int i = 0; i < dataSize / 2; i++) {
                out.writeShort(Short.reverseBytes((short) (Math.sin(i * 0.05) * 8000)));
            }
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.TITLE, title);
        values.put(MediaStore.Audio.Media.ARTIST, artist);
        values.put(MediaStore.Audio.Media.ALBUM, album);
        // Duration is stored in milliseconds, so 3 seconds is 3000.
        values.put(MediaStore.Audio.Media.DURATION, seconds * 1000);
        values.put(MediaStore.Audio.Media.DATA, file.getPath());
        app().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        // Without this the shadow media player would know no duration for the file. It gets the
        // same length with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(seconds * 1000, 0));
        return file;
    }

    /** Starts the app as a launcher would and lets the splash hand over to the main screen. */
    public static MainActivity launch() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Two seconds of looper time let the splash's delayed step run and start the main screen.
        idle(2000);
        // The intent the splash started is taken from its shadow and used to build the main
        // activity, so any extras the splash sets are kept.
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle(100);
        return main;
    }

    public static void idle(long millis) {
        // Moves the main looper's fake clock forward and runs everything that falls due, including
        // delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets the clock run so long in frame-sized steps, so animations, transactions and loads finish. */
    public static void settle(int millis) {
        // Rounds up to whole 50 ms steps, so 120 gives three steps and 150 ms in all. A step of 0
        // or less runs none.
        for (int t = 0; t < millis; t += 50) {
            idle(50);
        }
    }

    /** The texts a person sees in the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A hidden or gone view hides its whole subtree, so none of its texts count.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // Empty texts are skipped. Children come after their parent, depth-first, which gives
        // layout order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /** The first shown view, in layout order, that matches; null when none does. */
    public static View find(View view, Predicate<View> match) {
        // Searches depth-first with the parent before its children, and skips hidden subtrees the
        // way texts does.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (match.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The shown view whose text is exactly this one, or null. */
    public static View text(View root, String text) {
        // contentEquals compares characters only, so styled or spanned text still matches plain
        // text.
        return find(root, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
    }

    /** Taps the view, or the nearest ancestor that takes taps, as a finger would, and idles 100 ms. */
    public static void tap(View view) {
        // Climbs from the text view to the first clickable ancestor, such as a row or a tab, which
        // is what gets the click.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle(100);
    }

    /** Taps what shows this text. */
    public static void tap(View root, String text) {
        tap(text(root, text));
    }

    /** The menu button of the list row showing this title. */
    public static View rowMenu(View root, String title) {
        View row = text(root, title);
        // Climbs from the title's view until an ancestor's subtree holds a view with the menu id.
        // That ancestor is taken to be the row.
        while (row.findViewById(R.id.menu) == null) {
            row = (View) row.getParent();
        }
        return row.findViewById(R.id.menu);
    }

    /** The songs' titles, in list order. */
    public static List<String> titles(List<? extends Song> songs) {
        List<String> titles = new ArrayList<>();
        for (Song song : songs) {
            titles.add(song.title);
        }
        return titles;
    }

    /**
     * Lays the activity's window out at its size, so rows added since the last frame show too, and draws it
     * into a PNG file (the class under test runs in native graphics mode).
     */
    public static void screenshot(Activity activity, File png) throws IOException {
        View root = activity.getWindow().getDecorView();
        // Measures again at the current size and lays out at the current bounds, so rows added
        // since the last frame are placed before drawing.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(root.getLeft(), root.getTop(), root.getRight(), root.getBottom());
        // Kept at least 1 by 1, since a bitmap cannot be made with a zero side.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument has no effect on the file.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
