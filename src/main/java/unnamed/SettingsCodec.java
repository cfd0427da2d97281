/*
 * Holds eleven integer settings with fixed defaults and converts them to and from a single string.
 * encode joins the values with the separator in field order, and decode splits a string on the
 * same separator and reads it back by position. The two must list the fields in the same order for
 * a round trip to restore every value.
 */
package unnamed;

public final class SettingsCodec {
  public int setting0;
  public int setting1;
  public int setting2;
  public int setting3;
  public int setting4;
  public int setting5;
  public int setting6;
  public int setting7;
  public int setting8;
  public int setting9;
  public int setting10;
  private final String separator;

  public SettingsCodec(String separator) {
    this.setting0 = 100;
    this.setting1 = 100;
    this.setting2 = 30;
    this.setting3 = 300;
    this.setting4 = 20;
    this.setting5 = 20;
    this.setting6 = 40;
    this.setting7 = 10;
    this.setting8 = 10;
    this.setting9 = 17;
    this.setting10 = 3;
    this.separator = separator;
  }

  public final String encode() {
    // The position in this array is the position in the string, matching the indexes used in
    // decode.
    int[] values = new int[]{this.setting0, this.setting1, this.setting2, this.setting3, this.setting4, this.setting5, this.setting6, this.setting7, this.setting8, this.setting9, this.setting10};
    return GameUtils.joinInts(this.separator, values);
  }

  public final void decode(String text) {
    // Null or empty text leaves every setting at its current value.
    if (!GameUtils.isNullOrEmpty(text)) {
      // Missing trailing parts keep the current values, and extra parts are ignored. For example,
      // "50,60" with separator "," sets setting0 to 50 and setting1 to 60, and leaves setting2
      // through setting10 unchanged.
      String[] parts = GameUtils.splitString(text, this.separator);
      this.setting0 = parseOr(parts, 0, this.setting0);
      this.setting1 = parseOr(parts, 1, this.setting1);
      this.setting2 = parseOr(parts, 2, this.setting2);
      this.setting3 = parseOr(parts, 3, this.setting3);
      this.setting4 = parseOr(parts, 4, this.setting4);
      this.setting5 = parseOr(parts, 5, this.setting5);
      this.setting6 = parseOr(parts, 6, this.setting6);
      this.setting7 = parseOr(parts, 7, this.setting7);
      this.setting8 = parseOr(parts, 8, this.setting8);
      this.setting9 = parseOr(parts, 9, this.setting9);
      this.setting10 = parseOr(parts, 10, this.setting10);
    }
  }

  private static int parseOr(String[] parts, int index, int fallback) {
    // An index past the end of the parts returns the fallback. A part that does not parse also
    // falls back through parseIntOrDefault.
    return index < parts.length ? IntValue.parseIntOrDefault(parts[index], fallback) : fallback;
  }
}
