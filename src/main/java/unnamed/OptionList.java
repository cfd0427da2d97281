/*
 * Holds menu lines; the given array itself is stored, not a copy.
 */
package unnamed;

public final class OptionList {
    public final ColoredTextLine[] options;

    public OptionList(ColoredTextLine[] options) {
        this.options = options;
    }
}
