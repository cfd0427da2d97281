/*
 * Something that draws itself onto a given GraphicsContext.
 */
package unnamed;

public interface Drawable {
    void paint(GraphicsContext g);
}
