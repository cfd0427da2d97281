/*
 * Renders an item upgrade panel in two lines. The first shows either the unit requirement or the
 * upgrade offer, and the second shows the current bonus with its per-step gain. The stat icon
 * comes from a map shared by all instances.
 */
package unnamed;

public final class UpgradeRow2 extends LayoutElement {
    private static final ObjectMap levelMap = new ObjectMap();
    public short bonusValue;
    public short bonusStep;
    public short levelIndex;
    public short maxLevel;
    public short extraBonus;
    public int partsNeeded;

    /**
     * The first construction fills the shared map with keys 1 to 3 for the attack, defense and hp
     * icons; later instances reuse it.
     */
    public UpgradeRow2() {
        if (levelMap.isEmpty()) {
            levelMap.putIntKey(1, GameUtils.attackIcon);
            levelMap.putIntKey(2, GameUtils.defenseIcon);
            levelMap.putIntKey(3, GameUtils.hpIcon);
        }

    }

    public final void render(DocumentBuilder builder, TextRenderer renderer, Layout layout) {
        LazyImage icon;
        // A levelIndex outside 1 to 3 falls back to the attack icon stored under key 1.
        if (levelMap.containsIntKey(this.levelIndex)) {
            icon = (LazyImage) levelMap.getIntKey(this.levelIndex);
        } else {
            icon = (LazyImage) levelMap.getIntKey(1);
        }

        // Zero or a negative partsNeeded encodes the required unit as its negation, so -5 prints
        // "5+".
        if (this.partsNeeded <= 0) {
            builder.appendWords("Для улучшения нужен юнит");
            builder.appendGap();
            builder.appendWords(-this.partsNeeded + "+");
            builder.appendFixedSpace();
            builder.appendKey(GameUtils.levelIcon);
        } else {
            builder.appendWords("Улучшить до");
            builder.appendGap();
            builder.appendInt(this.maxLevel);
            builder.appendKey(GameUtils.levelIcon);
            builder.appendGap();
            builder.appendInt(this.partsNeeded);
            builder.appendWords("част.");
            builder.appendGap();
            builder.appendWords("+" + this.extraBonus);
            builder.appendKey(icon);
        }

        builder.appendLineBreak();
        builder.appendKey(icon);
        builder.appendGap();
        builder.appendInt(this.bonusValue);
        builder.appendKey(GameUtils.levelIcon);
        builder.appendGap();
        builder.appendWords("+" + this.bonusStep);
        builder.appendKey(icon);
        builder.appendLineBreak();
    }
}
