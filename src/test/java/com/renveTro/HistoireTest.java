/*
 * Drives whole games through the host: new and continued story games, puzzle pages with hints,
 * solution and answers, the clock's penalties and time-out, the end of the story, random draws and
 * the end page of the challenge. It also covers save slots kept across a restart and a recreation,
 * and the in-game menus and back dialogs. Time is moved on with attendre. Saved states are made
 * with sauvee, so a test can begin at a given page, time and number of puzzles left.
 */
package com.renveTro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.Menu;
import android.widget.TextView;

import com.notepad.Notepad;
import com.torvanor.GamePlay;

import jsonparser.JsonParserSav;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

/**
 * Story and challenge: the pages, the clock, the saves and the in-game menu.
 */
public class HistoireTest extends Appli {

    /**
     * Challenge draws until a page of the story file comes: a mini-game is left by back, then
     * "change game".
     */
    private void jusquAUnePageEnigme() {
        // Page 37 stands for a mini-game draw. Going back from GamePlay returns RESULT_CANCELED.
        // The dialog's negative button, "change game", then draws again, until a story page comes.
        while (numPage() == 37) {
            final GamePlay partie = ouvrir(jeu, GamePlay.class);
            partie.onBackPressed();
            rendre(partie);
            repondre(AlertDialog.BUTTON_NEGATIVE);
        }
    }

    @Test
    public void nouvellePartieHistoire() {
        // Item 0 of the New game dialog picks slot 0; the story starts on its "Minuit." page.
        partie(demarrer(), R.id.btnNouvellePartie, 0);
        assertTrue(page().startsWith("Minuit."));
        cliquer(R.string.textComAvent);
        assertEquals(1, numPage());
        assertTrue(page().contains(jeu.getString(R.string.texteP1)));
        // Opening page 1 shows the reminder dialog.
        assertEquals(jeu.getString(R.string.txtRappel), shadowOf(dialogue()).getMessage());

        final Debut debut = demarrer();
        debut.findViewById(R.id.btnNouvellePartie).performClick();
        choisir(0);
        // Slot 0 now holds a game, so choosing it again for a new game first asks for
        // confirmation. Yes overwrites it and goes back to page 0.
        assertEquals(jeu.getString(R.string.textNouvVerif), shadowOf(dialogue()).getMessage());
        repondre(AlertDialog.BUTTON_POSITIVE);
        rendre(debut);
        assertEquals(0, numPage());
        assertTrue(page().startsWith("Minuit."));
    }

    /**
     * The action takes that many seconds off the clock (within the second that it is ticking).
     */
    private void coute(int penalite, Runnable action) {
        final int avant = secondes();
        action.run();
        // A tolerance of 1 covers a tick of the clock during the action.
        assertEquals(avant - penalite, secondes(), 1);
    }

    @Test
    public void pageEnigmeIndicesSolutionEtReponses() {
        // Slot 0, story, page 22, 3000 s left, all 15 puzzles left: the first puzzle's page.
        sauvee(0, Cte.MODE_HISTOIRE, 22, 3000, 15);
        partie(demarrer(), R.id.btnContinuerPartie, 0);
        assertTrue(page().startsWith(jeu.getString(R.string.texteE1)));
        // Each hint costs 20 s. The first click shows only hint 1, the second click shows hint 2,
        // and the solution costs 20 s more.
        coute(20, () -> cliquer(R.string.textAffInd));
        assertTrue(page().contains(jeu.getString(R.string.texteE1I1)));
        assertFalse(page().contains(jeu.getString(R.string.texteE1I2)));
        coute(20, () -> cliquer(R.string.textAffInd));
        coute(20, () -> cliquer(R.string.textAffSol));
        assertTrue(page().contains(jeu.getString(R.string.texteE1I2) + "\n" + jeu.getString(R.string.texteE1S)));

        cliquer(R.string.textResEnigme);
        // Right after the answer screen opens, before anything is typed, Validate is disabled.
        assertFalse(bouton(R.string.textBtnValRep).isEnabled());
        cliquer(R.string.textBtnRetEnig);
        cliquer(R.string.textResEnigme);
        // A wrong answer costs 120 s, and a toast shows it followed by the combination text.
        coute(120, () -> repondre("41"));
        assertEquals("41 " + jeu.getString(R.string.textCleComb), ShadowToast.getTextOfLatestToast());
        // "042" is accepted as the answer: page 2, and puzzles left drop from 15 to 14.
        repondre("042");
        assertEquals(2, numPage());
        assertEquals(14, slot().nombreEnigmeRestantes);
    }

