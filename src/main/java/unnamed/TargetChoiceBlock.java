/*
 * Renders four attack options on separate lines: single target, mass damage, summon and position
 * swap, each ending with a mana cost from applyArmorReduction. The first two show a power value, a
 * plus modifier when showModifier is set, and the attack icon.
 */
package unnamed;

public final class TargetChoiceBlock extends LayoutElement {

    private final HeroState unit;
    private final boolean showModifier;

    public TargetChoiceBlock(HeroState u, boolean m) {
        unit = u;
        showModifier = m;
    }

    @Override
    public final void render(DocumentBuilder doc, TextRenderer renderer, Layout layout) {
        doc.appendLabeledInt("По одной цели", GameUtils.calcAttackPower(unit));
        if (showModifier) {
            // Single target uses calcAttackPower, stat index 18 and cost argument 5.
            GameUtils.appendStatText(doc, unit, 18, "+");
        }
        doc.appendIcon(GameUtils.attackIcon);
        doc.appendGap();
        doc.appendInt(GameUtils.applyArmorReduction(unit, 5));
        doc.appendIcon(GameUtils.manaIcon);

        doc.appendLineBreak();

        // Mass damage takes its power from calcDefensePower and its modifier from stat index 6,
        // with cost argument 12.
        doc.appendLabeledInt("Массовый урон", GameUtils.calcDefensePower(unit));
        if (showModifier) {
            GameUtils.appendStatText(doc, unit, 6, "+");
        }
        doc.appendIcon(GameUtils.attackIcon);
        doc.appendGap();
        doc.appendInt(GameUtils.applyArmorReduction(unit, 12));
        doc.appendIcon(GameUtils.manaIcon);

        doc.appendLineBreak();

        // Summon and swap have no power value; their labels carry the cost directly, from
        // arguments 13 and 20.
        doc.appendLabeledInt("Призыв", GameUtils.applyArmorReduction(unit, 13));
        doc.appendIcon(GameUtils.manaIcon);

        doc.appendLineBreak();

        doc.appendLabeledInt("Обмен местами", GameUtils.applyArmorReduction(unit, 20));
        doc.appendIcon(GameUtils.manaIcon);
    }
}
