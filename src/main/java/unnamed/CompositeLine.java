/*
 * Pairs a header Effect with LeveledLine entries. write draws only the header; the entries are
 * held in a public field and are not written here.
 */
package unnamed;

public final class CompositeLine extends Fragment {
    public final Effect header;
    public final LeveledLine[] entries;

    public CompositeLine(Effect header, LeveledLine[] entries) {
        this.header = header;
        this.entries = entries;
    }

    public final void write(StepBuilder line, GraphicsContext g, Bounds scope) {
        header.write(line, g, scope);
    }
}
