/*
 * Shared @Before for the player screen tests. It adds three 60 s songs, gives only the album
 * Daybreak art through the media store's album-art table, launches MainActivity and taps All Songs
 * then Blue Harbour, leaving main open with that song playing. The helpers act on main: click and
 * swipe settle the UI after acting, and showsPlay reads the button's drawn pixels, which is why
 * the NATIVE graphics mode is used.
 */
package com.teldario.fragments.player;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import app.player.PlayerController;

import com.teldario.R;
import com.teldario.TestHost;
import com.teldario.activities.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The player screens' start: Blue Harbour tapped in All Songs; only the album Daybreak has art. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class PlayerScreenBase {
    MainActivity main;

    @Before
    public void startBlueHarbour() throws Exception {
        TestHost.setUp();
        TestHost.addSong("Amber Road", "Ana Reyes", "Daybreak", 60);
        TestHost.addSong("Blue Harbour", "Ana Reyes", "Daybreak", 60);
        TestHost.addSong("Cold Stream", "Bo Lindqvist", "Harbour", 60);
        // Only the album Daybreak has art, as the device's scanner found it.
        File art = new File(TestHost.app().getFilesDir(), "daybreak.png");
        // A real 32 x 32 orange PNG, so reading the album art decodes an actual image.
        Bitmap orange = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        orange.eraseColor(Color.rgb(255, 140, 0));
        try (FileOutputStream out = new FileOutputStream(art)) {
            orange.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ContentValues values = new ContentValues();
        try (Cursor c = TestHost.app().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{"album_id"}, "album = ?", new String[]{"Daybreak"}, null)) {
            // The album id the media store gave Daybreak links the art row to both of its songs;
            // Cold Stream's album gets no row.
            c.moveToFirst();
            values.put("album_id", c.getLong(0));
        }
        values.put("_data", art.getPath());
        TestHost.app().getContentResolver().insert(Uri.parse("content://media/external/audio/albumart"), values);

        main = TestHost.launch();
        TestHost.tap(main.getWindow().getDecorView(), "All Songs");
        TestHost.settle(1100);
        TestHost.tap(main.getWindow().getDecorView(), "Blue Harbour");
        TestHost.settle(1100);
    }

    com.sothree.slidinguppanel.SlidingUpPanelLayout panel() {
        return main.findViewById(R.id.sliding_layout);
    }

    void click(int id) {
        main.findViewById(id).performClick();
        TestHost.settle(1200);
    }

    static String playing() {
        return PlayerController.getCurrentSong().title;
    }

    /** A finger moving over the window from one point of view to another (fractions of its size). */
    void swipe(View view, float fromX, float fromY, float toX, float toY) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x0 = at[0] + fromX * view.getWidth(), y0 = at[1] + fromY * view.getHeight();
        float x1 = at[0] + toX * view.getWidth(), y1 = at[1] + toY * view.getHeight();
        long down = SystemClock.uptimeMillis();
        // Events go to the decor view in window coordinates, so parents such as the pager and the
        // panels can intercept the gesture.
        View window = main.getWindow().getDecorView();
        // Seven events 10 ms apart: DOWN at step 0, UP at step 6, MOVEs between at evenly spaced
        // points, e.g. step 3 at the midpoint.
        for (int step = 0; step <= 6; step++) {
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float f = step / 6f;
            MotionEvent event = MotionEvent.obtain(down, down + step * 10, action, x0 + (x1 - x0) * f, y0 + (y1 - y0) * f, 0);
            window.dispatchTouchEvent(event);
            event.recycle();
        }
        TestHost.settle(1200);
    }

    /** Whether the play/pause button shows the play triangle: its centre is filled, the pause bars leave it empty. */
    static boolean showsPlay(View button) {
        Bitmap bitmap = Bitmap.createBitmap(button.getWidth(), button.getHeight(), Bitmap.Config.ARGB_8888);
        button.draw(new Canvas(bitmap));
        // A centre pixel with red above 200 counts as filled; a transparent centre reads red 0 and
        // counts as the pause icon.
        return Color.red(bitmap.getPixel(button.getWidth() / 2, button.getHeight() / 2)) > 200;
    }
}
