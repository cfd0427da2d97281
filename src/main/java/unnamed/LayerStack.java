/*
 * Keeps one LayerManager that callers fill by appending or inserting the layer each LayerProvider
 * returns, or empty by position. They also set the view window and paint the whole stack at a
 * screen offset.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.LayerManager;

public final class LayerStack {
    private final LayerManager layers = new LayerManager();

    public final void removeLayer(int index) {
        // The layer is looked up by its position first, so index must lie between 0 and the layer
        // count minus one, or getLayerAt throws.
        this.layers.remove(this.layers.getLayerAt(index));
    }

    public final void appendLayer(LayerProvider provider) {
        this.layers.append(provider.getLayer());
    }

    public final void setViewWindow(int x, int y, int width, int height) {
        this.layers.setViewWindow(x, y, width, height);
    }

    public final void insertLayer(LayerProvider provider, int index) {
        this.layers.insert(provider.getLayer(), index);
    }

    protected final void paintLayers(Graphics graphics, int x, int y) {
        // Only the part inside the view window set by setViewWindow is drawn, placed at x, y on
        // the graphics target.
        this.layers.paint(graphics, x, y);
    }
}
