package com.teldario.alarmservice;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.widget.ProgressBar;

import com.teldario.service.ChatHeadService;

/**
 * Listens for content changes and, on each one, copies the music stream's maximum and current
 * volume into the volume bar shared through ChatHeadService. Nothing happens below Android M,
 * without overlay permission, or while that bar is null. Which content it watches is set by
 * whoever registers it.
 */
public class VolumeObserver extends ContentObserver {
    Context context;

    public VolumeObserver(Context c,Handler handler) {
        super(handler);
        context=c;
    }

    @Override
    public boolean deliverSelfNotifications() {
        return super.deliverSelfNotifications();
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        // canDrawOverlays exists only from API 23, so the version test comes first and the ||
        // short-circuit keeps it from being called on older systems.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || !Settings.canDrawOverlays(context)) {
            return;
        }
        AudioManager mgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        ProgressBar volumeBar = ChatHeadService.volumeBar;
        if(volumeBar!=null && mgr!=null) {
            // The maximum is set before the progress, since ProgressBar clamps progress to the
            // current maximum.
            volumeBar.setMax(mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            ChatHeadService.volumeBar.setProgress(mgr.getStreamVolume(AudioManager.STREAM_MUSIC));
        }
    }
}
