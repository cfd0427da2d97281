/*
 * Renders an experience line: the label, a gap, and the hero's defence value over a threshold
 * derived from its count.
 */
package unnamed;

public final class ExperienceBlock extends LayoutElement {

    private final HeroState unit;

    public ExperienceBlock(HeroState u) {
        unit = u;
    }

    @Override
    public final void render(DocumentBuilder doc, TextRenderer renderer, Layout layout) {
        doc.appendWords("Опыт");
        doc.appendGap();
        // experience needed to reach the next level
        final int level = unit.count + 1;
        // With level = count + 1, the threshold is 5·level·(level−1); for count 2, level 3 gives
        // 5·3·2 = 30, shown as defence/30, and count 0 gives 0.
        final int require = (5 * level * (level - 1));
        doc.appendWords(unit.defence + "/" + require);
    }
}
