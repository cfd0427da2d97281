/*
 * Transfer row: the buff image for iconType 1, the debuff image for 2, or otherwise a gap as wide
 * as the buff image. Then come "from->to", the action part and the note.
 */
package unnamed;

/**
 * Строка транзакции
 */
public final class TransferLine extends Fragment {
    public int rank = 0;

    public int from;

    public int to;

    public int amount = 0;

    public short iconType;

    public short actionType = 0;

    public String note = "";

    /**
     * Starts with no icon and action 0, so only the ids and the empty note are written until more
     * fields are set.
     */
    public TransferLine(int from, int to) {
        this.from = from;
        this.to = to;
        iconType = 0;
    }

    /**
     * Leaves from and to at 0 and iconType at its default of 0.
     */
    public TransferLine() {
    }

    public final void write(StepBuilder line, GraphicsContext g, Bounds scope) {
        if (iconType == 1 || iconType == 2) {
            line.addImage((iconType == 1) ? GameUtils.buff : GameUtils.debuff);
        } else {
            line.addGap(GameUtils.buff.getWidth());
        }
        line.addPadding();
        line.addText(from + "->" + to);
        line.addSpace();
        // The amount is written only for actions 1 and 2, followed by the gold or crystal image.
        // Actions 3 and 4 write "Вещь" or "Свиток" without a number, and any other action writes
        // nothing here.
        if (actionType == 1 || actionType == 2) {
            line.addNumber(amount);
        }
        if (actionType == 1) {
            line.addImage(GameUtils.gold);
        } else if (actionType == 2) {
            line.addImage(GameUtils.crystal);
        } else if (actionType == 3) {
            line.addText("Вещь");
        } else if (actionType == 4) {
            line.addText("Свиток");
        }
        line.addSpace();
        line.addText(note);
    }
}
