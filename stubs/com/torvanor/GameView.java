/*
 * Stand-in for the native puzzle engine of the 39 games (C code reached through JNI), which is
 * not rebuilt here. Whatever the game, it plays one plain puzzle: a grid whose size comes from the
 * preset where it names one ("9x9n10" gives 9 x 9, else 4 x 4); a tap, or the select key at the
 * cursor moved by the arrow keys, sets or clears a cell; the puzzle is solved when every cell is
 * set, and it then calls GamePlay.completed(). With the game's "ShowH" option the free cells are
 * marked.
 */
package com.torvanor;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class GameView extends View {
    private final GamePlay partie;
    final int largeur;
    final boolean[] cases;
    private final boolean montrerCases;
    private final Paint peinture = new Paint();
    private int curseur = 0;

    GameView(GamePlay partie, String preset, boolean montrerCases) {
        super(partie);
        this.partie = partie;
        this.montrerCases = montrerCases;
        final Matcher taille = Pattern.compile("(\\d+)x(\\d+)").matcher(preset);
        final boolean trouvee = taille.find();
        largeur = trouvee ? Integer.parseInt(taille.group(1)) : 4;
        cases = new boolean[largeur * (trouvee ? Integer.parseInt(taille.group(2)) : 4)];
        setFocusable(true);
    }

    private float cote() {
        return Math.min(getWidth() / (float) largeur, getHeight() / (float) (cases.length / largeur));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final float t = cote();
        for (int i = 0; i < cases.length; i++) {
            final float x = (i % largeur) * t;
            final float y = (i / largeur) * t;
            peinture.setStyle(Paint.Style.FILL);
            peinture.setColor(cases[i] ? Color.BLUE : (montrerCases ? Color.YELLOW : Color.LTGRAY));
            canvas.drawRect(x + 1, y + 1, x + t - 1, y + t - 1, peinture);
            if (i == curseur) {
                peinture.setStyle(Paint.Style.STROKE);
                peinture.setColor(Color.RED);
                canvas.drawRect(x + 2, y + 2, x + t - 2, y + t - 2, peinture);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final float t = cote();
        final int x = (int) (event.getX() / t);
        final int y = (int) (event.getY() / t);
        if (event.getAction() == MotionEvent.ACTION_UP && x < largeur && y * largeur + x < cases.length) {
            curseur = y * largeur + x;
            basculer();
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (curseur % largeur > 0) curseur--;
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (curseur % largeur < largeur - 1) curseur++;
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                if (curseur >= largeur) curseur -= largeur;
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (curseur + largeur < cases.length) curseur += largeur;
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                basculer();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
        invalidate();
        return true;
    }

    private void basculer() {
        cases[curseur] = !cases[curseur];
        invalidate();
        for (boolean c : cases) {
            if (!c) return;
        }
        partie.completed();
    }
}
