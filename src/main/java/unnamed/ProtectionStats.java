/*
 * Builds a record whose absorb value is the sum of every bonus flag, and writes it as three query
 * fields.
 */
package unnamed;

public final class ProtectionStats extends Writable {
  public static ProtectionStats fromAllFlags() {
    int[] flags = BonusFlags.getFlags();
    int sum = 0;

    for(int i = 0; i < flags.length; ++i) {
      sum += flags[i];
    }

    // With flags 1, 2, 4, 8, 16 and 32 the sum is 63, the mask with every flag bit set.
    return new ProtectionStats(sum, 0, 0);
  }
  public int absorbValue;
  public int mipValue;
  public int midValue;

  private ProtectionStats(int absorbValue, int mipValue, int midValue) {
    this.absorbValue = absorbValue;
    // mipValue and midValue are set to 0 here.
    this.midValue = 0;
    this.mipValue = 0;
  }

  public final void write(QueryBuilder query) {
    query.put("abfi", this.absorbValue);
    query.put("mipfi", this.mipValue);
    query.put("midfi", this.midValue);
  }
}
