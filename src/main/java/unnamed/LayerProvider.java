/*
 * Base for types that supply a lcdui game Layer via getLayer.
 */
package unnamed;

import javax.microedition.lcdui.game.Layer;

public abstract class LayerProvider {
   protected abstract Layer getLayer();
}
