/*
 * Renders one purchase line: a status icon chosen by type, the amount followed by "руб.", the
 * count with a coin icon, the text, and a source label.
 */
package unnamed;

public final class PriceRow extends LayoutElement {
    public int kind;
    public int type;
    public String label;
    public String unitName;
    public String currencyIcon;
    public int amount;
    public int count;
    public String text;
    public String note = "";
    public String extra = "";
    public Name priceSource;

    public final void render(DocumentBuilder builder, TextRenderer renderer, Layout layout) {
        // Type 1 shows the confirm icon and 2 the cancel icon; any other value pads by the confirm
        // icon's width to keep columns aligned.
        if (this.type == 1) {
            builder.appendKey(GameUtils.confirmIcon);
        } else if (this.type == 2) {
            builder.appendKey(GameUtils.cancelIcon);
        } else {
            builder.appendSpace(GameUtils.confirmIcon.getWidth());
        }

        builder.appendFixedSpace();
        builder.appendWords((new StringBuffer()).append(this.amount).append("руб.").toString());
        builder.appendGap();
        builder.appendInt(this.count);
        builder.appendKey(GameUtils.coinIcon);
        builder.appendGap();
        builder.appendWords(this.text);
        builder.appendGap();
        // A non-empty currencyIcon string is shown as is; otherwise priceSource is formatted.
        // currencyIcon has no default, so it must be set before rendering.
        builder.appendWords(this.currencyIcon.length() != 0 ? this.currencyIcon : this.priceSource.format(true, false));
    }
}
