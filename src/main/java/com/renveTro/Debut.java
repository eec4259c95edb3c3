/*
 * Start menu built on the shared save parser. onCreate inflates the menu, and each button leads to
 * a slot dialog, a quit confirmation, the settings screen or an About view that replaces the menu
 * in the same activity. A chosen slot or a confirmed quit ends the activity with a result. Music
 * follows the lifecycle, paused in onPause and restarted in onResume.
 */
package com.renveTro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.common.common;

import jsonparser.JsonParserSav;
import jsonparser.Sauvegarde;

/**
 * Start menu. It reports the player's choice back to its caller through result extras "numPage"
 * and "numSave", always with RESULT_OK.
 */
public class Debut extends Activity implements View.OnClickListener {
    /**
     * Singleton instance, so slot counts and descriptions read here come from the same parser
     * state as elsewhere.
     */
    private final JsonParserSav parserSav = JsonParserSav.getInstance();

    @Override
    protected void onPause() {
        super.onPause();
        // MusicManager.pause clears the current track, which lets the start call in onResume play
        // it again.
        MusicManager.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MusicManager.start does nothing until MusicManager.init has run.
        MusicManager.start(Cte.MUSIQUE_HISTOIRE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the layout is inflated, so anything it sets up is in place when
        // affichageDebut resolves strings.
        common.verifLangue(this);
        affichageDebut();
    }

    /**
     * setContentView replaces every view, so each call must re-register listeners and fonts; this
     * is also how the menu is redrawn after About or Options.
     */
    private void affichageDebut() {
        setTheme(R.style.MTCORSVA);
        setContentView(R.layout.debut);
        setTitle(R.string.app_name);
        findViewById(R.id.btnNouvellePartie).setOnClickListener(this);
        findViewById(R.id.btnContinuerPartie).setOnClickListener(this);
        findViewById(R.id.btnQuitterPartie).setOnClickListener(this);
        findViewById(R.id.btnOptions).setOnClickListener(this);
        findViewById(R.id.btnApropos).setOnClickListener(this);
        // The font is loaded from assets again on every redraw.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "MTCORSVA.TTF");
        ((TextView) findViewById(R.id.textView1)).setTypeface(typeface);
        ((TextView) findViewById(R.id.textView2)).setTypeface(typeface);
        ((Button) findViewById(R.id.btnNouvellePartie)).setTypeface(typeface);
        ((Button) findViewById(R.id.btnContinuerPartie)).setTypeface(typeface);
        ((Button) findViewById(R.id.btnQuitterPartie)).setTypeface(typeface);
        ((Button) findViewById(R.id.btnOptions)).setTypeface(typeface);
        ((Button) findViewById(R.id.btnApropos)).setTypeface(typeface);
        // Recomputed on every redraw, so Continue turns on once a save exists.
        if (this.parserSav.getnbSaveEnCours() == 0) {
            findViewById(R.id.btnContinuerPartie).setEnabled(false);
        }
        ((TextView) findViewById(R.id.textView1)).setText(String.format(" %s ", getString(R.string.textTitreDemo)));
        ((TextView) findViewById(R.id.textView2)).setTypeface(typeface);
        ((TextView) findViewById(R.id.textView2)).setMovementMethod(LinkMovementMethod.getInstance());
        ((TextView) findViewById(R.id.textView2)).setText(Html.fromHtml(getString(R.string.textDebutPres)));
    }

    @Override
    public void onClick(View v) {
        // btnRetourApropos exists only in the About layout, so its branch can only fire after
        // affichageApropos has run; unknown ids are only logged.
        int id = v.getId();
        if (id == R.id.btnNouvellePartie) {
            NouveauJeuDialog();
            return;
        }
        if (id == R.id.btnContinuerPartie) {
            ContinueDialog();
            return;
        }
        if (id == R.id.btnOptions) {
            Intent i = new Intent(this, Options.class);
            i.putExtra("musique", Cte.MUSIQUE_HISTOIRE);
            startActivityForResult(i, Cte.MODELE_OPTIONS);
            return;
        }
        if (id == R.id.btnQuitterPartie) {
            QuitterPartie();
            return;
        }
        if (id == R.id.btnApropos) {
            affichageApropos();
        } else {
            if (id == R.id.btnRetourApropos) {
                affichageDebut();
                return;
            }
            Log.e("Debut OnClick", "Bouton non implemente : " + id);
        }
    }

    /**
     * Nothing is returned unless the player confirms; Yes reports numPage 999 with no slot.
     */
    private void QuitterPartie() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.textMenuQuitJeu));
        builder.setMessage(getString(R.string.textEtreSur) + " " + getString(R.string.textMenuQuitJeu) + " ?");
        // The dialog callback finishes the activity itself, so control returns to the caller only
        // after confirmation.
        builder.setPositiveButton(getString(R.string.textOui), (dialog, which) -> {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("numPage", 999);
            setResult(RESULT_OK, returnIntent);
            finish();
        });
        // The empty handler only closes the dialog and leaves the menu open.
        builder.setNegativeButton(getString(R.string.textNon), (dialog, which) -> {
        });
        builder.show();
    }

    /**
     * Shown only when the chosen slot already holds a game, as a confirmation before it is reused;
     * Yes reports numPage 1 with that slot.
     */
    private void verifNouvelle(final int numSave) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.textDebutNouv));
        builder.setMessage(getString(R.string.textNouvVerif));
        builder.setPositiveButton(getString(R.string.textOui), (dialog, which) -> {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("numPage", 1);
            returnIntent.putExtra("numSave", numSave);
            setResult(RESULT_OK, returnIntent);
            finish();
        });
        builder.setNegativeButton(getString(R.string.textNon), (dialog, which) -> {
        });
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent returnIntent) {
        Log.e("MActivResult code:" + requestCode, "resultCode:" + resultCode);
        // Options finishes with RESULT_OK when the language changes, so it is reopened to show the
        // new language. Any other result redraws this menu.
        if (requestCode == Cte.MODELE_OPTIONS) {
            if (resultCode == RESULT_OK) {
                Intent i = new Intent(this, Options.class);
                i.putExtra("musique", Cte.MUSIQUE_HISTOIRE);
                startActivityForResult(i, Cte.MODELE_OPTIONS);
                return;
            } else {
                affichageDebut();
                return;
            }
        }
        // Any request code other than the Options one is logged and ignored.
        Log.e("ActivityResult PB", "" + requestCode);
    }

    /**
     * The About view takes over this activity's content; its return button calls affichageDebut to
     * rebuild the menu.
     */
    private void affichageApropos() {
        setTheme(R.style.MTCORSVA);
        setContentView(R.layout.apropos);
        findViewById(R.id.btnRetourApropos).setOnClickListener(this);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "MTCORSVA.TTF");
        ((TextView) findViewById(R.id.textApropos)).setTypeface(typeface);
        ((TextView) findViewById(R.id.textApropos2)).setTypeface(typeface);
        ((TextView) findViewById(R.id.textPolicy)).setTypeface(typeface);
        ((Button) findViewById(R.id.btnRetourApropos)).setTypeface(typeface);
        ((TextView) findViewById(R.id.textApropos)).setMovementMethod(LinkMovementMethod.getInstance());
        ((TextView) findViewById(R.id.textApropos)).setText(Html.fromHtml(getString(R.string.texteApropos)));
        ((TextView) findViewById(R.id.textApropos2)).setText(Html.fromHtml(getString(R.string.texteApropos2)));
        ((TextView) findViewById(R.id.textPolicy)).setText(Html.fromHtml(getString(R.string.textepolicy)));
    }

    /**
     * The dialog lists every slot, empty or not, and the tapped index is used directly as the slot
     * number.
     */
    private void ContinueDialog() {
        // One entry per slot.
        final String[] items = new String[Cte.NB_SAUVEGARDES];
        for (int i = 0; i < Cte.NB_SAUVEGARDES; i++) {
            // Passes true here and false in NouveauJeuDialog; the third argument is the slot's
            // mode label from conversionModeJeu.
            items[i] = this.parserSav.DescSauvegarde(i, this, conversionModeJeu(i), true);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.textDialChoixSave));
        builder.setItems(items, (dialog, item) -> {
            Sauvegarde sauv = this.parserSav.recupSauvegarde(item);
            Log.e("Continuer debut", " Numsave:" + item);
            dialog.dismiss();
            Intent returnIntent = new Intent();
            // A slot whose mode is set continues with numPage 100, and an empty slot opens with
            // numPage 0; for example, tapping slot 4 holding a game returns numPage 100 and
            // numSave 4.
            if (sauv.ModeDeJeu != Cte.MODE_NONDEF) {
                returnIntent.putExtra("numPage", 100);
            } else {
                returnIntent.putExtra("numPage", 0);
            }
            returnIntent.putExtra("numSave", item);
            setResult(RESULT_OK, returnIntent);
            finish();
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Each slot has a fixed mode label: slots 0 and 1 get ModeH, 2 and 3 get ModeC, and any other
     * index, 4 or 5 here, gets ModeL.
     */
    private String conversionModeJeu(int numSave) {
        if (numSave == 0 || numSave == 1) {
            return getString(R.string.ModeH);
        }
        if (numSave == 2 || numSave == 3) {
            return getString(R.string.ModeC);
        }
        return getString(R.string.ModeL);
    }

    /**
     * super is not called, so the back key leaves the menu open; the activity ends only through
     * the result-producing buttons.
     */
    @Override
    public void onBackPressed() {
        Log.e("Debut onBackPressed", "");
    }

    /**
     * An empty slot returns at once with numPage 0; a filled slot is handed to verifNouvelle
     * first.
     */
    private void NouveauJeuDialog() {
        final String[] items = new String[Cte.NB_SAUVEGARDES];
        for (int i = 0; i < Cte.NB_SAUVEGARDES; i++) {
            items[i] = this.parserSav.DescSauvegarde(i, this, conversionModeJeu(i), false);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.textDialNouvSave));
        builder.setItems(items, (dialog, item) -> {
            Log.e("Nouvelle debut", " Numsave:" + item);
            Sauvegarde sauv = this.parserSav.recupSauvegarde(item);
            boolean rejouer = false;
            Intent returnIntent = new Intent();
            if (sauv.ModeDeJeu != Cte.MODE_NONDEF) {
                verifNouvelle(item);
                // rejouer keeps this dialog from finishing the activity while the confirmation
                // dialog is still open.
                rejouer = true;
            } else {
                returnIntent.putExtra("numPage", 0);
            }
            if (!rejouer) {
                returnIntent.putExtra("numSave", item);
                setResult(RESULT_OK, returnIntent);
                finish();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
