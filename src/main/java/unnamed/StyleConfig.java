/*
 * Holds the frame images, header and footer brushes, and two key images passed by the caller,
 * together with numeric spacing values.
 */
package unnamed;

/**
 * Immutable collection of style-related variables.
 */
public final class StyleConfig {
    public final FrameImages theme;
    public final int gapSize;
    public final int borderWidth;
    public final int lineGap;
    public final double shadowRatio;
    public final Brush headerIcon;
    public final Brush footerIcon;
    public final LazyImage primaryKey;
    public final LazyImage secondaryKey;

    /**
     * The theme, brushes and key images come from the arguments. Gap, border width, line gap and
     * shadow ratio are set to fixed values: 9, 2, 3 and 0.25.
     */
    public StyleConfig(FrameImages theme, int gapWidth, int borderWidth,
            int lineGap, int rowCount, double shadowRatio, Brush headerIcon,
            Brush footerIcon, LazyImage primaryKey, LazyImage secondaryKey) {
        this.theme = theme;
        gapSize = 9;
        this.borderWidth = 2;
        this.lineGap = 3;
        this.shadowRatio = 0.25D;
        this.headerIcon = headerIcon;
        this.footerIcon = footerIcon;
        this.primaryKey = primaryKey;
        this.secondaryKey = secondaryKey;
    }
}
