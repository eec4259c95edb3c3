/*
 * Shows the settings screen: the activity reads a game mode and an optional backend name from its
 * starting intent and hands them to PrefsFragment. PrefsFragment inflates either the full or the
 * light preference XML, then removes or adds entries depending on whether the chooser or a single
 * game is being configured. Nested preference screens open through onPreferenceStartFragment,
 * which swaps the named fragment into the same container and adds it to the back stack. Both
 * fragments listen for preference changes only between onResume and onPause, the activity flags a
 * backup on each pause, and sortieParam closes the screen with RESULT_OK.
 */
package com.torvanor;

import android.app.backup.BackupManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NavUtils;
import androidx.fragment.app.Fragment;
import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;

import com.common.common;
import com.renveTro.Cte;
import com.renveTro.MusicManager;
import com.renveTro.R;

import java.text.MessageFormat;

public class PrefsActivity extends AppCompatActivity
        implements PreferenceFragmentCompat.OnPreferenceStartFragmentCallback {

    /**
     * Also reused as the key for the backend inside PrefsFragment's arguments bundle.
     */
    static final String BACKEND_EXTRA = "backend"; // name of string extra in request intent, used to specify a game to configure
    /**
     * Created in onCreate and used in onPause to request a backup of the changed settings.
     */
    private BackupManager backupManager = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        common.verifLangue(this);
        backupManager = new BackupManager(this);
        common.verifLangue(this);
        String whichGame = getIntent().getStringExtra(BACKEND_EXTRA);
        // With no extra, free play applies, which loads the full preference set.
        int ModeDeJeu = getIntent().getIntExtra("ModeDeJeu", Cte.MODE_LIBRE);
        setContentView(R.layout.activity_settings);
        // Only on first creation: after a recreation the fragment manager restores the fragment
        // itself, which then reads the mode and backend from its saved arguments.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.settings_container, new PrefsFragment(ModeDeJeu, whichGame))
                    .commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MusicManager.start(Cte.MUSIQUE_SUSPENSE); // on lance la musique
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Save preference changes  for cloud
        backupManager.dataChanged();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's home (up) button goes to the parent activity; any other item falls
        // through to the default handling.
        if (item.getItemId() == android.R.id.home) {
            NavUtils.navigateUpFromSameTask(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPreferenceStartFragment(PreferenceFragmentCompat caller, Preference pref) {
        Log.e("onPrefStartFragment", " pref:" + pref.getFragment());
        // Instantiate the new Fragment
        Bundle args = pref.getExtras();
        // The fragment named by the preference is built through the manager's factory, so its
        // class needs a public no-argument constructor, as PrefsAdvFragment has; the preference's
        // extras become its arguments.
        final Fragment fragment = getSupportFragmentManager().getFragmentFactory().instantiate(
                getClassLoader(),
                pref.getFragment());
        fragment.setArguments(args);
        // Links the new fragment back to the screen that opened it.
        fragment.setTargetFragment(caller, 0);
        // Replace the existing Fragment with the new Fragment
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.settings_container, fragment)
                .addToBackStack(null)
                .commit();
        // Returning true tells the preference library the navigation was handled, so it does
        // nothing further.
        return true;
    }

    /**
     * The View parameter gives this the shape of a layout click handler; the parent receives
     * RESULT_OK with an empty intent before this activity finishes.
     */
    public void sortieParam(View v) {
        Log.e("sortieParam", " exit");
        setResult(RESULT_OK, new Intent()); // on informe la fenetre parent en sortie de parametre avec succes

        this.finish();
    }

    public static class PrefsFragment extends PreferenceFragmentCompat
            implements SharedPreferences.OnSharedPreferenceChangeListener {
        /**
         * Both fields are set by the constructor and set again from the arguments in
         * onCreatePreferences, so they are restored when the fragment is recreated.
         */
        private String whichBackend;
        private int ModeDeJeu;

        /**
         * The system uses this constructor when it recreates the fragment; mode and backend then
         * come back from the arguments.
         */
        public PrefsFragment() {

        }

        /**
         * Mode and backend are written to the arguments as well as to the fields, because only the
         * arguments are kept when the system rebuilds the fragment through the empty constructor.
         */
        PrefsFragment(int mode, String backend) {
            Log.e("PrefsFragment", " mode:" + mode);
            ModeDeJeu = mode;
            whichBackend = backend;
            final Bundle args = new Bundle();
            args.putInt("ModeDeJeu", mode);
            args.putString(BACKEND_EXTRA, backend);
            setArguments(args);
        }

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            ModeDeJeu = requireArguments().getInt("ModeDeJeu");
            whichBackend = requireArguments().getString(BACKEND_EXTRA);
            Log.e("PrefsFragment", " mode:" + ModeDeJeu);
            // Free play gets preferences.xml; every other mode gets preferences_light.xml.
            if (ModeDeJeu == Cte.MODE_LIBRE) {
                setPreferencesFromResource(R.xml.preferences, rootKey);
            } else {
                setPreferencesFromResource(R.xml.preferences_light, rootKey);
            }
            // Both categories are looked up by key first; whichever one does not apply is then
            // removed from the screen.
            PreferenceCategory chooserCategory = findPreference("gameChooser");
            PreferenceCategory gameCategory = findPreference("thisGame");
            if (whichBackend == null) {
                // We're configuring the game chooser, so hide the category for the current game
                getPreferenceScreen().removePreference(gameCategory);
            } else {
                // We're configuring a single game, so hide the list of games
                getPreferenceScreen().removePreference(chooserCategory);

                // Looks up the string resource name_<backend>, so backend "bridges" gives
                // name_bridges; this id titles the category and fills in the arrow-key messages
                // below.
                final int nameId = getResources().getIdentifier(
                        "name_" + whichBackend, "string", getActivity().getPackageName());
                gameCategory.setTitle(nameId);
                // Options tied to a single game stay only for that game: bridgesShowH only for
                // bridges, unequalShowH only for unequal.
                if (!"bridges".equals(whichBackend)) {
                    gameCategory.removePreference(findPreference("bridgesShowH"));
                }
                if (!"unequal".equals(whichBackend)) {
                    gameCategory.removePreference(findPreference("unequalShowH"));
                }

                final Preference nokeysPref = findPreference("arrowKeysUnavailable");
                // The bool resource <backend>_arrows_capable decides the arrow-key entry;
                // getIdentifier returns 0 when no such resource exists, and that case is treated
                // like a capable game.
                final int arrowsId = getResources().getIdentifier(
                        whichBackend + "_arrows_capable", "bool", getActivity().getPackageName());
                // When the flag exists and is false, the "unavailable" notice stays and its
                // summary names the game; otherwise the notice is removed and a checkbox is built
                // in its place.
                if (arrowsId > 0 && !getResources().getBoolean(arrowsId)) {
                    nokeysPref.setSummary(MessageFormat.format(
                            getString(R.string.arrowKeysUnavailableIn), getString(nameId)));
                } else {
                    gameCategory.removePreference(nokeysPref);

                    final Configuration config = getResources().getConfiguration();
                    CheckBoxPreference keyPref = new CheckBoxPreference(getActivity());
                    // Order -1 places the checkbox ahead of the category's other entries.
                    keyPref.setOrder(-1);
                    // GamePlay computes the key from the backend and the current Configuration,
                    // and also supplies the default value from the backend and the app's
                    // resources.
                    keyPref.setKey(GamePlay.getArrowKeysPrefName(whichBackend, config));
                    keyPref.setDefaultValue(GamePlay.getArrowKeysDefault(
                            whichBackend, getResources(), getActivity().getPackageName()));
                    keyPref.setTitle(MessageFormat.format(
                            getString(R.string.arrowKeysIn), getString(nameId)));
                    gameCategory.addPreference(keyPref);
                }
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            // Registered here and removed in onPause, so changes are only handled while the
            // fragment is resumed.
            getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onPause() {
            super.onPause();
            getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

            Log.e("PrefsFrag", " onSharedPreferenceChanged:" + key);

            // Only the key equal to Cte.GAME_VOLUME_SUFFIX is acted on: its int value, or 30 when
            // unset, is passed to MusicManager.updateVolume so the new volume applies immediately.
            if (key.equals(Cte.GAME_VOLUME_SUFFIX)) {
                // le son a été modifié, on va agir dans consequence
                int vol_music = sharedPreferences.getInt(key, 30);
                MusicManager.updateVolume(vol_music);
            }
        }
    }

    /**
     * Advanced settings screen, inflated from advanced_pref at the given rootKey; it listens for
     * changes while resumed but only logs each changed key.
     */
    public static class PrefsAdvFragment extends PreferenceFragmentCompat
            implements SharedPreferences.OnSharedPreferenceChangeListener {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            Log.e("PrefsAdvFragment", " rootKey:" + rootKey);
            setPreferencesFromResource(R.xml.advanced_pref, rootKey);

        }

        @Override
        public void onResume() {
            super.onResume();
            getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onPause() {
            super.onPause();
            getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

            Log.e("PrefsFrag", " onSharedPreferenceChanged:" + key);


        }
    }
}