    @Test
    public void horlogeHistoireRaccourciPuisTempsEcoule() {
        // With 1000 s left, a dialog offers to shorten the time. Yes costs 600 s and leaves about
        // 400 s, so waiting 500 s runs the clock out. That leads to death page 18 with no puzzle
        // solved and a score of -1000.
        sauvee(0, Cte.MODE_HISTOIRE, 22, 1000, 15);
        partie(demarrer(), R.id.btnContinuerPartie, 0);
        assertEquals(jeu.getString(R.string.textReducTemps), shadowOf(dialogue()).getTitle());
        coute(600, () -> repondre(AlertDialog.BUTTON_POSITIVE));
        attendre(500);
        assertEquals(18, numPage());
        assertTrue(page().contains(jeu.getString(R.string.texteMortHistoire)));
        assertTrue(page().contains(jeu.getString(R.string.textAucuneEnigme) + "\nTemps total : 0 min 0 s\n\nScore : -1000 points"));
        cliquer(R.string.textBtnFinHist);
        // The end button clears the slot's mode to MODE_NONDEF and returns to the start menu.
        assertEquals(Cte.MODE_NONDEF, slot().ModeDeJeu);
        ouvrir(jeu, Debut.class);
    }

    @Test
    public void finDeLHistoireApresLaQuinziemeEnigme() {
        // Slot 1 with one puzzle left and 600 s. sauvee marks 14 puzzles solved at 60 s each,
        // which gives "14 min 0 s".
        sauvee(1, Cte.MODE_HISTOIRE, 22, 600, 1);
        partie(demarrer(), R.id.btnContinuerPartie, 1);
        attendre(30);
        cliquer(R.string.textResEnigme);
        repondre("42");
        assertEquals(17, numPage());
        // Score is seconds left times 10 plus 20000: 570 s left gives 25700.
        final String resume = "Temps total : 14 min 0 s\n\nScore : " + (secondes() * 10 + 20000) + " points";
        assertTrue(page().contains("14: Enigme14: temps : 1 min 0 s\n"));
        assertTrue(page().contains(resume));
        // The clock stops on the end page, which a rotation draws again.
        attendre(600);
        recreer();
        assertTrue(page().contains(resume));
        // The congratulations button clears the slot's mode and reopens the start menu.
        cliquer(R.string.textFelicit);
        assertEquals(Cte.MODE_NONDEF, slot().ModeDeJeu);
        ouvrir(jeu, Debut.class);
    }

    @Test
    public void defiEnigmesAuHasardJusquALaPage21() throws Exception {
        partie(demarrer(), R.id.btnNouvellePartie, 2);
        jusquAUnePageEnigme();
        // Puzzle pages of the story file are 22 to 36; solving one leaves 14.
        assertTrue(numPage() >= 22 && numPage() <= 36);
        resoudre();
        assertEquals(14, slot().nombreEnigmeRestantes);
        assertTrue(numPage() >= 22);

        // Slot 3, challenge, page 23, one puzzle left: answering "13" ends on page 21, the
        // challenge end page with a score.
        sauvee(3, Cte.MODE_CHALLENGE, 23, 3000, 1);
        partie(demarrer(), R.id.btnContinuerPartie, 3);
        cliquer(R.string.textResEnigme);
        repondre("13");
        assertEquals(21, numPage());
        assertTrue(page().contains(jeu.getString(R.string.texteFinChallenge)));
        assertTrue(page().contains("Score : "));
    }

