/*
 * Decodes one unit record from a ByteReader into an optional Point, a slot number and a HeroState.
 * A 16-bit header comes first. Its value modulo 4 picks a mode that decides which core stats are
 * present, and its higher bits each switch an optional field on or off. Each read advances the
 * stream, so fields must be read in exactly this order.
 */
package unnamed;

public final class UnitEntry {
    public final Point image;
    public final int slot;
    public final HeroState unitData;

    public UnitEntry(final Point image, final HeroState unitData) {
        this.image = image;
        // Entries built directly by callers always use slot 0.
        this.slot = 0;
        this.unitData = unitData;
    }

    private UnitEntry(final Point image, final int slot, final HeroState unitData) {
        this.image = image;
        this.slot = slot;
        this.unitData = unitData;
    }

    public static UnitEntry read(final ByteReader byteReader) {
        final int flags;
        // the header's value modulo 4 selects which optional fields are present
        final int mode = (flags = byteReader.readUnsignedShort()) % 4;
        Point fromStream = null;
        if (mode == 0 || mode == 1) {
            fromStream = GameUtils.readPoint(byteReader);
        }
        int slot = 0;
        // Bit 256 forces slot 11 without reading anything, so in mode 1 it also skips the slot int
        // that would otherwise be read.
        if (GameUtils.hasFlag(flags, 256)) {
            slot = 11;
        }
        else if (mode == 1) {
            slot = byteReader.readInt();
        }
        final HeroState unitData;
        (unitData = new HeroState()).attack = byteReader.readInt();
        unitData.setUnitType(byteReader.readUnsignedByte());
        unitData.faction = (short)byteReader.readByte();
        unitData.rank = ((mode == 0 || mode == 2) ? byteReader.readShort() : 0);
        unitData.speed = ((mode == 0) ? byteReader.readInt() : 0);
        unitData.accuracy = ((mode == 0 || mode == 2) ? byteReader.readInt() : 0);
        unitData.maxHealth = ((mode == 0 || mode == 2) ? byteReader.readByte() : 0);
        unitData.count = byteReader.readShort();
        unitData.defence = ((mode == 0 || mode == 2) ? byteReader.readInt3Bytes() : 0);
        unitData.goldCost = byteReader.readShort();
        unitData.upkeep = byteReader.readShort();
        unitData.health = byteReader.readUnsignedShort();
        // With bit 1024 set, no mana bytes are sent and mana mirrors health.
        if (!GameUtils.hasFlag(flags, 1024)) {
            unitData.mana = byteReader.readUnsignedShort();
        }
        else {
            unitData.mana = unitData.health;
        }
        if (mode == 0 || mode == 2) {
            unitData.scale = byteReader.readPercent();
            unitData.weight = byteReader.readPercent();
            unitData.rotation = byteReader.readPercent();
        }
        unitData.textureId = (short)byteReader.readByte();
        // With bit 512 set, no byte is read here and flagsOne copies textureId.
        if (!GameUtils.hasFlag(flags, 512)) {
            unitData.flagsOne = (short)byteReader.readByte();
        }
        else {
            unitData.flagsOne = unitData.textureId;
        }
        if (GameUtils.hasFlag(flags, 64)) {
            unitData.setPosition(Offset.fromStream(byteReader));
        }
        if (GameUtils.hasFlag(flags, 8192)) {
            unitData.setFlags(byteReader.readInt3Bytes());
        }
        if (GameUtils.hasFlag(flags, 4096)) {
            // Bit 4096 consumes no bytes. It only adds flag 256 to the unit.
            unitData.addFlag(256);
        }
        if (GameUtils.hasFlag(flags, 4)) {
            unitData.setCustomName(byteReader.readString());
        }
        unitData.flagsTwo = (short)((mode == 0 || mode == 2) ? byteReader.readUnsignedByte() : 0);
        if (GameUtils.hasFlag(flags, 2048)) {
            unitData.range = byteReader.readInt();
        }
        // Bits 8, 16 and 32 each read a short, a short, then a 3-byte int. Java evaluates
        // constructor arguments left to right, so the stream order matches the parameter order.
        unitData.cooldown = ((GameUtils.hasFlag(flags, 8) ? new TimedBonus(0, byteReader.readShort(), byteReader.readShort(), byteReader.readInt3Bytes()) : null));
        unitData.effectPrimary = (GameUtils.hasFlag(flags, 16) ? new ModifierEffect(byteReader.readShort(), byteReader.readShort(), byteReader.readInt3Bytes()) : null);
        unitData.effectSecondary = (GameUtils.hasFlag(flags, 32) ? new ModifierEffect(byteReader.readShort(), byteReader.readShort(), byteReader.readInt3Bytes()) : null);
        if (GameUtils.hasFlag(flags, 128)) {
            unitData.sizeLimit = byteReader.readUnsignedShort();
        }
        // The point is null in modes 2 and 3.
        return new UnitEntry(fromStream, slot, unitData);
    }
}
