/*
 * Holds one fixed query key and int value; the owner argument is not kept.
 */
package unnamed;

final class StatEntry {

   public final String key;
   public final int value;


   public StatEntry(final ItemListScreen3 owner, final String key, final int value) {
      this.key = key;
      this.value = value;
   }
}
