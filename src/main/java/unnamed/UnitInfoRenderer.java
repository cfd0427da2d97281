package unnamed;

public final class UnitInfoRenderer {
    private static final ImageLoader[] statIcons;

    static {
        statIcons = new ImageLoader[]{GameUtils.iconAttack, GameUtils.iconDefense, GameUtils.iconHitPoints};
    }

    /**
     * Draws the tile info block so that it ends at y: the optional coordinates line, the object
     * line, the unit line, then the unit's stats line.
     */
    public static void draw(GraphicsContext graphics, Bounds bounds, Point point, int y, PlayerState state, CharacterStats unit, Point pos) {
        // Role flag 32 switches to the short display.
        boolean detailed = !state.hasRoleFlag(32);
        boolean hasUnit = state.inventory.contains(state.selectedUnit, point);
        boolean hasObject = state.bank.contains(state.selectedUnit, point);
        int posX = bounds.margin;
        int lineY = y;
        // Coordinates show in detailed mode, and also whenever the tile has neither unit nor
        // object, so the block is never empty.
        if (detailed || !hasUnit && !hasObject) {
            lineY = y - bounds.lineHeight;
        }

        // A unit takes two lines: the name line and the stats line below it.
        if (hasUnit) {
            lineY -= 2 * bounds.lineHeight;
        }

        if (hasObject) {
            lineY -= bounds.lineHeight;
        }

        graphics.setColor(Palette.infoText);
        if (detailed || !hasUnit && !hasObject) {
            String coords = new StringBuffer("X:").append(point.x).append(" Y:").append(point.y).toString();
            // Each piece first tiles the background under its exact width so the text stays
            // readable over the map.
            graphics.tileImage(GameUtils.background, posX, lineY, graphics.textWidth(coords), bounds.textHeight);
            graphics.drawText(coords, posX, lineY);
            lineY += bounds.lineHeight;
        }

        if (hasObject) {
            TerrainInfo info = state.bank.get(state.selectedUnit, point);
            String text = "";
            if (detailed) {
                text = info.getName();
            }

            // Type 4 always shows its income, even zero, plus the income icon, and never an owner.
            if (info.type == 4) {
                text = new StringBuffer().append(text).append(" ").append(info.income).toString();
            } else {
                String owner;
                // The owner is left out for neutral objects and for the player's own.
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
            // The width must count the income icon in exactly the cases it is drawn, or the
            // background ends short of the line.
            if (info.income > 0 || info.type == 4) {
                textWidth += GameUtils.iconIncome.getWidth();
            }

            graphics.tileImage(GameUtils.background, posX, lineY, textWidth, bounds.textHeight);
            int textEnd = graphics.drawText(text, posX, lineY);
            if (info.income > 0 || info.type == 4) {
                textEnd = graphics.drawImageCentered(GameUtils.iconIncome, textEnd, lineY);
            }

            // The level is drawn right after the text or the income icon.
            if (info.level > 0) {
                int levelWidth = bounds.spacing + graphics.numberWidth(info.level) + GameUtils.iconLevel.getWidth();
                graphics.tileImage(GameUtils.background, textEnd, lineY, levelWidth, bounds.textHeight);
                int numberX = textEnd + bounds.spacing;
                int numberEnd = graphics.drawNumber(info.level, numberX, lineY);
                graphics.drawImageCentered(GameUtils.iconLevel, numberEnd, lineY);
            }

            lineY += bounds.lineHeight;
        }

        if (hasUnit) {
            UnitStack stack;
            int owner = (stack = state.inventory.get(state.selectedUnit, point)).getOwner();
            CharacterStats shown;
            // Prefers the passed unit when it stands on this tile; otherwise shows the first unit
            // of the stack.
            if (unit != null && point.equals(pos)) {
                shown = unit;
            } else {
                shown = stack.getUnit(0);
            }

            String name = "";
            if (detailed) {
                name = GameUtils.unitName(shown);
            }

            String ownerText = "";
            // Owner 11 and the player's own faction get no owner text.
            if (owner != 11 && owner != state.factionId) {
                LabelPair faction = state.factions.get(owner);
                // Faction detail is added only in detailed mode and only when it is non-empty.
                if (detailed && !faction.detail.equals("")) {
                    ownerText = new StringBuffer(" ").append(faction.title).append(" ").append(faction.detail).toString();
                } else {
                    ownerText = new StringBuffer(" ").append(faction.title).toString();
                }
            }

            // Width covers name, owner and level text plus the level icon and one spacing. Drawing
            // order is level, icon, name, owner.
            int lineWidth = graphics.textWidth(new StringBuffer().append(name).append(ownerText).append(shown.level).toString()) + GameUtils.iconLevel.getWidth() + bounds.spacing;
            graphics.tileImage(GameUtils.background, posX, lineY, lineWidth, bounds.textHeight);
            int levelEnd = graphics.drawNumber(shown.level, posX, lineY);
            int nameX = graphics.drawImageCentered(GameUtils.iconLevel, levelEnd, lineY) + bounds.spacing;
            int flags = GameUtils.unitFlags(shown);
            // Icons start one margin after the owner text.
            int iconX = graphics.drawText(ownerText, graphics.drawText(name, nameX, lineY), lineY) + bounds.margin;
            // Effect and buff icons appear only in detailed mode.
            if (!state.hasRoleFlag(32)) {
                ObjectList icons = new ObjectList();
                if (shown.effect != null && shown.effect.isRunning()) {
                    icons.add(GameUtils.iconEffect);
                }
                if (shown.attackBuff != null && shown.attackBuff.isActive()) {
                    icons.add(GameUtils.iconAttackBuff);
                }
                if (shown.defenseBuff != null && shown.defenseBuff.isActive()) {
                    icons.add(GameUtils.iconDefenseBuff);
                }
                if (!icons.isEmpty()) {
                    int iconsWidth = 0;
                    for (int k = 0; k < icons.size(); k++) {
                        iconsWidth += ((ImageLoader) icons.get(k)).getWidth() + bounds.margin;
                    }
                    graphics.tileImage(GameUtils.background, iconX, lineY, iconsWidth, bounds.textHeight);
                    for (int k = 0; k < icons.size(); k++) {
                        iconX = graphics.drawImageCentered((ImageLoader) icons.get(k), iconX, lineY) + bounds.margin;
                    }
                }
            }

            // Flag icons show in detailed mode, and in short mode only for owner 11.
            if (flags != 0 && (!state.hasRoleFlag(32) || owner == 11)) {
                ObjectList icons = new ObjectList();
                int[] allFlags = FlagIcons.allFlags();
                for (int k = 0; k < allFlags.length; k++) {
                    int flag = allFlags[k];
                    if (GameUtils.hasFlag(flags, flag)) {
                        icons.add(FlagIcons.iconFor(flag));
                    }
                }
                if (!icons.isEmpty()) {
                    int iconsWidth = 0;
                    for (int k = 0; k < icons.size(); k++) {
                        iconsWidth += ((ImageLoader) icons.get(k)).getWidth() + bounds.margin;
                    }
                    // In detailed mode an extra margin separates the flag icons from what precedes
                    // them.
                    if (!state.hasRoleFlag(32)) {
                        iconX += bounds.margin;
                    }
                    graphics.tileImage(GameUtils.background, iconX, lineY, iconsWidth, bounds.textHeight);
                    for (int k = 0; k < icons.size(); k++) {
                        iconX = graphics.drawImageCentered((ImageLoader) icons.get(k), iconX, lineY) + bounds.margin;
                    }
                }
            }

            int statX = bounds.margin;
            int statY = lineY + bounds.lineHeight;
            // Order must match statIcons: attack, defense, then hit points as current/max, e.g.
            // "7/12".
            String[] values = {new StringBuffer().append(shown.attack).toString(), new StringBuffer().append(shown.defense).toString(),
                    new StringBuffer().append(shown.hitPoints).append("/").append(shown.maxHitPoints).toString()};
            for (int k = 0; k < statIcons.length; k++) {
                int statWidth = graphics.textWidth(values[k]) + statIcons[k].getWidth();
                graphics.tileImage(GameUtils.background, statX, statY, statWidth, bounds.textHeight);
                int valueX = graphics.drawImageCentered(statIcons[k], statX, statY);
                statX = graphics.drawText(values[k], valueX, statY) + bounds.spacing;
            }
        }
    }
}
