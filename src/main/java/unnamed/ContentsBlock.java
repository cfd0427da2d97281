/*
 * Renders one contents line: the label, a gap, the hero's flagsTwo value as a plain integer, and
 * the gold icon after it.
 */
package unnamed;

public final class ContentsBlock extends LayoutElement {

    private final HeroState unit;

    public ContentsBlock(HeroState u) {
        unit = u;
    }

    @Override
    public final void render(DocumentBuilder doc, TextRenderer renderer, Layout layout) {
        doc.appendWords("Содержание");
        doc.appendGap();
        doc.appendInt(unit.flagsTwo);
        doc.appendIcon(GameUtils.goldIcon);
    }

}
