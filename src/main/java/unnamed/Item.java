/*
 * Models one item's stats, name and attached modifier cards, built either empty, as a copy of
 * another item, or by ItemRecord.read from a stream. The item's stats change as cards are added or
 * removed through addModifier and removeModifier, which keep the card list ordered by rarity.
 * computeFlags merges the item's own flag bits with those of its unit type, and getDefense reads
 * that merged set. ItemGroup orders items with isBetterThan.
 */
package unnamed;

import fendelix.main.GameData;

public final class Item
{
	public int weight;
	public int buyPrice;
	public short suffixId;
	public int minLevel;
	/**
	 * Card list kept in ascending rarity order by addModifier; it is replaced only by a copy
	 * constructor's deep copy.
	 */
	private Packet modifiers;
	public int itemId;
	public Route socket;
	public int offsetY;
	public int level;
	public short strengthBonus;
	public short defense;
	public int sellPrice;
	public int extra;
	public int maxLevel;
	public double blockChance;
	public short durability;
	public short attack;
	public ModifierRow primaryAura;
	public short typeId;
	public double dodgeChance;
	/**
	 * Holds item-level bits only; callers wanting the full set use computeFlags, which adds the
	 * unit type's bits.
	 */
	private int flags;
	public int offsetX;
	public int quality;
	public short agilityBonus;
	public double critChance;
	public short armor;
	private String customName;
	public short luck;
	public ModifierRow secondaryAura;
	/**
	 * Rebuilt by setTypeId; assigning typeId directly leaves the icon matching the old type.
	 */
	public ItemIcon icon;


	public Item()
	{
		this.modifiers = new Packet();
	}


	public Item(Item other)
	{
		// The deep copy gives this item its own card list holding the same card objects as other.
		this.copyFields(other, true);
	}


	public final void copyFrom(Item other, boolean deepCopy)
	{
		// Passes false, so this item keeps its current card list instead of taking other's.
		this.copyFields(other, false);
	}


	public final short getDefense()
	{
		int flags;

		// Bits from both the item and its unit type count here, so a type flag alone can zero the
		// defense.
		if (GameUtil.hasFlag(flags = this.computeFlags(), 49188))
		{
			return 0;
		}

		if (this.defense < 0)
		{
			return 0;
		}

		return this.defense;
	}


	public final void addFlag(int flag)
	{
		this.flags |= flag;
	}


	public final void setFlags(int newFlags)
	{
		this.flags = newFlags;
	}


	public final void toggleFlag(int flag)
	{
		this.flags ^= flag;
	}


	public final int computeFlags()
	{
		int result = this.flags;

		// Type 0 and ids past the end of the table add no type bits.
		if (this.typeId > 0 && this.typeId < GameData.unitTypes.length)
		{
			result |= GameData.unitTypes[this.typeId].flags;
		}

		return result;
	}


	public final String getDisplayName()
	{
		// An empty custom name counts as unset and falls back to the unit name for typeId; e.g.
		// suffixId 2 gives that name, a space, and formatLevel(2).
		String name = this.customName != null && !this.customName.equals("") ? this.customName : GameUtil.getUnitName(this.typeId);

		if (this.suffixId > 0)
		{
			name = (new StringBuffer()).append(name).append(" ").append(MathUtil.formatLevel(this.suffixId)).toString();
		}

		return name;
	}


	public final void setCustomName(String name)
	{
		this.customName = name;
	}


	public final void setTypeId(short id)
	{
		this.typeId = id;
		// Keeps icon tied to the new type's definition.
		this.icon = new ItemIcon(GameUtil.getItemDef(this.typeId));
	}


	public final void setOffset(GridSize offset)
	{
		this.offsetX = offset.columns;
		this.offsetY = offset.rows;
	}


	public final boolean isBetterThan(Item other)
	{
		// Higher minLevel wins, and equal minLevel falls back to the larger itemId; e.g. (5, id 7)
		// beats (5, id 3), while (4, id 9) loses to both.
		if (this.minLevel > other.minLevel || this.minLevel == other.minLevel && this.itemId > other.itemId)
		{
			return true;
		}
		else
		{
			return false;
		}
	}


