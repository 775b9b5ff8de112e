/*
 * Starts a music screen on top of the sliding-panel host. onCreate shows the view the subclass
 * builds in createContentView, then checks the two storage permissions and asks for them if any is
 * missing. When the answer to that request comes back with both granted, it reuses the inherited
 * media-store-changed fan-out so listening fragments reload their lists.
 */
package com.teldario.activities.base;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * The music screens' base: a window without a title bar, the content view from
 * createContentView, and the storage permissions the media library needs.
 */
public abstract class BaseMusicActivity extends SlidingPanelActivity {
    /**
     * Request code that lets onRequestPermissionsResult tell this request's answer from others.
     */
    private static final int PERMISSION_REQUEST = 100;
    private final String[] storagePermissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    protected abstract View createContentView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(createContentView());
        if (!hasPermissions()) {
            requestMissingPermissions();
        }
    }

    /**
     * Called before onCreate, while window features can still be requested.
     */
    protected void prepareWindow() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    protected boolean hasPermissions() {
        // Before Android 6.0 permissions are granted at install, so the check is skipped and true
        // is returned; from 6.0 one missing permission is enough for false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : storagePermissions) {
                if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    protected void requestMissingPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(storagePermissions, PERMISSION_REQUEST);
        }
    }

    /**
     * Once granted, the lists that found no media reload as after a media store change.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permissions are checked again instead of reading grantResults, so granting only one
        // of the two triggers no reload.
        if (requestCode == PERMISSION_REQUEST && hasPermissions()) {
            onMediaStoreChanged();
        }
    }
}
