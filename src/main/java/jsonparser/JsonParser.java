/*
 * Builds a PagesGroupe from a JSON raw resource. parse opens the resource by its id, and
 * stream2String reads it into one string and closes the stream. parse then copies the top-level
 * "nombre" and each entry of the "pages" array into Page objects. Each page needs the keys
 * "numero", "actions", "image", "mPage", "liens" and "textes", and the last two are arrays of
 * strings.
 */
package jsonparser;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {

    /**
     * A missing key or a value of the wrong type throws JSONException to the caller. If the
     * resource is empty, the returned group keeps pages null and nombre 0.
     */
    public PagesGroupe parse(Context monContext, int MonfichierJson) throws JSONException {

        int i;
        JSONObject jsonRootObject;
        String TextePage = "";
        PagesGroupe grp = new PagesGroupe();

        InputStream is = monContext.getResources().openRawResource(MonfichierJson);
        String ChaineJson = stream2String(is);

        if (!ChaineJson.equals("")) {
            jsonRootObject = new JSONObject(ChaineJson);
            JSONArray pages = jsonRootObject.getJSONArray("pages");
            grp.pages = new ArrayList<>();
            // nombre is taken as written in the file and is not counted from the pages array, so
            // the two can differ.
            grp.nombre = jsonRootObject.getInt("nombre");

            for (int j = 0; j < pages.length(); j++) {
                JSONObject objetPage = pages.getJSONObject(j);
                Page MaPage = new Page();
                MaPage.numero = objetPage.getInt("numero");
                MaPage.actions = objetPage.getString("actions");
                MaPage.image = objetPage.getString("image");
                MaPage.modelePage = objetPage.getInt("mPage");

                // Links and texts keep the order they have in their JSON arrays.
                JSONArray aLiens = objetPage.getJSONArray("liens");
                MaPage.liens = new ArrayList<>();
                for (i = 0; i < aLiens.length(); i++) {
                    TextePage = aLiens.getString(i);
                    MaPage.liens.add(TextePage);
                }

                JSONArray aTextes = objetPage.getJSONArray("textes");
                MaPage.textes = new ArrayList<>();
                for (i = 0; i < aTextes.length(); i++) {
                    TextePage = aTextes.getString(i);
                    MaPage.textes.add(TextePage);
                }
                grp.pages.add(MaPage);
            }
        }

        return grp;
    }

    /**
     * Lines are joined with no separator, so newlines vanish; in JSON they only act as whitespace
     * between tokens. A read error is printed, and whatever was read up to that point is returned.
     */
    private String stream2String(InputStream inputStream) {
        InputStreamReader is = new InputStreamReader(inputStream);
        StringBuilder sb = new StringBuilder();
        BufferedReader br = new BufferedReader(is);
        String read;
        try {
            read = br.readLine();
            while(read != null) {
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
}
