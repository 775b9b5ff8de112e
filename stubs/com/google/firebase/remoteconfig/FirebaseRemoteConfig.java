// Stand-in for Firebase Remote Config; its server is a local file of key=value lines named by a system property.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class FirebaseRemoteConfig {
    /** The system property naming the file that fetch reads; unset means the server has no values. */
    public static final String FILE_PROPERTY = "teldario.remoteconfig.file";

    private static final Map<FirebaseApp, FirebaseRemoteConfig> instances = new HashMap<>();

    private final Properties active = new Properties();
    private Properties fetched;
    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();

    /** getInstance: the config of the default app. */
    public static synchronized FirebaseRemoteConfig getInstance() {
        return instances.computeIfAbsent(FirebaseApp.getInstance(), app -> new FirebaseRemoteConfig());
    }

    public synchronized void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
    }

    /** getInfo */
    public synchronized FirebaseRemoteConfigInfo getInfo() {
        return new FirebaseRemoteConfigInfo(settings);
    }

    /** getString: the active value, or "" when the key has none. */
    public synchronized String getString(String key) {
        return active.getProperty(key, "");
    }

    /**
     * Reads the values from the file the property names. The file is local, so every fetch reads it
     * and the cache expiry has nothing to spare. The task fails when the file cannot be read.
     */
    public synchronized Task<Void> fetch(long cacheExpirationSeconds) {
        Properties values = new Properties();
        String path = System.getProperty(FILE_PROPERTY);
        if (path != null) {
            // The file is read on the calling thread before the task is returned, while the
            // library fetches from its server in the background.
            try (Reader reader = Files.newBufferedReader(Paths.get(path), StandardCharsets.UTF_8)) {
                values.load(reader);
            } catch (IOException e) {
                return new Task<>(null, e);
            }
        }
        fetched = values;
        return new Task<>(null, null);
    }

    /** activateFetched: the last fetched values become the active ones; false when none were fetched. */
    public synchronized boolean activateFetched() {
        if (fetched == null) {
            return false;
        }
        active.clear();
        active.putAll(fetched);
        fetched = null;
        return true;
    }
}
