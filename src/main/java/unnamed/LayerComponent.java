/*
 * Abstract base whose subclasses supply a Layer through createLayer.
 */
package unnamed;

import javax.microedition.lcdui.game.Layer;

public abstract class LayerComponent {
  protected abstract Layer createLayer();
}
