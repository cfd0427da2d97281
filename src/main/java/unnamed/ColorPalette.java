/*
 * Maps a color id from 0 to 3 to a display name and a Color3. An id outside the arrays gets a
 * fixed fallback name, or the first color (150, 150, 200).
 */
package unnamed;

public final class ColorPalette {
 private static final int[] ids = new int[]{0, 1, 2, 3};
 private static final String[] names = new String[]{"Белые", "Зелёные", "Синие", "Желтые"};
 private static final Color3[] colors = new Color3[]{
 new Color3(150, 150, 200),
 new Color3(0, 200, 0),
 new Color3(0, 0, 200),
 new Color3(200, 200, 0)
 };

 public static int[] getIds() {
 return ids;
 }

 public static String getName(int colorId) {
 if (colorId >= 0 && colorId < names.length) {
 return names[colorId];
 }
 return "Неизвестный";
 }

 public static Color3 getColor(int colorId) {
 if (colorId >= 0 && colorId < colors.length) {
 return colors[colorId];
 }
 // Item rows that use an unknown palette index still get a valid color, so callers never see null
 // here.
 return colors[0];
 }
}
