/*
 * Writes two lines for one upgradeable stat: the first offers the next level or, at the cap, names
 * what is required, and the second shows the current level and bonus; pickFont picks the stat icon
 * used on both lines.
 */
package unnamed;

public final class ImprovementItem extends Fragment {
    public int currentLevel;
    public int nextBonus;
    public int upgradeBonus;
    public int bonusStep;
    public int kind;
    public int maxLevel;

    public void write(StepBuilder builder, GraphicsContext g, Bounds bounds) {
        ImageLoader statFont = pickFont();

        // maxLevel <= currentLevel counts as capped, so maxLevel 0 with currentLevel 0 shows the
        // requirement line; both branches name level currentLevel + 1.
        if (maxLevel <= currentLevel) {
            // Level cap reached: show what is required for the next level
            builder.addText("Необходимо:");
            builder.addSpace();
            builder.addText(GameTables.buildingNames[5]);
            builder.addSpace();
            builder.addNumber(currentLevel + 1);
            builder.addImage(GameUtils.level);
        } else {
            // Upgradeable
            builder.addText("Улучшить до");
            builder.addSpace();
            builder.addNumber(currentLevel + 1);
            builder.addImage(GameUtils.level);
            builder.addSpace();
            builder.addNumber(nextBonus);
            builder.addImage(GameUtils.gold);
            builder.addSpace();
            builder.addText("+" + bonusStep);
            builder.addImage(statFont);
        }
        builder.addLineBreak();
        builder.addImage(statFont);
        builder.addSpace();
        builder.addNumber(currentLevel);
        builder.addImage(GameUtils.level);
        builder.addSpace();
        builder.addText("+" + upgradeBonus);
        builder.addImage(statFont);
        builder.addLineBreak();
    }

    /**
     * Maps kind 0 to the attack icon and 1 to defense; any other value falls back to the hp icon.
     * OptionGroupItem also calls this.
     */
    public ImageLoader pickFont() {
        if (kind == 0) {
            return GameUtils.attack;
        }
        if (kind == 1) {
            return GameUtils.defense;
        }
        return GameUtils.hp;
    }
}
