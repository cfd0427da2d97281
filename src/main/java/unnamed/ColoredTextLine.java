/*
 * Selectable menu row: write puts the confirm image or a gap, chosen by enabled, then padding and
 * the text. kind is stored for callers and not read by write.
 */
package unnamed;

/**
 * Строка меню выбора
 */
public final class ColoredTextLine extends Fragment {
    public final int kind;
    private final String text;
    public boolean enabled = true;

    public ColoredTextLine(int kind, String text) {
        this.kind = kind;
        this.text = text;
    }

    public final void write(StepBuilder line, GraphicsContext g, Bounds scope) {
        line.addImageOrGap(GameUtils.confirm, enabled);
        line.addPadding();
        line.addText(text);
    }
}
