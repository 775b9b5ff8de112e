// Stand-in for Firebase Remote Config's info about the current configuration.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigInfo {
    private final FirebaseRemoteConfigSettings settings;

    FirebaseRemoteConfigInfo(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
    }

    /** getConfigSettings */
    public FirebaseRemoteConfigSettings getConfigSettings() {
        return settings;
    }
}
