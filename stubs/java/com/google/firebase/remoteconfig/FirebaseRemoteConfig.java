/*
 * Stand-in for Firebase Remote Config (com.google.firebase:firebase-config is not served): only the
 * members the app calls. The "server" values come from the setting selneza.remoteconfig, a system
 * property of comma-separated key=value pairs (e.g. "forceUpdate=false,isSecure=true"); a fetch
 * copies them, activate makes them the values the getters read; defaults apply to keys never fetched.
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;

    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> fetched = new HashMap<>();
    private final Map<String, String> active = new HashMap<>();
    private FirebaseRemoteConfigSettings settings;

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) instance = new FirebaseRemoteConfig();
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return Tasks.forResult(null);
    }

    public Task<Void> setDefaultsAsync(Map<String, Object> values) {
        for (Map.Entry<String, Object> e : values.entrySet()) defaults.put(e.getKey(), String.valueOf(e.getValue()));
        return Tasks.forResult(null);
    }

    public Task<Void> fetch() {
        fetched.clear();
        String server = System.getProperty("selneza.remoteconfig", "");
        for (String pair : server.split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) fetched.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
        }
        return Tasks.forResult(null);
    }

    public Task<Boolean> activate() {
        boolean changed = !active.equals(fetched);
        active.clear();
        active.putAll(fetched);
        return Tasks.forResult(changed);
    }

    public Task<Boolean> fetchAndActivate() {
        fetch();
        return activate();
    }

    public boolean getBoolean(String key) {
        String value = active.containsKey(key) ? active.get(key) : defaults.get(key);
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }
}
