package com.common;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import androidx.preference.PreferenceManager;

import com.renveTro.Cte;

import java.util.Locale;

public class common {

    /**
     * Applies the language chosen in the options ("fr", "en") to the resources of the context.
     * Without that preference the locale stays as it is.
     */
    public static void verifLangue(Context monContext) {
        final String langue = PreferenceManager.getDefaultSharedPreferences(monContext).getString(Cte.GAME_LANGUE_SUFFIX, null);
        if (langue == null) {
            return;
        }
        final Resources res = monContext.getResources();
        final Configuration config = res.getConfiguration();
        config.setLocale(new Locale(langue));
        res.updateConfiguration(config, res.getDisplayMetrics());
    }
}
