/*
 * Keeps one shared instance that saves and reads a string under SECRET_KEY in the app's default
 * preferences. getInstance must be called first, because both methods use the static preferences
 * it sets.
 */
package online.selleno.poc;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefUtils {

    public static SharedPreferences myPrefs = null;

    public static final PrefUtils prefUtils = new PrefUtils();

    public static PrefUtils getInstance(Context context) {
        // Only the first call's context is used, and later contexts are ignored.
        if (PrefUtils.myPrefs == null) {
            myPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        }
        return prefUtils;
    }

    public void saveSecretKey(String secret) {
        SharedPreferences.Editor edit = myPrefs.edit();
        edit.putString("SECRET_KEY", secret);
        edit.commit();
    }

    public String getSecretKey() {
        // Returns null when nothing has been saved.
        return myPrefs.getString("SECRET_KEY", null);
    }

}
