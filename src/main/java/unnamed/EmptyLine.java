/*
 * Fragment whose write adds no steps at all to the line.
 */
package unnamed;

/**
 * Пустая строка
 */
public final class EmptyLine extends Fragment {
    public final void write(StepBuilder line, GraphicsContext g, Bounds scope) {
    }
}
