package unnamed;

/**
 * The screen sizes and text metrics that paint and layout code reads. GameCanvas sets the sizes
 * on each paint; StatsApplier sets the fonts, the heights and the two spacings from the settings.
 */
public final class Bounds {
    public int width;
    public int height;
    // height less the header and the soft keys
    public int contentHeight;

    public TextMetrics metrics;
    public TextMetrics smallFont;

    // text height plus the line spacing
    public int lineHeight;
    public int textHeight;
    // margin from the screen edges and between some elements
    public int padding;
    // space between words
    public int gap;
}
