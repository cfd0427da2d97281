/*
 * Pairs an image with an array of text labels.
 */
package unnamed;

public final class LabeledIcon {
    public final LazyImage icon;
    public final String[] labels;

    public LabeledIcon(LazyImage icon, String[] labels) {
        this.icon = icon;
        this.labels = labels;
    }
}
