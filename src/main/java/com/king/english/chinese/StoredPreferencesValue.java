/*
 * Keeps the translator's daily quota in one private SharedPreferences file: the date last
 * recorded, the characters counted that day and the daily cap. Every getter has a default for an
 * unset key, and every setter saves with apply.
 */
package com.king.english.chinese;

import android.content.Context;
import android.content.SharedPreferences;

public class StoredPreferencesValue {

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("translator_values", Context.MODE_PRIVATE);
    }

    public static String getLastSavedDate(Context context) {
        return preferences(context).getString("last_saved_date", "");
    }

    public static void setLastSavedDate(String date, Context context) {
        // apply writes to disk in the background, but a get made right after it already sees the
        // new value.
        preferences(context).edit().putString("last_saved_date", date).apply();
    }

    public static int getDailyTranslateCharacterCount(Context context) {
        // Zero until a count is stored.
        return preferences(context).getInt("daily_character_count", 0);
    }

    public static void setDailyTranslateCharacterCount(int count, Context context) {
        preferences(context).edit().putInt("daily_character_count", count).apply();
    }

    public static int getMaxCharacterTranslate(Context context) {
        // Falls back to the default of 1000 until setMaxCharacterTranslate stores another cap.
        return preferences(context).getInt("max_character_translate", EUGeneralHelper.default_max_character_translate);
    }

    public static void setMaxCharacterTranslate(int max, Context context) {
        preferences(context).edit().putInt("max_character_translate", max).apply();
    }
}