    @Test
    public void continuerApresUnRedemarrage() throws Exception {
        partie(demarrer(), R.id.btnNouvellePartie, 1);
        cliquer(R.string.textComAvent);
        cliquer(R.string.textAffEnigme);
        resoudre();
        assertEquals(2, numPage());
        final int temps = secondes();
        final Menu menu = new RoboMenu();
        jeu.onCreateOptionsMenu(menu);
        // Item 9000 opens the quit dialog, and Yes leaves the game.
        jeu.onOptionsItemSelected(menu.findItem(9000));
        repondre(AlertDialog.BUTTON_POSITIVE);

        // After a fresh start, Continue on slot 1 comes back to the same page and time. The first
        // puzzle's time has been recorded.
        partie(demarrer(), R.id.btnContinuerPartie, 1);
        assertEquals(2, numPage());
        assertEquals(temps, secondes());
        assertTrue(slot().GestionIndices[0].temps > 0);
    }

    @Test
    public void uneActiviteRecreeGardeSonEmplacement() {
        partie(demarrer(), R.id.btnNouvellePartie, 1);
        cliquer(R.string.textComAvent);
        recreer();
        assertTrue(page().contains(jeu.getString(R.string.texteP1)));
        assertEquals(1, numPage());
        // The recreated activity keeps playing slot 1; slot 0 is never written.
        assertEquals(0, JsonParserSav.getInstance().recupSauvegarde(0).numPage);
    }

    @Test
    public void menuDuJeuAppuiLongEtBarreDAction() {
        partie(demarrer(), R.id.btnNouvellePartie, 0);
        bouton(R.string.textComAvent).performLongClick();
        // Confirming the long-press dialog leaves the clock text empty, even 5 s later.
        repondre(AlertDialog.BUTTON_POSITIVE);
        attendre(5);
        assertEquals("", ((TextView) jeu.findViewById(R.id.chrono)).getText().toString());
        bouton(R.string.textComAvent).performLongClick();
        choisir(0);
        assertNotNull(ouvrir(jeu, Notepad.class));
        final Menu menu = new RoboMenu();
        jeu.onCreateOptionsMenu(menu);
        // The game menu has three items: 2000 opens the notepad, 4000 the Options, and 9000 the
        // quit dialog.
        assertEquals(3, menu.size());
        jeu.onOptionsItemSelected(menu.findItem(2000));
        ouvrir(jeu, Notepad.class);
        jeu.onOptionsItemSelected(menu.findItem(4000));
        ouvrir(jeu, Options.class);
        jeu.onOptionsItemSelected(menu.findItem(9000));
        assertEquals(jeu.getString(R.string.textMenuQuit), shadowOf(dialogue()).getTitle());
    }

    @Test
    public void retourPendantUnePartie() {
        partie(demarrer(), R.id.btnNouvellePartie, 0);
        jeu.onBackPressed();
        // In the story game, back asks textMenuQuit.
        assertEquals(jeu.getString(R.string.textMenuQuit), shadowOf(dialogue()).getTitle());
        partie(demarrer(), R.id.btnNouvellePartie, 2);
        jeu.onBackPressed();
        // In the game begun from item 2, back instead asks textDialQuit, with "change game" as the
        // negative button and cancel as the neutral one.
        assertEquals(jeu.getString(R.string.textDialQuit), shadowOf(dialogue()).getTitle());
        assertEquals(jeu.getString(R.string.textDialChange), dialogue().getButton(AlertDialog.BUTTON_NEGATIVE).getText());
        assertEquals(jeu.getString(R.string.textDialAnnuler), dialogue().getButton(AlertDialog.BUTTON_NEUTRAL).getText());
    }
}
