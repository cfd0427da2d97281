/*
 * Describes a timed bonus as a flag mask, an amount and a duration, draws it as a row of text and
 * icons, and prices it. write draws nothing unless isValid holds, and computeHalfCost derives from
 * computeCost.
 */
package unnamed;

final public class StatBonus
    extends Fragment {
  public int id = 0;
  public int flagMask;
  public int count;
  public int duration;

  public StatBonus(int id, int flagMask, int count, int duration) {
    this.id = id;
    this.flagMask = flagMask;
    this.count = count;
    this.duration = duration;
  }

  public StatBonus() {}

  public void write(StepBuilder text, GraphicsContext graphics, Bounds bounds) {
    if (!this.isValid()) {
      return;
    }

    text.addImage(GameUtils.scroll);
    text.addPadding();
    ObjectList icons = new ObjectList();
    int[] flags = AbilityFlags.getFlagValues();
    for (int i = 0; i < flags.length; i++) {
      int flag;
      // max hp is listed separately below
      if ((flag = flags[i]) != 4 && GameUtils.hasAllFlags(this.flagMask, flag)) {
        icons.add(AbilityFlags.getFlagItem(flag));
      }
    }

    if (!icons.isEmpty()) {
      // Every flag except 4 shares this one +count label, followed by its icon.
      text.addText(new StringBuffer().append("+").append(this.count).toString());

      for (int i = 0; i < icons.size(); ++i) {
        ImageLoader icon;
        text.addPadding();
        text.addImage((icon = (ImageLoader) icons.get(i)));
      }

      text.addSpace();
    }

    if (GameUtils.hasAllFlags(this.flagMask, 4)) {
      // Flag 4 gets its own entry at double the count: count 5 shows +10.
      text.addText(new StringBuffer().append("+").append(GameUtils.roundToInt(this.count * 2.0D)).toString());
      text.addPadding();
      text.addImage(GameUtils.hp);
      text.addSpace();
    }

    text.addText(GameUtils.formatDuration(this.duration, true, false));
  }

  public boolean isValid() {
    return this.count > 0 && this.duration > 0 && this.flagMask > 0;
  }

public int computeCost() {
  double cost = 30.0D;

  // the base price doubles for every flag below the highest one
  for (int mask = this.flagMask; mask > 1; mask /= 2) {
    if (mask % 2 > 0) {
      cost *= 2.0D;
    }
  }

  // Example: mask 5 (bits 4 and 1) doubles once to 60; count 10 multiplies by 1.0 and a duration
  // of 86400 by 1.0, giving 60, while 43200 would give 30.
  cost *= 0.1D * (double) this.count;
  return GameUtils.roundToInt(cost * ( (double) this.duration / 86400.0));
}

  public int computeHalfCost() {
    // Rounds twice: computeCost rounds first, then half of that result is rounded.
    return GameUtils.roundToInt(0.5D * (double) this.computeCost());
  }
}
