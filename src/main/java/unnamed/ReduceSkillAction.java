/*
 * Renders a fixed-form skill reduction line: the scare icon, minus the hero's count, the attack
 * and defense icons, a fixed duration label and a cost.
 */
package unnamed;

public final class ReduceSkillAction extends LayoutElement {
    
    private final HeroState unit;
    
    public ReduceSkillAction(HeroState u) {
        unit = u;
    }
    
    @Override
    public final void render(DocumentBuilder doc, TextRenderer renderer, Layout layout) {
        doc.appendIcon(GameUtils.scareAbility);
        doc.appendWords("-" + unit.count);
        doc.appendIcon(GameUtils.attackIcon);
        doc.appendIcon(GameUtils.defenseIcon);
        doc.appendGap();
        doc.appendWords("8ч");
        doc.appendGap();
        // The cost is the literal 0, not derived from the hero, unlike the armor-reduced costs in
        // the stat actions.
        doc.appendInt(0);
        doc.appendIcon(GameUtils.manaIcon);
    }
}
