package unnamed;

public final class EffectInfo extends Fragment {
    public final int type;
    public int count;

    public EffectInfo(int type, int count) {
        this.type = type;
        this.count = count;
    }

    /**
     * Draws an optional "N x" prefix, the scroll icon, then the effect for types 1 to 5. Any other
     * type gets a fallback label.
     */
    public final void write(FragmentWriter writer, GraphicsContext graphics, Bounds bounds) {
        // A count of 1 or less shows no prefix.
        if (count > 1) {
            writer.addNumber(count);
            writer.addSpace();
            writer.addText("x");
            writer.addSpace();
        }
        writer.addImage(GameUtils.iconScroll);
        writer.addPadding();
        // Type numbers match the ids used by ScriptText.textFor.
        if (type == 1) {
            writer.addText("+100 опыта");
            return;
        }
        if (type == 2) {
            writer.addText("-40%");
            writer.addPadding();
            writer.addImage(GameUtils.iconMana);
            return;
        }
        if (type == 3) {
            writer.addText("+50%");
            writer.addPadding();
            writer.addImage(GameUtils.iconMoves);
            return;
        }
        if (type == 4) {
            writer.addText("+50%");
            writer.addPadding();
            writer.addImage(GameUtils.iconLevel);
            return;
        }
        if (type == 5) {
            writer.addText("+30%");
            writer.addPadding();
            writer.addImage(GameUtils.iconMoves);
            writer.addImage(GameUtils.iconHealth);
            return;
        }
        writer.addText("неизвестный");
    }
}
