/*
 * Purchase row: the confirm image for status 1, the cancel image for status 2, or a gap as wide as
 * the confirm image otherwise. Then come the sum with "руб.", the coin count with its image, the
 * date and a description.
 */
package unnamed;

/**
 * Строка истории покупок
 */
public final class PaymentLine extends Fragment {
    public int status;

    public int sum;

    public int count;

    public String dateText;

    public String customText;

    public String prefix = "";

    public String suffix = "";

    public int rowId;

    public String title;

    public String subtitle;

    public Stats item;

    public final void write(StepBuilder line, GraphicsContext g, Bounds scope) {
        if (status == 1) {
            line.addImage(GameUtils.confirm);
        } else if (status == 2) {
            line.addImage(GameUtils.cancel);
        } else {
            line.addGap(GameUtils.confirm.getWidth());
        }
        line.addPadding();
        line.addText(sum + "руб.");
        line.addSpace();
        line.addNumber(count);
        line.addImage(GameUtils.coin);
        line.addSpace();
        line.addText(dateText);
        line.addSpace();
        // customText must be non-null; when it is empty, the item formatted by Stats.format is
        // written instead.
        line.addText((customText.length() != 0) ? customText : Stats.format(item, true, false));
    }
}
