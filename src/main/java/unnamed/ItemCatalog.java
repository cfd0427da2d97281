/*
 * Looks up item types by id from a table that is filled on the first find call. The twelve entries
 * use ids 1 to 12, three per group 0 to 3. An unregistered id returns one shared fallback type
 * with id 0 and group 0.
 */
package unnamed;

public final class ItemCatalog {
 private static final ObjectMap types = new ObjectMap();
 private static final ItemType unknown = new ItemType(0, "Неизвестная вещь", 0);

 public static ItemType find(int id) {
 if (types.isEmpty()) {
 register(1, "Маска", 0);
 register(2, "Шлем", 0);
 register(3, "Корона", 0);
 register(4, "Меч", 1);
 register(5, "Щит", 1);
 register(6, "Перчатки", 1);
 register(7, "Латы", 2);
 register(8, "Нагрудник", 2);
 register(9, "Плащ", 2);
 register(10, "Сапоги", 3);
 register(11, "Штаны", 3);
 register(12, "Поножи", 3);
 }
 if (types.containsKey(id)) {
 return (ItemType) types.get(id);
 }
 return unknown;
 }

 private static void register(int id, String name, int group) {
 ItemType type = new ItemType(id, name, group);
 types.put(id, type);
 }
}
