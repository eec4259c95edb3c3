package com.renveTro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.common.DataHolder;
import com.torvanor.GamePlay;
import com.torvanor.Grille;

import java.time.Duration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import jsonparser.JsonParser;
import jsonparser.JsonParserSav;
import jsonparser.Sauvegarde;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host: runs the app from its launcher activity under Robolectric, which stands in for a
 * phone set to French. The music is registered with ShadowMediaPlayer; each activity that the app
 * starts is started from its intent, and its result is handed back as Android would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "fr")
public abstract class Appli {
    private final Map<Activity, ActivityController<? extends Activity>> controleurs = new HashMap<>();
    private final Set<Activity> enPause = new HashSet<>();
    protected renveTro jeu;
    protected int numSave;

    @Before
    public void hote() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10_000_000, 0));
    }

    /**
     * A new start of the app (same files, nothing kept in memory): returns its start menu.
     */
    protected Debut demarrer() {
        ReflectionHelpers.setStaticField(JsonParserSav.class, "sSoleInstance", null);
        DataHolder.setData(null);
        jeu = lancer(renveTro.class, null);
        return ouvrir(jeu, Debut.class);
    }

    private <T extends Activity> T lancer(Class<T> classe, Intent intent) {
        final ActivityController<T> controleur = Robolectric.buildActivity(classe, intent).create();
        // As on Android, an activity that finishes in its onCreate is neither started nor resumed.
        if (!controleur.get().isFinishing()) {
            controleur.start().postCreate(null).resume().visible();
        }
        controleurs.put(controleur.get(), controleur);
        return controleur.get();
    }

    /**
     * Starts the activity that the app started last, from its intent; the one below is paused.
     */
    protected <T extends Activity> T ouvrir(Activity parent, Class<T> classe) {
        final Intent intent = shadowOf(parent).getNextStartedActivity();
        assertEquals(classe.getName(), intent.getComponent().getClassName());
        if (enPause.add(parent)) {
            controleurs.get(parent).pause();
        }
        return lancer(classe, intent);
    }

    /**
     * Closes a finished activity and hands its result to the one that asked for it (demande: the
     * intent of that request, null if none).
     */
    protected void rendre(Activity enfant, Activity parent, Intent demande) {
        assertTrue(enfant.isFinishing());
        controleurs.get(enfant).pause().stop().destroy();
        if (demande != null) {
            shadowOf(parent).receiveResult(demande, shadowOf(enfant).getResultCode(), shadowOf(enfant).getResultIntent());
        }
        if (enPause.remove(parent)) {
            controleurs.get(parent).resume();
        }
        attendre(0);
    }

    protected void rendre(Activity enfant) {
        rendre(enfant, jeu, enfant.getIntent());
    }

    /**
     * The activity is recreated, as after a rotation: returns the new one.
     */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T recreer(T activite) {
        final ActivityController<? extends Activity> controleur = controleurs.remove(activite).recreate();
        controleurs.put(controleur.get(), controleur);
        return (T) controleur.get();
    }

    protected void recreer() {
        jeu = recreer(jeu);
    }

    protected static void attendre(int secondes) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(secondes));
    }

    protected static AlertDialog dialogue() {
        attendre(0);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static void choisir(int item) {
        shadowOf(dialogue()).clickOnItem(item);
        attendre(0);
    }

    protected static void repondre(int bouton) {
        dialogue().getButton(bouton).performClick();
        attendre(0);
    }

    /**
     * The music player of that track (Cte.MUSIQUE_HISTOIRE, MUSIQUE_SUSPENSE).
     */
    protected static MediaPlayer lecteur(int musique) {
        return ReflectionHelpers.<MediaPlayer[]>getStaticField(MusicManager.class, "mp")[musique];
    }

    /**
     * From the start menu: a new game, or with Continue a saved one, in slot numSave.
     */
    protected void partie(Debut debut, int bouton, int numSave) {
        this.numSave = numSave;
        debut.findViewById(bouton).performClick();
        choisir(numSave);
        rendre(debut);
    }

    /**
     * A game that renveTro saved earlier in slot numSave, at that page and time, with the puzzles
     * before the current one solved in 60 s each.
     */
    protected void sauvee(int numSave, int mode, int numPage, int secondes, int restantes) {
        final JsonParserSav parserSav = JsonParserSav.getInstance();
        parserSav.initialize(RuntimeEnvironment.getApplication());
        final Sauvegarde save = new Sauvegarde();
        save.numSave = numSave;
        save.ModeDeJeu = mode;
        save.numPage = numPage;
        save.seconds = secondes;
        save.nombreEnigmeRestantes = restantes;
        for (int i = 0; i < 15 - restantes; i++) {
            save.GestionIndices[i].temps = 60;
            save.GestionIndices[i].name = "Enigme" + (i + 1);
        }
        parserSav.SauvegarderDonnees(save);
    }

    /**
     * The texts of the page that renveTro shows, its page number and the time left.
     */
    protected String page() {
        final StringBuilder texte = new StringBuilder();
        final ViewGroup vues = jeu.findViewById(R.id.mainLayout);
        for (int i = 0; i < vues.getChildCount(); i++) {
            if (vues.getChildAt(i) instanceof TextView) {
                texte.append(((TextView) vues.getChildAt(i)).getText()).append('\n');
            }
        }
        return texte.toString();
    }

    protected Sauvegarde slot() {
        return JsonParserSav.getInstance().recupSauvegarde(numSave);
    }

    protected int numPage() {
        return slot().numPage;
    }

    protected int secondes() {
        final String[] chrono = ((TextView) jeu.findViewById(R.id.chrono)).getText().toString().split(":");
        return Integer.parseInt(chrono[0]) * 60 + Integer.parseInt(chrono[1]);
    }

    protected Button bouton(int texte) {
        final ViewGroup vues = jeu.findViewById(R.id.mainLayout);
        for (int i = 0; i < vues.getChildCount(); i++) {
            if (vues.getChildAt(i) instanceof Button && ((Button) vues.getChildAt(i)).getText().toString().equals(jeu.getString(texte))) {
                return (Button) vues.getChildAt(i);
            }
        }
        fail("pas de bouton " + jeu.getString(texte) + " dans\n" + page());
        return null;
    }

    protected void cliquer(int texte) {
        bouton(texte).performClick();
        attendre(0);
    }

    /**
     * Types the answer in the field that "Répondre" shows, and validates it.
     */
    protected void repondre(String reponse) {
        final ViewGroup vues = jeu.findViewById(R.id.mainLayout);
        for (int i = 0; i < vues.getChildCount(); i++) {
            if (vues.getChildAt(i) instanceof EditText) {
                ((EditText) vues.getChildAt(i)).setText(reponse);
            }
        }
        cliquer(R.string.textBtnValRep);
    }

    /**
     * Plays the puzzle that renveTro just drew, for 30 s: a mini-game (GamePlay) is solved, a page
     * of the story file is answered.
     */
    protected void resoudre() throws Exception {
        final Intent miniJeu = shadowOf(jeu).peekNextStartedActivity();
        if (miniJeu != null && miniJeu.getComponent().getClassName().equals(GamePlay.class.getName())) {
            final GamePlay partie = ouvrir(jeu, GamePlay.class);
            attendre(30);
            Grille.remplir(partie);
            rendre(partie);
        } else {
            attendre(30);
            cliquer(R.string.textResEnigme);
            repondre(new JsonParser().parse(jeu, R.raw.fichier).pages.get(numPage()).actions);
        }
    }
}
