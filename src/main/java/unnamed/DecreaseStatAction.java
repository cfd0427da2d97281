/*
 * Renders a single debuff action line for a hero. The line holds the debuff icon with a negative
 * power from calcVampPower, an optional minus modifier, a key for every core stat icon, a fixed
 * duration label and a mana cost.
 */
package unnamed;

public final class DecreaseStatAction extends LayoutElement {
    private final HeroState unit;
    private final boolean showModifier;

    public DecreaseStatAction(HeroState u, boolean m) {
        unit = u;
        showModifier = m;
    }

    @Override
    public final void render(DocumentBuilder doc, TextRenderer renderer, Layout layout) {
        doc.appendIcon(GameUtils.debuffIcon);
        doc.appendWords("-" + GameUtils.calcVampPower(unit));

        if (showModifier) {
            // The modifier text is written only when showModifier is set, using stat index 8 and a
            // minus sign to match the negative power.
            GameUtils.appendStatText(doc, unit, 8, "-");
        }

        doc.appendGap();

        for (int i = 0; i < GameUtils.coreStatIcons.length; i++) {
            doc.appendKeyWith(GameUtils.coreStatIcons[i], false);
        }

        doc.appendGap();
        doc.appendWords("24" + "ч");
        doc.appendGap();
        // The cost comes from applyArmorReduction with argument 6, the same argument
        // IncreaseStatAction uses for its cost.
        doc.appendInt(GameUtils.applyArmorReduction(unit, 6));
        doc.appendIcon(GameUtils.manaIcon);
    }
}
