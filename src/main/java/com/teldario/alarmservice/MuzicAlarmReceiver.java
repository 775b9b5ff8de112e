/*
 * Handles a fired alarm broadcast. It rebuilds an Alarm from the intent's extras, copies them into
 * an intent aimed at Splash, starts Crashlytics, clears MusicService.alarmStopped and prepares an
 * intent for AlarmService carrying the alarm id as text. It then checks whether the app process is
 * in the foreground. For an alarm with a positive id that is enabled, it vibrates once and starts
 * AlarmService, as a foreground service on Android O and later when the app is not in the
 * foreground.
 */
package com.teldario.alarmservice;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;

import app.player.PlayerController;

import com.crashlytics.android.Crashlytics;
import com.teldario.activities.Splash;
import com.teldario.service.AlarmService;
import com.teldario.service.MusicService;

import io.fabric.sdk.android.Fabric;

import java.util.List;
import java.util.concurrent.ExecutionException;

public class MuzicAlarmReceiver extends BroadcastReceiver {


    /**
     * The check runs on a background thread, but onReceive waits on get(), so the receiver blocks
     * until it finishes.
     */
    static class ForegroundCheckTask extends AsyncTask<Context, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Context... params) {
            final Context context = params[0].getApplicationContext();
            return isAppInForeground(context);
        }

        /**
         * True only when a running process named like this package has foreground importance; a
         * null process list counts as not in the foreground.
         */
        private boolean isAppInForeground(Context context) {
            List<ActivityManager.RunningAppProcessInfo> appProcesses = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
            if (appProcesses == null) {
                return false;
            }
            final String packageName = context.getPackageName();
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(packageName)) {
                    return true;
                }
            }
            return false;
        }
    }

    boolean appInForeground;
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent alarmIntent = new Intent(context, Splash.class);
        Alarm alarm = new Alarm(context);
        alarm.readFromIntent(intent);
        alarm.writeToIntent(alarmIntent);
        alarmIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        Log.i(PlayerController.TAG, "AlarmReceiver.onReceive('" + alarm.getTitle() + "')");
        Fabric.with(context, new Crashlytics());
        MusicService.alarmStopped = false;
        Intent serviceIntent = new Intent(context, AlarmService.class);
        serviceIntent.putExtra("alarmId", "" + alarm.getAlarmId());
        try {
            // Set before the check so that, if get() throws, the value stays true and the plain
            // startService path is taken.
            appInForeground =true;
            appInForeground = new ForegroundCheckTask().execute(context).get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (intent != null) {
            // Only a stored, enabled alarm vibrates and starts the alarm service
            if (alarm.getAlarmId() > 0 && alarm.isEnabled()) {
                // Vibration pattern: 0, 200, 400, 600, 800 ms
                long[] data = new long[5];
                for (int i = 0; i < 5; i++) {
                    // For a waveform, entries alternate off and on: start at once, vibrate 200 ms,
                    // pause 400, vibrate 600, pause 800.
                    data[i] = i * 200;
                }

                // Start the vibration, -1 means no repeat
                Vibrator v = (Vibrator) context.getSystemService(
                        Context.VIBRATOR_SERVICE);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    v.vibrate(VibrationEffect.createWaveform(data, -1));
                } else v.vibrate(data, -1);
                // From Android O, an app in the background has to use startForegroundService to
                // start a service.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !appInForeground) {
                    context.startForegroundService(serviceIntent);
                }else
                    context.startService(serviceIntent);
            }


        }
    }
}
