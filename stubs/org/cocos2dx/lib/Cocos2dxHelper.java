// Stand-in for the Cocos2d-x engine's helper: the running activity, and string values kept in SharedPreferences.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class Cocos2dxHelper {

    private static Activity sActivity;

    static void init(Activity activity) {
        sActivity = activity;
    }

    public static Activity getActivity() {
        return sActivity;
    }

    public static String getStringForKey(String key, String defaultValue) {
        return preferences().getString(key, defaultValue);
    }

    public static void setStringForKey(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    private static SharedPreferences preferences() {
        // Keyed by this class's name; the engine keeps its own fixed preferences file.
        return sActivity.getSharedPreferences(Cocos2dxHelper.class.getSimpleName(), Context.MODE_PRIVATE);
    }
}
