/*
 * A two-line upgrade row. When level has reached maxLevel, the first line states a requirement of
 * level + 1. Otherwise it offers the upgrade to level + 1 with nextLevel and the "+bonus" gain.
 * The second line shows the current level and "+cost", with the kind's icon, in both cases.
 */
package unnamed;

public final class UpgradeRow extends LayoutElement {
  public int level;
  public int nextLevel;
  public int cost;
  public int bonus;
  public int kind;
  public int maxLevel;

  public final void draw(DocumentBuilder doc, TextRenderer renderer, Layout layout) {
    LazyImage icon = this.pickIcon();
    // With level 3 and maxLevel 3 this branch applies and shows Messages.texts[5] followed by 4
    // with the level icon.
    if (this.maxLevel <= this.level) {
      doc.appendWords("Необходимо:");
      doc.appendGap();
      doc.appendWords(Messages.texts[5]);
      doc.appendGap();
      doc.appendInt(this.level + 1);
      doc.appendKey(GameUtils.levelIcon);
    } else {
      doc.appendWords("Улучшить до");
      doc.appendGap();
      doc.appendInt(this.level + 1);
      doc.appendKey(GameUtils.levelIcon);
      doc.appendGap();
      doc.appendInt(this.nextLevel);
      doc.appendKey(GameUtils.upgradeIcon);
      doc.appendGap();
      doc.appendWords("+" + this.bonus);
      doc.appendKey(icon);
    }

    doc.appendLineBreak();
    doc.appendKey(icon);
    doc.appendGap();
    doc.appendInt(this.level);
    doc.appendKey(GameUtils.levelIcon);
    doc.appendGap();
    doc.appendWords("+" + this.cost);
    doc.appendKey(icon);
    doc.appendLineBreak();
  }

  public final LazyImage pickIcon() {
    // Kind 0 maps to the attack icon and kind 1 to defense. Any other kind, including negative
    // values, maps to the max-hp icon.
    return this.kind == 0 ? GameUtils.attackIcon : (this.kind == 1 ? GameUtils.defenseIcon : GameUtils.maxHpIcon);
  }
}
