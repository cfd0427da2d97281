/*
 * Shows a key's text in the dialog panel the first time that key is passed and returns true. Later
 * calls with the same key return false, because keys stay in a map that nothing here clears.
 */
package unnamed;

public final class ActionOnce {
    private final ObjectMap seen;
    private final DialogPanel target;

    public ActionOnce(DialogPanel target) {
        this.seen = new ObjectMap();
        this.target = target;
    }

    public final boolean runOnce(String key) {
        boolean containsKey = this.seen.containsKey(key);
        if(!containsKey) {
            Object value = IntValue.valueOf(1);
            this.seen.put(key, value);
            this.target.show(key);
            return true;
        } else {
            return false;
        }
    }
}
