/*
 * Shared color constants, built once in the static initializer. paletteColor picks one of three
 * palette entries by index.
 */
package unnamed;

public final class Colors {

	public static final Color3 pink;
	public static final Color3 black;
	public static final Color3 red;
	public static final Color3 darkRed;
	public static final Color3 salmonRed;
	public static final Color3 brickRed;
	public static final Color3 yellow;
	public static final Color3 green;
	public static final Color3 gray;
	public static final Color3 violet;
	public static final Color3 silver;
	public static final Color3 blue;

	private static final Color3[] palette;

	static {
		new Color3(0, 0, 180);
		pink = new Color3(200, 0, 210);
		black = new Color3(0, 0, 0);
		red = new Color3(255, 0, 0);
		darkRed = new Color3(180, 0, 0);
		salmonRed = new Color3(225, 35, 35);
		new Color3(150, 150, 150);
		brickRed = new Color3(220, 40, 40);
		yellow = new Color3(200, 200, 0);
		green = new Color3(0, 200, 0);
		gray = new Color3(150, 150, 150);
		violet = new Color3(200, 10, 230);
		silver = new Color3(200, 200, 200);
		blue = new Color3(0, 0, 255);
		// The palette order fixes what paletteColor returns: index 0 is purple-ish, 1 is green and
		// 2 is dark red.
		palette = new Color3[]{new Color3(160, 0, 200), new Color3(0, 160, 0), new Color3(180, 0, 0)};
	}

	public static Color3 paletteColor(int index) {
		// Any index outside 0..2 falls back to the first entry, so -1 and 3 both return
		// palette[0].
		return index >= 0 && index < palette.length ? palette[index] : palette[0];
	}
}
