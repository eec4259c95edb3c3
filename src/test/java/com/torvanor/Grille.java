package com.torvanor;

import android.view.ViewGroup;

/**
 * Fills the grid of the engine stand-in cell by cell with GamePlay's own arrow keys.
 */
public final class Grille {

    public static void remplir(GamePlay partie) {
        final ViewGroup ecran = (ViewGroup) ((ViewGroup) partie.findViewById(android.R.id.content)).getChildAt(0);
        final GameView vue = (GameView) ecran.getChildAt(1);
        final ViewGroup fleches = (ViewGroup) ecran.getChildAt(2);
        for (int i = 0; i < vue.cases.length; i++) {
            fleches.getChildAt(4).performClick();
            // row by row: rightwards on even rows, leftwards on odd ones
            final boolean finDeLigne = i % vue.largeur == vue.largeur - 1;
            fleches.getChildAt(finDeLigne ? 2 : ((i / vue.largeur) % 2 == 0 ? 3 : 0)).performClick();
        }
    }
}
