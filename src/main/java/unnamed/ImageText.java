/*
 * Holds an icon together with an array of text lines.
 */
package unnamed;

public final class ImageText {
	public final Icon2 icon;

	public final String[] lines;

	public ImageText(Icon2 icon2, String[] text) {
		this.icon = icon2;
		this.lines = text;
	}

}
