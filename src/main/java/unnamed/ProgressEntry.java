/*
 * Renders one line for a HeroState in this order: a selection marker or blank space, its count,
 * its display name, gold cost, upkeep and mana, each number followed by its icon.
 */
package unnamed;

public final class ProgressEntry extends LayoutElement {
   public HeroState target;
   public int selected;

   public ProgressEntry(HeroState target, int index) {
      this.target = target;
      // selected starts at 0, so the line shows a blank space instead of the marker until a caller
      // sets it nonzero.
      this.selected = 0;
   }

   public final void render(DocumentBuilder builder, TextRenderer renderer, Layout layout) {
      builder.appendKeyOrSpace(GameUtils.aggressionAbility, this.selected != 0);
      builder.appendGap();
      builder.appendInt(this.target.count);
      builder.appendIcon(GameUtils.levelIcon);
      builder.appendGap();
      builder.appendWords(this.target.getDisplayName());
      builder.appendGap();
      builder.appendInt(this.target.getGoldCost());
      builder.appendIcon(GameUtils.attackIcon);
      builder.appendGap();
      builder.appendInt(this.target.upkeep);
      builder.appendIcon(GameUtils.defenseIcon);
      builder.appendGap();
      builder.appendInt(this.target.mana);
      builder.appendIcon(GameUtils.hpIcon);
   }
}
