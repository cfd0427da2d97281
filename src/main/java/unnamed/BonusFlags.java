/*
 * Maps each of six single-bit bonus flags to a display name and an icon, with both lookup tables
 * filled on first use. The flag array is the shared source of truth: TimedBonus walks it to decide
 * which icons to draw, and ProtectionStats sums it.
 */
package unnamed;

public final class BonusFlags {
  /**
   * Each value is a distinct bit, so any mix of flags fits in one int mask. getFlags returns this
   * same array instance, so a caller that writes to it changes every later lookup.
   */
  private static final int[] flagValues = new int[]{1, 2, 4, 8, 16, 32};
  private static final ObjectMap flagNames = new ObjectMap();
  private static final ObjectMap flagIcons = new ObjectMap();

  public static int[] getFlags() {
    return flagValues;
  }

  public static String getFlagName(int flag) {
    // Filled only on the first call, while the map is still empty. A flag outside the six yields
    // an empty string rather than null.
    if (flagNames.isEmpty()) {
      flagNames.putIntKey(1, "Атака");
      flagNames.putIntKey(2, "Защита");
      flagNames.putIntKey(4, "Макс. хп");
      flagNames.putIntKey(8, "Реген. хп");
      flagNames.putIntKey(16, "Сопротивление");
      flagNames.putIntKey(32, "Вампиризм");
    }

    return flagNames.containsIntKey(flag) ? (String)flagNames.getIntKey(flag) : "";
  }

  public static LazyImage getFlagSkill(int flag) {
    // Icon references are captured from GameUtils at the first call. An unknown flag yields null,
    // so callers must allow for a missing icon.
    if (flagIcons.isEmpty()) {
      flagIcons.putIntKey(1, GameUtils.attackIcon);
      flagIcons.putIntKey(2, GameUtils.defenseIcon);
      flagIcons.putIntKey(4, GameUtils.maxHpIcon);
      flagIcons.putIntKey(8, GameUtils.regenIcon);
      flagIcons.putIntKey(16, GameUtils.resistanceIcon);
      flagIcons.putIntKey(32, GameUtils.vampirismIcon);
    }

    return flagIcons.containsIntKey(flag) ? (LazyImage)flagIcons.getIntKey(flag) : null;
  }
}
