/*
 * Decodes one item record from a DataReader. A header int comes first: its value mod 4 selects a
 * layout and its bits mark optional fields. A grid point, an extra value and an Item's fields
 * follow in a fixed order. The reads must stay in this order, since each one consumes bytes from
 * the same stream. The result is an immutable triple of point, extra value and item.
 */
package unnamed;

public final class ItemRecord
{

	/**
	 * Zero through the public constructor; read sets it from the header.
	 */
	public final int extraFlags;
	public final GridPoint type;
	public final Item item;

	public ItemRecord(GridPoint p_type, Item p_item)
	{
		this.type = p_type;
		this.extraFlags = 0;
		this.item = p_item;
	}

	private ItemRecord(GridPoint p_type, int p_extra, Item p_item)
	{
		this.type = p_type;
		this.extraFlags = p_extra;
		this.item = p_item;
	}


	public static ItemRecord read(DataReader r)
	{
		GridPoint type = null;
		int flags;
		// kind picks the layout: 0 and 2 carry durability, buy price, weight, quality, chances and
		// luck, only 0 carries sellPrice, and other kinds skip all of these.
		int kind = (flags = r.readInt()) % 4;
		if (kind == 0 || kind == 1)
		{
			type = GridPoint.readPoint(r);
		}

		int extra = 0;
		// A header with bit 256 fixes extra at 11 and reads nothing, even for kind 1; e.g. header
		// 1285 is kind 1 with bits 256, 1024 and 4, giving extra 11, maxLevel equal to minLevel,
		// and a custom name read from the stream.
		if (GameUtil.hasAllFlags(flags, 256))
		{
			extra = 11;
		}

		else if (kind == 1)
		{
			extra = r.readVarInt();
		}

		// read item
		Item item = new Item();
		item.itemId = r.readVarInt();
		// Uses setTypeId rather than a plain assignment so the icon matches the type.
		item.setTypeId(r.readShort());
		item.suffixId = (short)r.readByte();
		item.durability = (short) (kind == 0 || kind == 2 ? r.readUnsignedShort() : 0);
		item.sellPrice = kind == 0 ? r.readVarInt() : 0;
		item.buyPrice = kind == 0 || kind == 2 ? r.readVarInt() : 0;
		item.weight = kind == 0 || kind == 2 ? (int)r.readByte() : 0;
		item.armor = r.readUnsignedShort();
		item.quality = kind == 0 || kind == 2 ? r.readMediumInt() : 0;
		item.defense = r.readUnsignedShort();
		item.attack = r.readUnsignedShort();
		item.minLevel = r.readInt();

		// Bit 1024 saves a field when the two levels are equal.
		if (!GameUtil.hasAllFlags(flags, 1024))
		{
			item.maxLevel = r.readInt();
		}
		else
		{
			item.maxLevel = item.minLevel;
		}

		if (kind == 0 || kind == 2)
		{
			// Chances arrive as hundredths; e.g. 1250 becomes 12.5.
			item.critChance = r.readUnsignedShort() / 100.0;
			item.dodgeChance = r.readUnsignedShort() / 100.0;
			item.blockChance = r.readInt() / 100.0;
		}

		item.strengthBonus = (short)r.readByte();

		// Bit 512 likewise reuses strengthBonus for agilityBonus.
		if (!GameUtil.hasAllFlags(flags, 512))
		{
			item.agilityBonus = (short)r.readByte();
		}
		else
		{
			item.agilityBonus = item.strengthBonus;
		}

		if (GameUtil.hasAllFlags(flags, 64)) item.setOffset( GridSize.read(r));
		if (GameUtil.hasAllFlags(flags, 8192)) item.setFlags(r.readMediumInt());
		// Bit 4096 sets item flag 256 without reading any bytes.
		if (GameUtil.hasAllFlags(flags, 4096)) item.addFlag(256);
		if (GameUtil.hasAllFlags(flags, 4)) item.setCustomName(r.readString());

		item.luck = kind == 0 || kind == 2 ? r.readShort() : 0;

		if (GameUtil.hasAllFlags(flags, 2048)) item.extra = r.readVarInt();

		Route socket = null;
		// Each optional block below reads its fields only when its header bit is present, and
		// otherwise leaves null or the default.
		if (GameUtil.hasAllFlags(flags, 8)) {
			socket = new Route(0, r.readUnsignedShort(), r.readUnsignedShort(), r.readMediumInt());
		}

		item.socket = socket;
		ModifierRow aura = null;
		if (GameUtil.hasAllFlags(flags, 16)) {
			aura = new ModifierRow(r.readUnsignedShort(), r.readUnsignedShort(), r.readMediumInt());
		}

		item.primaryAura = aura;
		aura = null;
		if (GameUtil.hasAllFlags(flags, 32)) {
			aura = new ModifierRow(r.readUnsignedShort(), r.readUnsignedShort(), r.readMediumInt());
		}

		item.secondaryAura = aura;
		if (GameUtil.hasAllFlags(flags, 128)) {
			item.level = r.readInt();
		}

		return new ItemRecord(type, extra, item);
	}

}
