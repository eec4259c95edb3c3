/*
 * Starts the app afresh and checks its start menu: the title, the demo line, New game enabled and
 * Continue disabled. It also checks that verifLangue switches the strings between French and
 * English through the stored language preference.
 */
package com.renveTro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import com.common.common;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The start (README): the launcher activity opens the start menu, printed as it is shown.
 */
public class DemarrageTest extends Appli {

    @Test
    public void leLanceurMontreLeMenuDeDepart() {
        // demarrer clears the save parser's singleton and DataHolder, so there is no save, and
        // Continue is expected to be disabled.
        final Debut debut = demarrer();
        final StringBuilder ecran = new StringBuilder("== " + debut.getTitle() + " ==\n");
        for (int id : new int[]{R.id.textView1, R.id.textView2}) {
            ecran.append(((TextView) debut.findViewById(id)).getText()).append('\n');
        }
        for (int id : new int[]{R.id.btnNouvellePartie, R.id.btnContinuerPartie, R.id.btnOptions, R.id.btnApropos, R.id.btnQuitterPartie}) {
            final TextView bouton = debut.findViewById(id);
            // A disabled button is printed with " (inactif)" after it.
            ecran.append("[ ").append(bouton.getText()).append(" ]").append(bouton.isEnabled() ? "" : " (inactif)").append('\n');
        }
        System.out.println(ecran);
        assertEquals("renveTro", debut.getTitle().toString());
        assertEquals(" renveTro (démo) ", ((TextView) debut.findViewById(R.id.textView1)).getText().toString());
        assertTrue(debut.findViewById(R.id.btnNouvellePartie).isEnabled());
        assertFalse(debut.findViewById(R.id.btnContinuerPartie).isEnabled());
    }

    @Test
    public void verifLangueAppliqueLaLangueChoisie() {
        final Context contexte = RuntimeEnvironment.getApplication();
        // No language preference is stored yet, so verifLangue returns early and the French set by
        // the test's qualifiers stays.
        common.verifLangue(contexte);
        assertEquals("Nouvelle partie", contexte.getString(R.string.textDebutNouv));
        // commit writes at once, so the next verifLangue reads "en".
        PreferenceManager.getDefaultSharedPreferences(contexte).edit().putString(Cte.GAME_LANGUE_SUFFIX, "en").commit();
        common.verifLangue(contexte);
        assertEquals("New game", contexte.getString(R.string.textDebutNouv));
    }
}
