/*
 * Points FirebaseRemoteConfig at a properties file through a system property, then launches the
 * main screen three times with different file contents. A missing appVersion and one equal to the
 * app's own show no dialog; a higher one shows the update dialog. Its positive button opens the
 * app's store listing and finishes the activity. The property is cleared after the test so later
 * tests read no file.
 */
package com.teldario.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.teldario.TestHost;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The main screen checks Remote Config's appVersion against the app's version code (19). A start
 * compares the value it fetched and activated.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    @After
    public void noServer() {
        // Without this, every later test would read the same file.
        System.clearProperty(FirebaseRemoteConfig.FILE_PROPERTY);
    }

    @Test
    public void aNewerAppVersionOffersTheUpdateAnEqualOrMissingOneNothing() throws Exception {
        File config = new File(TestHost.app().getFilesDir(), "remote-config.properties");
        // The property is set before setUp so the app's start already reads this file.
        System.setProperty(FirebaseRemoteConfig.FILE_PROPERTY, config.getPath());
        TestHost.setUp();

        // An empty file has no appVersion, so nothing is offered.
        Files.writeString(config.toPath(), "");
        TestHost.launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Equal to the app's version code, so no update is offered.
        Files.writeString(config.toPath(), "appVersion=19\n");
        TestHost.launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // 20 is above the app's 19, so the update dialog appears.
        Files.writeString(config.toPath(), "appVersion=20\n");
        MainActivity main = TestHost.launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Update available", shadowOf(dialog).getTitle().toString());
        assertEquals("Exit", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // The positive button opens the store listing and finishes the main screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestHost.idle(100);
        assertEquals("https://play.google.com/store/apps/details?id=com.teldario", shadowOf(main).getNextStartedActivity().getDataString());
        assertTrue(main.isFinishing());
    }
}
