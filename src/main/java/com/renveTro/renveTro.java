/*
 * Runs an Android puzzle-adventure game whose story and puzzle pages come from a JSON raw
 * resource, which JsonParser turns into a PagesGroupe that PageAdapter indexes by page number.
 * affichage is the central step: it looks up a page, records and persists its number in the
 * current Sauvegarde slot through JsonParserSav, then builds that page's views into mainLayout
 * according to its modelePage. A CountDownTimer keeps the remaining time in Secondes, and hint
 * purchases, wrong answers and story-mode prompts take time from it. Other screens (Debut,
 * GamePlay, GameChooser, Notepad, Options) are started with startActivityForResult, and
 * onActivityResult routes their results by request code. The fields save, Secondes, tempsDebut and
 * the static page are shared by all these paths, and affichage needs adpt to exist before it runs.
 */
package com.renveTro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.preference.PreferenceManager;

import com.common.DataHolder;
import com.common.common;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.notepad.Notepad;
import com.torvanor.GameChooser;
import com.torvanor.GamePlay;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.Objects;
import java.util.Random;
import java.util.Timer;

import jsonparser.JsonParser;
import jsonparser.JsonParserSav;
import jsonparser.Page;
import jsonparser.PageAdapter;
import jsonparser.PagesGroupe;
import jsonparser.Sauvegarde;

import org.json.JSONException;

/**
 * Registered as the long-click listener on nearly every view it creates, so a long press anywhere
 * opens the in-game menu, and as the listener for default-preference changes made in Options.
 */
