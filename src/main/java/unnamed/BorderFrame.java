/*
 * Builds and draws a rectangular frame around an inner area. Each time setSize gets new
 * dimensions, corner and edge sprites are placed into a fresh SceneLayers group. paint draws that
 * group, then tiles the fill over the inner area and the side and bottom images along the left and
 * top strips. The corner image's size sets the border thickness.
 */
package unnamed;

public final class BorderFrame {
    private final LazyImage bottomEdge;
    private final LazyImage sideEdge;
    private final LazyImage cornerImage;
    private final LazyImage fillImage;
    private final int cornerWidth;
    private final int cornerHeight;
    private SceneLayers group;
    private int innerWidth;
    private int innerHeight;

    public BorderFrame(FrameImages frameImages) {
        this.group = null;
        this.innerWidth = 0;
        this.innerHeight = 0;
        this.bottomEdge = frameImages.bottomEdge;
        this.sideEdge = frameImages.sideEdge;
        this.cornerImage = frameImages.cornerImage;
        this.fillImage = frameImages.fillImage;
        this.cornerWidth = this.cornerImage.getWidth();
        this.cornerHeight = this.cornerImage.getHeight();
    }

    /**
     * Keeps the current inner width and changes only the height.
     */
    public final void setHeight(int height) {
        this.setSize(this.innerWidth, height);
    }

    public final void setSize(int width, int height) {
        // An unchanged size keeps the existing group; on a new frame setSize(0, 0) also returns
        // here, so group stays null and paint draws nothing.
        if(this.innerWidth == width && this.innerHeight == height) {
            return;
        }

        this.innerWidth = width;
        this.innerHeight = height;
        // right and bottom are where the far corners begin: corners 8 wide and an inner width of
        // 100 put the right corner at 108 and make the outer width 116.
        int right = this.innerWidth + this.cornerWidth;
        int bottom = this.innerHeight + this.cornerHeight;
        this.group = new SceneLayers();
        this.addPiece(this.cornerImage, (short)0, 0, 0);
        this.addPiece(this.cornerImage, (short)1, right, 0);
        this.addPiece(this.cornerImage, (short)2, right, bottom);
        this.addPiece(this.cornerImage, (short)3, 0, bottom);
        int edgeWidth = this.bottomEdge.getWidth();

        // Pieces are laid while a whole one still fits, then one more sits flush against the right
        // corner and may overlap: edge width 16 and right 108 give pieces at 8, 24, ... 88 and
        // then 92.
        for(int x = this.cornerWidth; x < right - edgeWidth; x += edgeWidth) {
            this.addPiece(this.bottomEdge, (short)2, x, bottom);
        }

        this.addPiece(this.bottomEdge, (short)2, right - edgeWidth, bottom);
        int edgeHeight = this.sideEdge.getHeight();

        // The right edge is tiled downward the same way, ending with a piece flush against the
        // bottom corner.
        for(int y = this.cornerHeight; y < bottom - edgeHeight; y += edgeHeight) {
            this.addPiece(this.sideEdge, (short)2, right, y);
        }

        this.addPiece(this.sideEdge, (short)2, right, bottom - edgeHeight);
        this.group.setViewWindow(0, 0, this.getOuterWidth(), this.getOuterHeight());
    }

    public final int getOuterWidth() {
        return this.innerWidth + 2 * this.cornerWidth;
    }

    public final int getOuterHeight() {
        return this.innerHeight + 2 * this.cornerHeight;
    }

    public final int getBorderWidth() {
        return this.cornerWidth;
    }

    public final int getBorderHeight() {
        return this.cornerHeight;
    }

    public final int getInnerWidth() {
        return this.innerWidth;
    }

    /**
     * x and y are the outer top-left corner; the fill and the left and top strips are offset by
     * the corner size so they line up with the sprites.
     */
    public final void paint(TextRenderer renderer, int x, int y) {
        if(this.group != null) {
            renderer.drawSprite(this.group, x, y);
            int innerX = x + this.cornerWidth;
            int innerY = y + this.cornerHeight;
            renderer.drawTiled(this.fillImage, innerX, innerY, this.innerWidth, this.innerHeight);
            renderer.drawTiled(this.sideEdge, x, innerY, this.sideEdge.getWidth(), this.innerHeight);
            renderer.drawTiled(this.bottomEdge, innerX, y, this.innerWidth, this.bottomEdge.getHeight());
        }
    }

    private void addPiece(LazyImage image, short frameIndex, int x, int y) {
        Sprite piece = new Sprite(image);
        piece.setFrame(frameIndex);
        piece.setPosition(x, y);
        this.group.appendLayer(piece);
    }
}
