/*
 * Result of JsonParser.parse: the list of pages and the count read from "nombre".
 */
package jsonparser;

import java.util.ArrayList;

public class PagesGroupe
{
    public ArrayList<Page> pages;
    public int nombre;
}
