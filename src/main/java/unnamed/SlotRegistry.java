/*
 * A lazily created singleton holding a two-level map. An int slot id leads to an inner map that
 * keys UnitList objects by the string form of a Point. put creates the inner map on demand.
 * getIfSet, remove and contains check the slot first and return null, do nothing or return false
 * when it is absent. get assumes the slot exists. clearSlot empties one slot but keeps its map
 * registered, while clearAll drops every slot.
 */
package unnamed;

public final class SlotRegistry
{
    private final ObjectMap slots;
    private static SlotRegistry instance;

    private SlotRegistry()
    {
        slots = new ObjectMap();
    }

    /**
     * The first call creates the shared instance, and later calls return that same one.
     */
    public static SlotRegistry getInstance()
    {
        if(instance == null)
        {
            instance = new SlotRegistry();
        }
        return instance;
    }

    public final void clearSlot(int slotId)
    {
        // Clearing leaves the now-empty inner map in place, so the slot still counts as present
        // and later puts reuse that map.
        if(slots.containsIntKey(slotId))
        {
            final ObjectMap slot;
            (slot = (ObjectMap)slots.getIntKey(slotId)).clear();
        }
    }

    public final void clearAll()
    {
        slots.clear();
    }

    public final void put(int slotId, Point key, UnitList list)
    {
        if(!slots.containsIntKey(slotId))
        {
            slots.putIntKey(slotId, new ObjectMap());
        }
        // Keys are Point.toString values, so two points with equal string forms share one entry,
        // and a second put replaces the first list.
        final ObjectMap slot;
        (slot = (ObjectMap)slots.getIntKey(slotId)).put(key.toString(), list);
    }

    public final UnitList get(int slotId, Point key)
    {
        final ObjectMap slot;
        // The slot lookup is not checked here, so callers need a slot already created by put, or
        // should use getIfSet instead.
        return (UnitList)(slot = (ObjectMap)slots.getIntKey(slotId)).get(key.toString());
    }

    public final UnitList getIfSet(int slotId, Point key)
    {
        if(!slots.containsIntKey(slotId))
        {
            return null;
        }
        final ObjectMap slot;
        // Both levels are checked before reading, so a missing slot or a missing key each yield
        // null.
        if(!(slot = (ObjectMap)slots.getIntKey(slotId)).containsKey(key.toString()))
        {
            return null;
        }
        return (UnitList)slot.get(key.toString());
    }

    public final void remove(int slotId, Point key)
    {
        if(slots.containsIntKey(slotId))
        {
            final ObjectMap slot;
            (slot = (ObjectMap)slots.getIntKey(slotId)).remove(key.toString());
        }
    }

    public final boolean contains(int slotId, Point key)
    {
        if(!slots.containsIntKey(slotId))
        {
            return false;
        }
        final ObjectMap slot;
        return (slot = (ObjectMap)slots.getIntKey(slotId)).containsKey(key.toString());
    }
}
