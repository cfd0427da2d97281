/*
 * Wraps a MIDP LayerManager for scene drawing. Components supply layers through createLayer, which
 * are appended or inserted at an index. paintLayers then draws them at an offset, clipped to the
 * view window set by setViewWindow.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.LayerManager;

public final class SceneLayers {
    private final LayerManager layers;

    public SceneLayers() {
        layers = new LayerManager();
    }

    public final void removeLayer(int i) {
        // The layer is looked up by index first, so i must lie between 0 and the layer count minus
        // one or getLayerAt throws.
        layers.remove(layers.getLayerAt(i));
    }

    public final void appendLayer(LayerComponent drawableLayer) {
        // createLayer is called on every append or insert, so each call adds whatever layer the
        // component returns at that moment.
        layers.append(drawableLayer.createLayer());
    }

    public final void setViewWindow(int x, int y, int w, int h) {
        layers.setViewWindow(x, y, w, h);
    }

    public final void insertLayer(LayerComponent drawableLayer, int i) {
        layers.insert(drawableLayer.createLayer(), i);
    }

    protected final void paintLayers(Graphics g, int x, int y) {
        layers.paint(g, x, y);
    }
}
