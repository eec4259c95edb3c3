package com.torvanor;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.preference.PreferenceManager;

import com.common.DataHolder;
import com.renveTro.Cte;
import com.renveTro.MusicManager;
import com.renveTro.R;

import java.text.MessageFormat;
import java.util.Locale;

import jsonparser.JsonParserSav;
import jsonparser.Sauvegarde;

/**
 * Plays one mini-game, given as "torvanor:<game>:<preset>". In the timed modes the clock goes on
 * from the extra "Secondes"; the time left is handed back under "Secondes" in the "state"
 * preferences with RESULT_OK, when the game is solved or the clock is at 0. Free play (ModeDeJeu
 * 2) has no clock. Back, or a game that it doesn't know, returns RESULT_CANCELED.
 */
public class GamePlay extends Activity {
    private static final int[] TOUCHES = {KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_UP,
            KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER};
    private static final String[] FLECHES = {"←", "↑", "↓", "→", "✓"};
    private SharedPreferences prefs;
    private String backend;
    private int ModeDeJeu;
    private int Secondes;
    private int NbEnigmes;
    private CountDownTimer chrono;
    private TextView texteChrono;
    private LinearLayout fleches;
    private GameView jeu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        final Intent intent = getIntent();
        ModeDeJeu = intent.getIntExtra("ModeDeJeu", Cte.MODE_LIBRE);
        Secondes = intent.getIntExtra("Secondes", 0);
        NbEnigmes = intent.getIntExtra("NbEnigmes", 0);
        final String enCours = (intent.getData() != null) ? intent.getData().getSchemeSpecificPart() : jeuEnCours(intent);
        DataHolder.setData(enCours);
        final String[] partie = enCours.split(":", 2);
        backend = partie[0];
        final int nom = getResources().getIdentifier("name_" + backend, "string", getPackageName());
        if (nom == 0) {
            // A game it doesn't know is not played: back to renveTro with RESULT_CANCELED.
            finish();
            return;
        }
        setTitle(nom);

        final LinearLayout ecran = new LinearLayout(this);
        ecran.setOrientation(LinearLayout.VERTICAL);
        texteChrono = new TextView(this);
        ecran.addView(texteChrono);
        // The game's options (bridgesShowH, unequalShowH) are handed to the engine with the game.
        jeu = new GameView(this, partie.length > 1 ? partie[1] : "", prefs.getBoolean(backend + "ShowH", false));
        ecran.addView(jeu, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        fleches = new LinearLayout(this);
        for (int i = 0; i < TOUCHES.length; i++) {
            final int touche = TOUCHES[i];
            final Button bouton = new Button(this);
            bouton.setText(FLECHES[i]);
            bouton.setOnClickListener(v -> jeu.onKeyDown(touche, new KeyEvent(KeyEvent.ACTION_DOWN, touche)));
            fleches.addView(bouton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        ecran.addView(fleches);
        setContentView(ecran);
    }

    /**
     * Without data (page 37, or RestartActivity) the game in progress is replayed: the slot's game
     * in free play, else its current puzzle, named "<game>-<preset>" by renveTro; with no slot,
     * the one DataHolder holds.
     */
    private String jeuEnCours(Intent intent) {
        if (!intent.hasExtra("numSave")) {
            return DataHolder.getData();
        }
        final Sauvegarde save = JsonParserSav.getInstance().recupSauvegarde(intent.getIntExtra("numSave", 0));
        if (ModeDeJeu == Cte.MODE_LIBRE) {
            return save.jeuLibre;
        }
        return save.GestionIndices[Cte.NB_ENIGMES - save.nombreEnigmeRestantes].name.replaceFirst("-", ":");
    }

    @Override
    protected void onResume() {
        super.onResume();
        MusicManager.start(Cte.MUSIQUE_SUSPENSE);
        final boolean avecFleches = prefs.getBoolean(getArrowKeysPrefName(backend, getResources().getConfiguration()),
                getArrowKeysDefault(backend, getResources(), getPackageName()));
        fleches.setVisibility(avecFleches ? View.VISIBLE : View.GONE);
        if (ModeDeJeu != Cte.MODE_LIBRE) {
            nouveauChrono();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (chrono != null) {
            chrono.cancel();
        }
        MusicManager.pause();
    }

    private void nouveauChrono() {
        // As in renveTro: the extra second lets the first tick show the whole time left.
        chrono = new CountDownTimer(Secondes * 1000L + 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                Secondes = (int) (millisUntilFinished / 1000);
                texteChrono.setText(String.format(Locale.FRENCH, "%02d:%02d - ", Secondes / 60, Secondes % 60)
                        + MessageFormat.format(getString(R.string.textChallenge), NbEnigmes));
            }

            public void onFinish() {
                Secondes = 0;
                retour();
            }
        }.start();
    }

    /**
     * Called by the engine when the puzzle is solved.
     */
    @UsedByJNI
    void completed() {
        if (ModeDeJeu == Cte.MODE_LIBRE) {
            Toast.makeText(this, R.string.textJeuResolu, Toast.LENGTH_LONG).show();
        } else {
            chrono.cancel();
            retour();
        }
    }

    private void retour() {
        getSharedPreferences("state", 0).edit().putInt("Secondes", Secondes).apply();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, 1, 0, "Options");
        if (ModeDeJeu == Cte.MODE_LIBRE) {
            menu.add(0, 2, 0, R.string.textRejouer);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 1) {
            final Intent intent = new Intent(this, PrefsActivity.class);
            intent.putExtra(PrefsActivity.BACKEND_EXTRA, backend);
            intent.putExtra("ModeDeJeu", ModeDeJeu);
            startActivity(intent);
        } else {
            startActivity(new Intent(this, RestartActivity.class));
            finish();
        }
        return true;
    }

    /**
     * The arrow-keys setting is kept per game and per configuration: with or without a hardware
     * keyboard.
     */
    static String getArrowKeysPrefName(String backend, Configuration config) {
        return backend + "ArrowKeys" + ((config.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) ? "WithKb" : "");
    }

    /**
     * On unless the game has a "<game>_arrows_capable" bool set to false.
     */
    static boolean getArrowKeysDefault(String backend, Resources resources, String packageName) {
        final int id = resources.getIdentifier(backend + "_arrows_capable", "bool", packageName);
        return id == 0 || resources.getBoolean(id);
    }
}
