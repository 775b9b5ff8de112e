/*
 * Drives the equalizer screen end to end: a song plays from All Songs, the full player's overflow
 * menu starts EqualizerActivity, the five band labels are checked, and dragging one slider changes
 * that band on the player's audio session. DeviceEqualizer stands in for the effect engine. Values
 * written through native_setParameter go into a static map keyed by session and parameter bytes,
 * and reads fall back to the base shadow until something is written, so a new Equalizer on the
 * same session sees the screen's levels.
 */
package com.teldario.equalizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.content.Intent;
import android.media.audiofx.Equalizer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Toolbar;

import app.player.PlayerController;

import com.teldario.R;
import com.teldario.TestHost;
import com.teldario.activities.EqualizerActivity;
import com.teldario.activities.MainActivity;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEqualizer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = EqualizerTest.DeviceEqualizer.class)
public class EqualizerTest {
    /**
     * Centre frequencies in milliHertz, as Equalizer reports them: 60000 is 60 Hz and 3600000 is
     * 3.6 kHz, matching the labels checked below.
     */
    private static final int[] CENTRES_MHZ = {60000, 230000, 910000, 3600000, 14000000};

    /**
     * The host's part: the device's equalizer, with five bands from 60 Hz to 14 kHz and levels of
     * +/-15 dB, keeping the levels set on each audio session for every equalizer on that session.
     */
    @Implements(Equalizer.class)
    public static class DeviceEqualizer extends ShadowEqualizer {
        /**
         * Static, so every Equalizer, including the one the test builds afterwards, reads the same
         * values; the session prefix in the key keeps sessions apart.
         */
        private static final Map<String, byte[]> SESSION_VALUES = new HashMap<>();
        @RealObject
        private Equalizer equalizer;
        private int session;

        // Robolectric's AudioEffect keeps no session on this SDK: the equalizer's own constructor tells it.
        @Implementation
        protected void __constructor__(int priority, int session) {
            // Recorded before the real constructor runs, so parameter reads made while it builds
            // are already keyed by this session.
            this.session = session;
            Shadow.invokeConstructor(Equalizer.class, equalizer, from(int.class, priority), from(int.class, session));
        }

        @Implementation
        protected int native_setParameter(int psize, byte[] param, int vsize, byte[] value) {
            // Only the first vsize bytes are kept, so a later read returns exactly the length
            // written.
            SESSION_VALUES.put(key(psize, param), Arrays.copyOf(value, vsize));
            return 0;
        }

        @Implementation
        protected int native_getParameter(int psize, byte[] param, int vsize, byte[] value) {
            byte[] set = SESSION_VALUES.get(key(psize, param));
            if (set == null) {
                return super.native_getParameter(psize, param, vsize, value);
            }
            // value must hold at least set.length bytes; the returned count is how many were
            // filled.
            System.arraycopy(set, 0, value, 0, set.length);
            return set.length;
        }

        private String key(int psize, byte[] param) {
            // Only the first psize bytes of param count, so calls with the same parameter on the
            // same session share one entry whatever the array's spare length.
            return session + ":" + Arrays.toString(Arrays.copyOf(param, psize));
        }

        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
            // duplicate leaves the caller's buffer position untouched; the id and band index are
            // read in native order.
            ByteBuffer key = parameter.duplicate().order(ByteOrder.nativeOrder());
            switch (key.getInt(0)) {
                case 1: // the level range
                    // Millibels: -1500 to 1500 is +/-15 dB, which the screen turns into a slider
                    // max of 3000 with flat at 1500.
                    return Optional.of(ByteBuffer.allocate(4).order(ByteOrder.nativeOrder()).putShort((short) -1500).putShort((short) 1500).flip());
                case 2: // a band's level: flat until set
                    return Optional.of(ByteBuffer.allocate(2));
                case 3: // a band's centre frequency
                    // The int after the parameter id is the band index, which selects its entry in
                    // CENTRES_MHZ.
                    return Optional.of(ByteBuffer.allocate(4).order(ByteOrder.nativeOrder()).putInt(CENTRES_MHZ[key.getInt(4)]).flip());
            }
            return super.getDefaultParameter(parameter);
        }
    }

    @Test
    public void fullPlayerMenuOpensTheBandsAndASliderSetsItsBandLevel() throws Exception {
        TestHost.setUp();
        TestHost.addSong("Quiet Harbour", "Mira Stone", "Tides", 30);
        MainActivity main = TestHost.launch();

        // All Songs tab, tap the song, then the mini player to expand the full player.
        TestHost.tap(main.getWindow().getDecorView(), "All Songs");
        TestHost.idle(500);
        TestHost.tap(MainActivity.sectionsAdapter.getItem(1).getView(), "Quiet Harbour");
        TestHost.idle(500);
        assertTrue(PlayerController.isPlaying());
        main.findViewById(R.id.mini_player_fragment_container).performClick();
        TestHost.idle(500);

        Toolbar toolbar = main.findViewById(R.id.player_toolbar);
        // The equalizer item sits in the overflow, so the menu is opened before its action is
        // performed.
        assertTrue(toolbar.showOverflowMenu());
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.action_equalizer, 0));
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(EqualizerActivity.class.getName(), started.getComponent().getClassName());
        // The started intent is only recorded, so the activity is built from it here.
        EqualizerActivity screen = Robolectric.buildActivity(EqualizerActivity.class, started).setup().visible().get();
        TestHost.idle(100);

        List<String> texts = TestHost.texts(screen.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(List.of("60 Hz", "230 Hz", "910 Hz", "3.6 kHz", "14.0 kHz")));

        // Drag the 910 Hz slider to its right end: that band goes to the highest level.
        ViewGroup bands = screen.findViewById(R.id.eq_bands);
        SeekBar slider = bands.getChildAt(2).findViewById(R.id.band_level);
        assertEquals(3000, slider.getMax());
        assertEquals(1500, slider.getProgress());
        // From the slider's middle (progress 1500) to its right edge.
        drag(slider, slider.getWidth() / 2f, slider.getWidth());
        assertEquals(3000, slider.getProgress());

        // Another equalizer on the player's session reads the levels the screen set.
        Equalizer equalizer = new Equalizer(0, PlayerController.getAudioSessionId());
        // Band 2 is the third child, the 910 Hz slider, and now reads 1500, the top of the range;
        // band 1 was never set and reads the flat default 0.
        assertEquals(1500, equalizer.getBandLevel((short) 2));
        assertEquals(0, equalizer.getBandLevel((short) 1));
    }

    /**
     * Sends down at fromX, then one move straight to toX, then up there, all at half the view's
     * height and 50 ms apart, to the view itself.
     */
    private static void drag(View view, float fromX, float toX) {
        long now = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, toX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, y, 0));
    }
}
