/*
 * Holds fixed RGB brushes shared by the renderers, plus a three-colour table chosen by index. gray
 * and silver have the same components but are separate Brush objects.
 */
package unnamed;

public final class Palette {
   public static final Brush navy = new Brush(0, 0, 180);
   public static final Brush magenta = new Brush(200, 0, 210);
   public static final Brush black = new Brush(0, 0, 0);
   public static final Brush red = new Brush(255, 0, 0);
   public static final Brush darkRed = new Brush(180, 0, 0);
   public static final Brush brightRed = new Brush(225, 35, 35);
   public static final Brush gray = new Brush(150, 150, 150);
   public static final Brush crimson = new Brush(220, 40, 40);
   public static final Brush yellow = new Brush(200, 200, 0);
   public static final Brush green = new Brush(0, 200, 0);
   public static final Brush silver = new Brush(150, 150, 150);
   public static final Brush violet = new Brush(200, 10, 230);
   public static final Brush lightGray = new Brush(200, 200, 200);
   public static final Brush blue = new Brush(0, 0, 255);
   /**
    * Indexes 0, 1 and 2 give the purple, green and dark red brushes.
    */
   private static final Brush[] palette = new Brush[]{new Brush(160, 0, 200), new Brush(0, 160, 0), new Brush(180, 0, 0)};

   // Falls back to the first color for an index out of range.
   public static Brush getPaletteColor(int index) {
      // Example: index 2 returns the third brush, while -1 or 3 returns palette[0].
      if(index >= 0 && index < palette.length) {
         return palette[index];
      }

      return palette[0];
   }
}
