/*
 * Keeps a fixed array of Cte.NB_SAUVEGARDES save slots in memory and mirrors them to save.json in
 * the app's files directory. getInstance creates the single instance and its default slots.
 * initialize must run next: it sets the file path, then either loads the slots from the file or,
 * if loading fails, writes the defaults out. After that, recupSauvegarde and DescSauvegarde read
 * slots. SauvegarderDonnees copies one game's state into its slot and rewrites the whole file. The
 * slot array is static, so every caller shares it.
 */
package jsonparser;

import android.content.Context;
import android.util.Log;

import com.renveTro.Cte;
import com.renveTro.R;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.MessageFormat;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParserSav {

    /**
     * Created on the first getInstance call and returned on every later call.
     */
    private static JsonParserSav sSoleInstance;
    private File saveFile = null;
    /**
     * Index equals slot number; each serialization writes that index back into the slot's numSave.
     */
    private static Sauvegarde[] GestionSauvegarde;

    //private constructor.
    private JsonParserSav(){
        GestionSauvegarde = new Sauvegarde[Cte.NB_SAUVEGARDES];
        for (int i = 0; i < Cte.NB_SAUVEGARDES; i++)
            GestionSauvegarde[i] = new Sauvegarde();
    }

    //Cap la oui nous allons avoir une instance uniquement
    public static JsonParserSav getInstance(){
        if (sSoleInstance == null) //if there is no instance available... create new one
            sSoleInstance = new JsonParserSav();
        return sSoleInstance;
    }

    public void initialize(Context monContext) {

        boolean bIntialisation = false;
        File rootFolder = monContext.getFilesDir();
        // saveFile stays null until this line, so ecriture and parse depend on initialize having
        // been called.
        saveFile = new File(rootFolder.getAbsolutePath() + "/save.json");

        try {
            bIntialisation = parse(saveFile);
        } catch (JSONException e) {
            Log.e("JsonParserSav","ERREUR : " + e.getMessage());
            e.printStackTrace();
            bIntialisation = false;
        }

        // parse returns false when the file is missing or empty. It throws when a key is missing
        // or there are fewer than NB_SAUVEGARDES entries. Both outcomes come here, and the file is
        // overwritten with the in-memory slots.
        if(! bIntialisation)
            InitialisationDonnees();
    }

    /**
     * Reads exactly NB_SAUVEGARDES slot objects. Each slot holds one group of keys per riddle,
     * suffixed with the riddle index, such as "nom0", "indice0", "solution0", "temps0". Values are
     * written into the existing slot objects. Returns true only after every slot has been read.
     */
    private boolean parse(File saveFile) throws JSONException {

        JSONObject jsonRootObject;
        FileInputStream is = null;
        String ChaineJson;
        boolean bRet = false;

        // A missing file is only printed; is stays null and parse returns false.
        try {
            is = new FileInputStream(saveFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        if(is != null) {
            ChaineJson = stream2String(is);

            if (!ChaineJson.equals("")) {
                jsonRootObject = new JSONObject(ChaineJson);
                JSONArray jArray = jsonRootObject.getJSONArray("sauvegarde");

                for (int j = 0; j < Cte.NB_SAUVEGARDES; j++) {
                    JSONObject objetSauvegarde = jArray.getJSONObject(j);
                    GestionSauvegarde[j].ModeDeJeu = objetSauvegarde.getInt("mode");
                    GestionSauvegarde[j].numSave = objetSauvegarde.getInt("numSave");
                    GestionSauvegarde[j].numPage = objetSauvegarde.getInt("numPage");
                    GestionSauvegarde[j].seconds = objetSauvegarde.getInt("temps");
                    GestionSauvegarde[j].nombreEnigmeRestantes = objetSauvegarde.getInt("NbEnigmes");
                    GestionSauvegarde[j].jeuLibre = objetSauvegarde.getString("jeuLibre");
                    for (int k = 0; k < Cte.NB_ENIGMES; k++) {
                        GestionSauvegarde[j].GestionIndices[k].name = objetSauvegarde.getString("nom" + k);
                        GestionSauvegarde[j].GestionIndices[k].nbIndices = objetSauvegarde.getInt("indice" + k);
                        GestionSauvegarde[j].GestionIndices[k].solution = objetSauvegarde.getBoolean("solution" + k);
                        GestionSauvegarde[j].GestionIndices[k].temps = objetSauvegarde.getInt("temps" + k);
                    }
                }
                bRet = true;
            }
        }
        return bRet;
    }

    /**
     * Returns the live slot object, not a copy, so a caller's changes reach the state that the
     * next SauvegarderDonnees call writes. nSauvegarde must be 0 to NB_SAUVEGARDES-1.
     */
    public Sauvegarde recupSauvegarde(int nSauvegarde) {
        Log.e("recupSauvegarde"," : " + nSauvegarde);
        return GestionSauvegarde[nSauvegarde];
    }

    /**
     * Builds a one-line label for slot i from string resources, chosen by the slot's mode.
     * langueTemps and bNew are used only when the mode matches none of the three listed modes.
     */
    public String DescSauvegarde(int i, Context monContext, String langueTemps, boolean bNew){

        String Chaine;
        int m, s;

        switch (GestionSauvegarde[i].ModeDeJeu) {
            case Cte.MODE_HISTOIRE: //Histoire;
                Chaine = monContext.getResources().getString(R.string.ModeH) + " - " + "Page : " + GestionSauvegarde[i].numPage + " ";
                // Splits the stored seconds: 125 gives m=2 and s=125-120=5, shown as "02:05".
                m = GestionSauvegarde[i].seconds / 60;
                s = GestionSauvegarde[i].seconds - m * 60;
                Chaine = Chaine + " - "+ monContext.getResources().getString(R.string.textResTemps) + " " + String.format(Locale.FRENCH, "%02d", m) + ":" + String.format(Locale.FRENCH, "%02d", s);
                break;

            case Cte.MODE_CHALLENGE: //Challenge;
                Chaine = monContext.getResources().getString(R.string.ModeC) + " - ";
                // MessageFormat fills the resource's placeholder with the number of riddles left.
                Chaine = Chaine + MessageFormat.format(monContext.getResources().getString(R.string.textChallenge), GestionSauvegarde[i].nombreEnigmeRestantes);
                m = GestionSauvegarde[i].seconds / 60;
                s = GestionSauvegarde[i].seconds - m * 60;
                Chaine = Chaine + " " + String.format(Locale.FRENCH, "%02d", m) + ":" + String.format(Locale.FRENCH, "%02d", s);
                break;

            case Cte.MODE_LIBRE: //Jeu Libre;
                Chaine = monContext.getResources().getString(R.string.ModeL) + " - " + GestionSauvegarde[i].jeuLibre;
                break;

            default: //Aucune
                // bNew picks the textDialNouv label; otherwise textDialLibre is used, and either
                // is followed by langueTemps.
                if (bNew)
                    Chaine = monContext.getResources().getString(R.string.textDialNouv) + " " + langueTemps;
                else
                    Chaine = monContext.getResources().getString(R.string.textDialLibre) + " " + langueTemps;
        }

        return Chaine;
    }

    /**
     * Joins lines without separators and closes the stream; on a read error it returns what was
     * read so far.
     */
    private String stream2String(InputStream inputStream) {
        InputStreamReader is = new InputStreamReader(inputStream);
        StringBuilder sb = new StringBuilder();
        BufferedReader br = new BufferedReader(is);
        String read;
        try {
            read = br.readLine();
            while (read != null) {
                sb.append(read);
                read = br.readLine();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Serializes the slots as they stand and writes them to the file. Right after construction,
     * these are the defaults set by Sauvegarde. Key names here must match the ones parse reads.
     */
    private void InitialisationDonnees() {
        String ChaineJson;

        StringBuilder sb = new StringBuilder();
        sb.append("{\"sauvegarde\":[ ");
        for (int i = 0; i < Cte.NB_SAUVEGARDES; i++) {
            GestionSauvegarde[i].numSave = i;
            sb.append("{\"mode\":");
            sb.append(GestionSauvegarde[i].ModeDeJeu);
            sb.append(",\"numSave\":");
            sb.append(GestionSauvegarde[i].numSave);
            sb.append(",\"numPage\":");
            sb.append(GestionSauvegarde[i].numPage);
            sb.append(",\"temps\":");
            sb.append(GestionSauvegarde[i].seconds);
            sb.append(",\"NbEnigmes\":");
            sb.append(GestionSauvegarde[i].nombreEnigmeRestantes);
            sb.append(",\"jeuLibre\":");
            // JSONObject.quote escapes the string and wraps it in quotes, so quotes or backslashes
            // inside it keep the JSON valid.
            sb.append(JSONObject.quote(GestionSauvegarde[i].jeuLibre));

            for (int j = 0; j < Cte.NB_ENIGMES; j++) {
                sb.append(",");
                sb.append("\"nom");
                sb.append(j);
                sb.append("\":");
                sb.append(JSONObject.quote(GestionSauvegarde[i].GestionIndices[j].name));
                sb.append(",");
                sb.append("\"indice");
                sb.append(j);
                sb.append("\":");
                sb.append(GestionSauvegarde[i].GestionIndices[j].nbIndices);
                sb.append(",\"solution");
                sb.append(j);
                sb.append("\":");
                sb.append(GestionSauvegarde[i].GestionIndices[j].solution);
                sb.append(",\"temps");
                sb.append(j);
                sb.append("\":");
                sb.append(GestionSauvegarde[i].GestionIndices[j].temps);
            }
            sb.append("},");
        }
        sb.append("]}");
        ChaineJson = sb.toString();

        ecriture(ChaineJson);
    }

    /**
     * The argument's numSave selects the slot and must be 0 to NB_SAUVEGARDES-1. Its fields are
     * copied into that slot. Then every slot is serialized with the same layout as
     * InitialisationDonnees, and the file is rewritten.
     */
    public void SauvegarderDonnees(Sauvegarde SauvegardePartie) {

        String ChaineJson;

        int numSave = SauvegardePartie.numSave;
        // clone copies into the slot's existing objects instead of replacing them, so references
        // from recupSauvegarde still point at the stored slot.
        SauvegardePartie.clone(GestionSauvegarde[numSave], SauvegardePartie);

        StringBuilder sb = new StringBuilder();
        sb.append("{\"sauvegarde\":[ ");
        for (int i = 0; i < Cte.NB_SAUVEGARDES; i++) {
            GestionSauvegarde[i].numSave = i;
            sb.append("{\"mode\":");
            sb.append(GestionSauvegarde[i].ModeDeJeu);
            sb.append(",\"numSave\":");
            sb.append(GestionSauvegarde[i].numSave);
            sb.append(",\"numPage\":");
            sb.append(GestionSauvegarde[i].numPage);
            sb.append(",\"temps\":");
            sb.append(GestionSauvegarde[i].seconds);
            sb.append(",\"NbEnigmes\":");
            sb.append(GestionSauvegarde[i].nombreEnigmeRestantes);
            sb.append(",\"jeuLibre\":");
            sb.append(JSONObject.quote(GestionSauvegarde[i].jeuLibre));
            for (int j = 0; j < Cte.NB_ENIGMES; j++) {
                sb.append(",");
                sb.append("\"nom");
                sb.append(j);
                sb.append("\":");
                sb.append(JSONObject.quote(GestionSauvegarde[i].GestionIndices[j].name));
                sb.append(",");
                sb.append("\"indice");
                sb.append(j);
                sb.append("\":");
                sb.append(GestionSauvegarde[i].GestionIndices[j].nbIndices);
                sb.append(",\"solution");
                sb.append(j);
                sb.append("\":");
                sb.append(GestionSauvegarde[i].GestionIndices[j].solution);
                sb.append(",\"temps");
                sb.append(j);
                sb.append("\":");
                sb.append(GestionSauvegarde[i].GestionIndices[j].temps);
            }
            sb.append("},");
        }
        sb.append("]}");
        ChaineJson = sb.toString();

        ecriture(ChaineJson);
    }

    /**
     * FileOutputStream without append truncates the file, so each call replaces the whole save.
     * Any exception is printed and not rethrown.
     */
    private void ecriture(String Chaine) {

        try {
            FileOutputStream fos;
            fos = new FileOutputStream(saveFile);
            DataOutputStream outStream = new DataOutputStream(fos);
            outStream.write(Chaine.getBytes());
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Counts slots whose mode differs from Cte.MODE_NONDEF. For example, if only one slot has ever
     * been saved with a mode, it returns 1.
     */
    public int getnbSaveEnCours (){

        int nombre = 0;
        for (int i = 0; i < Cte.NB_SAUVEGARDES; i++)
            if(GestionSauvegarde[i].ModeDeJeu != Cte.MODE_NONDEF)
                nombre++;

        return nombre;
    }
}
