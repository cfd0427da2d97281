/*
 * TextBox that also reports whether its current text is non-empty.
 */
package unnamed;

public final class SoftKeyLabel extends TextBox {
    public SoftKeyLabel(FrameImages images, Color3 textStyle) {
        super(images, textStyle);
    }

    public final boolean hasText() {
        return !text.equals("");
    }
}
