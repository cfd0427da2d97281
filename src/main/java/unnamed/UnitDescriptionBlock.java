/*
 * Renders a unit header line. It shows the display name, an optional title, and the count with the
 * level icon. Unless the race has flag 32, it then adds status icons and ability keys. Status
 * icons appear for the cooldown and the primary and secondary effects, each only when present and
 * active. Ability keys come from matching the unit's computeFlags value against each bit flag in
 * AbilityTable.
 */
package unnamed;

public final class UnitDescriptionBlock extends LayoutElement {

    private final GameState race;
    private final HeroState unit;
    private final String title;

    public UnitDescriptionBlock(GameState r, HeroState u, String t) {
        race = r;
        unit = u;
        title = t;
    }

    @Override
    public final void render(DocumentBuilder doc, TextRenderer renderer, Layout layout) {
        doc.appendWords(unit.getDisplayName());
        doc.appendGap();

        // The title is skipped when empty, when it is the literal Neutral, or when it equals the
        // race's factionName, so the race's own faction name is not repeated.
        if (!title.equals("") && !title.equals("Neutral") && !title.equals(race.factionName)) {
            doc.appendWords(title);
            doc.appendGap();
        }

        doc.appendInt(unit.count);
        doc.appendIcon(GameUtils.levelIcon);

        // Race flag 32 suppresses everything after the level icon.
        if (!race.hasFlag(32)) {
            if (unit.cooldown != null && unit.cooldown.isActive()) {
                doc.appendGap();
                doc.appendIcon(GameUtils.scrollIcon);
            }

            if (unit.effectPrimary != null && unit.effectPrimary.isActive()) {
                doc.appendGap();
                doc.appendIcon(GameUtils.buffIcon);
            }
            if (unit.effectSecondary != null && unit.effectSecondary.isActive()) {
                doc.appendGap();
                doc.appendIcon(GameUtils.debuffIcon);
            }

            // ability icons
            final int comb = unit.computeFlags();
            final ObjectList activeIcons = new ObjectList();
            // A combined value of 0 skips the table scan entirely, leaving the icon list empty.
            if (comb != 0) {
                final int[] flags = AbilityTable.getBitFlags();
                for (int i = 0; i < flags.length; i++) {
                    final int flag = flags[i];

                    // Each table flag accepted by hasAllFlags for comb adds its effect image, in
                    // table order.
                    if (GameUtils.hasAllFlags(comb, flag)) {
                        activeIcons.add(AbilityTable.getEffect(flag));
                    }
                }
            }

            // The dash separator is written only when at least one ability matched, so units
            // without abilities end at their status icons.
            if (!activeIcons.isEmpty()) {
                doc.appendGap();
                doc.appendWords("-");
                doc.appendGap();

                for (int i = 0; i < activeIcons.size(); i++) {
                    doc.appendKey((LazyImage) activeIcons.getAt(i));
                    doc.appendFixedSpace();
                }
            }
        }
    }
}
