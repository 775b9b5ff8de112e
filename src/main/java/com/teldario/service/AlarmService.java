/*
 * Runs as a started, never bound service that, on an intent with an alarmId, connects to the
 * player, registers a receiver for the player's broadcast actions, starts the ChatHeadService
 * overlay when overlay permission is granted, and loads the playlist for that alarmId. The
 * receiver turns each broadcast into a call on this service's FragmentListener methods, which
 * relay it to every non-null entry in the listener list. onServiceConnected and
 * onServiceDisconnected register and unregister the receiver, guarded by receiverRegistered. On
 * creation it goes to the foreground on Android O and later and takes a five-second partial wake
 * lock.
 */
package com.teldario.service;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;

import app.listener.FragmentListener;
import app.player.PlayerController;
import app.playlist.dialogs.PlaylistDialogs;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class AlarmService extends Service implements FragmentListener {
    /**
     * Targets of every relay method; null entries are skipped.
     */
    private final ArrayList<FragmentListener> listeners = new ArrayList<>();

    private PlaybackStateReceiver stateReceiver;
    /**
     * Keeps register and unregister paired, since unregistering a receiver that is not registered
     * throws.
     */
    private boolean receiverRegistered = false;
    /**
     * Set by bindPlayback and handed back to unbindPlayback in onDestroy; it stays null when the
     * player was already connected at start.
     */
    private PlayerController.PlaybackBinding playbackBinding;
    /**
     * Kept in a field because the connection callback runs later and reads the value at that time.
     */
    String alarmId = "";
    private String[] requiredPermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Binding is not offered; the service is only ever started.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    protected boolean hasStoragePermissions() {
        // Before M, permissions are granted at install, so the check passes; from M on, any one
        // denied permission fails it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (requiredPermissions != null) {
                for (String permission : requiredPermissions) {
                    int result = checkSelfPermission(permission);
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    @Override
    public void onRepeatModeChanged() {
        for (FragmentListener listener : listeners) {
            if (listener != null) {
                listener.onRepeatModeChanged();
            }
        }
    }

    @Override
    public void onServiceDisconnected() {
        // The receiver goes first, so no further broadcast is relayed once listeners have been
        // told of the disconnect.
        if (receiverRegistered) {
            unregisterReceiver(stateReceiver);
            receiverRegistered = false;
        }
        for (FragmentListener listener : listeners) {
            if (listener != null) {
                listener.onServiceDisconnected();
            }
        }
    }

    @Override
    public void onMetaChanged() {
        for (FragmentListener listener : listeners) {
            if (listener != null) {
                listener.onMetaChanged();

            }
        }
    }

    @Override
    public void onShuffleModeChanged() {
        for (FragmentListener listener : listeners) {
            if (listener != null) {
                listener.onShuffleModeChanged();
            }
        }
    }

    @Override
    public void onPlayStateChanged() {
        for (FragmentListener listener : listeners) {
            if (listener != null) {
                listener.onPlayStateChanged();
            }
        }
    }

    @Override
    public void onQueueChanged() {
        for (FragmentListener listener : listeners) {
            if (listener != null) {
                listener.onQueueChanged();
            }
        }
    }

    @Override
    public void onMediaStoreChanged() {
        for (FragmentListener listener : listeners) {
            if (listener != null) {
                listener.onMediaStoreChanged();
            }
        }
    }

    @Override
    public void onServiceConnected() {
        // A missing permission is only reported; the rest of the connection setup still runs.
        if (!hasStoragePermissions()) {
            PlayerController.reportMissingPermissions();
        }

        // The flag stops a repeated connect from registering a second receiver.
        if (!receiverRegistered) {
            stateReceiver = new PlaybackStateReceiver(this);

            // The same six actions that PlaybackStateReceiver switches on.
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.teldario.playstatechanged");
            filter.addAction("com.teldario.shufflemodechanged");
            filter.addAction("com.teldario.repeatmodechanged");
            filter.addAction("com.teldario.metachanged");
            filter.addAction("com.teldario.queuechanged");
            filter.addAction("com.teldario.mediastorechanged");

            registerReceiver(stateReceiver, filter);

            receiverRegistered = true;
        }
        for (FragmentListener listener : listeners) {
            if (listener != null) {
                listener.onServiceConnected();
            }
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // From O on, a foreground notification needs a channel, so the channel is created before
        // the notification is built.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    "com.teldario",
                    "Teldario", NotificationManager.IMPORTANCE_DEFAULT);
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);

            NotificationCompat.Builder notification = new NotificationCompat.Builder(this, "com.teldario");
            notification.setContentTitle("");
            notification.setContentText("");
            // startForeground requires a non-zero notification id, here 1.
            startForeground(1,  notification.build());
        }
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        PowerManager.WakeLock wl = pm.newWakeLock(
                PowerManager.PARTIAL_WAKE_LOCK, AlarmService.class.getName());
        // Not reference counted, so one release or the 1000 * 5 = 5000 ms timeout below ends the
        // hold however often acquire ran.
        wl.setReferenceCounted(false);
        // acquire() with timeout parameter will release it automatically
        // after the timeout period.
        wl.acquire(1000 * 5);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PlayerController.unbindPlayback(playbackBinding);

        // Covers the case where the service is destroyed without onServiceDisconnected having run.
        if (receiverRegistered) {
            unregisterReceiver(stateReceiver);
            receiverRegistered = false;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only intents carrying a non-null alarmId string are acted on; others leave the service
        // running with nothing loaded.
        if (intent != null && !(intent.getExtras() == null) && !(intent.getStringExtra("alarmId") == null)) {
            // An alarmId of "0" is skipped as well.
            if (!intent.getStringExtra("alarmId").equals("0")) {
                alarmId = intent.getStringExtra("alarmId");
                // When not yet connected, the playlist is loaded only in the connection callback,
                // after onServiceConnected has registered the receiver.
                if (!PlayerController.isConnected()) {
                    // Binding completes asynchronously; everything that needs the player happens
                    // in the callback below.
                    playbackBinding = PlayerController.bindPlayback(AlarmService.this, new ServiceConnection() {
                        @Override
                        public void onServiceConnected(ComponentName name, IBinder service) {
                            // Registers the receiver and relays the connect to listeners before
                            // the overlay starts and the playlist loads.
                            AlarmService.this.onServiceConnected();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                // The overlay service is only started when drawing over other apps
                                // is allowed.
                                if (Settings.canDrawOverlays(AlarmService.this)) {
                                    startService(new Intent(AlarmService.this, ChatHeadService.class));

                                }
                            }

                            // Reads the alarmId field at callback time.
                            new PlaylistDialogs.LoadPlaylistTask(AlarmService.this, alarmId).execute();

                        }

                        @Override
                        public void onServiceDisconnected(ComponentName name) {
                            AlarmService.this.onServiceDisconnected();
                        }
                    });
                } else {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Already connected: the overlay and the playlist load run at once.
                        if (Settings.canDrawOverlays(this)) {
                            startService(new Intent(this, ChatHeadService.class));
                        }
                    }
                    new PlaylistDialogs.LoadPlaylistTask(AlarmService.this,
                            alarmId).execute();

                }
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed; the recreated
        // start then gets a null intent, which the first check above skips.
        return START_STICKY;
    }
    /**
     * Maps each action in the filter registered in onServiceConnected to the matching relay method
     * of the service. Any other action is ignored.
     */
    private final class PlaybackStateReceiver extends BroadcastReceiver {

        public PlaybackStateReceiver(final Context context) {
            WeakReference<Context> mContext = new WeakReference<>(context);

        }

        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (context == null) return;

            String action = intent.getAction();
            // Broadcasts without an action are dropped.
            if (action == null) return;

            // The relay methods called here are those of the enclosing service, since this is an
            // inner class.
            switch (action) {
                case "com.teldario.playstatechanged":
                    onPlayStateChanged();
                    break;
                case "com.teldario.metachanged":
                    onMetaChanged();
                    break;
                case "com.teldario.queuechanged":
                    onQueueChanged();
                    break;
                case "com.teldario.repeatmodechanged":
                    onRepeatModeChanged();
                    break;
                case "com.teldario.shufflemodechanged":
                    onShuffleModeChanged();
                    break;
                case "com.teldario.mediastorechanged":
                    onMediaStoreChanged();
                    break;
            }
        }
    }

}
