/*
 * Draws a block of info lines for one map point, each over a tiled button background, stacked so
 * the last line starts one line height above y. There is an optional coordinate line, a map-object
 * line from state.bank, and a unit line plus a stat line from state.inventory. Role flag 32
 * selects a compact mode that drops names and shows coordinates only when nothing else is at the
 * point. The x returned by each drawing call is taken as the start of the next item, so text and
 * icons run side by side along a line.
 */
package unnamed;

public final class UnitInfoRenderer {
    /**
     * Order matters: it pairs by index with the attack, defense and health/experience values built
     * in draw.
     */
    private static final ImageLoader[] statIcons;

    static {
        statIcons = new ImageLoader[]{GameUtils.attack, GameUtils.defense, GameUtils.hp};
    }

    public static void draw(GraphicsContext graphics, Bounds bounds, Point point, int y, PlayerState state, CharacterStats unit, Point pos) {
        // Role flag 32 switches to the short display.
        boolean detailed = !state.hasRoleFlag(32);
        boolean hasUnit = state.inventory.contains(state.selectedUnit, point);
        boolean hasObject = state.bank.contains(state.selectedUnit, point);
        int posX = bounds.padding;
        int lineY = y;
        // Reserve one line for coordinates, shown in detailed mode or when neither an object nor a
        // unit is at the point.
        if (detailed || !hasUnit && !hasObject) {
            lineY = y - bounds.lineHeight;
        }

        // A unit takes two lines, name and stats. Example: detailed with both, y 100, line height
        // 10 gives lineY 60: coordinates at 60, object 70, unit 80, stats 90.
        if (hasUnit) {
            lineY -= 2 * bounds.lineHeight;
        }

        if (hasObject) {
            lineY -= bounds.lineHeight;
        }

        graphics.setColor(Colors.salmonRed);
        if (detailed || !hasUnit && !hasObject) {
            String coords = new StringBuffer("X:").append(point.x).append(" Y:").append(point.y).toString();
            // The background is tiled to the text's measured width before the text is drawn over
            // it.
            graphics.tileImage(GameUtils.buttonBg, posX, lineY, graphics.textWidth(coords), bounds.textHeight);
            graphics.drawText(coords, posX, lineY);
            lineY += bounds.lineHeight;
        }

        if (hasObject) {
            TerrainInfo info = state.bank.get(state.selectedUnit, point);
            String text = "";
            if (detailed) {
                text = info.getName();
            }

            // Type 4 objects show only their income without a plus sign and always get the gold
            // icon; other types may add an owner and a plus-signed income.
            if (info.type == 4) {
                text = new StringBuffer().append(text).append(" ").append(info.income).toString();
            } else {
                String owner;
                // Owner is named only when it is neither "Neutral" nor the player's nickname;
                // detailed mode also appends ownerDetail.
                if (!(owner = info.owner).equals("Neutral") && !owner.equals(state.nickname)) {
                    if (detailed) {
                        text = new StringBuffer().append(text).append(" ").append(owner).append(" ").append(info.ownerDetail).toString();
                    } else {
                        text = new StringBuffer().append(text).append(" ").append(owner).toString();
                    }
                }

                if (info.income > 0) {
                    text = new StringBuffer().append(text).append(" +").append(info.income).toString();
                }
            }

            int textWidth = graphics.textWidth(text);
            // Width grows by the gold icon's width under the same condition that draws the icon
            // below.
            if (info.income > 0 || info.type == 4) {
                textWidth += GameUtils.gold.getWidth();
            }

            graphics.tileImage(GameUtils.buttonBg, posX, lineY, textWidth, bounds.textHeight);
            int textEnd = graphics.drawText(text, posX, lineY);
            if (info.income > 0 || info.type == 4) {
                textEnd = graphics.drawImageCentered(GameUtils.gold, textEnd, lineY);
            }

            // Level gets its own background segment, starting where the text and gold icon ended.
            if (info.level > 0) {
                int levelWidth = bounds.gap + graphics.numberWidth(info.level) + GameUtils.level.getWidth();
                graphics.tileImage(GameUtils.buttonBg, textEnd, lineY, levelWidth, bounds.textHeight);
                int numberX = textEnd + bounds.gap;
                int numberEnd = graphics.drawNumber(info.level, numberX, lineY);
                graphics.drawImageCentered(GameUtils.level, numberEnd, lineY);
            }

            lineY += bounds.lineHeight;
        }

        if (hasUnit) {
            UnitRoster stack;
            // owner is the stack's common team; it picks the faction text and gates the ability
            // icons.
            int owner = (stack = state.inventory.get(state.selectedUnit, point)).getCommonTeam();
            CharacterStats shown;
            // The passed unit replaces the stack's first member only when point equals pos.
            if (unit != null && point.equals(pos)) {
                shown = unit;
            } else {
                shown = stack.get(0);
            }

            String name = "";
            if (detailed) {
                name = GameUtils.unitName(shown);
            }

            String ownerText = "";
            // No owner text for team 11 or a team equal to state.iron; otherwise the faction
            // title, plus its detail when detailed and non-empty.
            if (owner != 11 && owner != state.iron) {
                LabelPair faction = state.army.get(owner);
                if (detailed && !faction.detail.equals("")) {
                    ownerText = new StringBuffer(" ").append(faction.title).append(" ").append(faction.detail).toString();
                } else {
                    ownerText = new StringBuffer(" ").append(faction.title).toString();
                }
            }

            // Width is measured on name, owner text and speed joined, plus the level icon and gap,
            // to cover the row drawn next: speed, level icon, gap, name, owner text.
            int lineWidth = graphics.textWidth(new StringBuffer().append(name).append(ownerText).append(shown.speed).toString()) + GameUtils.level.getWidth() + bounds.gap;
            graphics.tileImage(GameUtils.buttonBg, posX, lineY, lineWidth, bounds.textHeight);
            int levelEnd = graphics.drawNumber(shown.speed, posX, lineY);
            int nameX = graphics.drawImageCentered(GameUtils.level, levelEnd, lineY) + bounds.gap;
            int flags = GameUtils.combinedFlags(shown);
            // iconX marks where icon groups begin, one padding after the owner text.
            int iconX = graphics.drawText(ownerText, graphics.drawText(name, nameX, lineY), lineY) + bounds.padding;
            // Status icons appear in detailed mode only: scroll for a valid weapon, then buff and
            // debuff for active buffB and buffA.
            if (!state.hasRoleFlag(32)) {
                ObjectList icons = new ObjectList();
                if (shown.weapon != null && shown.weapon.isValid()) {
                    icons.add(GameUtils.scroll);
                }
                if (shown.buffB != null && shown.buffB.isActive()) {
                    icons.add(GameUtils.buff);
                }
                if (shown.buffA != null && shown.buffA.isActive()) {
                    icons.add(GameUtils.debuff);
                }
                if (!icons.isEmpty()) {
                    int iconsWidth = 0;
                    for (int k = 0; k < icons.size(); k++) {
                        // Each icon counts its width plus padding, the same step used when it is
                        // drawn.
                        iconsWidth += ((ImageLoader) icons.get(k)).getWidth() + bounds.padding;
                    }
                    graphics.tileImage(GameUtils.buttonBg, iconX, lineY, iconsWidth, bounds.textHeight);
                    for (int k = 0; k < icons.size(); k++) {
                        iconX = graphics.drawImageCentered((ImageLoader) icons.get(k), iconX, lineY) + bounds.padding;
                    }
                }
            }

            // Ability icons need a nonzero flag set and either detailed mode or team 11; one icon
            // per catalog flag found in flags, in catalog order.
            if (flags != 0 && (!state.hasRoleFlag(32) || owner == 11)) {
                ObjectList icons = new ObjectList();
                int[] allFlags = AbilityCatalog.getAbilityFlags();
                for (int k = 0; k < allFlags.length; k++) {
                    int flag = allFlags[k];
                    if (GameUtils.hasAnyFlag(flags, flag)) {
                        icons.add(AbilityCatalog.getAbility(flag));
                    }
                }
                if (!icons.isEmpty()) {
                    int iconsWidth = 0;
                    for (int k = 0; k < icons.size(); k++) {
                        iconsWidth += ((ImageLoader) icons.get(k)).getWidth() + bounds.padding;
                    }
                    if (!state.hasRoleFlag(32)) {
                        // Detailed mode adds one more padding between the status and ability icon
                        // groups.
                        iconX += bounds.padding;
                    }
                    graphics.tileImage(GameUtils.buttonBg, iconX, lineY, iconsWidth, bounds.textHeight);
                    for (int k = 0; k < icons.size(); k++) {
                        iconX = graphics.drawImageCentered((ImageLoader) icons.get(k), iconX, lineY) + bounds.padding;
                    }
                }
            }

            int statX = bounds.padding;
            // Stats go on the second reserved unit line, below the name line.
            int statY = lineY + bounds.lineHeight;
            // Order must match statIcons: attack, defense, then maxHealth and experience joined by
            // a slash, e.g. "30/12".
            String[] values = {new StringBuffer().append(shown.getTotalAttack()).toString(), new StringBuffer().append(shown.getTotalDefense()).toString(),
                    new StringBuffer().append(shown.maxHealth).append("/").append(shown.experience).toString()};
            for (int k = 0; k < statIcons.length; k++) {
                int statWidth = graphics.textWidth(values[k]) + statIcons[k].getWidth();
                graphics.tileImage(GameUtils.buttonBg, statX, statY, statWidth, bounds.textHeight);
                int valueX = graphics.drawImageCentered(statIcons[k], statX, statY);
                // Each stat starts one gap after the previous value's end.
                statX = graphics.drawText(values[k], valueX, statY) + bounds.gap;
            }
        }
    }
}
