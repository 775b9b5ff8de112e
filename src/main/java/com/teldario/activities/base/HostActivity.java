/*
 * Connects the activity to the playback service through PlayerController and re-sends the
 * service's events to its registered fragments. Once the service connects, a receiver for the six
 * com.teldario.* actions is registered, and each action becomes the callback of the same name;
 * that callback copies the listener list and calls every listener. The receiver lives from
 * connection until disconnection or onDestroy, and receiverRegistered keeps register and
 * unregister paired.
 */
package com.teldario.activities.base;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;

import app.listener.FragmentListener;
import app.player.PlayerController;

import java.util.ArrayList;

/**
 * Binds the music service and relays its connection and its playback broadcasts to the
 * FragmentListeners added with addFragmentListener.
 */
public class HostActivity extends AppCompatActivity implements FragmentListener {
    /**
     * addFragmentListener keeps this free of null and duplicates, so each listener gets every
     * event once.
     */
    private final ArrayList<FragmentListener> listeners = new ArrayList<>();
    private PlayerController.PlaybackBinding binding;
    /**
     * True between registering and unregistering playbackReceiver; unregisterReceiver throws for a
     * receiver that is not registered, so every unregister goes through this flag.
     */
    private boolean receiverRegistered;

    private final BroadcastReceiver playbackReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Concatenating with an empty string turns a null action into the text "null", so the
            // string switch, which would throw on null, falls to default.
            switch ("" + intent.getAction()) {
                case "com.teldario.metachanged":
                    onMetaChanged();
                    break;
                case "com.teldario.queuechanged":
                    onQueueChanged();
                    break;
                case "com.teldario.playstatechanged":
                    onPlayStateChanged();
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
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding is kept so onDestroy can hand the same object back to
        // PlayerController.unbindPlayback.
        binding = PlayerController.bindPlayback(this, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                HostActivity.this.onServiceConnected();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                HostActivity.this.onServiceDisconnected();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PlayerController.unbindPlayback(binding);
        binding = null;
        unregisterPlaybackReceiver();
    }

    public void addFragmentListener(FragmentListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeFragmentListener(FragmentListener listener) {
        listeners.remove(listener);
    }

    private void unregisterPlaybackReceiver() {
        if (receiverRegistered) {
            unregisterReceiver(playbackReceiver);
            receiverRegistered = false;
        }
    }

    @Override
    public void onServiceConnected() {
        // The flag keeps a reconnect from registering the receiver twice, while listeners are
        // still told about every connection.
        if (!receiverRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.teldario.playstatechanged");
            filter.addAction("com.teldario.shufflemodechanged");
            filter.addAction("com.teldario.repeatmodechanged");
            filter.addAction("com.teldario.metachanged");
            filter.addAction("com.teldario.queuechanged");
            filter.addAction("com.teldario.mediastorechanged");
            // From Android 13 the receiver is marked not exported, so only this app's broadcasts
            // reach it, matching MusicService sending them to its own package.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(playbackReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(playbackReceiver, filter);
            }
            receiverRegistered = true;
        }
        // Iterating a copy lets a listener add or remove listeners from inside its callback
        // without a ConcurrentModificationException; the same holds for every fan-out below.
        for (FragmentListener listener : new ArrayList<>(listeners)) {
            listener.onServiceConnected();
        }
    }

    @Override
    public void onServiceDisconnected() {
        // The receiver goes first, so no playback broadcast reaches fragments after they have been
        // told the service is gone.
        unregisterPlaybackReceiver();
        for (FragmentListener listener : new ArrayList<>(listeners)) {
            listener.onServiceDisconnected();
        }
    }

    @Override
    public void onQueueChanged() {
        for (FragmentListener listener : new ArrayList<>(listeners)) {
            listener.onQueueChanged();
        }
    }

    @Override
    public void onMetaChanged() {
        for (FragmentListener listener : new ArrayList<>(listeners)) {
            listener.onMetaChanged();
        }
    }

    @Override
    public void onPlayStateChanged() {
        for (FragmentListener listener : new ArrayList<>(listeners)) {
            listener.onPlayStateChanged();
        }
    }

    @Override
    public void onRepeatModeChanged() {
        for (FragmentListener listener : new ArrayList<>(listeners)) {
            listener.onRepeatModeChanged();
        }
    }

    @Override
    public void onShuffleModeChanged() {
        for (FragmentListener listener : new ArrayList<>(listeners)) {
            listener.onShuffleModeChanged();
        }
    }

    @Override
    public void onMediaStoreChanged() {
        for (FragmentListener listener : new ArrayList<>(listeners)) {
            listener.onMediaStoreChanged();
        }
    }
}
