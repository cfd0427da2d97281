/*
 * Fragment that describes a stat upgrade over two lines. The first shows either a required unit
 * level or the upgrade target with part count and next bonus. The second shows the current level
 * and bonus. The stat icon comes from a shared map keyed by statType.
 */
package unnamed;

public final class UpgradeItem extends Fragment {
    /**
     * Static and shared; the first constructor call fills it, so write finds it populated on any
     * constructed instance.
     */
    private static final ObjectMap statIcons = new ObjectMap();

    public short currentLevel;
    public short currentBonus;
    public short statType;
    public short targetLevel;
    public short nextBonus;
    // A non-positive value holds the negated unit level required instead of a part count.
    public int remainingParts;

    public UpgradeItem() {
        if (statIcons.isEmpty()) {
            statIcons.put(1, GameUtils.attack);
            statIcons.put(2, GameUtils.defense);
            statIcons.put(3, GameUtils.hp);
        }
    }

    public final void write(StepBuilder writer, GraphicsContext graphics, Bounds bounds) {
        ImageLoader icon;
        // statType values other than 1, 2 or 3 fall back to the attack icon stored at key 1.
        if (statIcons.containsKey(statType)) {
            icon = (ImageLoader) statIcons.get(statType);
        } else {
            icon = (ImageLoader) statIcons.get(1);
        }

        // Example: remainingParts -5 shows the requirement as "5+" followed by the level icon.
        if (remainingParts <= 0) {
            writer.addText("Для улучшения нужен юнит");
            writer.addSpace();
            writer.addText(new StringBuffer().append(-remainingParts).append("+").toString());
            writer.addPadding();
            writer.addImage(GameUtils.level);
        } else {
            // Example: targetLevel 4, remainingParts 3, nextBonus 2 writes the label, 4 with the
            // level icon, 3 parts, then "+2" with the stat icon.
            writer.addText("Улучшить до");
            writer.addSpace();
            writer.addNumber(targetLevel);
            writer.addImage(GameUtils.level);
            writer.addSpace();
            writer.addNumber(remainingParts);
            writer.addText("част.");
            writer.addSpace();
            writer.addText(new StringBuffer("+").append(nextBonus).toString());
            writer.addImage(icon);
        }

        // The current-level line is written in both cases, and each line ends in a line break.
        writer.addLineBreak();
        writer.addImage(icon);
        writer.addSpace();
        writer.addNumber(currentLevel);
        writer.addImage(GameUtils.level);
        writer.addSpace();
        writer.addText(new StringBuffer("+").append(currentBonus).toString());
        writer.addImage(icon);
        writer.addLineBreak();
    }
}
