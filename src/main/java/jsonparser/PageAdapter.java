package jsonparser;

/**
 * Gives the pages of a PagesGroupe by position, in the order of the file.
 */
public class PageAdapter {

    private final PagesGroupe groupe;

    public PageAdapter(PagesGroupe groupe) {
        this.groupe = groupe;
    }

    public Page getItem(int position) {
        return groupe.pages.get(position);
    }
}
