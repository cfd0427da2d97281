/*
 * Creates TextBlocks that share one style and tracks which block is current. show sets the current
 * block and clearCurrent drops it. draw, handleKey and handleInput all use the current block, so a
 * block must be shown before they are called. The soft-key labels and the two booleans passed to
 * draw come from PlayerState role flags.
 */
package unnamed;

public final class PanelFactory {
    private final PlayerState context;

    private final TextBlockStyle resources;

    private TextBlock current = null;

    public PanelFactory(PlayerState context, TextBlockStyle resources) {
        this.context = context;
        this.resources = resources;
    }

    public final TextBlock create() {
        return new TextBlock(resources);
    }

    public final TextBlock create(String[] lines) {
        TextBlock block = new TextBlock(resources);
        block.setLines(lines);
        return block;
    }

    public final void show(TextBlock tab) {
        current = tab;
    }

    public final void clearCurrent() {
        current = null;
    }

    public final boolean hasCurrent() {
        return current != null;
    }

    public final SoftKeyTexts buildMenu() {
        SoftKeyTexts softKeys = new SoftKeyTexts();
        // Role flag 2048 adds the left "Выбрать" label; the centre "Закрыть" label is always set.
        boolean isConnected = context.hasRoleFlag(2048);
        if (isConnected) {
            softKeys.leftText = "Выбрать";
        }
        softKeys.centerText = "Закрыть";
        return softKeys;
    }

    public final TextBlock getCurrent() {
        return current;
    }

    public final void draw(GraphicsContext g, Bounds scope) {
        // Flags 64 and 2048 are passed to the current block's draw as its two booleans.
        boolean upHeld = context.hasRoleFlag(64);
        boolean downHeld = context.hasRoleFlag(2048);
        current.draw(g, scope, upHeld, downHeld);
    }

    /**
     * Returns true only for code 0. Codes 2 and 4 move the selection by one row, and every other
     * code does nothing and returns false.
     */
    public final boolean handleKey(ActionCode code) {
        switch (code.code) {
        case 0:
            return true;
        case 2: // Up
            current.moveSelection(-1);
            break;
        case 4: // Down
            current.moveSelection(1);
            break;
        }
        return false;
    }

    /**
     * Passes pointer selection to the current block and returns that block's result.
     */
    public final boolean handleInput(Pair action) {
        return current.selectAtPointer(action);
    }
}
