/*
 * One layout unit; advance draws it at x and y and returns the x that follows it.
 */
package unnamed;

public interface Step {
    int advance(GraphicsContext drawer, Bounds params, int x, int y);

    StepFlags getFlags();
}
