/*
 * Wraps one private SharedPreferences file, opened by name through the application context.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import fm.qingting.dfmi.application.AndroidApplication;

/**
 * A private preferences file of its own name, e.g. one per user and language.
 */
public class PreferenceStore {
    private final SharedPreferences preferences;

    private PreferenceStore(String name) {
        preferences = AndroidApplication.getAppContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static PreferenceStore of(String name) {
        // Each call makes a new wrapper, but wrappers of one name share one file.
        return new PreferenceStore(name);
    }

    public void putString(String key, String value) {
        // apply writes to disk in the background, while the value is readable at once.
        preferences.edit().putString(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }
}
