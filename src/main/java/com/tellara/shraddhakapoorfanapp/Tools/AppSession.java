package com.tellara.shraddhakapoorfanapp.Tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored state, kept in SharedPreferences; init runs once at start.
 */
public class AppSession {

    private static SharedPreferences prefs;

    public static void init(Context aContext) {
        prefs = aContext.getSharedPreferences("AppSession", Context.MODE_PRIVATE);
    }

    // The liked post ids, comma-separated; "" while none is stored.
    public static String getFavs() {
        return prefs.getString("favs", "");
    }

    public static void setFavs(String aFavs) {
        prefs.edit().putString("favs", aFavs).apply();
    }
}
