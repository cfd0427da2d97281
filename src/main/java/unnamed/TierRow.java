/*
 * A row for one unit level. The header is the unit type's name, looked up from UnitRegistry by
 * level, followed by a "+cost" and an icon for each tier with a positive cost.
 */
package unnamed;

public final class TierRow extends LayoutElement {
  public final int level;
  public final UpgradeRow[] tiers;
  public final String header;

  public TierRow(int level, UpgradeRow[] tiers) {
    this.level = level;
    this.tiers = tiers;
    this.header = UnitRegistry.unitType(level).name;
  }

  public final void draw(DocumentBuilder doc, TextRenderer renderer, Layout layout) {
    doc.appendWords(this.header);

    for(int i = 0; i < this.tiers.length; ++i) {
      UpgradeRow tier;
      // Tiers with cost 0 or less are skipped. Costs {5, 0, 3} draw the header, then "+5" with its
      // icon and "+3" with its icon.
      if ((tier = this.tiers[i]).cost > 0) {
        doc.appendGap();
        doc.appendWords("+" + tier.cost);
        doc.appendKey(tier.pickIcon());
      }
    }

  }
}
