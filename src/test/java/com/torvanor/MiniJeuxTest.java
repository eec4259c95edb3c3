/*
 * Drives the mini-game activities under Robolectric, using helpers inherited from Appli: a
 * challenge is started in a slot and redrawn until page 37 hands over to GamePlay, or free play
 * goes through GameChooser's list of 39 games. The tests check what GamePlay reports back, how a
 * slot resumes after a fresh start of the app, the restart path, and the settings screens. The
 * field choix is shared state: jeuLibre or the free-slot test must set it before reprise or
 * reglages(choix) uses it.
 */
package com.torvanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Configuration;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.preference.CheckBoxPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import com.common.DataHolder;
import com.renveTro.Appli;
import com.renveTro.Debut;
import com.renveTro.R;
import com.renveTro.renveTro;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

/**
 * The mini-games: GamePlay in a challenge and in free play, the chooser and the game settings.
 */
public class MiniJeuxTest extends Appli {
    /**
     * Set by jeuLibre, or directly in slotLibreSansJeuProposeDeChangerDeJeu, and read by reprise
     * and reglagesDuChoixOuvrentLEcranAvance.
     */
    private GameChooser choix;

    /**
     * A new challenge in slot 3, drawn again until renveTro starts a mini-game.
     */
    private GamePlay miniJeuDuDefi() {
        partie(demarrer(), R.id.btnNouvellePartie, 2);
        // Each pass leaves the current page with back and answers the dialog with its negative
        // button; the loop stops only when page 37 is shown, since that page opens the mini-game.
        while (numPage() != 37) {
            jeu.onBackPressed();
            repondre(AlertDialog.BUTTON_NEGATIVE);
        }
        return ouvrir(jeu, GamePlay.class);
    }

    /**
     * A new free-play game in slot 5: the chooser, then the game at that place in its list.
     */
    private GamePlay jeuLibre(int position) {
        partie(demarrer(), R.id.btnNouvellePartie, 4);
        choix = ouvrir(jeu, GameChooser.class);
        final ListView liste = (ListView) ecran(choix);
        // Positions used by the tests, within 0 to 38: 1 opens bridges, 16 opens Mines and 38, the
        // last, opens untangle.
        assertEquals(39, liste.getCount());
        liste.performItemClick(null, position, position);
        return ouvrir(choix, GamePlay.class);
    }

    /**
     * Back from the chooser to the start menu, then a new start of the app and Continue on that
     * slot: returns the slot's line in the list.
     */
    private CharSequence reprise(int numSave) {
        choix.onBackPressed();
        rendre(choix);
        ouvrir(jeu, Debut.class);
        final Debut debut = demarrer();
        debut.findViewById(R.id.btnContinuerPartie).performClick();
        // The slot's line is read from the dialog's items at index numSave, the same index that
        // choisir then picks.
        final CharSequence ligne = shadowOf(dialogue()).getItems()[numSave];
        choisir(numSave);
        rendre(debut);
        return ligne;
    }

