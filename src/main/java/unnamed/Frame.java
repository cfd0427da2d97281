/*
 * width and height are the interior size, and the outer size adds one corner on each side. draw
 * does nothing until layout has run once. layout returns at once when given the size it already
 * has, so calling it every frame costs nothing.
 */
package unnamed;

/**
 * Nine-slice frame drawer. Keeps a cached layer of the corners and the
 * bottom and right edges, rebuilt only when the requested size changes; the
 * interior and the top and left edges are tiled when drawing.
 */
public final class Frame {
    private LayerStack mesh = null;
    private int width = 0;
    private int height = 0;

    private final int cornerWidth;
    private final int cornerHeight;

    private final ImageLoader topEdge;
    private final ImageLoader sideEdge;
    private final ImageLoader cornerImage;
    private final ImageLoader bottomEdge;

    public Frame(FrameImages images) {
        topEdge = images.topEdge;
        sideEdge = images.sideEdge;
        cornerImage = images.cornerImage;
        bottomEdge = images.bottomEdge;
        cornerWidth = cornerImage.getWidth();
        cornerHeight = cornerImage.getHeight();
    }

    /**
     * Corners sit at the four outer corners. With width 10 and cornerWidth 4, rightOffset is 14,
     * so the right corners span 14 to 18, the outer width.
     */
    public final void layout(int w, int h) {
        if (width == w && height == h) {
            return;
        }
        width = w;
        height = h;
        int rightOffset = width + cornerWidth;
        int bottomOffset = height + cornerHeight;
        mesh = new LayerStack();
        addPiece(cornerImage, (short) 0, 0, 0);
        addPiece(cornerImage, (short) 1, rightOffset, 0);
        addPiece(cornerImage, (short) 2, rightOffset, bottomOffset);
        addPiece(cornerImage, (short) 3, 0, bottomOffset);
        int topW = topEdge.getWidth();
        int x = cornerWidth;
        // Pieces are laid every topW pixels from the left corner, and a final piece is pinned to
        // end at rightOffset. Example with cornerWidth 4, width 10 and topW 4: the loop places
        // pieces at 4 and 8, then pins one at 10, overlapping the one at 8.
        while (x < rightOffset - topW) {
            addPiece(topEdge, (short) 2, x, bottomOffset);
            x += topW;
        }
        addPiece(topEdge, (short) 2, rightOffset - topW, bottomOffset);
        int sideH = sideEdge.getHeight();
        int y = cornerHeight;
        // The right column is filled with the same pinning, between the corners.
        while (y < bottomOffset - sideH) {
            addPiece(sideEdge, (short) 2, rightOffset, y);
            y += sideH;
        }
        addPiece(sideEdge, (short) 2, rightOffset, bottomOffset - sideH);
        // The view window clips the stack to the outer size.
        mesh.setViewWindow(0, 0, getOuterWidth(), getOuterHeight());
    }

    public final void setHeight(int h) {
        layout(width, h);
    }

    public final int getOuterWidth() {
        return width + 2 * cornerWidth;
    }

    public final int getOuterHeight() {
        return height + 2 * cornerHeight;
    }

    public final int getCornerWidth() {
        return cornerWidth;
    }

    public final int getCornerHeight() {
        return cornerHeight;
    }

    public final int getWidth() {
        return width;
    }

    /**
     * After blitting the cached stack, x and y move to the interior's top-left. The interior and
     * the left and top strips are tiled on every call, not cached.
     */
    public final void draw(GraphicsContext drawer, int x, int y) {
        if (mesh == null) {
            return;
        }
        drawer.drawSprite(mesh, x, y);
        x += cornerWidth;
        y += cornerHeight;
        drawer.tileImage(bottomEdge, x, y, width, height);
        drawer.tileImage(sideEdge, x - cornerWidth, y, sideEdge.getWidth(), height);
        drawer.tileImage(topEdge, x, y - cornerHeight, width, topEdge.getHeight());
    }

    private void addPiece(ImageLoader image, short flip, int tx, int ty) {
        SpriteLayer piece = new SpriteLayer(image);
        piece.setTransform(flip);
        piece.setPosition(tx, ty);
        mesh.appendLayer(piece);
    }
}
