/*
 * Static helpers that save and read string and boolean values in one private SharedPreferences
 * file named "session_PayZero", so every caller shares a single key space. Writes use apply, which
 * updates the in-memory values at once and saves to disk in the background.
 */
package com.pay.zero.Utilities;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {


    public static void setStringPreference(Context context, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(
                "session_PayZero", Context.MODE_PRIVATE).edit();

        editor.putString(key, value);
        editor.apply();
    }

    public static void setBooleanPreference(Context context, String key, Boolean bool) {
        SharedPreferences.Editor editor = context.getSharedPreferences(
                "session_PayZero", Context.MODE_PRIVATE).edit();

        // putBoolean takes a primitive, so passing a null Boolean fails with a
        // NullPointerException when it is unboxed.
        editor.putBoolean(key, bool);
        editor.apply();
    }

    public static String getStringPreference(Context context, String key) {

        // A missing key returns "N/A", so callers cannot tell an absent value from a stored "N/A".
        return context.getSharedPreferences(
                "session_PayZero", Context.MODE_PRIVATE).getString(key, "N/A");

    }

    public static Boolean getBooleanPreference(Context context, String key) {

        return context.getSharedPreferences(
                "session_PayZero", Context.MODE_PRIVATE).getBoolean(key, false);

    }


    public static void clear(Context context) {
        SharedPreferences.Editor spe = context.getSharedPreferences("session_PayZero",
                Context.MODE_PRIVATE).edit();
        // This removes every key in the shared file, not just the keys this class has written.
        spe.clear();
        spe.apply();
    }
}
