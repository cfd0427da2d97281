/*
 * Pairs a fixed int id with a text that can be changed later.
 */
package unnamed;

public final class EntryItem {
 public final int id;
 public String text;

 public EntryItem(int id, String text) {
 this.id = id;
 this.text = text;
 }
}
