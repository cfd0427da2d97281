/*
 * Fragment that writes one effect line into a StepBuilder: an optional count multiplier, the
 * manuscript icon, then a bonus text and icons chosen by kind.
 */
package unnamed;

public final class EffectInfo extends Fragment {
    public final int kind;
    public int count;

    public EffectInfo(int type, int count) {
        this.kind = type;
        this.count = count;
    }

    public final void write(StepBuilder writer, GraphicsContext graphics, Bounds bounds) {
        // Counts of 1 or less add no prefix; count 3 writes "3", a space, "x" and a space before
        // the manuscript icon.
        if (count > 1) {
            writer.addNumber(count);
            writer.addSpace();
            writer.addText("x");
            writer.addSpace();
        }
        writer.addImage(GameUtils.manuscript);
        writer.addPadding();
        if (kind == 1) {
            writer.addText("+100 опыта");
            return;
        }
        if (kind == 2) {
            writer.addText("-40%");
            writer.addPadding();
            writer.addImage(GameUtils.mana);
            return;
        }
        if (kind == 3) {
            writer.addText("+50%");
            writer.addPadding();
            writer.addImage(GameUtils.move);
            return;
        }
        if (kind == 4) {
            writer.addText("+50%");
            writer.addPadding();
            writer.addImage(GameUtils.level);
            return;
        }
        if (kind == 5) {
            writer.addText("+30%");
            writer.addPadding();
            writer.addImage(GameUtils.move);
            writer.addImage(GameUtils.regen);
            return;
        }
        // Any kind other than 1 to 5 ends with the fallback text after the manuscript icon.
        writer.addText("неизвестный");
    }
}
