/*
 * Binds listener registration to a context's default shared preferences, with a new wrapper on
 * each forContext call. The preferences hold listeners only weakly, so the caller must keep its
 * own reference or the listener may stop firing.
 */
package app.playlist.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Registers and unregisters listeners on the app's default shared preferences.
 */
public class PreferenceRegistry {
    private final SharedPreferences preferences;

    private PreferenceRegistry(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static PreferenceRegistry forContext(Context context) {
        return new PreferenceRegistry(context);
    }

    public void register(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        preferences.registerOnSharedPreferenceChangeListener(listener);
    }

    public void unregister(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        preferences.unregisterOnSharedPreferenceChangeListener(listener);
    }
}
