/*
 * Immutable pair of a title string and a detail string.
 */
package unnamed;

public final class LabelPair {
    public final String title;
    public final String detail;

    public LabelPair(String title, String detail) {
        this.title = title;
        this.detail = detail;
    }
}
