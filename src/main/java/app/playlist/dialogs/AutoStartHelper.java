/*
 * Matches Build.MANUFACTURER, ignoring case, against a fixed table and wraps the matching settings
 * component, or null, in a SettingsAction. launchIfAvailable returns false both when the maker is
 * not listed and when the screen does not resolve on this device.
 */
package app.playlist.dialogs;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Finds the device maker's auto-start settings screen, where the user lets the app start on its
 * own to play a schedule.
 */
public class AutoStartHelper {
    /**
     * Each row holds the maker, package and activity class; the first row whose maker matches
     * wins.
     */
    private static final String[][] SETTINGS = {
            {"xiaomi", "com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"},
            {"oppo", "com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"},
            {"vivo", "com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"},
            {"Letv", "com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity"},
            {"Honor", "com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"}
    };

    public SettingsAction findSettingsAction() {
        for (String[] entry : SETTINGS) {
            if (entry[0].equalsIgnoreCase(Build.MANUFACTURER)) {
                return new SettingsAction(new ComponentName(entry[1], entry[2]));
            }
        }
        // No match still gives an action, so callers need no null check.
        return new SettingsAction(null);
    }

    public static class SettingsAction {
        private final ComponentName component;

        SettingsAction(ComponentName component) {
            this.component = component;
        }

        /**
         * Opens the settings screen when this device has one; returns whether it was opened.
         */
        public boolean launchIfAvailable(Activity activity) {
            if (component == null) {
                return false;
            }
            Intent intent = new Intent().setComponent(component);
            // Starting an explicit intent that resolves to nothing would throw
            // ActivityNotFoundException, so this check turns that case into false.
            if (activity.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) == null) {
                return false;
            }
            activity.startActivity(intent);
            return true;
        }
    }
}
