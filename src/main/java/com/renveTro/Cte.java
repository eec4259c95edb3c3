/*
 * Shared integer and string constants. Music ids index the player array sized by NB_MUSIQUE,
 * MODELE values serve as activity request codes, NB_SAUVEGARDES fixes how many save slots the
 * menus list, and the suffix strings are preference keys. The MODE groups reuse the same numbers,
 * so a value only means something within its own group.
 */
package com.renveTro;

public interface Cte {
    /**
     * Marks that no track is current; it is -1 so it can never collide with an index into the
     * player array.
     */
    public static final int NO_MUSIQUE = -1;
    public static final int MUSIQUE_HISTOIRE = 0;
    public static final int MUSIQUE_SUSPENSE = 1;
    /**
     * Sizes MusicManager's player array, so every music id above must stay below it.
     */
    public static final int NB_MUSIQUE = 2;
    /**
     * Game modes; MODE_NONDEF marks a slot with no game started, and 3 also equals MODE_NORMAL in
     * the difficulty group below.
     */
    public static final int MODE_HISTOIRE = 0;
    public static final int MODE_CHALLENGE = 1;
    public static final int MODE_NONDEF = 3;
    public static final int MODE_LIBRE = 2;
    public static final int MODE_TRESFACILE = 1;
    public static final int MODE_FACILE = 2;
    public static final int MODE_NORMAL = 3;
    public static final int MODE_DIFFICILE = 4;
    public static final int MODE_TRESDIFFICILE = 5;
    public static final int MODE_EXTREME = 6;
    public static final int NB_SECONDES = 3600;
    public static final int NB_ENIGMES = 15;
    /**
     * Number of save slots, and so the number of entries in each slot dialog of Debut.
     */
    public static final int NB_SAUVEGARDES = 6;
    public static final int MODELE_INTRO = 0;
    public static final int MODELE_PRESENTATION = 1;
    public static final int MODELE_ENIGME = 2;
    public static final int MODELE_REPONSE = 3;
    public static final int MODELE_FIN = 4;
    public static final int MODELE_FINHISTOIRE = 5;
    public static final int MODELE_MORT = 6;
    public static final int MODELE_PUZZLE = 7;
    public static final int MODELE_DEBUT = 8;
    /**
     * Used as the request code when Debut opens Options and checks the result.
     */
    public static final int MODELE_OPTIONS = 9;
    public static final int MODELE_JEU = 10;
    public static final int MODELE_CHOOSER = 11;
    public static final int MODELE_NOTEPAD = 12;
    public static final String GAME_MODE_SUFFIX = "gameModes";
    public static final String GAME_LANGUE_SUFFIX = "Langue";
    public static final String GAME_DIFF_SUFFIX = "gameDiff";
    /**
     * Key of the music volume in the default shared preferences, stored as a percentage and read
     * with a default of 30.
     */
    public static final String GAME_VOLUME_SUFFIX = "VolumeMusic";
    public static final String GAME_TIME_PUB = "TimePub";
    public static final int TEMPS_ENTRE_PUBS = 5;
}
