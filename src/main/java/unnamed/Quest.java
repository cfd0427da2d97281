package unnamed;

// Layout row with a title, a counted list of strings and a bonus
public final class Quest extends Fragment {

    public int id;
    public int maxPlayers;
    public int requiredLevel;
    public String name;
    public String owner;
    public String createdAt;
    private ObjectList items;
    /**
     * Kept apart from items.size() and rendered in place of it; setPlayers, addPlayer and
     * removePlayer keep the two equal, setFlags does not.
     */
    private int count;

    // Initialize with no data
    public Quest() {
        id = 0;
        maxPlayers = 0;
        requiredLevel = 0;
        name = "";
        owner = "";
        createdAt = "";
        items = new ObjectList();
        count = 0;
    }

    // Render the summary line
    // name(owner)  count/maxPlayers  requiredLevel icon  Оружейная
    public final void write(StepBuilder renderer, GraphicsContext image, Bounds widget) {
        renderer.addText(name + "(" + owner + ")");
        renderer.addSpace();
        renderer.addText(count + "/" + maxPlayers);
        renderer.addSpace();
        renderer.addNumber(requiredLevel);
        renderer.addImage(GameUtils.level);
        renderer.addSpace();
        renderer.addText("Оружейная");
    }

    // Replace all items with a new array
    public final void setPlayers(String[] paramArray) {
        // A null array counts as empty: an empty list and a count of 0.
        if (paramArray == null) {
            items = new ObjectList();
        } else {
            items = new ObjectList(paramArray.length);
            for (int i = 0; i < paramArray.length; i++) {
                items.add(paramArray[i]);
            }
        }
        // Count is reset to the array length, dropping any value set through setFlags.
        count = paramArray == null ? 0 : paramArray.length;
    }

    // Add a single item
    public final void addPlayer(String paramString) {
        items.add(paramString);
        count++;
    }

    // Remove first occurrence of item
    public final void removePlayer(String paramString) {
        int i;
        for (i = 0; i < items.size(); i++) {
            if (paramString.equals((String) items.get(i))) break;
        }
        if (i < items.size()) {
            items.removeAt(i);
            count--;
        }
    }

    /**
     * Overrides the shown count only; the stored items are not touched.
     */
    public final void setFlags(int paramInt) {
        count = paramInt;
    }

    public final int getPlayerCount() {
        return count;
    }

    // Get item at index (or empty string)
    public final String getPlayer(int paramInt) {
        if ((paramInt >= 0) && (paramInt < items.size())) return (String) items.get(paramInt);
        return "";
    }

    public final boolean hasPlayer(String paramString) {
        return items.contains(paramString);
    }
}
