package com.torvanor.compat;

import android.view.View;

/**
 * Sets or clears the low-profile system UI flag on a view.
 */
class SysUIVisSetter {
    /**
     * A null view is ignored; true selects the low-profile (dimmed) bars and false restores normal
     * ones.
     */
    public static void set(View v, boolean visibility) {
        if (v == null) return;
        v.setSystemUiVisibility(visibility ? View.SYSTEM_UI_FLAG_LOW_PROFILE : View.SYSTEM_UI_FLAG_VISIBLE);
    }
}
