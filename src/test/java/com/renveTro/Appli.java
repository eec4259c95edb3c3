package com.renveTro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.common.DataHolder;

import java.time.Duration;

import jsonparser.JsonParserSav;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
    protected renveTro jeu;

    @Before
    public void hote() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    /**
     * A new start of the app (same files, nothing kept in memory): returns its start menu.
     */
    protected Debut demarrer() {
        ReflectionHelpers.setStaticField(JsonParserSav.class, "sSoleInstance", null);
        DataHolder.setData(null);
        jeu = Robolectric.buildActivity(renveTro.class).setup().get();
        return ouvrir(jeu, Debut.class);
    }

    /**
     * Starts the activity that the app started last, from its intent.
     */
    protected static <T extends Activity> T ouvrir(Activity parent, Class<T> classe) {
        final Intent intent = shadowOf(parent).getNextStartedActivity();
        assertEquals(classe.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(classe, intent).setup().get();
    }

    /**
     * Hands the result of a finished activity to renveTro, under the request that started it.
     */
    protected void rendre(Activity enfant, Intent demande) {
        assertTrue(enfant.isFinishing());
        shadowOf(jeu).receiveResult(demande, shadowOf(enfant).getResultCode(), shadowOf(enfant).getResultIntent());
        attendre(0);
    }

    protected void rendre(Activity enfant) {
        rendre(enfant, enfant.getIntent());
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
     * The texts of the page that renveTro shows.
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
     * From the start menu: a new game (numPage 0) or, with the menu's Continue, a saved one.
     */
    protected void partie(Debut debut, int menu, int numSave) {
        debut.findViewById(menu).performClick();
        choisir(numSave);
        rendre(debut);
    }
}
