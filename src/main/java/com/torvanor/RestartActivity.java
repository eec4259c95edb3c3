/*
 * Restarts play by launching GamePlay with a new intent and finishing immediately, without setting
 * any content of its own.
 */
package com.torvanor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

// activity used to restart the game
public class RestartActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.e("RestartActivity", " onCreate");
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, GamePlay.class));
        finish();
    }
}
