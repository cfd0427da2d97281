/*
 * Renders a mastery line: the label, a gap, then the hero's speed over its accuracy, so speed 3
 * and accuracy 10 read 3/10.
 */
package unnamed;

public final class MasteryBlock extends LayoutElement {
    private final HeroState unit;

    public MasteryBlock(HeroState u) {
        unit = u;
    }

    @Override
    public final void render(DocumentBuilder doc, TextRenderer renderer, Layout layout) {
        doc.appendWords("Мастерство");
        doc.appendGap();
        doc.appendWords(unit.speed + "/" + unit.accuracy);
    }
}
