/*
 * Holds an item's id, display name and group; Effect uses the group as the body-part index.
 */
package unnamed;

public final class ItemType {
 public final int id;
 public final String name;
 public final int group;

 public ItemType(int id, String name, int group) {
 this.id = id;
 this.name = name;
 this.group = group;
 }
}
