/*
 * Holds one page read by JsonParser: its number, layout value from "mPage", image, actions text,
 * and lists of link and text strings. It implements Parcelable so a page can be passed between
 * Android components.
 */
package jsonparser;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Page implements Parcelable {

    public int numero;
    public String actions;
    public int modelePage;
    public String image;
    public ArrayList<String> textes = new ArrayList<>();
    public ArrayList<String> liens = new ArrayList<>();

    Page(){

    }

    /**
     * Reads fields in the exact order writeToParcel writes them, so changing one order without the
     * other mixes up values. readStringList fills the lists created at declaration.
     */
    private Page(Parcel in) {
        numero = in.readInt();
        modelePage = in.readInt();
        in.readStringList(liens);
        in.readStringList(textes);
        image = in.readString();
        actions = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(numero);
        dest.writeInt(modelePage);
        dest.writeStringList(liens);
        dest.writeStringList(textes);
        dest.writeString(image);
        dest.writeString(actions);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator CREATOR
            = new Parcelable.Creator() {
        public Page createFromParcel(Parcel in) {
            return new Page(in);
        }

        public Page[] newArray(int size) {
            return new Page[size];
        }
    };
}
