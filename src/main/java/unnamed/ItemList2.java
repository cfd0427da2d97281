package unnamed;

// Layout row with a title, a counted list of strings and a bonus
public final class ItemList2 extends LayoutElement {

    public int index;
    public int capacity;
    public int bonus;
    public String name;
    public String arguments;
    public String suffix;
    private ObjectList items;
    /**
     * Kept apart from items.size() and rendered in place of it; setItems, addItem and removeItem
     * keep the two equal, setCount does not.
     */
    private int count;

    // Initialize with no data
    public ItemList2() {
        index = 0;
        capacity = 0;
        bonus = 0;
        name = "";
        arguments = "";
        suffix = "";
        items = new ObjectList();
        count = 0;
    }

    // Render the summary line
    // name(arguments)  count/capacity  bonus icon  Алтарь
    public final void render(DocumentBuilder renderer, TextRenderer image, Layout widget) {
        renderer.appendWords(name + "(" + arguments + ")");
        renderer.appendGap();
        renderer.appendWords(count + "/" + capacity);
        renderer.appendGap();
        renderer.appendInt(bonus);
        renderer.appendIcon(GameUtils.levelIcon);
        renderer.appendGap();
        renderer.appendWords("Алтарь");
    }

    // Replace all items with a new array
    public final void setItems(String[] paramArray) {
        // A null array counts as empty: an empty list and a count of 0.
        if (paramArray == null) {
            items = new ObjectList();
        } else {
            items = new ObjectList(paramArray.length);
            for (int i = 0; i < paramArray.length; i++) {
                items.add((Object) paramArray[i]);
            }
        }
        // Count is reset to the array length, dropping any value set through setCount.
        count = paramArray == null ? 0 : paramArray.length;
    }

    // Add a single item
    public final void addItem(String paramString) {
        items.add((Object) paramString);
        count++;
    }

    // Remove first occurrence of item
    public final void removeItem(String paramString) {
        int i;
        for (i = 0; i < items.size(); i++) {
            if (paramString.equals((String) items.getAt(i))) break;
        }
        if (i < items.size()) {
            items.removeAt(i);
            count--;
        }
    }

    /**
     * Overrides the shown count only; the stored items are not touched.
     */
    public final void setCount(int paramInt) {
        count = paramInt;
    }

    public final int getCount() {
        return count;
    }

    // Get item at index (or empty string)
    public final String getItem(int paramInt) {
        if ((paramInt >= 0) && (paramInt < items.size())) return (String) items.getAt(paramInt);
        return "";
    }

    public final boolean containsItem(String paramString) {
        return items.contains(paramString);
    }
}
