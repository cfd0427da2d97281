/*
 * Carries three flag masks into a request; createAll fills the ability mask with every flag, and
 * onResponse writes the masks as fields abfi, mipfi and midfi.
 */
package unnamed;

final public class MaskStats
    extends ResponseListener {
  public int abilityFlags;
  public int mipFlags;
  public int midFlags;

public static MaskStats createAll() {
  int[] flags = AbilityFlags.getFlagValues();
  int mask = 0;

  for (int i = 0; i < flags.length; ++i) {
    // The values are distinct bits, so the sum is 63.
    mask += flags[i];
  }

  return new MaskStats(mask, 0, 0);
}

  private MaskStats(int abilityFlags, int mipFlags, int midFlags) {
    this.abilityFlags = abilityFlags;
    this.midFlags = 0;
    this.mipFlags = 0;
  }

  public void onResponse(RequestBuilder request) {
    request.setInt("abfi", this.abilityFlags);
    request.setInt("mipfi", this.mipFlags);
    request.setInt("midfi", this.midFlags);
  }
}
