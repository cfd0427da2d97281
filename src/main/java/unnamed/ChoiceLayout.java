/*
 * Lays out a row of header or footer text followed by an item list. A non-empty header is centered
 * inside a BorderFrame whose inner width is the layout width less two side-edge widths. A
 * non-empty footer is centered on a tiled strip below it. The list is painted starting right of
 * whichever text is present. measureHeight sizes the shared frame the same way paint does and
 * returns the height these blocks take.
 */
package unnamed;

public final class ChoiceLayout {
    private final ItemListLayout list;
    private final BorderFrame frame;
    private final LazyImage edgeImage;
    private final LazyImage footerImage;
    private final Brush theme;
    private DocumentBuilder headerBlock;
    private DocumentBuilder footerBlock;

    public ChoiceLayout(ItemListLayout list, FrameImages images, Brush theme) {
        this.headerBlock = null;
        this.footerBlock = null;
        this.theme = theme;
        this.frame = new BorderFrame(images);
        this.edgeImage = images.sideEdge;
        this.footerImage = images.fillImage;
        this.list = list;
    }

    public final void setBlocks(DocumentBuilder header, DocumentBuilder footer) {
        this.headerBlock = header;
        this.footerBlock = footer;
    }

    /**
     * Replaces only the footer and leaves the header as it was.
     */
    public final void setFooter(DocumentBuilder builder) {
        this.footerBlock = builder;
    }

    public final void paint(TextRenderer renderer, Layout layout) {
        int headerOffset = 0;
        renderer.drawShape(this.theme);
        int width = layout.width;
        SegmentLayout headerSegment = this.headerBlock != null ? new SegmentLayout(this.headerBlock.getItems(), renderer, layout) : null;
        SegmentLayout footerSegment = this.footerBlock != null ? new SegmentLayout(this.footerBlock.getItems(), renderer, layout) : null;
        // Only the width of the measure(0) result is used; a missing or empty header gives 0,
        // which skips the frame.
        int headerWidth = headerSegment != null ? headerSegment.measure(0).width : 0;

        if(headerSegment != null && headerWidth > 0) {
            this.frame.setSize(width - 2 * this.edgeImage.getWidth(), layout.rowHeight);
            this.frame.paint(renderer, 0, 0);
            headerSegment.drawRow(0, headerWidth, (width - headerWidth) / 2, 0 + this.frame.getBorderHeight());
            // The footer is drawn below the header frame when both exist, and at the top
            // otherwise.
            headerOffset = 0 + this.frame.getOuterHeight();
        }

        int footerWidth = footerSegment != null ? footerSegment.measure(0).width : 0;

        if(footerSegment != null && footerWidth > 0) {
            int footerX = (width - footerWidth) / 2;
            renderer.drawTiled(this.footerImage, footerX, headerOffset, footerWidth, layout.rowHeight);
            footerSegment.drawRow(0, footerWidth, footerX, headerOffset);
        }

        // the item list starts right of the centered header or footer text
        int startY = 0;
        int startX;
        if(headerWidth > 0) {
            // Example: width 240, text 100 wide and gap 4 give (240 + 100) / 2 + 4 = 174, just
            // past the centered text's right end.
            startX = (width + headerWidth) / 2 + layout.gap;
            startY = this.frame.getBorderHeight();
        } else if(footerWidth > 0) {
            startX = (width + footerWidth) / 2 + layout.gap;
        } else {
            // With neither text, the list starts at x equal to width.
            startX = width;
        }

        // The last argument is true whenever there is no header.
        this.list.paint(renderer, layout, startX, startY, headerWidth == 0);
    }

    /**
     * Makes the same tests as paint: a non-empty header adds the frame's outer height and a
     * non-empty footer adds one row height, so with no text the result is 0.
     */
    public final int measureHeight(TextRenderer renderer, Layout layout) {
        int totalHeight = 0;
        if(this.headerBlock != null) {
            SegmentLayout headerSegment = new SegmentLayout(this.headerBlock.getItems(), renderer, layout);
            if(headerSegment.measure(0).width > 0) {
                // Resizes the frame exactly as paint does, so the later paint finds the size
                // unchanged and reuses the group.
                this.frame.setSize(layout.width - 2 * this.edgeImage.getWidth(), layout.rowHeight);
                totalHeight = 0 + this.frame.getOuterHeight();
            }
        }

        if(this.footerBlock != null) {
            SegmentLayout footerSegment = new SegmentLayout(this.footerBlock.getItems(), renderer, layout);
            if(footerSegment.measure(0).width > 0) {
                totalHeight += layout.rowHeight;
            }
        }

        return totalHeight;
    }
}
