/*
 * Renders three healing options on separate lines: single heal, mass heal and debuff removal, each
 * ending with a mana cost from applyArmorReduction. The first two show a power value, a plus
 * modifier when showModifier is set, and the hp icon. The third shows only its cost.
 */
package unnamed;

public final class HealingAction extends LayoutElement {
    private final HeroState unit;
    private final boolean showModifier;

    public HealingAction(HeroState u, boolean m) {
        unit = u;
        showModifier = m;
    }

    @Override
    public final void render(DocumentBuilder doc, TextRenderer renderer, Layout layout) {
        doc.appendLabeledInt("Лечение", GameUtils.calcHealthPower(unit));
        if (showModifier) {
            // Single heal uses stat index 10 for its modifier and argument 2 for its cost; mass
            // heal below uses index 4 and argument 5.
            GameUtils.appendStatText(doc, unit, 10, "+");
        }
        doc.appendIcon(GameUtils.hpIcon);
        doc.appendGap();
        doc.appendInt(GameUtils.applyArmorReduction(unit, 2));
        doc.appendIcon(GameUtils.manaIcon);

        doc.appendLineBreak();

        doc.appendLabeledInt("Массовое лечение", GameUtils.calcRegenPower(unit));
        if (showModifier) {
            GameUtils.appendStatText(doc, unit, 4, "+");
        }
        doc.appendIcon(GameUtils.hpIcon);
        doc.appendGap();
        doc.appendInt(GameUtils.applyArmorReduction(unit, 5));
        doc.appendIcon(GameUtils.manaIcon);

        doc.appendLineBreak();

        // Debuff removal has no power value, so its label carries the cost from
        // applyArmorReduction with argument 3 directly.
        doc.appendLabeledInt("Снятие дебаффа", GameUtils.applyArmorReduction(unit, 3));
        doc.appendIcon(GameUtils.manaIcon);
    }
}
