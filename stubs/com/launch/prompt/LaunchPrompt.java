// Small working replacement for com.launch.prompt, a launch-count prompt that no registry serves:
// it counts the app's launches and the days since the first one in SharedPreferences, and asks
// once both of Config's thresholds are met, until the user has answered.
package com.launch.prompt;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

public final class LaunchPrompt {

    private static final String PREFERENCES = "launch_prompt";
    private static final String LAUNCHES = "launches";
    private static final String FIRST_DAY = "first_day";
    private static final String ANSWERED = "answered";
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private static Config config;
    private static Callback callback;

    private LaunchPrompt() {
    }

    public static class Config {
        final int days;
        final int launches;

        public Config(int days, int launches) {
            this.days = days;
            this.launches = launches;
        }
    }

    public interface Callback {
        void onPositive();

        void onNegative();

        void onNeutral();
    }

    public static void init(Config config) {
        LaunchPrompt.config = config;
    }

    public static void setCallback(Callback callback) {
        LaunchPrompt.callback = callback;
    }

    public static void register(Context context) {
        SharedPreferences preferences = preferences(context);
        SharedPreferences.Editor editor = preferences.edit()
                .putInt(LAUNCHES, preferences.getInt(LAUNCHES, 0) + 1);
        if (!preferences.contains(FIRST_DAY)) {
            editor.putLong(FIRST_DAY, today());
        }
        editor.apply();
    }

    public static void showIfNeeded(final Activity activity) {
        final SharedPreferences preferences = preferences(activity);
        long days = today() - preferences.getLong(FIRST_DAY, today());
        if (preferences.getBoolean(ANSWERED, false) || days < config.days
                || preferences.getInt(LAUNCHES, 0) < config.launches) {
            return;
        }
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which != DialogInterface.BUTTON_NEUTRAL) {
                    preferences.edit().putBoolean(ANSWERED, true).apply();
                }
                if (callback == null) {
                    return;
                }
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    callback.onPositive();
                } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                    callback.onNegative();
                } else {
                    callback.onNeutral();
                }
            }
        };
        new AlertDialog.Builder(activity)
                .setTitle(activity.getApplicationInfo().loadLabel(activity.getPackageManager()))
                .setMessage("Enjoying the app? Please rate it.")
                .setPositiveButton("Rate now", listener)
                .setNegativeButton("No, thanks", listener)
                .setNeutralButton("Later", listener)
                .show();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    private static long today() {
        return System.currentTimeMillis() / DAY_MILLIS;
    }
}
