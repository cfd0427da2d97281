/*
 * One colour channel row that renders its label followed by its current 0-255 value, which
 * ColorMixScreen writes directly.
 */
package unnamed;

final class ColorOption extends LayoutElement {
	public int value = 0;

	private final String label;

	public ColorOption(ColorMixScreen parent, String lb) {
		this.label = lb;
	}

	public void render(DocumentBuilder builder, TextRenderer renderer,
			Layout layout) {
		builder.appendWords(label);
		builder.appendGap();
		builder.appendLabeledInt("(0-255)", value);
	}

	public String getLabel() {
		return label;
	}
}
