/*
 * Shows a list built from renveTro.gamePreset, one row per preset, labelled with the string
 * resource "name_" plus the preset's first element. A tap starts GamePlay for that game in free
 * play and passes on the save slot from this screen's own intent. The story music plays while the
 * list is in front and pauses when it leaves. The menu's one item opens the settings.
 */
package com.torvanor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.renveTro.Cte;
import com.renveTro.MusicManager;
import com.renveTro.R;
import com.renveTro.renveTro;

/**
 * Free play: lists the 39 games; the chosen one opens in GamePlay at the engine's default preset.
 * Back returns RESULT_CANCELED to renveTro (request 11), which keeps the game last played.
 */
public class GameChooser extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.ModeL);
        final String[] noms = new String[renveTro.gamePreset.length];
        for (int i = 0; i < noms.length; i++) {
            // Each preset needs a "name_<game>" string: getIdentifier returns 0 for a missing one,
            // and getString(0) throws Resources.NotFoundException, so onCreate fails.
            noms[i] = getString(getResources().getIdentifier("name_" + renveTro.gamePreset[i][0], "string", getPackageName()));
        }
        final ListView liste = new ListView(this);
        liste.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, noms));
        // Rows are in the same order as gamePreset, so position indexes it directly: the third row
        // opens gamePreset[2].
        liste.setOnItemClickListener((parent, view, position, id) -> {
            final Intent intent = new Intent(this, GamePlay.class);
            // Uri.fromParts with no fragment gives "torvanor:<game>" with no preset part, so
            // GamePlay hands the engine an empty preset.
            intent.setData(Uri.fromParts("torvanor", renveTro.gamePreset[position][0], null));
            intent.putExtra("ModeDeJeu", Cte.MODE_LIBRE);
            // Without a "numSave" extra, slot 0 is passed on.
            intent.putExtra("numSave", getIntent().getIntExtra("numSave", 0));
            startActivity(intent);
        });
        setContentView(liste);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MusicManager.start(Cte.MUSIQUE_HISTOIRE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MusicManager.pause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add("Options");
        return true;
    }

    /**
     * The item id is not checked, so any item opens PrefsActivity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Without "backend", PrefsActivity shows the chooser's settings.
        startActivity(new Intent(this, PrefsActivity.class));
        return true;
    }
}
