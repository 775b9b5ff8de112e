/*
 * Starts the playlist task for an alarm id passed in the intent. It runs only when alarmId is
 * non-blank, and it either starts the task at once if the player is already connected or binds to
 * the player first. On connection it warns when storage access is missing and registers one
 * broadcast receiver for six playback actions. It also forwards each event to every non-null entry
 * in listeners, starts ChatHeadService when overlays are allowed and runs the task. The
 * receiverRegistered flag keeps registerReceiver and unregisterReceiver paired across disconnect
 * and destroy.
 */
package com.teldario.activities;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import app.playlist.dialogs.PlaylistDialogs;
import app.listener.FragmentListener;
import app.player.PlayerController;

import com.teldario.R;
import com.teldario.service.ChatHeadService;
import com.teldario.service.MusicService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class Splash extends AppCompatActivity implements FragmentListener {
    /**
     * Stays empty unless onCreate finds a non-blank alarmId extra; it is passed to each
     * LoadPlaylistTask.
     */
    String alarmId = "";
    /**
     * Targets for every player callback; each loop skips null entries.
     */
    private final ArrayList<FragmentListener> listeners = new ArrayList<>();
    private PlaybackReceiver playbackReceiver;
    /**
     * Stops reconnects from registering the receiver twice and stops disconnect followed by
     * destroy from unregistering it twice, which unregisterReceiver rejects with an
     * IllegalArgumentException.
     */
    private boolean receiverRegistered;
    private PlayerController.PlaybackBinding serviceBinding;
    /**
     * On API 23 and up, both must be granted for checkStoragePermissions to pass.
     */
    private String[] storagePermissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    public void onRepeatModeChanged() {
        for (FragmentListener listener : this.listeners) {
            if (listener != null) {
                listener.onRepeatModeChanged();
            }
        }
    }

    @Override
    public void onServiceDisconnected() {
        // Because the flag is cleared here, onDestroy skips its own unregister.
        if (this.receiverRegistered) {
            unregisterReceiver(this.playbackReceiver);
            this.receiverRegistered = false;
        }
        for (FragmentListener frag : this.listeners) {
            if (frag != null) {
                frag.onServiceDisconnected();
            }
        }
    }

    @Override
    public void onMetaChanged() {
        for (FragmentListener listener : this.listeners) {
            if (listener != null) {
                listener.onMetaChanged();
            }
        }
    }

    @Override
    public void onShuffleModeChanged() {
        for (FragmentListener listener : this.listeners) {
            if (listener != null) {
                listener.onShuffleModeChanged();
            }
        }
    }

    @Override
    public void onPlayStateChanged() {
        for (FragmentListener listener : this.listeners) {
            if (listener != null) {
                listener.onPlayStateChanged();
            }
        }
    }

    @Override
    public void onQueueChanged() {
        for (FragmentListener listener : this.listeners) {
            if (listener != null) {
                listener.onQueueChanged();
            }
        }
    }

    @Override
    public void onMediaStoreChanged() {
        for (FragmentListener listener : this.listeners) {
            if (listener != null) {
                listener.onMediaStoreChanged();
            }
        }
    }

    @Override
    public void onServiceConnected() {
        // Missing storage access stops playback and shows a toast, but the rest of the method
        // still runs, including the playlist task.
        if (!checkStoragePermissions()) {
            PlayerController.stopPlayback();
            PlaylistDialogs.showToast(getApplicationContext(), getString(R.string.permission_external_storage_denied_play_song));
        }
        // The action strings registered here must match the cases in PlaybackReceiver, or those
        // events are never dispatched.
        if (!this.receiverRegistered) {
            this.playbackReceiver = new PlaybackReceiver(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.teldario.playstatechanged");
            filter.addAction("com.teldario.shufflemodechanged");
            filter.addAction("com.teldario.repeatmodechanged");
            filter.addAction("com.teldario.metachanged");
            filter.addAction("com.teldario.queuechanged");
            filter.addAction("com.teldario.mediastorechanged");
            registerReceiver(this.playbackReceiver, filter);
            this.receiverRegistered = true;
        }
        for (FragmentListener frag : this.listeners) {
            if (frag != null) {
                frag.onServiceConnected();
            }
        }
        // Below API 23 the chat head service is not started here at all.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(this)) {
            startService(new Intent(this, ChatHeadService.class));
        }
        // The task gets an empty argument array; its input is the alarmId passed to the
        // constructor.
        new PlaylistDialogs.LoadPlaylistTask(this, this.alarmId).execute(new String[0]);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("ERR", "1234567890");
        io.fabric.sdk.android.Fabric.with(this, new com.crashlytics.android.Crashlytics());
        // The flag is cleared before any early return, so it is reset even when no alarm id is
        // present.
        MusicService.alarmActive = false;
        if (getIntent() == null || !PlaylistDialogs.isNonBlank(getIntent().getStringExtra("alarmId"))) {
            Log.e("ERR", "123");
            return;
        }
        this.alarmId = getIntent().getStringExtra("alarmId");
        // When already connected, no binding or receiver is set up, so serviceBinding stays null
        // and onDestroy skips the unbind.
        if (PlayerController.isConnected()) {
            new PlaylistDialogs.LoadPlaylistTask(this, this.alarmId).execute(new String[0]);
            return;
        }
        // The connection callbacks forward to this activity's own listener methods, so a
        // successful bind follows the same registration path.
        this.serviceBinding = PlayerController.bindPlayback(this, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                Splash.this.onServiceConnected();
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                Splash.this.onServiceDisconnected();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.serviceBinding != null) {
            PlayerController.unbindPlayback(this.serviceBinding);
        }
        if (this.receiverRegistered) {
            unregisterReceiver(this.playbackReceiver);
            this.receiverRegistered = false;
        }
    }

    protected boolean checkStoragePermissions() {
        // Below API 23 permissions are granted at install time, so this returns true; otherwise
        // the first denied entry makes it false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && this.storagePermissions != null) {
            for (String permission : this.storagePermissions) {
                if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Holds the activity through a weak reference so the registered receiver does not keep it
     * reachable; events arriving after it is collected are dropped.
     */
    private static final class PlaybackReceiver extends BroadcastReceiver {
        private final WeakReference<Splash> activityRef;

        public PlaybackReceiver(Splash activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Concatenating with an empty string turns a null action into "null", which matches no
            // case, so the string switch cannot throw.
            String action = "" + intent.getAction();
            Splash activity = this.activityRef.get();
            if (activity != null) {
                // Maps the action to an index first and dispatches on it second; an unknown action
                // leaves -1 and falls to the default, doing nothing.
                int event = -1;
                switch (action) {
                    case "com.teldario.metachanged":
                        event = 0;
                        break;
                    case "com.teldario.queuechanged":
                        event = 1;
                        break;
                    case "com.teldario.playstatechanged":
                        event = 2;
                        break;
                    case "com.teldario.repeatmodechanged":
                        event = 3;
                        break;
                    case "com.teldario.shufflemodechanged":
                        event = 4;
                        break;
                    case "com.teldario.mediastorechanged":
                        event = 5;
                        break;
                    default:
                        break;
                }
                switch (event) {
                    case 0:
                        activity.onMetaChanged();
                        return;
                    case 1:
                        activity.onQueueChanged();
                        return;
                    case 2:
                        activity.onPlayStateChanged();
                        return;
                    case 3:
                        activity.onRepeatModeChanged();
                        return;
                    case 4:
                        activity.onShuffleModeChanged();
                        return;
                    case 5:
                        activity.onMediaStoreChanged();
                        return;
                    default:
                        return;
                }
            }
        }
    }
}
