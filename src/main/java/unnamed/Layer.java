/*
 * Base for paintable layers; subclasses supply paint and may override priority, origin and spacing
 * defaults.
 */
package unnamed;

public abstract class Layer {

  public int getPriority() {
    return 1;
  }

  public int getOrigin() {
    return 0;
  }

  public abstract void paint(int index, Canvas g, int x, int y);

  public int getSpacing() {
    return 0;
  }
}
