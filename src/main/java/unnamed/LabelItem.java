/*
 * List row that writes a header in a highlight or silver style and pads it to a fixed column. It
 * then adds an image or gap, an optional coordinate column padded the same way, and the footer.
 */
package unnamed;

public final class LabelItem extends Fragment {

	public int id;
	public String header;
	public boolean highlighted;
	public boolean bold;
	public int number;
	public int pointX;
	public int pointY;
	public String footer;
	private int headerOffset;
	private int textOffset;

	public final void write(StepBuilder builder, GraphicsContext ctx, Bounds bounds) {
		Color3 headerColor = highlighted ? RoleTables.getColor(16) : Colors.silver;
		builder.addStyle(headerColor);
		builder.addText(header);

		builder.addStyle(Colors.silver);
		// Pads the header to a fixed column of headerOffset - header width + bounds.padding. An
		// offset of 80, width 50 and padding 4 give 34. Both offsets are 0 until setOffset is
		// called.
		builder.addGap(headerOffset - ctx.textWidth(header) + bounds.padding);

		// GameUtils.online is drawn when bold is set; otherwise a gap of the same width keeps the
		// columns aligned.
		builder.addImageOrGap(GameUtils.online, bold);
		builder.addSpace();

		// An empty coordinate text leaves out both the coordinates and their padding, so the
		// footer moves left.
		String positionText = coordinateText();
		if (!positionText.equals("")) {
			builder.addText(positionText);
			builder.addGap(textOffset - ctx.textWidth(positionText) + bounds.padding);
		}

		builder.addText(footer);
	}

	public final String coordinateText() {
		// Coordinates appear only for a positive pointX: number 3, pointX 10 and pointY 20 give
		// "[3] X10,Y20".
		if (pointX > 0) {
			return new StringBuffer().append("[").append(number).append("] ")
					.append("X").append(pointX).append(",").append("Y").append(pointY).toString();
		}
		return "";
	}

	/**
	 * Sets the two column widths that write pads to; call it before the row is drawn.
	 */
	public final void setOffset(int headerOffset_, int textOffset_) {
		headerOffset = headerOffset_;
		textOffset = textOffset_;
	}
}
