/*
 * Settings screen hosting a preference fragment inflated from R.xml.settings. onCreate reads which
 * track to play from the launching intent and applies the saved volume to MusicManager on a first
 * launch. It registers for preference changes in onCreate and unregisters in onDestroy. Music
 * pauses and resumes with the activity.
 */
package com.renveTro;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import com.common.common;

/**
 * Settings screen. It finishes with RESULT_OK when the language preference changes, which
 * makes Debut reopen it in the new language.
 */
public class Options extends AppCompatActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Survives recreation through onSaveInstanceState; otherwise it is read from preferences as a
     * percentage.
     */
    private int volume = 0;
    private int musique = Cte.MUSIQUE_HISTOIRE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        getSupportFragmentManager().beginTransaction().replace(R.id.settings_container, new OptionsFragment()).commit();
        common.verifLangue(this);
        if (getIntent().getExtras() != null) {
            // A missing "musique" extra reads as 0, which is MUSIQUE_HISTOIRE.
            this.musique = getIntent().getExtras().getInt("musique");
        }
        Log.e("affichage", "Options");
        // On recreation the stored volume is restored but not pushed to MusicManager again, since
        // the first launch already applied it.
        if (savedInstanceState != null) {
            this.volume = savedInstanceState.getInt("volume");
        } else {
            this.volume = PreferenceManager.getDefaultSharedPreferences(this).getInt(Cte.GAME_VOLUME_SUFFIX, 30);
            Log.e("onCreatePreferences", " Volume: " + this.volume);
            MusicManager.updateVolume(this.volume);
        }
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putInt("volume", this.volume);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MusicManager.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Plays the track passed by the caller, so the music chosen in Debut continues here.
        MusicManager.start(this.musique);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the language key ends the screen; other keys are ignored by this listener.
        if (key.equals(Cte.GAME_LANGUE_SUFFIX)) {
            Log.e("Option", " PrefChange");
            Intent resultIntent = new Intent();
            setResult(RESULT_OK, resultIntent);
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // Matches the registration in onCreate so the preferences stop calling into a destroyed
        // activity.
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    public static class OptionsFragment extends PreferenceFragmentCompat {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.settings, rootKey);
        }
    }
}
