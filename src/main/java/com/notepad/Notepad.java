package com.notepad;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.EditText;

import com.renveTro.R;

/**
 * The player's notes: one text field, kept in the "notepad" preferences when the screen closes,
 * so they are there again when it reopens, also after a restart.
 */
public class Notepad extends Activity {
    private SharedPreferences notes;
    private EditText texte;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.textMenuBloc);
        notes = getSharedPreferences("notepad", 0);
        texte = new EditText(this);
        texte.setGravity(Gravity.TOP);
        texte.setText(notes.getString("notes", ""));
        setContentView(texte);
    }

    @Override
    protected void onPause() {
        super.onPause();
        notes.edit().putString("notes", texte.getText().toString()).apply();
    }
}
