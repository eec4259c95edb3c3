/*
 * Checks the start menu's About, Options and Quit, the notepad and the music. Settings are changed
 * through the Options preference fragment, and their effect is read from the music players and the
 * shown texts. The notepad is checked across a restart of the app. The music test checks which
 * track plays on the start menu and on a puzzle page.
 */
package com.renveTro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SeekBarPreference;

import com.notepad.Notepad;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;

/**
 * The start menu's About, Options and Quit, the notepad and the music.
 */
public class MenuTest extends Appli {

    /**
     * The Options screen keeps its preference fragment in settings_container.
     */
    private static PreferenceFragmentCompat reglages(Options options) {
        return (PreferenceFragmentCompat) options.getSupportFragmentManager().findFragmentById(R.id.settings_container);
    }

    @Test
    public void aProposPuisRetourAuMenu() {
        final Debut debut = demarrer();
        debut.findViewById(R.id.btnApropos).performClick();
        // About shows the policy text. Its return button brings back the menu, where Continue
        // stays disabled since no game is saved.
        assertEquals(debut.getString(R.string.textepolicy), ((TextView) debut.findViewById(R.id.textPolicy)).getText().toString());
        debut.findViewById(R.id.btnRetourApropos).performClick();
        assertFalse(debut.findViewById(R.id.btnContinuerPartie).isEnabled());
    }

    @Test
    public void optionsVolumeEtLangue() {
        final Debut debut = demarrer();
        debut.findViewById(R.id.btnOptions).performClick();
        Options options = ouvrir(debut, Options.class);
        // A volume of 80 sets both music players to 0.8.
        reglages(options).<SeekBarPreference>findPreference(Cte.GAME_VOLUME_SUFFIX).setValue(80);
        assertEquals(0.8f, shadowOf(lecteur(Cte.MUSIQUE_HISTOIRE)).getLeftVolume(), 0.001f);
        assertEquals(0.8f, shadowOf(lecteur(Cte.MUSIQUE_SUSPENSE)).getLeftVolume(), 0.001f);

        // Choosing "en" and closing Options: when Options opens again, its titles are in English.
        reglages(options).<ListPreference>findPreference(Cte.GAME_LANGUE_SUFFIX).setValue("en");
        rendre(options, debut, options.getIntent());
        options = ouvrir(debut, Options.class);
        assertEquals("Language", reglages(options).findPreference(Cte.GAME_LANGUE_SUFFIX).getTitle());
        options.onBackPressed();
        rendre(options, debut, options.getIntent());
        // After back from Options, the start menu's own buttons are in English too.
        assertEquals("New game", ((TextView) debut.findViewById(R.id.btnNouvellePartie)).getText().toString());
    }

    @Test
    public void quitterApresConfirmation() {
        final Debut debut = demarrer();
        debut.findViewById(R.id.btnQuitterPartie).performClick();
        // No on the quit dialog keeps the menu open; Yes finishes it and renveTro too.
        repondre(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(debut.isFinishing());
        debut.findViewById(R.id.btnQuitterPartie).performClick();
        repondre(AlertDialog.BUTTON_POSITIVE);
        rendre(debut);
        assertTrue(jeu.isFinishing());
    }

    @Test
    public void leBlocNotesGardeLesNotes() {
        partie(demarrer(), R.id.btnNouvellePartie, 0);
        bouton(R.string.textComAvent).performLongClick();
        choisir(0);
        Notepad bloc = ouvrir(jeu, Notepad.class);
        ((EditText) ((ViewGroup) bloc.findViewById(android.R.id.content)).getChildAt(0)).setText("code 42");
        bloc.onBackPressed();
        // Back pauses the notepad, which stores the text. It is there again after a fresh start,
        // reopened through menu item 2000.
        rendre(bloc);

        partie(demarrer(), R.id.btnContinuerPartie, 0);
        final Menu menu = new RoboMenu();
        jeu.onCreateOptionsMenu(menu);
        jeu.onOptionsItemSelected(menu.findItem(2000));
        bloc = ouvrir(jeu, Notepad.class);
        assertEquals("code 42", ((EditText) ((ViewGroup) bloc.findViewById(android.R.id.content)).getChildAt(0)).getText().toString());
    }

    @Test
    public void musiqueHistoireAuMenuSuspenseDansLesEnigmes() {
        sauvee(0, Cte.MODE_HISTOIRE, 22, 3000, 15);
        final Debut debut = demarrer();
        // On the start menu only the story track plays; continuing into puzzle page 22 switches to
        // the suspense track.
        assertTrue(lecteur(Cte.MUSIQUE_HISTOIRE).isPlaying());
        assertFalse(lecteur(Cte.MUSIQUE_SUSPENSE).isPlaying());
        partie(debut, R.id.btnContinuerPartie, 0);
        assertFalse(lecteur(Cte.MUSIQUE_HISTOIRE).isPlaying());
        assertTrue(lecteur(Cte.MUSIQUE_SUSPENSE).isPlaying());
    }
}
