/*
 * Plain data holder for a region's size, kind and Attribute records.
 */
package unnamed;

public final class Region {
   public int width;
   public int height;
   public short kind;
   public Attribute[] entries;
}
