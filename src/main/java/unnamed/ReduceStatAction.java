/*
 * Renders a fixed-form stat reduction line: the poison icon, minus the hero's count, the regen
 * icon, a fixed duration label and a cost.
 */
package unnamed;

public final class ReduceStatAction extends LayoutElement {
    
    private final HeroState unit;
    
    public ReduceStatAction(HeroState u) {
        unit = u;
    }
    
    @Override
    public final void render(DocumentBuilder doc, TextRenderer renderer, Layout layout) {
        doc.appendIcon(GameUtils.poisonAbility);
        doc.appendWords("-" + unit.count);
        doc.appendIcon(GameUtils.regenIcon);
        doc.appendGap();
        doc.appendWords("8ч");
        doc.appendGap();
        // The cost is the literal 0, not derived from the hero.
        doc.appendInt(0);
        doc.appendIcon(GameUtils.manaIcon);
    }
}
