/*
 * A bonus of a given amount and duration that applies to the flags set in mask. draw renders it as
 * a bonus icon, the amount with one icon per flag, a doubled amount for the max-hp flag, then the
 * duration. computeOutput derives a number from the mask, amount and seconds. Nothing is drawn or
 * counted as valid unless amount, seconds and mask are all positive.
 */
package unnamed;

public final class TimedBonus extends LayoutElement {
  public int flags = 0;
  /**
   * Bits are the BonusFlags values. Setting 4 makes draw show a separate doubled max-hp entry.
   */
  public int mask;
  public int amount;
  public int seconds;

  public TimedBonus(int flags, int mask, int amount, int seconds) {
    this.flags = flags;
    this.mask = mask;
    this.amount = amount;
    this.seconds = seconds;
  }

  public TimedBonus() {
  }

  public final void draw(DocumentBuilder doc, TextRenderer renderer, Layout layout) {
    if (this.isValid()) {
      doc.appendKey(GameUtils.bonusIcon);
      doc.appendFixedSpace();
      ObjectList icons = new ObjectList();
      int[] allFlags = BonusFlags.getFlags();

      int i;
      int flag;
      // flag 4 is shown separately below with a doubled amount
      for(i = 0; i < allFlags.length; ++i) {
        if ((flag = allFlags[i]) != 4 && GameUtils.hasAllFlags(this.mask, flag)) {
          icons.add(BonusFlags.getFlagSkill(flag));
        }
      }

      // The shared "+amount" prefix appears only if at least one flag other than 4 is set.
      if (!icons.isEmpty()) {
        doc.appendWords("+" + this.amount);

        for(i = 0; i < icons.size(); ++i) {
          LazyImage icon = (LazyImage)icons.getAt(i);
          doc.appendFixedSpace();
          doc.appendKey(icon);
        }

        doc.appendGap();
      }

      if (GameUtils.hasAllFlags(this.mask, 4)) {
        // The 0.001 keeps truncation from losing a whole unit to floating-point error. An amount
        // of 7 shows "+14".
        doc.appendWords("+" + (int)(this.amount * 2.0 + 0.001));
        doc.appendFixedSpace();
        doc.appendKey(GameUtils.maxHpIcon);
        doc.appendGap();
      }

      String duration = GameUtils.formatDuration(this.seconds, true, false);
      doc.appendWords(duration);
    }
  }

  public final boolean isValid() {
    return this.amount > 0 && this.seconds > 0 && this.mask > 0;
  }

  public final int computeOutput() {
    double output = 30.0;

    // doubles the base for every set bit above the lowest one
    for(int bits = this.mask; bits > 1; bits /= 2) {
      // Tracing the loop: mask 5 doubles once to 60, mask 3 doubles once to 60, and mask 1 stays
      // at 30. The highest set bit never doubles, because the loop stops once bits reaches 1.
      if (bits % 2 > 0) {
        output *= 2.0;
      }
    }

    // Scales by amount divided by 10 and by seconds divided by one day. With mask 1, amount 10 and
    // 43200 seconds, 30 × 1 × 0.5 gives 15.
    output *= 0.1 * (double)this.amount;
    output *= 1.0 * (double)this.seconds / 86400.0;
    return (int)(output + 0.001);
  }

  public final int computeHalfOutput() {
    // Halves the already truncated output and truncates again, so 15 gives 7.
    double half = (double)this.computeOutput() * 0.5;
    return (int)(half + 0.001);
  }
}
