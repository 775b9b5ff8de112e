/*
 * Saves a schedule a minute ahead through Schedules, fires its AlarmManager alarm, then runs the
 * services that the firing starts. AlarmService is checked for its vibration, its alarm id extra,
 * its foreground notification and a held wake lock. ChatHeadService's floating head is then
 * driven: next and previous, play and pause, the volume buttons and a volume change from outside,
 * a drag, a tap and close. The checks read its static fields chatHeadView, playPauseButton and
 * volumeBar, so the service must have run before they are used.
 */
package com.teldario.alarmservice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import app.player.PlayerController;

import com.teldario.R;
import com.teldario.TestHost;
import com.teldario.activities.MainActivity;
import com.teldario.service.AlarmService;
import com.teldario.service.ChatHeadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowPowerManager;

/** A saved schedule's alarm fires: its songs play from the first, with the floating controls on top. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AlarmFiresTest.DeviceAudio.class)
public class AlarmFiresTest {
    /** The device's audio service: while music plays, a volume key's step goes to the music stream. */
    @Implements(AudioManager.class)
    public static class DeviceAudio extends ShadowAudioManager {
        /**
         * Adds the step to the music stream as it stands, with no bounds applied: a direction of 1
         * from volume 5 sets 6.
         */
        @Implementation
        protected void adjustVolume(int direction, int flags) {
            setStreamVolume(AudioManager.STREAM_MUSIC, getStreamVolume(AudioManager.STREAM_MUSIC) + direction, flags);
        }
    }

    @Test
    public void firedScheduleVibratesPlaysItsSongsAndShowsTheFloatingControls() throws Exception {
        TestHost.setUp();
        TestHost.addSong("Rise And Shine", "Lena Voss", "Mornings", 3);
        TestHost.addSong("Coffee Steam", "Lena Voss", "Mornings", 4);
        TestHost.addSong("Late Show", "Tom Reed", "Nights", 2);
        MainActivity main = TestHost.launch();
        // One minute ahead, with the first two songs ticked.
        Alarm alarm = Schedules.save(main, "Wake Up", System.currentTimeMillis() + 60_000, true, "Rise And Shine", "Coffee Steam");

        // The device fires the exact alarm when its time comes.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm scheduled = alarms.peekNextScheduledAlarm();
        // The next alarm is the schedule's, set for its exact time.
        assertEquals(alarm.getDate(), scheduled.triggerAtTime);
        alarms.fireAlarm(scheduled);
        TestHost.idle(100);

        // The fired alarm has asked for this service; it is now created and started with that
        // intent.
        ServiceController<AlarmService> alarmService = Schedules.runStartedService(AlarmService.class);
        // Five steps of 200 ms: wait 0, buzz 200, pause 400, buzz 600, pause 800.
        assertArrayEquals(new long[]{0, 200, 400, 600, 800}, shadowOf(main.getSystemService(Vibrator.class)).getPattern());
        // The alarm id reaches the service as a string extra.
        assertEquals("" + alarm.getAlarmId(), alarmService.getIntent().getStringExtra("alarmId"));
        assertEquals("com.teldario", shadowOf(alarmService.get()).getLastForegroundNotification().getChannelId());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        ServiceController<ChatHeadService> chatHead = Schedules.runStartedService(ChatHeadService.class);
        // The songs play only once the player is running, so the test waits for it.
        Schedules.idleUntilPlaying();
        TestHost.idle(100);
        assertEquals("Rise And Shine", PlayerController.getCurrentSong().title);
        // Only the two ticked songs are queued, not the third.
        assertEquals(2, PlayerController.getQueue().size());

        View head = ChatHeadService.chatHeadView;
        assertTrue(head.isAttachedToWindow());
        head.findViewById(R.id.action_next).performClick();
        TestHost.idle(100);
        assertEquals("Coffee Steam", PlayerController.getCurrentSong().title);
        head.findViewById(R.id.action_prev).performClick();
        TestHost.idle(100);
        assertEquals("Rise And Shine", PlayerController.getCurrentSong().title);
        ImageView playPause = ChatHeadService.playPauseButton;
        playPause.performClick();
        assertFalse(PlayerController.isPlaying());
        // Paused, the button shows the play icon; playing, the pause icon.
        assertEquals(R.drawable.ic_play_arrow_white_24dp, shadowOf(playPause.getDrawable()).getCreatedFromResId());
        playPause.performClick();
        assertTrue(PlayerController.isPlaying());
        assertEquals(R.drawable.ic_pause_white_24dp, shadowOf(playPause.getDrawable()).getCreatedFromResId());

        // Volume: the buttons step it, and a change made elsewhere reaches the bar through the settings.
        AudioManager audio = main.getSystemService(AudioManager.class);
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        head.findViewById(R.id.action_plus).performClick();
        // Plus steps through adjustVolume by one, and the bar follows.
        assertEquals(volume + 1, ChatHeadService.volumeBar.getProgress());
        head.findViewById(R.id.action_minus).performClick();
        assertEquals(volume, ChatHeadService.volumeBar.getProgress());
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
        // Setting the volume directly sends no notice, so the settings change is sent here by hand
        // to reach the head's observer.
        main.getContentResolver().notifyChange(Uri.withAppendedPath(Settings.System.CONTENT_URI, "volume_music_speaker"), null);
        TestHost.idle(100);
        assertEquals(2, ChatHeadService.volumeBar.getProgress());

        // A drag moves the head; a tap opens the app.
        View root = head.findViewById(R.id.root);
        touch(root, MotionEvent.ACTION_DOWN, 100, 100);
        // A move of 50 right and 30 down from the press.
        touch(root, MotionEvent.ACTION_MOVE, 150, 130);
        touch(root, MotionEvent.ACTION_UP, 150, 130);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) head.getLayoutParams();
        // The layout position has moved with the drag.
        assertEquals(70, params.x);
        assertEquals(30, params.y);
        // A drag opens nothing.
        assertNull(shadowOf(TestHost.app()).getNextStartedActivity());
        touch(root, MotionEvent.ACTION_DOWN, 150, 130);
        // Down and up at the same point count as a tap, which opens MainActivity.
        touch(root, MotionEvent.ACTION_UP, 150, 130);
        Intent opened = shadowOf(TestHost.app()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());

        // Close stops the overlay's service; the system then destroys it, which removes the head.
        head.findViewById(R.id.close_btn).performClick();
        // Close asks for the service to stop but does not destroy it.
        Intent stopped = shadowOf(TestHost.app()).getNextStoppedService();
        assertEquals(ChatHeadService.class.getName(), stopped.getComponent().getClassName());
        // Destroying the service is what removes the head from the window.
        chatHead.destroy();
        TestHost.idle(100);
        assertFalse(head.isAttachedToWindow());
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are the same; the event carries the given action and point.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }
}
