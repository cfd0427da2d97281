/*
 * Renders a single buff action line for a hero. The line holds the buff icon with a positive power
 * from calcResistPower, an optional plus modifier, every combat icon, a fixed duration label and a
 * mana cost from applyArmorReduction.
 */
package unnamed;

public final class IncreaseStatAction extends LayoutElement {

    private final HeroState unit;
    private final boolean showModifier;

    public IncreaseStatAction(HeroState u, boolean m) {
        unit = u;
        showModifier = m;
    }

    @Override
    public final void render(DocumentBuilder doc, TextRenderer renderer, Layout layout) {
        doc.appendIcon(GameUtils.buffIcon);
        doc.appendWords("+" + GameUtils.calcResistPower(unit));

        if (showModifier) {
            // The modifier text is written only when showModifier is set, using stat index 5 and a
            // plus sign.
            GameUtils.appendStatText(doc, unit, 5, "+");
        }

        doc.appendGap();

        // Combat icons are appended as plain icons in array order, whereas DecreaseStatAction
        // appends its core stat icons as keys.
        for (int i = 0; i < GameUtils.combatIcons.length; i++) {
            doc.appendIcon(GameUtils.combatIcons[i]);
        }

        doc.appendGap();
        doc.appendWords("24" + "ч");
        doc.appendGap();
        doc.appendInt(GameUtils.applyArmorReduction(unit, 6));
        doc.appendIcon(GameUtils.manaIcon);
    }
}
