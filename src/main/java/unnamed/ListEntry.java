/*
 * Shared fields for list entries; nextEntry links an element that subclasses render after their
 * own content.
 */
package unnamed;

public abstract class ListEntry extends LayoutElement {
   public int code;
   public int count;
   public short minLevel;
   public short maxLevel;
   public String description;
   public LayoutElement nextEntry;
   public boolean enabled;
}