public class renveTro extends Activity
        implements View.OnLongClickListener,
        SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * The page currently shown. affichage replaces it, and onActivityResult reloads it from
     * save.numPage. onPause, onResume and the menu handlers read its modelePage to decide whether
     * the clock should run.
     */
    private static Page page;
    private static final String STATE_PREFS_NAME = "state";
    private View mainLayout;
    /**
     * While 1, the first presentation page opens a reminder dialog and sets this to 0. Restoring
     * from a bundle sets it to 0, so the reminder appears at most once per activity instance.
     */
    private int affichageMenu = 1;
    private PagesGroupe group = null;
    private PageAdapter adpt = null;
    private Intent intent = null;
    /**
     * The save slot being played. Loading a game replaces it with parserSav.recupSauvegarde, and
     * sauvegarde writes it back in full.
     */
    private Sauvegarde save = new Sauvegarde();
    private Typeface font;
    /**
     * Holds the clock value when the current puzzle started. suiteEnigme records tempsDebut -
     * Secondes as that puzzle's time, so a start at 1800 and a solve at 1650 record 150 seconds.
     */
    private int tempsDebut = 0;
    /**
     * Seconds left on the game clock. Each onTick overwrites it, and it is also copied into
     * save.seconds and into the "state" preferences.
     */
    private int Secondes = Cte.NB_SECONDES;
    /**
     * Number of the puzzle on screen, read from page.liens[0]. It forms hint resource names and is
     * reset to 0 when the answer screen opens.
     */
    private int enigme = 0;
    private JsonParser parser;
    private final JsonParserSav parserSav = JsonParserSav.getInstance();
    private CountDownTimer myCountDownTimer;
    private final int CompteurPubOK = 0;
    private int ModeDeJeu = Cte.MODE_CHALLENGE;
    private int ModeDeDiff = Cte.MODE_TRESFACILE;
    private final Timer timer = null;
    private SharedPreferences prefs;
    /**
     * Private preferences file for passing the clock to the puzzle game. choixselectionEnigme
     * writes "Secondes" before starting GamePlay, and onActivityResult reads it back, keeping the
     * current value if the key is missing.
     */
    private SharedPreferences state;

    /**
     * The clock is cancelled only on timed pages. onResume then rebuilds it from the last Secondes
     * written by onTick, so paused time is not counted.
     */
    @Override
    protected void onPause() {
        Log.e("onPause", "");
        if (timer != null) timer.cancel();
        // The timer null check comes first, so page is read only after a countdown has been
        // created.
        if ((myCountDownTimer != null) && (page.modelePage == Cte.MODELE_ENIGME || page.modelePage == Cte.MODELE_REPONSE)) {
            myCountDownTimer.cancel();
        }
        MusicManager.pause();
        super.onPause();
    }

    /**
     * Saves enough to rebuild the screen in onCreate: slot, page, clock, start time, and the hint
     * state of the current puzzle.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
        }

        savedInstanceState.putInt("numSave", save.numSave);
        savedInstanceState.putInt("numPage", save.numPage);
        savedInstanceState.putInt("seconds", Secondes);
        savedInstanceState.putInt("tempsDebut", tempsDebut);
        // The current puzzle's record is at index NB_ENIGMES minus the number remaining. For
        // example, with 10 puzzles and 7 remaining it is index 3. Once none remain there is no
        // current puzzle to store.
        if (save.nombreEnigmeRestantes > 0) {
            savedInstanceState.putInt("indices", save.GestionIndices[Cte.NB_ENIGMES - save.nombreEnigmeRestantes].nbIndices);
            savedInstanceState.putBoolean("solution", save.GestionIndices[Cte.NB_ENIGMES - save.nombreEnigmeRestantes].solution);
        }
    }

    /**
     * On timed pages with an existing clock, it restarts the countdown from Secondes and plays the
     * suspense track. In every other case, including before any clock exists, it plays the story
     * track.
     */
    @Override
    protected void onResume() {
        Log.e("Onresume", "");
        super.onResume();
        if ((myCountDownTimer != null) && (page.modelePage == Cte.MODELE_ENIGME || page.modelePage == Cte.MODELE_REPONSE)) {
            newCountDown(null, null);
            MusicManager.start(Cte.MUSIQUE_SUSPENSE);
        } else {
            MusicManager.start(Cte.MUSIQUE_HISTOIRE);
        }
    }

    @Override
    protected void onDestroy() {
        Log.e("On destroy", "!!!!");
        MusicManager.release();
        super.onDestroy();
    }

    /**
     * Setup order matters: preferences and music first, then the page file and adapter, then the
     * layout. Last comes either the restore of a saved bundle or the start of Debut.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.e("mEG", "onCreate");


        super.onCreate(savedInstanceState);

        // Mode 0 is Context.MODE_PRIVATE.
        state = getSharedPreferences(STATE_PREFS_NAME, 0);
        /* Setup our SharedPreferences callback */
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Later changes to mode, difficulty, volume or language arrive in
        // onSharedPreferenceChanged.
        prefs.registerOnSharedPreferenceChangeListener(this);

        // MusicManager must be initialised before the volume is applied and before onResume starts
        // a track.
        MusicManager.init(this);
        MusicManager.updateVolume(majVolume());

        common.verifLangue(this);

        ModeDeJeu = majModeDeJeu();
        ModeDeDiff = majModeDeDiff();


        parser = new JsonParser();
        // On a JSONException the error is logged and group keeps its previous value, which is null
        // on first creation, so no adapter is built.
        try {
            group = parser.parse(this, R.raw.fichier);
        } catch (JSONException e) {
            Log.e("JSonParser", "ERREUR : " + e.getMessage());
            e.printStackTrace();
        }
        if (group != null) {
            adpt = new PageAdapter(group);
        }
        // Must run before any recupSauvegarde or SauvegarderDonnees call on the shared parser.
        parserSav.initialize(this);

        setTheme(R.style.MTCORSVA);
        setContentView(R.layout.main);
        // Applied to every text view and button the activity builds.
        font = Typeface.createFromAsset(getAssets(), "MTCORSVA.TTF");

        mainLayout = findViewById(R.id.mainLayout);
        if (savedInstanceState != null) {
            affichageMenu = 0;
            // Restoring state loads the save slot being played and then overlays the page, clock
            // and current-puzzle hint values from the bundle.
            save = parserSav.recupSauvegarde(savedInstanceState.getInt("numSave"));
            tempsDebut = savedInstanceState.getInt("tempsDebut");
            save.numPage = savedInstanceState.getInt("numPage");
            Secondes = savedInstanceState.getInt("seconds");
            // As in onSaveInstanceState, there is no current puzzle once none remain.
            if (save.nombreEnigmeRestantes > 0) {
                save.GestionIndices[Cte.NB_ENIGMES - save.nombreEnigmeRestantes].nbIndices = savedInstanceState.getInt("indices");
                save.GestionIndices[Cte.NB_ENIGMES - save.nombreEnigmeRestantes].solution = savedInstanceState.getBoolean("solution");
            }

            // Page 18 is the page newCountDown's onFinish opens in story mode. When restoring onto
            // it, the clock label is forced to 00:00 rather than left at the layout's initial
            // text.
            if (save.numPage == 18) {
                ((TextView) findViewById(R.id.chrono)).setText("00:00");
            }
            // Rebuilds the saved page and writes the slot again. On a puzzle page this also starts
            // a fresh countdown from the restored Secondes.
            affichage(save.numPage);
        } else {
            // Each screen is started with its Cte.MODELE_* number as request code.
            final Intent intent = new Intent(this, Debut.class);
            // Debut returns its choice to onActivityResult under Cte.MODELE_DEBUT.
            startActivityForResult(intent, Cte.MODELE_DEBUT);
        }

    }// fin oncreate

    /**
     * Handles the three ids added in onCreateOptionsMenu. Any other id is ignored.
     */
    private void itemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case 2000:
                Intent intent = new Intent(this, Notepad.class);
                startActivityForResult(intent, 99);
                break;
            case 4000:
                affichageOptions();
                break;
            case 9000:
                QuitterDialog();
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The ids 2000, 4000 and 9000 are the ones itemSelected switches on.
        menu.add(0, 2000, 0, R.string.textMenuBloc);
        menu.add(0, 4000, 0, "Options");
        menu.add(0, 9000, 0, R.string.textMenuQuit);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        itemSelected(item);
        return true;
    }

    /**
     * On "yes" it stops the clock, copies the remaining time into the slot, persists it and
     * returns to Debut. On "no" it redraws the current page.
     */
    private void QuitterDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.textMenuQuit));
        builder.setMessage(getString(R.string.textEtreSur) + " " + getString(R.string.textMenuQuit) + " ?");
        builder.setPositiveButton(getString(R.string.textOui), (dialog, which) -> {
            if (myCountDownTimer != null) {
                myCountDownTimer.cancel();
            }
            // Continuing a saved game later restores the clock from save.seconds, so this copy
            // must happen before sauvegarde.
            save.seconds = Secondes;
            Log.e("sauvegarde", "1");
            sauvegarde();
            ((LinearLayout) mainLayout).removeAllViewsInLayout();
            final Intent intent = new Intent(this, Debut.class);
            startActivityForResult(intent, Cte.MODELE_DEBUT);
        });
        // Redrawing via affichage also restarts the countdown when the current page is a puzzle.
        builder.setNegativeButton(getString(R.string.textNon), (dialogInterface, i) -> affichage(save.numPage));

        builder.show();

    }

    /**
     * Clears mainLayout and looks up the page. It stores the page number and persists the slot
     * before building anything, so a saved game always points at the page being shown, then
     * dispatches on modelePage.
     */
    private void affichage(int newPage) {
        Log.e("afficher ", "numpage : " + newPage + " CompteurPubOK: " + CompteurPubOK);

        ((LinearLayout) mainLayout).removeAllViewsInLayout();
        page = adpt.getItem(newPage);
        save.numPage = newPage;
        Log.e("sauvegarde", "2");
        sauvegarde();
        Log.e("afficher ", "modelePage : " + page.modelePage);

        switch (page.modelePage) {
            case Cte.MODELE_INTRO:
                affichageIntro();
                break;
            case Cte.MODELE_ENIGME:
                affichageEnigme();
                // The countdown restarts from the current Secondes every time the puzzle page is
                // drawn. newCountDown cancels any earlier clock first, so only one runs.
                newCountDown(null, null);
                break;
            case Cte.MODELE_FIN:
                if (myCountDownTimer != null) {
                    myCountDownTimer.cancel();
                }
                affichageFin();
                break;
            case Cte.MODELE_FINHISTOIRE:
                if (myCountDownTimer != null) {
                    myCountDownTimer.cancel();
                }
                affichageFinHistoire();
                break;
            case Cte.MODELE_MORT:
                affichageDeces();
                break;
            // Hands the puzzle to GamePlay. Free mode passes only mode and slot, while the timed
            // modes also pass the remaining seconds and the number of puzzles left. The result
            // comes back under Cte.MODELE_JEU.
            case Cte.MODELE_PUZZLE:
                Log.e("Affichage 37 Mode:" + save.ModeDeJeu, " numSave:" + save.numSave);
                if (save.ModeDeJeu == Cte.MODE_LIBRE) {
                    Intent intent = new Intent(this, GamePlay.class);
                    intent.putExtra("ModeDeJeu", save.ModeDeJeu);
                    intent.putExtra("numSave", save.numSave);
                    startActivityForResult(intent, Cte.MODELE_JEU);
                } else {
                    Intent intent = new Intent(this, GamePlay.class);
                    intent.putExtra("Secondes", Secondes);
                    intent.putExtra("ModeDeJeu", save.ModeDeJeu);
                    intent.putExtra("NbEnigmes", save.nombreEnigmeRestantes);
                    intent.putExtra("numSave", save.numSave);
                    startActivityForResult(intent, Cte.MODELE_JEU);
                }
                break;
            case Cte.MODELE_DEBUT:
                final Intent intent = new Intent(this, Debut.class);
                startActivityForResult(intent, Cte.MODELE_DEBUT);
                break;
            // Any other model is drawn as a presentation page, and the clock stays stopped there.
            default: {
                if (myCountDownTimer != null) {
                    myCountDownTimer.cancel();
                }
                affichagePresentation();

            }
            break;
        }


        ((ScrollView) findViewById(R.id.ScrollView01)).scrollTo(0, 0);
        // Takes the number stored in the page itself. It reaches storage only at the next
        // sauvegarde.
        save.numPage = page.numero;
        Log.e("Affchage, cpt:", CompteurPubOK + "");
    }//fin affichage

    /**
     * Appends one view per entry of page.textes, in order, to whatever mainLayout already holds.
     * The prefix picks the kind of view: "texte" is an HTML string resource, "minute" is a red
     * line with whole minutes left, "enigme" and "large" are drawables in a zoomable view, and
     * anything else is a drawable opened pre-zoomed.
     */
    private void affichagepreparation() {
        for (int i = 0; i < page.textes.size(); i++) {
            final String text = page.textes.get(i);
            if (text.startsWith("texte")) {
                // getIdentifier returns 0 when no string of that name exists, and getString then
                // throws Resources.NotFoundException.
                int id = getResources().getIdentifier(text, "string", getPackageName());
                final TextView tv = new TextView(this);
                tv.setTextColor(Color.BLACK);
                tv.setText(Html.fromHtml(getResources().getString(id)));
                tv.setTypeface(font);
                tv.setOnLongClickListener(this);
                tv.setPadding(10, 0, 10, 0);
                final LinearLayout.LayoutParams tlp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                tv.setLayoutParams(tlp);
                Log.e("Add ", text);
                ((LinearLayout) mainLayout).addView(tv);
            } else if (text.startsWith("minute")) {
                // Integer division drops the seconds, so 1799 seconds left shows as 29 minutes.
                final int Minutes = Secondes / 60;
                final TextView tv = new TextView(this);
                tv.setText(String.format(getString(R.string.textMinVivre), "" + Minutes));
                tv.setTypeface(font);
                tv.setOnLongClickListener(this);
                tv.setTextColor(Color.RED);
                tv.setPadding(10, 0, 0, 0);
                final LinearLayout.LayoutParams tlp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                tv.setLayoutParams(tlp);
                ((LinearLayout) mainLayout).addView(tv);
            } else if (text.startsWith("enigme")) {
                Log.e("Img", text);
                final DisplayMetrics metrics = new DisplayMetrics();
                // Tiles are capped at the screen size so a large drawable is decoded in
                // screen-sized pieces.
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                final SubsamplingScaleImageView subsamplingScaleImageView = new SubsamplingScaleImageView(this);
                subsamplingScaleImageView.setImage(ImageSource.resource(getResources().getIdentifier(text, "drawable", getPackageName())));
                subsamplingScaleImageView.setMaxTileSize(metrics.widthPixels, metrics.heightPixels);
                subsamplingScaleImageView.setOnLongClickListener(this);
                subsamplingScaleImageView.setPadding(10, 10, 10, 10);
                ((LinearLayout) mainLayout).addView(subsamplingScaleImageView);
            } else if (text.startsWith("large")) {
                Log.e("large", text);
                final DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                final SubsamplingScaleImageView subsamplingScaleImageView = new SubsamplingScaleImageView(this);
                subsamplingScaleImageView.setImage(ImageSource.resource(getResources().getIdentifier(text, "drawable", getPackageName())));
                subsamplingScaleImageView.setMaxTileSize(metrics.widthPixels, metrics.heightPixels);
                subsamplingScaleImageView.setOnLongClickListener(this);
                subsamplingScaleImageView.setPadding(10, 10, 10, 10);
                ((LinearLayout) mainLayout).addView(subsamplingScaleImageView);
            } else {
                Log.e("zoom", text);
                // Once the image is ready, it jumps to scale 2 centred on the top-left corner. The
                // 1 ms, non-interruptible animation makes the image appear already zoomed in.
                // requireNonNull throws if the library returns no builder.
                final SubsamplingScaleImageView subsamplingScaleImageView = new SubsamplingScaleImageView(this) {
                    @Override
                    public void onReady() {
                        SubsamplingScaleImageView.AnimationBuilder builder = animateScaleAndCenter(2f, new PointF(0, 0));
                        Objects.requireNonNull(builder).withDuration(1)
                                .withEasing(SubsamplingScaleImageView.EASE_OUT_QUAD)
                                .withInterruptible(false)
                                .start();
                    }
                };
                subsamplingScaleImageView.setImage(ImageSource.resource(getResources().getIdentifier(text, "drawable", getPackageName())));
                // This variant uses fixed 400-pixel tiles instead of the screen size, and gets no
                // long-click listener.
                subsamplingScaleImageView.setMaxTileSize(400, 400);
                subsamplingScaleImageView.setPadding(10, 10, 10, 10);
                ((LinearLayout) mainLayout).addView(subsamplingScaleImageView);
            }
        }


    }

    /**
     * Splits Secondes into minutes and seconds for the clock label, so 754 becomes "12:34". It
     * then draws the page text and a button that starts a randomly chosen puzzle.
     */
    private void affichagePresentation() {
        final int Minutes = Secondes / 60;
        final int Sec = Secondes - (Minutes * 60);
        ((TextView) findViewById(R.id.chrono)).setText(String.format("%s:%s", String.format("%02d", Minutes), String.format("%02d", Sec)));

        affichagepreparation();
        final Button bouton = new Button(this);
        bouton.setOnClickListener(v -> selectionEnigme());

        affichageButton(bouton, getString(R.string.textAffEnigme));


        if (affichageMenu == 1) {
            affichageMenu = 0;
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Note");
            builder.setMessage(getString(R.string.txtRappel));
            builder.setPositiveButton("OK", null);
            builder.show();
        }
    }

    /**
     * Intro pages show no clock. Their button always leads to page 1.
     */
    private void affichageIntro() {
        ((TextView) findViewById(R.id.chrono)).setText("");
        affichagepreparation();
        final Button bouton = new Button(this);
        bouton.setOnClickListener(v -> {
            ((LinearLayout) mainLayout).removeAllViewsInLayout();
            affichage(1);
        });
        affichageButton(bouton, getString(R.string.textComAvent));
    }

    /**
     * Gives every button the same look: 400 px wide, centred, with 10 px margins above and below.
     * A long press opens the menu.
     */
    private void affichageButton(Button bouton, String texte) {

        bouton.setText(texte);
        bouton.setTypeface(font);
        final LinearLayout.LayoutParams buttonLayout = new LayoutParams(400, LayoutParams.WRAP_CONTENT);
        bouton.setLayoutParams(buttonLayout);
        bouton.setOnLongClickListener(this);
        bouton.setBackgroundResource(R.drawable.mybutton);
        // The params are read back as LinearLayout.LayoutParams so margins and gravity can be set
        // on the object just assigned.
        final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) bouton.getLayoutParams();
        lp.setMargins(0, 10, 0, 10);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        bouton.setLayoutParams(lp);
        ((LinearLayout) mainLayout).addView(bouton);
    }

    /**
     * Builds the resource name from puzzle and hint number, so puzzle 5, hint 2 reads "texteE5I2".
     * A hint is shown only once the current puzzle has unlocked at least that many hints.
     */
    private void affichageIndice(int n, int i) {
        final String nomIndice = "texteE" + n + "I" + i;

        if (i <= save.GestionIndices[Cte.NB_ENIGMES - save.nombreEnigmeRestantes].nbIndices) {
            final int id = getResources().getIdentifier(nomIndice, "string", getPackageName());
            final TextView tv = new TextView(this);
            tv.setText(Html.fromHtml(getResources().getString(id)));
            tv.setTypeface(font);
            tv.setTextColor(Color.BLUE);
            tv.setOnLongClickListener(this);
            final LinearLayout.LayoutParams tlp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            tv.setLayoutParams(tlp);
            ((LinearLayout) mainLayout).addView(tv);
            tv.setFocusable(true);
        }
    }

    /**
     * page.liens[1] lists the solution items separated by ",,". Items starting with "texte" become
     * blue string views, and all others become full-size ImageViews. Setting the flag makes later
     * redraws show the solution instead of the hint button.
     */
    private void affichageSolution() {
        final String solution = page.liens.get(1);
        save.GestionIndices[Cte.NB_ENIGMES - save.nombreEnigmeRestantes].solution = true;
        // A solution without ",," yields a single item.
        final String[] tabsol = solution.split(",,");
        for (String item : tabsol) {
            final int id = getResources().getIdentifier(item, "string", getPackageName());
            if (item.startsWith("texte")) {
                final TextView tv = new TextView(this);
                tv.setText(Html.fromHtml(getResources().getString(id)));
                tv.setTypeface(font);
                tv.setTextColor(getResources().getColor(R.color.bleu_color));
                tv.setOnLongClickListener(this);
                final LinearLayout.LayoutParams tlp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                tv.setLayoutParams(tlp);
                ((LinearLayout) mainLayout).addView(tv);
            } else {
                final ImageView iv = new ImageView(this);
                iv.setOnLongClickListener(this);
                iv.setImageResource(getResources().getIdentifier(item, "drawable", getPackageName()));
                final LinearLayout.LayoutParams tlp2 = new LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                iv.setLayoutParams(tlp2);
                ((LinearLayout) mainLayout).addView(iv);
            }
        }
    }

    /**
     * Reads the puzzle number from liens[0] and the hint count from liens[2]; a non-numeric value
     * makes Integer.parseInt throw. It names the puzzle's record, shows the hints unlocked so far,
     * and then shows either the solution or a button that unlocks more.
     */
    private void affichageEnigme() {
        ((LinearLayout) mainLayout).removeAllViewsInLayout();
        affichagepreparation();

        enigme = Integer.parseInt(page.liens.get(0));
        save.GestionIndices[Cte.NB_ENIGMES - save.nombreEnigmeRestantes].name = "Enigme" + enigme;
        final int fin = Integer.parseInt(page.liens.get(2));

        // Loops over every possible hint, and affichageIndice skips the ones not yet unlocked.
        for (int i = 1; i <= fin; i++) {
            affichageIndice(enigme, i);
        }
        if (save.GestionIndices[Cte.NB_ENIGMES - save.nombreEnigmeRestantes].solution) {
            affichageSolution();
        } else {
            final Button bouton2 = new Button(this);
            // Each press unlocks one more hint, and the press after the last hint reveals the
            // solution. With fin = 3, three presses show hints 1 to 3 and a fourth shows the
            // solution. Every press costs 20 seconds, floored at 0, then restarts the clock and
            // redraws the page.
            bouton2.setOnClickListener(v -> {
                if (save.GestionIndices[Cte.NB_ENIGMES - save.nombreEnigmeRestantes].nbIndices < fin) {
                    save.GestionIndices[Cte.NB_ENIGMES - save.nombreEnigmeRestantes].nbIndices++;
                } else {
                    save.GestionIndices[Cte.NB_ENIGMES - save.nombreEnigmeRestantes].solution = true;
                }
                if (Secondes > 20) {
                    Secondes -= 20;
                } else {
                    // At 0 the restarted countdown lasts about one second, and then onFinish ends
                    // the game on time.
                    Secondes = 0;
                }
                newCountDown(null, null);
                affichageEnigme();
            });
            // The label follows the same test as the click, so it reads "hint" until the last hint
            // is unlocked and "solution" after that.
            if (save.GestionIndices[Cte.NB_ENIGMES - save.nombreEnigmeRestantes].nbIndices < fin) {
                affichageButton(bouton2, getString(R.string.textAffInd));
            } else {
                affichageButton(bouton2, getString(R.string.textAffSol));
            }
        }
        final Button bouton3 = new Button(this);
        // Opens the answer screen, which checks input against page.actions. The clock keeps
        // running because it is not cancelled here.
        bouton3.setOnClickListener(v -> {
            enigme = 0;
            ((LinearLayout) mainLayout).removeAllViewsInLayout();
            affichageReponse(page.actions);
        });
        affichageButton(bouton3, getString(R.string.textResEnigme));
    }

    /**
     * Formats Secondes as mm:ss with two digits each, so 65 gives "01:05". A fixed locale keeps
     * the digits independent of the device locale.
     */
    private String affichageChrono() {
        final int Minutes = Secondes / 60;
        final int Sec = Secondes - (Minutes * 60);
        return String.format(Locale.FRENCH, "%02d", Minutes) + ":" + String.format(Locale.FRENCH, "%02d", Sec);
    }

    /**
     * Shows the end page with the frozen clock. Its button goes to the page numbered one after
     * this one.
     */
    private void affichageFin() {
        affichagepreparation();
        ((TextView) findViewById(R.id.chrono)).setText(affichageChrono());
        final Button bouton = new Button(this);
        bouton.setOnClickListener(v -> {
            ((LinearLayout) mainLayout).removeAllViewsInLayout();
            affichage(page.numero + 1);
        });
        affichageButton(bouton, getString(R.string.textFin));
    }

    /**
     * Shows the run summary. The button marks the slot's mode as MODE_NONDEF, persists it and
     * returns to Debut.
     */
    private void affichageFinHistoire() {
        affichagepreparation();
        ((TextView) findViewById(R.id.chrono)).setText(affichageChrono());
        affichageResume();
        final Button bouton = new Button(this);
        bouton.setOnClickListener(v -> {
            save.ModeDeJeu = Cte.MODE_NONDEF; // fin histoire
            Log.e("sauvegarde", "3");
            sauvegarde();
            ((LinearLayout) mainLayout).removeAllViewsInLayout();
            final Intent intent = new Intent(this, Debut.class);
            startActivityForResult(intent, Cte.MODELE_DEBUT);
        });
        affichageButton(bouton, getString(R.string.textFelicit));
    }

    /**
     * Builds the end-of-run summary from the puzzle records. Each record with a positive time adds
     * a line with its minutes and seconds, hint count and solution flag, and adds to the total
     * time and solved count. For example, a time of 125 prints 2 minutes 5 seconds.
     */
    private void affichageResume() {
        final StringBuilder txt = new StringBuilder(
                getString(R.string.textResume));
        int temps = 0;
        int NombreEnigmesResolues = 0;
        for (int i = 0; i < Cte.NB_ENIGMES; i++) {
            if (save.GestionIndices[i].temps > 0) {
                final int min = save.GestionIndices[i].temps / 60;
                final int sec = save.GestionIndices[i].temps - (min * 60);
                txt.append(i + 1).append(": ").append(save.GestionIndices[i].name).append(": ").append(getString(R.string.textResTemps));
                if (min > 0) {
                    txt.append(min).append(" ").append(getString(R.string.textResMinute));
                }
                txt.append(" ").append(sec).append(" ").append(getString(R.string.textResSecond));
                if (save.GestionIndices[i].nbIndices > 0) {
                    txt.append(" ").append(MessageFormat.format(getString(R.string.textResIndice), save.GestionIndices[i].nbIndices));
                    if (save.GestionIndices[i].solution) {
                        txt.append(" ").append(getString(R.string.textResSol));
                    } else {
                        txt.append("\n");
                    }
                } else {
                    txt.append("\n");
                }
                temps += save.GestionIndices[i].temps;
                NombreEnigmesResolues++;
            } else {
                // If the first record has no time, it prints the "no puzzle" text and jumps i to
                // NB_ENIGMES to end the loop. A zero time at any later index is skipped, and the
                // loop carries on.
                if (i == 0) {
                    txt.append(getString(R.string.textAucuneEnigme));
                    i = Cte.NB_ENIGMES;
                }
            }
        }
        txt.append("\n");

        final int min = temps / 60;
        txt.append(getString(R.string.textResTotal)).append(" ").append(min).append(" ").append(getString(R.string.textResMinute)).append(" ").append(temps - (min * 60)).append(" ").append(getString(R.string.textResSecond)).append("\n\n");
        // If the clock ran out, the score is 1000 per solved puzzle minus one, so 4 solved gives
        // 3000. Otherwise it is 20000 plus ten per second left, so 300 seconds gives 23000.
        if (Secondes == 0) {
            txt.append("Score : ").append((NombreEnigmesResolues - 1) * 1000).append(" points\n");
        } else {
            txt.append("Score : ").append(((Secondes * 10) + 20000)).append(" points\n");
        }
        final TextView tv = new TextView(this);
        tv.setText(txt.toString());
        tv.setTypeface(font);
        tv.setTextColor(getResources().getColor(R.color.bleu_color));
        final LinearLayout.LayoutParams tlp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        tv.setLayoutParams(tlp);
        ((LinearLayout) mainLayout).addView(tv);
    }

    /**
     * Shows the death page with the run summary. The button resets the slot with save.restore(),
     * persists it and returns to Debut, and its label depends on whether the run was in story
     * mode.
     */
    private void affichageDeces() {
        ((LinearLayout) mainLayout).removeAllViewsInLayout();
        affichagepreparation();
        affichageResume();
        final Button bouton = new Button(this);
        bouton.setOnClickListener(v -> {
            save.restore();
            Log.e("sauvegarde", "4");
            sauvegarde();
            final Intent intent = new Intent(this, Debut.class);
            startActivityForResult(intent, Cte.MODELE_DEBUT);
        });
        if (save.ModeDeJeu == Cte.MODE_HISTOIRE) {
            affichageButton(bouton, getString(R.string.textBtnFinHist));
        } else {
            affichageButton(bouton, getString(R.string.textBtnFinChal));
        }
    }

    /**
     * Shows a numeric field of up to three characters, a button back to the puzzle, and a validate
     * button. An answer is accepted if it equals actions or actions with one leading zero, so for
     * "42" both "42" and "042" pass.
     */
    private void affichageReponse(String actions) {
        final Button ButtonSoluce = new Button(this);
        final EditText saisie = new EditText(this);
        saisie.setInputType(InputType.TYPE_CLASS_NUMBER);
        saisie.setLayoutParams(new LayoutParams(400, LayoutParams.WRAP_CONTENT));
        saisie.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
        saisie.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Validation is allowed only while the field holds text.
                if (s.length() != 0) {
                    ButtonSoluce.setEnabled(true);
                } else {
                    ButtonSoluce.setEnabled(false);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        ((LinearLayout) mainLayout).addView(saisie);
        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        final Button bouton = new Button(this);
        bouton.setOnClickListener(v -> {
            if (imm != null) {
                imm.hideSoftInputFromWindow(saisie.getWindowToken(), 0);
            }
            ((LinearLayout) mainLayout).removeAllViewsInLayout();
            // Rebuilds the puzzle page, which also restarts the countdown from the current
            // Secondes.
            affichage(page.numero);
        });

        affichageButton(bouton, getString(R.string.textBtnRetEnig));
        ButtonSoluce.setOnClickListener(v -> {
            final String text = saisie.getText().toString();
            // The field is cleared before the check, so every attempt starts from an empty field.
            saisie.setText("");
            if (text.equals(actions) || text.equals("0" + actions)) {
                if (imm != null) {
                    imm.hideSoftInputFromWindow(saisie.getWindowToken(), 0);
                }
                ((LinearLayout) mainLayout).removeAllViewsInLayout();
                suiteEnigme();
            } else {
                Toast toast = Toast.makeText(this, text + " " + getString(R.string.textCleComb), Toast.LENGTH_LONG);
                toast.show();
                // A wrong answer costs 120 seconds. Below that the clock is set to 0 and the
                // keyboard is hidden, because the next countdown ends almost at once.
                if (Secondes > 120) {
                    Secondes -= 120;
                } else {
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(saisie.getWindowToken(), 0);
                    }
                    Secondes = 0;
                }
                // Passing the keyboard manager and the field lets onFinish hide the keyboard if
                // time runs out on this screen.
                newCountDown(imm, saisie);
            }

        });
        affichageButton(ButtonSoluce, getString(R.string.textBtnValRep));
        // Starts disabled because the TextWatcher fires only on later edits.
        ButtonSoluce.setEnabled(false);

    }

    /**
     * Confirming takes 600 seconds from both the clock and tempsDebut, so the time recorded for
     * the current puzzle (tempsDebut - Secondes) is unchanged. From 1799 this gives 1199, still
     * inside onTick's 15-to-30-minute window, so the dialog comes back on the next tick.
     */
    private void pbTemps() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.textReducTemps));
        builder.setMessage(getString(R.string.textReducTxt));
        builder.setPositiveButton(getString(R.string.textReducChoix), (dialogInterface, i) -> {
            Secondes -= 600;
            tempsDebut -= 600;
            newCountDown(null, null);
        });
        builder.show();
    }

    /**
     * The static page may be stale after another screen, so it is reloaded from save.numPage
     * before the request code is handled.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        page = adpt.getItem(save.numPage);
        Log.e("MActivResult " + "code:" + requestCode, "resultCode:" + resultCode);
        switch (requestCode) {
            case Cte.MODELE_NOTEPAD: // suite à notepad
                if ((page.modelePage == Cte.MODELE_ENIGME) || (page.modelePage == Cte.MODELE_REPONSE)) {
                    newCountDown(null, null);
                }
                break;
            case Cte.MODELE_JEU:
                Log.e("jeu en cours:", DataHolder.getData());
                // Whatever GamePlay left in DataHolder is stored in the slot as the free-mode
                // game.
                save.jeuLibre = DataHolder.getData();
                if (resultCode == RESULT_OK) {
                    // Reads back the clock written to "state", keeping the current value if the
                    // key is missing.
                    Secondes = state.getInt("Secondes", Secondes);
                    Log.e("result:", resultCode + " s:" + Secondes);
                    save.seconds = Secondes;
                    // If time ran out, the same timeout pages as newCountDown's onFinish are
                    // shown: 18 in story mode and 20 otherwise. Any other time moves on to the
                    // next puzzle.
                    if (Secondes == 0) {
                        if (save.ModeDeJeu == Cte.MODE_HISTOIRE) {
                            affichage(18);
                        } else {
                            affichage(20);
                        }
                    } else {
                        suiteEnigme();
                    }
                } else {
                    Log.e("sauvegarde", "5");
                    // On any other result code the slot is saved and the back-press flow runs,
                    // which opens the quit dialog for the current mode.
                    sauvegarde();
                    onBackPressed();
                }
                break;
            case Cte.MODELE_CHOOSER:
                // retour du choix de jeu libre
                if (save.ModeDeJeu == Cte.MODE_LIBRE) {
                    Log.e("chooser jeu en cours:", DataHolder.getData());
                    save.jeuLibre = DataHolder.getData();
                    sauvegarde();
                }
                ((LinearLayout) mainLayout).removeAllViewsInLayout();
                startActivityForResult(new Intent(this, Debut.class), Cte.MODELE_DEBUT);
                break;
            case Cte.MODELE_DEBUT:
                // début du jeu, debut
                if (resultCode == RESULT_OK) {
                    try {
                        // The page file is parsed again and the adapter rebuilt before any page is
                        // drawn for the chosen game.
                        group = parser.parse(this, R.raw.fichier);
                    } catch (JSONException e) {
                        Log.e("JSonParser", "ERREUR : " + e.getMessage());
                        e.printStackTrace();
                    }
                    if (group != null) {
                        adpt = new PageAdapter(group);
                    }
                    final int numeroPage = data.getIntExtra("numPage", 0);
                    // Page 0 or 1 starts a new game. The mode comes from the slot number, the slot
                    // is loaded and reset with restore(), and the clock is taken from it. The game
                    // then starts with page 0 in story mode, a random puzzle in challenge mode, or
                    // the game chooser in free mode.
                    if ((numeroPage == 0 || (numeroPage == 1))) {
                        final int numSave = data.getIntExtra("numSave", 0);
                        ModeDeJeu = conversionIndex(numSave);
                        Log.e("Nouvelle partie", " Numsave:" + numSave);
                        save = parserSav.recupSauvegarde(numSave);
                        Log.e("save actuel", " Numsave:" + save.numSave);
                        save.restore();
                        Secondes = save.seconds;
                        save.ModeDeJeu = ModeDeJeu;
                        save.numSave = numSave;
                        switch (save.ModeDeJeu) {
                            case Cte.MODE_HISTOIRE:
                                affichage(0);
                                break;
                            case Cte.MODE_CHALLENGE:
                                selectionEnigme();
                                break;
                            case Cte.MODE_LIBRE:
                                Intent intent = new Intent(this, GameChooser.class);
                                intent.putExtra("numSave", save.numSave);
                                startActivityForResult(intent, Cte.MODELE_CHOOSER);
                                break;
                        }
                    } else if (numeroPage == 999) {
                        MusicManager.release();
                        if (myCountDownTimer != null) {
                            myCountDownTimer.cancel();
                        }
                        this.finish();
                    } else { // continuer une partie sauvée
                        final int numSave = data.getIntExtra("numSave", 0);
                        Log.e("Continuer partie", " Numsave:" + numSave);
                        save = parserSav.recupSauvegarde(numSave);
                        Secondes = save.seconds;
                        if (save.ModeDeJeu == Cte.MODE_LIBRE) {
                            // Free-mode saves always resume at page 37, the same number
                            // choixselectionEnigme stores before starting GamePlay.
                            save.numPage = 37;
                        }
                        affichage(save.numPage);
                    }
                }
                break;

            case Cte.MODELE_OPTIONS:
                // Options can change preferences, so the page file is parsed again, the adapter
                // rebuilt and the current page redrawn.
                try {
                    group = parser.parse(this, R.raw.fichier);
                } catch (JSONException e) {
                    Log.e("JSonParser", "ERREUR : " + e.getMessage());
                    e.printStackTrace();
                }
                if (group != null) {
                    adpt = new PageAdapter(group);
                }
                setTitle(R.string.ActivityPrinc);

                affichage(save.numPage);
                // newCountDown cancels the clock affichage may have just started, so a single
                // countdown remains.
                if ((page.modelePage == Cte.MODELE_ENIGME) || (page.modelePage == Cte.MODELE_REPONSE)) {
                    newCountDown(null, null);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        Log.e("onBackPressed", "");
        if (save.ModeDeJeu == Cte.MODE_HISTOIRE) {
            QuitterDialog();
        } else {
            quitterPartie();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * The three list entries match the options menu: notepad, Options and quit.
     */
    @Override
    public boolean onLongClick(View v) {
        Log.e("Main", "Long clic id : " + v.getId());
        // The clock is stopped while the menu is open. "Annuler" restarts it on timed pages; each
        // menu choice restarts it on its own way back.
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Menu");
        builder.setPositiveButton(getString(R.string.Annuler), (dialog, which) -> {
            if ((page.modelePage == Cte.MODELE_ENIGME) || (page.modelePage == Cte.MODELE_REPONSE)) {
                newCountDown(null, null);
            }
        });
        builder.setItems(new String[]{getString(R.string.textMenuBloc), "Options", getString(R.string.textMenuQuit)},
                (dialog, which) -> {
                    Log.i("onLongClick", which + "");
                    switch (which) {
                        case 0:
                            intent = new Intent(this, Notepad.class);
                            // Its return is handled in onActivityResult, which restarts the clock
                            // on timed pages.
                            startActivityForResult(intent, Cte.MODELE_NOTEPAD);
                            break;
                        case 1:
                            affichageOptions();
                            break;
                        case 2:
                            QuitterDialog();
                            break;
                    }
                });
        builder.show();
        // Consumed, so releasing the press doesn't also click the view.
        return true;
    }

    /**
     * Opens Options and names the suspense track. Its return reloads the pages and redraws the
     * current page.
     */
    private void affichageOptions() {
        Log.e("affichageOptions", "");
        intent = new Intent(this, Options.class);
        intent.putExtra("musique", Cte.MUSIQUE_SUSPENSE); // si musique présente
        startActivityForResult(intent, Cte.MODELE_OPTIONS);
    }

    /**
     * Writes the whole current slot through the shared JsonParserSav instance.
     */
    private void sauvegarde() {
        Log.e("sauvegarde page:" + save.numPage, " index:" + save.numSave);
        parserSav.SauvegarderDonnees(save);
    }

    /**
     * Replaces any running clock with a new one. It lasts Secondes plus one second and ticks each
     * second. The extra second makes the first tick, with just under 91000 ms left when Secondes
     * is 90, truncate to 90 rather than 89.
     */
    private void newCountDown(InputMethodManager imm, EditText saisie) {
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
        }
        myCountDownTimer = new CountDownTimer(Secondes * 1000 + 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Keeps Secondes in step with the timer, so anything that reads it later sees the
                // time actually left.
                Secondes = (int) (millisUntilFinished / 1000);
                final TextView tv = findViewById(R.id.chrono);
                tv.setText(affichageChrono());

                // mode histoire, pb temps
                if ((save.ModeDeJeu == Cte.MODE_HISTOIRE) && (Secondes < 60 * 30) && (Secondes > 15 * 60)) {
                    myCountDownTimer.cancel();
                    pbTemps();
                }
            }

            public void onFinish() {
                // imm and saisie are supplied only from the answer screen. Elsewhere both are null
                // and no keyboard is hidden.
                if (imm != null) {
                    imm.hideSoftInputFromWindow(saisie.getWindowToken(), 0);
                }
                ((LinearLayout) mainLayout).removeAllViewsInLayout();
                ((TextView) findViewById(R.id.chrono)).setText("00:00");
                Secondes = 0;
                // On timeout the current puzzle's record gets tempsDebut, the clock value when
                // that puzzle began.
                save.GestionIndices[Cte.NB_ENIGMES - save.nombreEnigmeRestantes].temps = tempsDebut;
                if (save.ModeDeJeu == Cte.MODE_HISTOIRE) {
                    affichage(18); // fin par temps, en mode story
                } else {
                    affichage(20); // fin par temps, en mode defi
                }
            }
        };
        myCountDownTimer.start();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, final String key) {
        Log.e("onPrefChanged key:", key);
        switch (key) {
            case Cte.GAME_MODE_SUFFIX: // choix du mode de jeu.
                if (ModeDeJeu != majModeDeJeu()) {
                    ModeDeJeu = majModeDeJeu();
                }

                break;
            case Cte.GAME_DIFF_SUFFIX:
                ModeDeDiff = majModeDeDiff();
                Log.e("majModeDeDiff", ":" + ModeDeDiff);
                break;
            case Cte.GAME_VOLUME_SUFFIX:
                MusicManager.updateVolume(majVolume());
                break;
            case Cte.GAME_LANGUE_SUFFIX:
                common.verifLangue(this);
                break;

            default:
                Log.e("onPref non traitee:", key);
                break;
        }

    }

    /**
     * One row per game: index 0 is the game name and the following entries are its presets, chosen
     * by difficulty index. choixselectionEnigme picks a random row below 39, and the unruly row is
     * one entry shorter than the others.
     */
    public static final String[][] gamePreset = {
            {"blackbox", "w3h3m2M2", "w5h5m3M3", "w6h6m4M4", "w8h8m5M5", "w10h10m5M5", "w10h10m4M10"},
            {"bridges", "5x5i30e10m2d0", "7x7i30e10m2d0",
                    "7x7i30e10m2d1", "10x10i30e10m2d1", "10x10i30e10m2d2", "15x15i30e10m2d2",},
            {"cube", "c3x3", "c4x4", "c5x5", "t1x2", "o2x2", "i3x3",},
            {"dominosa", "2", "3", "4", "5", "7", "12"},
            {"fifteen", "2x2", "3x3", "4x4", "5x5", "6x6", "7x7"},
            {"filling", "5x7", "9x7", "11x9", "13x9", "17x13", "20x16"},
            {"flip", "2x2c", "3x3c", "4x4c", "4x4r", "5x5r", "6x6r"},
            {"flood", "8x8c4m6", "10x10c5m5", "12x12c6m4", "12x12c6m2", "16x16c6m2", "16x16c6m0"},
            {"galaxies", "5x5dn", "7x7dn", "8x8dn", "10x10dn", "15x15dn", "15x15du"},
            {"guess", "c5p4g12Bm", "c6p4g10Bm", "c7p4g10Bm", "c8p5g12Bm", "c9p5g12Bm", "c10p6g10Bm"},
            {"inertia", "8x6", "10x8", "12x10", "15x12", "20x16", "24x20"},
            {"keen", "3de", "4de", "4dn", "6dn", "6dh", "6du"},
            {"lightup", "6x6b20s3d0", "7x7b20s3d0", "8x8b20s3d0", "10x10b20s2d0",
                    "10x10b20s2d1", "14x14b20s2d2",},
            {"loopy", "5x5t0de", "6x6t0de", "7x7t0de", "7x7t0dn",
                    "7x7t1dh", "7x7t12dh"},
            {"magnets", "4x4de", "6x5de", "10x9de", "6x5dt", "10x9dt", "10x9dtS"},
            {"map", "10x10n10de", "20x15n30de", "20x15n30dn",
                    "20x15n30dh", "20x15n30du", "20x20n30du"},
            {"mines", "9x9n5", "9x9n10", "9x9n30", "12x12n40", "16x16n60", "16x16n99"},
            {"net", "3x3", "5x5", "6x6", "7x7", "9x9", "11x11w"},
            {"netslide", "3x2b1", "3x3b1", "4x4", "4x4w", "5x5w", "6x6w"},
            {"palisade", "4x4n4", "5x5n5", "8x6n6", "10x8n8", "15x12n10", "16x16n8"},
            {"pattern", "8x8", "10x10", "11x11", "15x15", "20x20", "30x30"},
            {"pearl", "5x5de", "6x6de", "8x8de", "8x8dt", "10x10dt", "12x8dt"},
            {"pegs", "7x7cross", "8x8cross", "7x7octagon", "8x8random", "10x10random", "15x15random"},
            {"range", "6x4", "9x6", "12x6", "12x8", "13x9", "16x11"},
            {"rect", "5x5", "7x7", "8x8", "9x9", "11x11", "15x15"},
            {"samegame", "4x4c3s2", "5x5c3s2", "8x5c3s2", "10x5c3s2", "15x10c4s2", "20x15c5s2"},
            {"signpost", "3x3c", "4x4c", "5x5c", "6x6c", "7x7c", "8x8c"},
            {"singles", "4x4de", "5x5de", "6x6de", "6x6dk", "8x8dk", "12x12dk"},
            {"sixteen", "2x3", "3x3", "4x3", "4x4", "5x5", "6x6"},
            {"slant", "4x4de", "5x5de", "8x8de", "8x8dh", "10x8dh", "12x10dh"},
            {"solo", "2x2", "3x3", "3x3de", "3x3du", "4x4du", "5x5du"},
            {"tents", "6x6de", "8x8de", "10x10de", "10x10dt", "12x12dt", "15x15dt"},
            {"towers", "3de", "4de", "5de", "6de", "6dh", "6du"},
            {"tracks", "6x6de", "8x8de", "10x8de", "10x10de", "10x10dt", "15x15dt"},
            {"twiddle", "3x2n2r", "3x3n2r", "4x4n2r", "4x4n2", "4x4n3", "6x6n4"},
            {"undead", "3x3de", "4x4de", "4x4dn", "5x5dn", "7x7dn", "7x7dt"},
            {"unequal", "3de", "4de", "5de", "6de", "6dk", "7dx"},
            {"unruly", "6x6de", "10x10de", "10x10dn", "12x12dn", "14x14dn"},
            {"untangle", "5", "6", "8", "10", "15", "25"},
    };// 39 jeux


    /**
     * Draws a random number from 0 to 53. Below 39 it picks a game row, names the current puzzle
     * record, stores the start time and page 37, shares the clock through "state", saves, and
     * starts GamePlay. Otherwise it shows a page of the story's own puzzles.
     */
    private void choixselectionEnigme() {
        Random generator = new Random();
        int numEnigme = generator.nextInt(54);
        Log.e("numEnigme", ":" + numEnigme);
        Log.e("numSave", ":" + save.numSave);
        ((LinearLayout) mainLayout).removeAllViewsInLayout();

        //39 jeux en pleine page

        if (numEnigme < 39) {
            // some rows have fewer presets than difficulty levels
            final int diff = Math.min(ModeDeDiff, gamePreset[numEnigme].length - 1);
            // The record name joins game and preset, so row 16 with diff 2 gives "mines-9x9n10".
            save.GestionIndices[Cte.NB_ENIGMES - save.nombreEnigmeRestantes].name = gamePreset[numEnigme][0] + "-" + gamePreset[numEnigme][diff];
            tempsDebut = Secondes;
            save.numPage = 37;
            SharedPreferences.Editor editor = state.edit();
            editor.putInt("Secondes", Secondes);
            // apply writes asynchronously, but the in-memory value is visible at once to later
            // reads of the same preferences.
            editor.apply();
            sauvegarde();
            Intent intent = new Intent(this, GamePlay.class);
            intent.putExtra("Secondes", Secondes);
            intent.putExtra("ModeDeJeu", save.ModeDeJeu);
            intent.putExtra("NbEnigmes", save.nombreEnigmeRestantes);
            intent.putExtra("numSave", save.numSave);
            // Builds an opaque URI of the form "torvanor:<game>:<preset>", e.g.
            // "torvanor:mines:9x9n10".
            Uri uri = Uri.fromParts("torvanor", gamePreset[numEnigme][0] + ":" + gamePreset[numEnigme][diff], null);
            intent.setData(uri);
            startActivityForResult(intent, Cte.MODELE_JEU);

        } else {
            // pages html : page 22 à 36
            numEnigme -= 17;
            tempsDebut = Secondes;
            // The extra newCountDown replaces any clock affichage started, so one countdown runs
            // from the current Secondes.
            affichage(numEnigme);
            newCountDown(null, null);
        }

    }

    private void selectionEnigme() {
        // Kept as the single entry point for picking the next puzzle from every caller.
        choixselectionEnigme();
    }

    /**
     * "Libre" maps to free mode and "Challenge" to challenge mode; any other stored value means
     * story mode. An unset preference counts as "Challenge".
     */
    private int majModeDeJeu() {
        final String modedejeu = prefs.getString(Cte.GAME_MODE_SUFFIX, "Challenge");
        switch (modedejeu) {

            case "Libre":
                //libre
                return Cte.MODE_LIBRE;
            case "Challenge":
                //challenge
                return Cte.MODE_CHALLENGE;
            default:
                return Cte.MODE_HISTOIRE;
        }
    }

    /**
     * Unset means "TresFacile", and a string not listed falls back to MODE_NORMAL.
     */
    private int majModeDeDiff() {
        final String modediff = prefs.getString(Cte.GAME_DIFF_SUFFIX, "TresFacile");
        switch (modediff) {

            case "TresFacile":
                //TresFacile
                return Cte.MODE_TRESFACILE;
            case "Facile":
                //Facile
                return Cte.MODE_FACILE;
            case "Difficile":
                return Cte.MODE_DIFFICILE;
            case "TresDifficile":
                return Cte.MODE_TRESDIFFICILE;
            case "Extreme":
                return Cte.MODE_EXTREME;
            default:
                return Cte.MODE_NORMAL;
        }
    }


    private int majVolume() {
        // Defaults to 30 when the volume preference has never been set.
        return prefs.getInt(Cte.GAME_VOLUME_SUFFIX, 30);
    }

    /**
     * Save slots 0 and 1 play story mode and slots 2 and 3 challenge mode. Every other number,
     * including negative ones, plays free mode.
     */
    private int conversionIndex(int numeroSave) {
        switch (numeroSave) {
            case 0:
                return Cte.MODE_HISTOIRE;
            case 1:
                return Cte.MODE_HISTOIRE;
            case 2:
                return Cte.MODE_CHALLENGE;
            case 3:
                return Cte.MODE_CHALLENGE;
            default:
                return Cte.MODE_LIBRE;
        }
    }


    /**
     * Records the time spent on the current puzzle, then counts it as solved. When none remain it
     * shows the end page for the mode: 17 in story mode, 21 otherwise. Otherwise story mode moves
     * to the page one past the number solved, challenge mode picks a random puzzle, and free mode
     * does nothing here.
     */
    private void suiteEnigme() {
        // This must happen before the decrement, because the record index depends on how many
        // puzzles remain.
        save.GestionIndices[Cte.NB_ENIGMES - save.nombreEnigmeRestantes].temps = tempsDebut - Secondes;
        tempsDebut = 0;
        save.nombreEnigmeRestantes--;
        Log.e("suiteEnigme ", "nbRest:" + save.nombreEnigmeRestantes);
        if (save.nombreEnigmeRestantes == 0) {
            //fin jeu
            if (save.ModeDeJeu == Cte.MODE_HISTOIRE) {
                affichage(17); // fin historique
            } else {
                affichage(21);
            } // fin jeu challenge
        } else {
            switch (save.ModeDeJeu) {
                case Cte.MODE_HISTOIRE:
                    // With NB_ENIGMES - remaining = 2 after the decrement, the next story page is
                    // 3.
                    affichage((Cte.NB_ENIGMES - save.nombreEnigmeRestantes) + 1);
                    break;
                case Cte.MODE_CHALLENGE:
                    selectionEnigme();
                    break;
                default:
                    break;
            }

        }

    }

    /**
     * "Quitter" goes straight to Debut without saving the slot here. "Change" opens the game
     * chooser in free mode or draws another random puzzle in the timed modes. The neutral button
     * redraws the current page.
     */
    private void quitterPartie() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.textDialQuit);
        builder.setMessage(getString(R.string.textDialQuitter));
        builder.setPositiveButton(getString(R.string.Quitter), (dialog, which) -> {
            final Intent intent = new Intent(this, Debut.class);
            startActivityForResult(intent, Cte.MODELE_DEBUT);
        });
        builder.setNegativeButton(getString(R.string.textDialChange), (dialog, which) -> {
            if (save.ModeDeJeu == Cte.MODE_LIBRE) {
                Intent intent = new Intent(this, GameChooser.class);
                intent.putExtra("numSave", save.numSave);
                startActivityForResult(intent, Cte.MODELE_CHOOSER);
            } else {
                selectionEnigme();
            }

        });
        builder.setNeutralButton(getString(R.string.textDialAnnuler), (dialog, which) -> affichage(save.numPage));
        builder.show();
    }

}