    /**
     * Child 0 of the content frame is the activity's own root view; in GamePlay its children are
     * the clock text (0), the GameView (1) and the arrow keys (2).
     */
    private static View ecran(Activity activite) {
        return ((ViewGroup) activite.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static View fleches(GamePlay partie) {
        return ((ViewGroup) ecran(partie)).getChildAt(2);
    }

    /**
     * Opens the settings from the menu of GamePlay or GameChooser.
     */
    private PreferenceFragmentCompat reglages(Activity parent) {
        final Menu menu = new RoboMenu();
        parent.onCreateOptionsMenu(menu);
        // Item 0 is the settings entry in both menus; in GamePlay, item 1 is the restart entry
        // used by recommencerPasseParRestartActivity.
        parent.onOptionsItemSelected(menu.getItem(0));
        final PrefsActivity prefs = ouvrir(parent, PrefsActivity.class);
        return (PreferenceFragmentCompat) prefs.getSupportFragmentManager().findFragmentById(R.id.settings_container);
    }

    @Test
    public void miniJeuDuDefiResoluRendLeTempsRestant() {
        // Extreme difficulty is stored before the challenge is drawn, so the preset checked below
        // is the Extreme one.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("gameDiff", "Extreme").commit();
        final GamePlay partie = miniJeuDuDefi();
        assertEquals("torvanor", partie.getIntent().getData().getScheme());
        // The data is "torvanor:game:preset", so splitting the scheme-specific part on ':' gives
        // the game name, then the preset.
        final String[] jeuEtPreset = partie.getIntent().getData().getSchemeSpecificPart().split(":");
        for (String[] presets : renveTro.gamePreset) {
            if (presets[0].equals(jeuEtPreset[0])) {
                // Index 0 of each row is the game name, so the Extreme preset sits at index 6, or
                // at the last index if the row is shorter; a row of 4 entries gives index 3.
                assertEquals(presets[Math.min(6, presets.length - 1)], jeuEtPreset[1]);
            }
        }
        assertEquals(partie.getString(partie.getResources().getIdentifier("name_" + jeuEtPreset[0], "string", partie.getPackageName())), partie.getTitle());
        attendre(30);
        // After 30 seconds the countdown clock in child 0 still reads 59:.
        assertTrue(((TextView) ((ViewGroup) ecran(partie)).getChildAt(0)).getText().toString().startsWith("59:"));
        Grille.remplir(partie);
        assertEquals(Activity.RESULT_OK, shadowOf(partie).getResultCode());
        final int reste = partie.getSharedPreferences("state", 0).getInt("Secondes", 0);
        final int depart = partie.getIntent().getIntExtra("Secondes", 0);
        // The tolerance of one second allows for rounding in the stored count.
        assertEquals(depart - 30, reste, 1);
        rendre(partie);
        assertEquals(14, slot().nombreEnigmeRestantes);
        // The time spent, depart minus reste, is recorded in hint entry 0; for example, 3600 and
        // 3570 give 30.
        assertEquals(depart - reste, slot().GestionIndices[0].temps);
    }

    @Test
    public void retourPuisHorlogeEcouleeDuMiniJeu() {
        GamePlay partie = miniJeuDuDefi();
        final String jeuEnCours = partie.getIntent().getData().getSchemeSpecificPart();
        partie.onBackPressed();
        rendre(partie);
        assertEquals(jeu.getString(R.string.textDialQuit), shadowOf(dialogue()).getTitle());
        // The neutral answer resumes the mini-game: GamePlay reopens without data, and the game
        // comes through DataHolder instead.
        repondre(AlertDialog.BUTTON_NEUTRAL);
        partie = ouvrir(jeu, GamePlay.class);
        assertNull(partie.getIntent().getData());
        assertEquals(jeuEnCours, DataHolder.getData());
        // 3700 seconds is longer than the challenge clock, so the stored remaining time falls to
        // 0, and returning the game sends the challenge to page 20.
        attendre(3700);
        assertEquals(0, partie.getSharedPreferences("state", 0).getInt("Secondes", -1));
        rendre(partie);
        assertEquals(20, numPage());
    }

    @Test
    public void jeuLibreChoisiPuisRepriseApresUnRedemarrage() {
        GamePlay partie = jeuLibre(16);
        assertEquals("Mines", partie.getTitle());
        partie.onBackPressed();
        // The game's result is handed back to the chooser before reprise backs out of it.
        rendre(partie, choix, null);
        assertEquals("Mode Libre - mines", reprise(4));
        partie = ouvrir(jeu, GamePlay.class);
        assertNull(partie.getIntent().getData());
        assertEquals("Mines", partie.getTitle());
    }

    @Test
    public void slotLibreSansJeuProposeDeChangerDeJeu() {
        // Slot 6 opens the chooser, but no game is picked, so the slot's line below has empty
        // fields.
        partie(demarrer(), R.id.btnNouvellePartie, 5);
        choix = ouvrir(jeu, GameChooser.class);
        assertEquals("Mode Libre -  - ", reprise(5));
        final GamePlay sansJeu = ouvrir(jeu, GamePlay.class);
        // With no game to play, GamePlay cancels, and the quit dialog's negative answer leads back
        // to the chooser.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(sansJeu).getResultCode());
        rendre(sansJeu);
        assertEquals(jeu.getString(R.string.textDialQuit), shadowOf(dialogue()).getTitle());
        repondre(AlertDialog.BUTTON_NEGATIVE);
        choix = ouvrir(jeu, GameChooser.class);
        ((ListView) ecran(choix)).performItemClick(null, 16, 16);
        assertEquals("Mines", ouvrir(choix, GamePlay.class).getTitle());
    }

    @Test
    public void recommencerPasseParRestartActivity() {
        final GamePlay partie = jeuLibre(16);
        final Menu menu = new RoboMenu();
        partie.onCreateOptionsMenu(menu);
        partie.onOptionsItemSelected(menu.getItem(1));
        assertTrue(partie.isFinishing());
        final RestartActivity relance = ouvrir(partie, RestartActivity.class);
        assertTrue(relance.isFinishing());
        final GamePlay nouvelle = ouvrir(relance, GamePlay.class);
        // The relaunched GamePlay gets no extras, yet it still opens Mines, the game just played.
        assertNull(nouvelle.getIntent().getExtras());
        assertEquals("Mines", nouvelle.getTitle());
    }

    @Test
    public void reglagesDuJeuMontrentOuCachentLesFleches() {
        final GamePlay partie = jeuLibre(1);
        assertEquals(View.VISIBLE, fleches(partie).getVisibility());
        PreferenceFragmentCompat reglages = reglages(partie);
        // Game settings leave out the chooser entry and show only this game's options: bridges has
        // bridgesShowH but not unequalShowH.
        assertNull(reglages.findPreference("gameChooser"));
        assertNotNull(reglages.findPreference("bridgesShowH"));
        // After a rotation: still this game's settings.
        final PrefsActivity tournee = recreer((PrefsActivity) reglages.requireActivity());
        reglages = (PreferenceFragmentCompat) tournee.getSupportFragmentManager().findFragmentById(R.id.settings_container);
        assertNull(reglages.findPreference("gameChooser"));
        assertNotNull(reglages.findPreference("bridgesShowH"));
        assertNull(reglages.findPreference("unequalShowH"));
        // The arrow-key preference name depends on the game and on the configuration, as the
        // untangle test shows for a hardware keyboard.
        final CheckBoxPreference touches = reglages.findPreference(GamePlay.getArrowKeysPrefName("bridges", partie.getResources().getConfiguration()));
        assertTrue(touches.isChecked());
        touches.setChecked(false);
        reglages.requireActivity().onBackPressed();
        rendre(reglages.requireActivity(), partie, null);
        // Unchecking the box and going back hides the arrow keys in the running game.
        assertEquals(View.GONE, fleches(partie).getVisibility());
    }

    @Test
    public void untangleSansFlechesEtUneCleParClavier() {
        final GamePlay partie = jeuLibre(38);
        // Untangle never shows arrow keys, and its settings explain why in place of the checkbox.
        assertEquals(View.GONE, fleches(partie).getVisibility());
        assertEquals("Démêler se joue sans flèches", reglages(partie).findPreference("arrowKeysUnavailable").getSummary());
        final Configuration clavier = new Configuration();
        clavier.hardKeyboardHidden = Configuration.HARDKEYBOARDHIDDEN_NO;
        assertNotEquals(GamePlay.getArrowKeysPrefName("untangle", new Configuration()), GamePlay.getArrowKeysPrefName("untangle", clavier));
    }

    @Test
    public void reglagesDuChoixOuvrentLEcranAvance() {
        // jeuLibre is called only to set choix; the game it opens is not used.
        jeuLibre(0);
        final PreferenceFragmentCompat reglages = reglages(choix);
        assertNull(reglages.findPreference("thisGame"));
        reglages.findPreference("avance").performClick();
        // The advanced screen is read only after attendre(0), so the click's fragment change has
        // taken effect before the container is looked up.
        attendre(0);
        final PreferenceFragmentCompat avance = (PreferenceFragmentCompat) reglages.getParentFragmentManager().findFragmentById(R.id.settings_container);
        assertTrue(avance instanceof PrefsActivity.PrefsAdvFragment);
        assertNotNull(avance.findPreference("gameDiff"));
    }
}
