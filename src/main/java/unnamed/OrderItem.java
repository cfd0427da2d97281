/*
 * Represents a trade order read from a data stream, with two status flags that decide whether it
 * may still be changed.
 */
package unnamed;

public final class OrderItem extends TradeEntry {


    public boolean cancelled;
    public boolean finished;

    /**
     * Creates order description.
     */
    public static OrderItem read(DataReader reader) {
        // The fields are read in stream order: id, owner, type, duration, cancelled, finished,
        // enabled, item count, then that many items.
        OrderItem it = new OrderItem();
        it.id = reader.readInt();
        it.ownerId = reader.readInt();
        it.type = (short) reader.readByte();
        // The raw duration is not kept, only its formatted text.
        it.timeText = GameUtil.formatDuration(reader.readInt(), true, false);
        it.cancelled = reader.readBoolean();
        it.finished = reader.readBoolean();
        it.enabled = reader.readBoolean();
        it.itemCount = (short) reader.readByte();
        it.items = readItems(it.itemCount, reader);
        return it;
    }

    private OrderItem() {
    }

    /**
     * Returns flag indicating whether this order can be manipulated.
     */
    public final boolean isEditable() {
        // An order can be edited only while it is neither finished nor cancelled.
        return !finished && !cancelled;
    }
}
