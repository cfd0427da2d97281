/*
 * Maps a body-part id to a display name and to the matching image in GameUtils.itemPlaceImages. An
 * id outside either array gets a fixed fallback name, or the first image.
 */
package unnamed;

public final class BodyPartCatalog {
 private static final int[] ids = new int[]{0, 1, 2, 3};
 private static final String[] names = new String[]{"\u0413\u043e\u043b\u043e\u0432\u0430", "\u0420\u0443\u043a\u0438", "\u0422\u0435\u043b\u043e", "\u041d\u043e\u0433\u0438"};

 public static int[] getIds() {
 return ids;
 }

 public static String getName(int partId) {
 if (partId >= 0 && partId < names.length) {
 return names[partId];
 }
 return "Неизвестная";
 }

 public static ImageLoader getPart(int partId) {
 if (partId >= 0 && partId < GameUtils.itemPlaceImages.length) {
 return GameUtils.itemPlaceImages[partId];
 }
 // Any id past the image array, negatives included, gets slot 0's image.
 return GameUtils.itemPlaceImages[0];
 }
}
