/*
 * Prefixes an inner element's segments with a state glyph and a standard gap. Spacing and label
 * come from the inner element.
 */
package unnamed;

/**
 * LayoutElement which can be {@link #toggled}.
 *
 * <p>
 * Allows descendant elements to be rendered with prepended glyphs,
 * which toggle depending on that state.
 */
public final class ToggleElement extends LayoutElement {
    public final LayoutElement inner;
    private final LazyImage keyOn;
    private final LazyImage keyOff;
    public boolean toggled;

    public ToggleElement(LazyImage on, LayoutElement z) {
        this(on, null, z);
    }

    /**
     * Starts untoggled. With the one-argument constructor there is no off glyph.
     */
    public ToggleElement(LazyImage on, LazyImage off, LayoutElement z) {
        toggled = false;
        keyOn = on;
        keyOff = off;
        inner = z;
    }

    @Override
    public final void render(DocumentBuilder b, TextRenderer r,
            Layout m) {
        // Toggled elements show the on glyph and untoggled ones show the off glyph. Without an off
        // glyph, a blank offset as wide as the on glyph keeps the inner content aligned with
        // toggled rows.
        if (toggled)
            b.appendKey(keyOn);
        else if (keyOff != null)
            b.appendKey(keyOff);
        else
            b.appendSpace(keyOn.getWidth());
        b.appendGap();
        inner.render(b, r, m);
    }

    @Override
    public final int getSpacing(TextRenderer r, Layout m) {
        return inner.getSpacing(r, m);
    }

    @Override
    public final String getLabel() {
        return inner.getLabel();
    }

    public final void toggle() {
        toggled = !toggled;
    }
}
