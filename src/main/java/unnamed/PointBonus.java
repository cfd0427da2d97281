/*
 * A layout row that renders the position text, a gap, the value with a plus sign and the gold
 * icon, e.g. value 5 gives "+5".
 */
package unnamed;

/**
 * Строка с позицией на карте и прибавкой золота.
 */
public final class PointBonus extends LayoutElement {

    public Position point;
    public int value;

    public final void render(DocumentBuilder builder, TextRenderer textRenderer, Clip clip) {
        builder.appendWords(this.point.toString());
        builder.appendGap();
        builder.appendWords("+" + this.value);
        builder.appendIcon(GameUtils.goldIcon);
    }

}
