/*
 * Holds two int arrays named cofi and plfi, seeded from ColorPalette and BodyPartCatalog ids by
 * create, answers membership tests on them, and writes both into a RequestBuilder when onResponse
 * is called.
 */
package unnamed;

public final class MaskPair extends ResponseListener {
    private int[] cofi;
    private int[] plfi;

    /**
     * Starts from the default lists of ColorPalette and BodyPartCatalog.
     */
    public static MaskPair create() {
        int[] cofiValues = ColorPalette.getIds();
        int[] plfiValues = BodyPartCatalog.getIds();
        return new MaskPair(cofiValues, plfiValues);
    }

    /**
     * Private, so instances come only from create; the arrays are stored as given, not copied.
     */
    private MaskPair(int[] cofi, int[] plfi) {
        this.cofi = cofi;
        this.plfi = plfi;
    }

    public final void setCofi(int[] cofi) {
        this.cofi = cofi;
    }

    public final void setPlfi(int[] plfi) {
        this.plfi = plfi;
    }

    /**
     * Membership is delegated to GameUtils.containsInt on whichever array create or the last
     * setter stored.
     */
    public final boolean hasCofi(int value) {
        return GameUtils.containsInt(this.cofi, value);
    }

    public final boolean hasPlfi(int value) {
        return GameUtils.containsInt(this.plfi, value);
    }

    public final void onResponse(RequestBuilder builder) {
        builder.setInts("cofi", this.cofi);
        builder.setInts("plfi", this.plfi);
    }
}