	public final void addModifier(ItemCard modifier, boolean applyToItem)
	{
		int insertPos;
		int firstGreater = -1;

		for (insertPos = 0; insertPos < this.modifiers.size(); insertPos++)
		{
			ItemCard existing = (ItemCard)this.modifiers.get(insertPos);

			// If a card with the same nonzero price is already present, the new card is ignored
			// entirely, with no stat change; price 0 never counts as a duplicate.
			if (modifier.price != 0 && existing.price == modifier.price)
			{
				return;
			}

			// Remembers the first card of higher rarity, so the new card lands after every card of
			// equal rarity; e.g. rarities 1,3,3,5 and a new 3 give slot 3. If no card is higher,
			// insertPos has reached size and the card is appended.
			if (firstGreater < 0 && existing.rarity > modifier.rarity)
			{
				firstGreater = insertPos;
			}
		}

		this.modifiers.insert(modifier, firstGreater < 0 ? insertPos : firstGreater);

		// Only when applyToItem is set do the card's values feed into defense, attack and
		// maxLevel.
		if (applyToItem)
		{
			this.defense += modifier.attack;
			this.attack += modifier.defense;
			this.maxLevel += modifier.speed;
		}
	}


	public final void removeModifier(ItemCard modifier)
	{
		int index;

		if ((index = this.modifiers.indexOf(modifier)) >= 0)
		{
			this.modifiers.deleteAt(index);
			// Subtracts the same three card values that addModifier adds when applyToItem is set,
			// then pulls minLevel down so it never ends above the new maxLevel.
			this.defense -= modifier.attack;
			this.attack -= modifier.defense;
			this.maxLevel -= modifier.speed;

			if (this.minLevel > this.maxLevel)
			{
				this.minLevel = this.maxLevel;
			}
		}
	}


	public final int getModifierCount()
	{
		return this.modifiers.size();
	}


	public final ItemCard getModifier(int index)
	{
		// Out-of-range indexes, negatives included, return null instead of throwing.
		if (index >= 0 && index < this.modifiers.size())
		{
			return (ItemCard)this.modifiers.get(index);
		}
		else
		{
			return null;
		}
	}


	private void copyFields(Item source, boolean deepCopy)
	{
		this.itemId = source.itemId;
		this.typeId = source.typeId;
		this.suffixId = source.suffixId;
		this.durability = source.durability;
		this.sellPrice = source.sellPrice;
		this.buyPrice = source.buyPrice;
		this.weight = source.weight;
		this.armor = source.armor;
		this.quality = source.quality;
		this.defense = source.defense;
		this.attack = source.attack;
		this.minLevel = source.minLevel;
		this.maxLevel = source.maxLevel;
		this.critChance = source.critChance;
		this.dodgeChance = source.dodgeChance;
		this.blockChance = source.blockChance;
		this.strengthBonus = source.strengthBonus;
		this.agilityBonus = source.agilityBonus;
		this.luck = source.luck;
		this.offsetX = source.offsetX;
		this.offsetY = source.offsetY;
		this.extra = source.extra;
		this.flags = source.flags;
		this.customName = source.customName;
		// A new ItemIcon is built from source's icon, while socket, both auras and customName are
		// shared references.
		this.icon = new ItemIcon(source.icon);

		if (deepCopy)
		{
			// The new list holds the same ItemCard objects as source, but later adds or removals
			// on either item leave the other's list unchanged.
			this.modifiers = new Packet(source.modifiers.size());

			for (int i = 0; i < source.modifiers.size(); i++)
			{
				this.modifiers.add(source.modifiers.get(i));
			}
		}

		this.socket = source.socket;
		this.primaryAura = source.primaryAura;
		this.secondaryAura = source.secondaryAura;
		this.level = source.level;
	}

}
