/*
 * Holds one save slot's game state: current page, time in seconds, riddles left, slot number, game
 * mode, the free-play label, and one Enigme per riddle. Each Enigme holds the riddle's name, hints
 * used, solved flag and time. JsonParserSav keeps one Sauvegarde per slot and serializes every
 * field. A new instance starts unused, with mode Cte.MODE_NONDEF.
 */
package jsonparser;

import android.os.Parcel;
import android.os.Parcelable;

import com.renveTro.Cte;
import com.renveTro.Enigme;

public class Sauvegarde implements Parcelable {

    public int numPage;
    public int seconds;
    public int nombreEnigmeRestantes;
    public int numSave;
    public int ModeDeJeu; //0 Histoire, 1 Challenge, 2 Libre
    public String jeuLibre;
    public Enigme[] GestionIndices;

    public Sauvegarde() {
        numPage = 0;
        seconds = Cte.NB_SECONDES;
        nombreEnigmeRestantes = Cte.NB_ENIGMES;
        numSave = 0;
        ModeDeJeu = Cte.MODE_NONDEF; //0 Histoire, 1 Challenge, 2 Libre
        jeuLibre = "";
        GestionIndices = new Enigme [Cte.NB_ENIGMES];
        for (int i = 0; i < Cte.NB_ENIGMES; i++) GestionIndices[i] = new Enigme();
    }

    /**
     * Sets the same defaults as the public constructor, then reads numPage, the only value taken
     * from the parcel.
     */
    private Sauvegarde(Parcel in) {
        numPage = 0;
        seconds = Cte.NB_SECONDES;
        nombreEnigmeRestantes = Cte.NB_ENIGMES;
        numSave = 0;
        ModeDeJeu = Cte.MODE_NONDEF;
        jeuLibre = "";
        GestionIndices = new Enigme [Cte.NB_ENIGMES];
        for (int i = 0; i < Cte.NB_ENIGMES; i++) GestionIndices[i] = new Enigme();
        numPage = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(numPage);
    }

    public static final Parcelable.Creator CREATOR
            = new Parcelable.Creator() {
        public Sauvegarde createFromParcel(Parcel in) {
            return new Sauvegarde(in);
        }

        public Sauvegarde[] newArray(int size) {
            return new Sauvegarde[size];
        }
    };

    /**
     * Resets the slot to unused. It keeps numSave and reuses the existing Enigme objects, setting
     * each name to "-". The change reaches the file only through a later SauvegarderDonnees call.
     */
    public void restore(){
        numPage = 0;
        seconds = Cte.NB_SECONDES;
        nombreEnigmeRestantes = Cte.NB_ENIGMES;
        ModeDeJeu = Cte.MODE_NONDEF; //0 Histoire, 1 Challenge, 2 Libre
        jeuLibre = "";
        for (int i = 0; i < Cte.NB_ENIGMES; i++) {
            GestionIndices[i].temps = 0;
            GestionIndices[i].nbIndices = 0;
            GestionIndices[i].solution = false;
            GestionIndices[i].name = "-";
        }
    }

    /**
     * Ignores this and copies every field of source into cible. Riddle values go into cible's
     * existing Enigme objects, so both arrays must hold NB_ENIGMES non-null entries. String fields
     * end up shared between the two objects.
     */
    public void clone(Sauvegarde cible, Sauvegarde source){

        cible.numPage = source.numPage;
        cible.seconds = source.seconds;
        cible.nombreEnigmeRestantes = source.nombreEnigmeRestantes;
        cible.numSave = source.numSave;
        cible.ModeDeJeu = source.ModeDeJeu;
        cible.jeuLibre = source.jeuLibre;
        for (int i = 0; i < Cte.NB_ENIGMES; i++) {
            cible.GestionIndices[i].temps = source.GestionIndices[i].temps;
            cible.GestionIndices[i].nbIndices = source.GestionIndices[i].nbIndices;
            cible.GestionIndices[i].solution = source.GestionIndices[i].solution;
            cible.GestionIndices[i].name = source.GestionIndices[i].name;
        }
    }
}
