/*
 * Holds one menu entry's kind, id, texts and option and hint arrays, stored by reference; value is
 * the only mutable field and stays null until assigned.
 */
package unnamed;

public final class MenuEntry {
    public final short kind;
    public final int id;
    public final String title;
    public final String subtitle;
    public String value;
    public final String[] options;
    public final String[] hints;

    public MenuEntry(short kind, int id, String title, String subtitle, String[] options, String[] hints) {
        this.kind = kind;
        this.id = id;
        this.title = title;
        this.subtitle = subtitle;
        this.options = options;
        this.hints = hints;
    }
}
