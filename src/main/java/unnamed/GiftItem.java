/*
 * Builds a gift from a DataReader and exposes its image name and whether a cost is set.
 */
package unnamed;

/** Подарок. */
public final class GiftItem {

    public static GiftItem read(DataReader data) {
        GiftItem gift = new GiftItem();
        // Fields are read in this fixed order; bonus is unsigned, while imageIndex and tier are
        // signed bytes.
        gift.imageIndex = (short)data.readByte();
        gift.bonus = data.readUnsignedByte();
        gift.tier = (short)data.readByte();
        gift.cost = data.readInt();
        gift.durability = data.readInt();
        gift.duration = data.readInt();
        return gift;
    }

    private GiftItem() {}

    public short imageIndex, bonus, tier;
    public int cost, durability, duration;

    public final String getImage() {
        return fendelix.main.Config.officeNames[imageIndex];
    }

    public final boolean hasCost() {
        // Zero counts as having a cost; only negative values make this false.
        return cost >= 0;
    }
}
