/*
 * Holds units keyed by their strength value, at most one per key, and re-sorts them with
 * sortByPriority after every add. get, getByKey and removeByKey all find their entry by scanning
 * the list linearly through indexOfKey. Removal does not re-sort, because deleting an item keeps
 * the remaining order.
 */
package unnamed;

public final class UnitRoster {
    private final ObjectList items;

    public UnitRoster() {
        items = new ObjectList();
    }

    /**
     * A unit whose strength is already present replaces the old entry in place instead of being
     * appended, so keys stay unique.
     */
    public final void add(final CharacterStats m) {
        final int i;
        if ((i = indexOfKey(m.strength)) >= 0) {
            items.set(i, m);
        } else {
            items.add(m);
        }
        sortByPriority();
    }

    /**
     * Returns the agility that every unit shares, or 0 when the roster is empty or any two units
     * differ. A roster whose units all have agility 0 also returns 0.
     */
    public final int getCommonTeam() {
        if (items.isEmpty()) {
            return 0;
        }
        final CharacterStats first = (CharacterStats) items.get(0);
        for (int j = 1; j < items.size(); j++) {
            final CharacterStats unit = (CharacterStats) items.get(j);
            if (first.agility != unit.agility) {
                return 0;
            }
        }
        return first.agility;
    }

    public final int size() {
        return items.size();
    }

    public final CharacterStats get(final int i) {
        return (CharacterStats) items.get(i);
    }

    public final CharacterStats getByKey(final int strength) {
        return (CharacterStats) items.get(indexOfKey(strength));
    }

    public final CharacterStats[] toArray() {
        final CharacterStats[] array = new CharacterStats[items.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = get(i);
        }
        return array;
    }

    public final int indexOfKey(final int strength) {
        for (int i = 0; i < items.size(); i++) {
            final CharacterStats unit = (CharacterStats) items.get(i);
            if (unit.strength == strength) {
                return i;
            }
        }
        return -1;
    }

    public final void removeByKey(final int strength) {
        final int index;
        if ((index = indexOfKey(strength)) >= 0) {
            items.removeAt(index);
        }
    }

    /**
     * Bubble sort, highest maxHealth first, with higher strength first on ties; units with
     * health/key 50/3, 80/1 and 50/7 end up as 80/1, 50/7, 50/3.
     */
    public final void sortByPriority() {
        for (int i = 0; i < items.size(); i++) {
            for (int j = 0; j < items.size() - i - 1; j++) {
                final CharacterStats previous = (CharacterStats) items.get(j);
                final CharacterStats next = (CharacterStats) items.get(j + 1);
                if ((next.maxHealth > previous.maxHealth) || ((next.maxHealth == previous.maxHealth) && (next.strength > previous.strength))) {
                    items.set(j, next);
                    items.set(j + 1, previous);
                }
            }
        }
    }
}
