package com.solriria.driver.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * The language the driver picked, kept across restarts and applied to each screen's resources.
 */
public class LanguageUtils {

    private static final String KEY = "language";

    /**
     * The saved language, or the device's when none was picked.
     */
    public static Locale getCurrentLocale(Context context) {
        String tag = prefs(context).getString(KEY, null);
        return tag == null ? context.getResources().getConfiguration().locale : Locale.forLanguageTag(tag);
    }

    public static void applyLanguage(Context context) {
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        config.setLocale(getCurrentLocale(context));
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    /**
     * Saves the language and restarts the app at the given screen, so every screen is built again.
     */
    public static void applyLanguage(Context context, Locale locale, Class<?> restart) {
        prefs(context).edit().putString(KEY, locale.toLanguageTag()).commit();
        applyLanguage(context);
        context.startActivity(new Intent(context, restart)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
    }
}
