/*
 * Loads world state from a DataReader stream into the shared GameState tables, keeps a sorted
 * per-world unit queue, builds outgoing Request messages, and computes stats, durations, page
 * labels and text encodings. The loaders must read fields in exactly the stream's order: loadState
 * or loadFullState reads a header, then loadUnits, then loadCellEffects, which hands a rectangle
 * to loadCells. Every per-world table is keyed by GameState.counter5. getUnitQueue returns one
 * queue that placeUnitInCell, releaseCellUnit, loadUnits and calcPlayerLevel all read and change.
 */
package unnamed;

import fendelix.main.GameClient;
import fendelix.main.GameData;
import fendelix.main.GameState;

public class GameUtil
{
    /**
     * Stores the two arrays by reference, so later changes to the caller's arrays show through
     * levelNames and detailNames.
     */
    public GameUtil(short no, int j, String s, String s1, String as[], String as1[])
    {
        code = no;
        number = j;
        title = s;
        summary = s1;
        levelNames = as;
        detailNames = as1;
    }

    public static int lookupNumber(int i)
    {
        // Turns the number into its decimal text, so 42 is looked up as "42" in the chat panel.
        return lookupString("" + i, GameClient.chatPanel);
    }

    public static int lookupString(String s, Background hs)
    {
        // A null or empty key, or a missing background, gives 0 without calling lookup.
        if(s == null || s.equals("") || hs == null)
        {
            return 0;
        } else
        {
            return hs.lookup(s);
        }
    }

    // Reverses the bytes and shifts each by its position, wrapping into 0..127
    public static String encodeName(String s)
    {
        // Example: "ab" has bytes 97, 98. Index 1 gives 98+3+1=102 and goes first, then index 0
        // gives 97+0+1=98, so the result holds chars 102, 98.
        byte abyte0[] = s.getBytes();
        char ac[] = new char[abyte0.length];
        short j = 0;
        for(int k = abyte0.length - 1; k >= 0; k--)
        {
            int i;
            // Repeated subtraction and addition of 127 keep any start value in 0..127, including
            // large shifts on long names.
            for(i = abyte0[k] + 3 * k + 1; i > 127; i -= 127);
            for(; i < 0; i += 127);
            ac[j] = (char)i;
            j++;
        }

        return String.valueOf(ac, 0, ac.length);
    }

    public static int hashNames(String as[])
    {
        // Each name must be non-empty: an empty byte array would make i % length throw
        // ArithmeticException.
        NameBytes names[] = new NameBytes[as.length];
        for(int j = 0; j < as.length; j++)
        {
            names[j] = new NameBytes();
            names[j].bytes = as[j].getBytes();
        }

        int j1 = 0;
        for(int i = 0; i < 23; i++)
        {
            for(int i1 = 0; i1 < names.length; i1++)
            {
                byte abyte0[] = names[i1].bytes;
                // Runs 23 rounds. Round i weights each name's byte at position i mod its length by
                // 24-i, so round 0 weights by 24 and round 22 by 2. Shorter names wrap and repeat
                // their bytes.
                j1 += (23 - i + 1) * abyte0[i % abyte0.length];
            }

        }

        return j1;
    }

    public static boolean isInvalidNickname(String s)
    {
        // Only lengths 3..15 pass.
        if(s.length() < 3 || s.length() > 15)
            return true;
        for(int i = 0; i < s.length(); i++)
        {
            int j = s.charAt(i);
            // Allowed codes are 45, 48-57, 65-90 and 97-122, that is '-', digits and ASCII
            // letters. Any other char rejects the whole name.
            if((j < 48 && j != 45) || (j > 57 && j < 65) || (j > 90 && j < 97) || j > 122)
                return true;
        }

        return false;
    }

    public static boolean isInvalidPassword(String s)
    {
        // Only lengths 6..15 pass. Any char from 0 to 127 is allowed; only codes above 127 are
        // rejected.
        if(s.length() < 6 || s.length() > 15)
            return true;
        for(int i = 0; i < s.length(); i++)
        {
            int j = s.charAt(i);
            if(j > 127)
                return true;
        }

        return false;
    }

    public static GridPoint loadFullState(DataReader gp, boolean flag, boolean flag1)
    {
        // Reads in stream order, so skipping or adding a read shifts every later field. The
        // leading byte is consumed and dropped unless flag is set.
        if(!flag)
            gp.readByte();
        if(flag1)
            GameState.previousCounter1 = GameState.counter1;
        GameState.counter5 = gp.readInt();
        GameState.resourceCount1 = gp.readInt();
        GameState.counter1 = gp.readByte();
        // Here the centre point comes before the text and short fields, unlike loadState, which
        // reads it after the units.
        GridPoint fk = GridPoint.readPoint(gp);
        GameState.text3 = gp.readString();
        GameState.counter9 = gp.readShort();
        // Unlike loadState, nothing is cleared first, so cells, items and names from earlier loads
        // stay and are merged or overwritten.
        loadUnits(gp);
        loadCellEffects(gp, fk);
        return fk;
    }

    public static GridPoint loadState(DataReader gp, boolean flag)
    {
        GameState.counter5 = gp.readInt();
        GameState.counter6 = gp.readByte();
        GameState.text3 = gp.readString();
        GameState.counter9 = gp.readShort();
        // Drops the current world's item groups and terrains, and the whole name table, before
        // anything new is read.
        GameState.managerOne.clear(GameState.counter5);
        GameState.managerThree.clear(GameState.counter5);
        // The registry list is only rebuilt for world 0, where loadCells adds matching terrains
        // again.
        if(GameState.counter5 == 0)
            GameState.registryList.clear(0);
        GameState.managerFour.clear();
        GameState.resourceCount1 = gp.readInt();
        GameState.resourceCount2 = gp.readShort();
        GameState.counter1 = gp.readByte();
        GameState.resourceCount3 = gp.readShort();
        // The long player block is only present in the stream for world 0 or when flag is set;
        // otherwise these GameState fields keep their old values.
        if(GameState.counter5 == 0 || flag)
        {
            GameState.counter3 = gp.readInt();
            GameState.text1 = gp.readString();
            GameState.text2 = gp.readString();
            GameState.currentScreen = GridPoint.readPoint(gp);
            GameState.counter13 = gp.readUnsignedByte();
            GameState.counter12 = gp.readUnsignedByte();
            GameState.slot3 = gp.readShort();
            for(int i = 0; i < GameState.slotArray.length; i++)
                GameState.slotArray[i] = (short)gp.readByte();

            GameState.text4 = gp.readString();
            // counter10 and counter11 both start from the same byte.
            GameState.counter11 = GameState.counter10 = gp.readByte();
            // slot0 sets the size of the square that loadCellEffects reads, so it must be known
            // before that call.
            GameState.slot0 = (short)gp.readByte();
            GameState.counter7 = gp.readUnsignedShort();
            GameState.counter8 = gp.readUnsignedShort();
            GameState.counter4 = gp.readUnsignedShort();
            GameState.slot2 = (short)gp.readByte();
            GameState.slot1 = (short)gp.readByte();
            GameClient.setScale(gp.readShort());
            GameState.slotLimit = gp.readUnsignedByte();
            GameState.flag2 = gp.readBoolean();
        }
        loadUnits(gp);
        // The centre point follows the unit list in this format.
        GridPoint fk = GridPoint.readPoint(gp);
        loadCellEffects(gp, fk);
        return fk;
    }

    public static void loadCellEffects(DataReader gp, GridPoint fk)
    {
        // Builds a square centred on fk. Example: slot0 = 7 gives i = 3, corners (x-3,y-3) and
        // (x+3,y+3), so 7x7 = 49 cell values are read.
        int i = GameState.slot0 / 2;
        GridPoint fk1 = new GridPoint(fk.x - i, fk.y - i);
        GridPoint fk2 = new GridPoint(fk.x + i, fk.y + i);
        PathSegmentList ay = new PathSegmentList();
        ay.add(new Edge(fk1, fk2));
        loadCells(gp, ay);
    }

    public static void loadCells(DataReader gp, PathSegmentList ay)
    {
        // Each edge is a rectangle from getFrom to getTo, both ends included. It is read row by
        // row (y outer, x inner), one unsigned short per cell, so from must not exceed to on
        // either axis or nothing is read.
        for(int j = 0; j < ay.size(); j++)
        {
            Edge at = ay.get(j);
            GridPoint fk = at.getFrom();
            GridPoint fk1 = at.getTo();
            for(int k = fk.y; k <= fk1.y; k++)
            {
                for(int l = fk.x; l <= fk1.x; l++)
                {
                    GridPoint fk2 = new GridPoint(l, k);
                    // Any old value for the cell is replaced, and the cell is also recorded
                    // against the current world in managerFive.
                    if(GameState.managerTwo.contains(fk2))
                        GameState.managerTwo.remove(fk2);
                    int i = gp.readUnsignedShort();
                    GameState.managerTwo.put(fk2, i);
                    GameState.managerFive.add(GameState.counter5, fk2);
                }

            }

        }

        // The name table maps an int id to a pair of strings. Later item and terrain entries refer
        // to these ids.
        int j = gp.readByte();
        for(int k = 0; k < j; k++)
        {
            int i = gp.readInt();
            String s = gp.readString();
            String s1 = gp.readString();
            // When an id repeats, the first pair kept wins; later duplicates are read and
            // discarded.
            if(!GameState.managerFour.containsKey(i))
            {
                NamedPair aw = new NamedPair(s, s1);
                GameState.managerFour.put(i, aw);
            }
        }

        ItemGroup ck;
        // Each item joins the group at its point. A missing group is created from the names found
        // under the record's extraFlags id.
        for(int l = gp.readShort(); l > 0; l--)
        {
            ItemRecord ch = ItemRecord.read(gp);
            GridPoint fk3 = ch.type;
            int j1 = ch.extraFlags;
            if(!GameState.managerOne.contains(GameState.counter5, fk3))
            {
                NamedPair aw1 = GameState.managerFour.get(j1);
                ck = new ItemGroup(aw1.key, aw1.value);
                GameState.managerOne.put(GameState.counter5, fk3, ck);
            }
            // addOrReplace lets an item already in the group be updated in place.
            GameState.managerOne.get(GameState.counter5, fk3).addOrReplace(ch.item);
        }

        // Each terrain record is point, name id, byte, unsigned byte, unsigned short, string. It
        // replaces any terrain already at that point in the current world.
        for(int i1 = gp.readUnsignedByte(); i1 > 0; i1--)
        {
            GridPoint fk4 = GridPoint.readPoint(gp);
            int k1 = gp.readInt();
            short l1 = (short)gp.readByte();
            short i2 = gp.readUnsignedByte();
            int j2 = gp.readUnsignedShort();
            String s2 = gp.readString();
            NamedPair aw2 = GameState.managerFour.get(k1);
            if(GameState.managerThree.contains(GameState.counter5, fk4))
                GameState.managerThree.remove(GameState.counter5, fk4);
            Terrain au = new Terrain(l1, aw2.key, aw2.value, i2, j2, s2);
            GameState.managerThree.put(GameState.counter5, fk4, au);
            // Only in world 0, terrains of type 4 whose name equals text1 are listed in
            // registryList.
            if(GameState.counter5 == 0 && au.terrainType == 4 && au.name.equals(GameState.text1))
                GameState.registryList.add(fk4);
        }

    }

    public static void loadUnits(DataReader gp)
    {
        Packet gm = getUnitQueue();
        // Empties the current world's queue so it is rebuilt only from this stream.
        gm.setSize(0);
        short count = gp.readUnsignedByte();
        for(int j = 0; j < count; j++)
        {
            ItemRecord ch1 = ItemRecord.read(gp);
            // Passes false so counter13 is not raised while loading.
            placeUnitInCell(ch1.item, ch1.type, GameState.text1, GameState.text2, false);
        }

        // The modifier block is present only when at least one unit was read and the world is 0 or
        // -2.
        if(count > 0 && isNeutralWorld())
        {
            int i = gp.readUnsignedShort();
            for(int k = 0; k < i; k++)
            {
                GridPoint fk = GridPoint.readPoint(gp);
                int l = gp.readInt();
                ItemGroup ck = GameState.managerOne.get(GameState.counter5, fk);
                // Each modifier names a cell and an item id, which must already exist from the
                // item or unit data.
                Item cg = ck.findById(l);
                ItemCard ce = ItemCard.read(gp);
                cg.addModifier(ce, false);
            }

        }
    }

    public static void sendAuth(String s, String s1)
    {
        // Each send helper fills a named Request and passes it to GameClient.setSessionInfo; s1
        // goes under "us" and s under "re".
        Request go = new Request("wp");
        go.putString("us", s1);
        go.putString("re", s);
        GameClient.setSessionInfo(go);
    }

    public static void sendBan(String s, String s1, int i)
    {
        // Uses 0 for both "pl" and "c".
        sendBanDetailed(s, s1, i, 0, 0);
    }

    public static void sendBanDetailed(String s, String s1, int i, int j, int k)
    {
        Request go = new Request("ban");
        go.putString("us", s1);
        go.putInt("d", i);
        go.putString("re", s);
        go.putInt("pl", j);
        go.putInt("c", k);
        GameClient.setSessionInfo(go);
    }

    public static void sendIplRequest(String s)
    {
        Request go = new Request("ipl");
        go.putString("tar", s);
        go.putInt("pl", 0);
        go.putInt("c", 0);
        GameClient.setSessionInfo(go);
    }

    public static void sendDefaultMessage()
    {
        // Takes the target from field 0 and the text from field 1 of the message field.
        String s = GameClient.messageField.getText(0);
        String s1 = GameClient.messageField.getText(1);
        sendMessage(s, (short)0, 0, s1, false, "");
    }

    public static void sendMessage(String s, short word0, int i, String s1, boolean flag, String s2)
    {
        // Checks the target nickname with the same rules as isInvalidNickname and shows a fixed
        // message instead of sending.
        if(isInvalidNickname(s))
        {
            GameClient.showMessage((Object)"В нике допустимы только латинские буквы, тире и цифры, а также ник должен содержать от 3 до 15 символов");
            return;
        }
        // An empty message is dropped without any notice.
        if(s1.equals(""))
            return;
        Request go = new Request("sme");
        go.putString("tar", s);
        go.putString("mes", s1);
        go.putShort("rt", word0);
        go.putInt("pl", i);
        // The "c" value comes from GameState.slot2, not from a parameter.
        go.putShort("c", GameState.slot2);
        go.putBoolean("cl", flag);
        go.putString("dun", s2);
        GameClient.setSessionInfo(go);
    }

    public static Request createPotaPacket(Packet gm, short word0, short word1, int i)
    {
        // Only builds the request; the caller decides when to send it.
        Request go = new Request("pota");
        go.putList("ids", gm);
        go.putShort("ot", word0);
        go.putShort("cur", word1);
        go.putInt("pr", i);
        return go;
    }

    public static Request createSeobPacket(Packet gm, short word0)
    {
        // Builds without sending, like createPotaPacket.
        Request go = new Request("seob");
        go.putList("ids", gm);
        go.putShort("ot", word0);
        return go;
    }

    public static boolean isNeutralWorld()
    {
        // Worlds 0 and -2 count as neutral; all other values of counter5 do not.
        if(GameState.counter5 == 0 || GameState.counter5 == -2)
            return true;
        else
            return false;
    }

    public static int applyAuraDiscount(Item cg, int i)
    {
        int j = i;
        ModifierRow ak = cg.primaryAura;
        // Applies only when the primary aura is active and carries flag 64. Example: i = 250,
        // value 20 gives 250 - 5000/100 = 200; integer division truncates, so i = 99, value 10
        // gives 99 - 9 = 90.
        if(ak != null && ak.isActive() && hasAllFlags(ak.flags, 64))
            j = i - (i * ak.value) / 100;
        return j;
    }

    public static int calcAttackPower(Item cg)
    {
        // The stat helpers differ only in base, per-level step and the three weights; ranged and
        // siege pass 0 for the aura weight, so auras never add to them.
        return calcPower(cg, 50, 18, 1D, 1D, 1D);
    }

    public static int calcLightPower(Item cg)
    {
        return calcPower(cg, 20, 6, 0.3D, 0.3D, 0.3D);
    }

    public static int calcHeavyPower(Item cg)
    {
        return calcPower(cg, 30, 10, 1D, 1D, 1D);
    }

    public static int calcLightDefense(Item cg)
    {
        return calcPower(cg, 15, 4, 0.3D, 0.3D, 0.3D);
    }

    public static int calcRangedPower(Item cg)
    {
        return calcPower(cg, 40, 5, 0.2D, 0.3D, 0.0D);
    }

    public static int calcSiegePower(Item cg)
    {
        return calcPower(cg, 30, 8, 0.2D, 0.3D, 0.0D);
    }

    public static double calcSpeedBonus(Item cg, int i)
    {
        // Example: suffixId 5 gives multiplier 1.5, and i = 40 gives 1.5 * 40 / 10 = 6.0.
        return (double)speedMultiplier(cg.suffixId) * (double)i / 10D;
    }

    private static int calcPower(Item cg, int i, int j, double d, double d1, double d2)
    {
        // Example for attack: armor 3, suffixId 2 (multiplier 1.2) gives 50 + 2 * 1.2 * 18 / 10 =
        // 54.32; defense 10 with weight 1 adds 10, giving 64.32 before MathUtil.toInt.
        double d3 = (double)i + (1.0D * (double)(cg.armor - 1) * speedMultiplier(cg.suffixId) * (double)j) / 10D;
        if(d > 0.0D)
            d3 += d * 1.0D * (double)cg.defense;
        StatBonus bs = cg.socket;
        // The socket counts only when active and flagged with 1; the auras need flag 2. Each is
        // skipped when its weight is 0.
        if(d1 > 0.0D && bs != null && bs.isActive() && hasAllFlags(bs.flags, 1))
            d3 += d1 * 1.0D * (double)bs.level;
        ModifierRow ak = cg.primaryAura;
        if(d2 > 0.0D && ak != null && ak.isActive() && hasAllFlags(ak.flags, 2))
            d3 += d2 * 1.0D * (double)ak.value;
        ModifierRow ak2 = cg.secondaryAura;
        if(d2 > 0.0D && ak2 != null && ak2.isActive() && hasAllFlags(ak2.flags, 2))
            d3 += d2 * 1.0D * (double)ak2.value;
        int k = MathUtil.toInt(d3);
        // Results of 0 or below are raised to 1, so every power is at least 1.
        if(k <= 0)
            k = 1;
        return k;
    }

    private static double speedMultiplier(short word0)
    {
        return 1.0D + (double)word0 * 0.1D;
    }

    public static String formatDuration(int i, boolean flag, boolean flag1)
    {
        String s = "";
        // i is in seconds; 0x15180 is the number of seconds in a day, so days come first.
        if(i >= 0x15180)
        {
            int k = i / 0x15180;
            s = s + k + "д ";
        }
        int j;
        if((j = ((i % 0x15180) / 3600)) > 0)
            s = s + j + "ч ";
        // Minutes show only when flag is set or the total is under an hour; seconds only when
        // flag1 is set or the total is under a minute. Example: 90061 with both false gives "1д 1ч
        // ", with its trailing space.
        if((j = ((i % 3600) / 60)) > 0 && (flag || i < 3600))
            s = s + j + "м ";
        if((j = i % 60) > 0 && (flag1 || i < 60))
            s = s + j + "с";
        // Zero or negative input leaves every part empty and gives the zero-seconds text.
        if(s.equals(""))
            s = "0с";
        return s;
    }

    public static boolean isWalkableCell(GridPoint fk)
    {
        // Cells never loaded are not walkable.
        if(!GameState.managerTwo.contains(fk))
        {
            return false;
        } else
        {
            // Bit 0 of the value must be 0, value/40 selects the tile group and (value/2)%20 the
            // flag. Example: 86 gives group 2 and needs walkableTiles[2]; 10 gives group 0 and
            // flag 5, so it needs both walkableTiles[0] and enabledFlags[5].
            int j = GameState.managerTwo.get(fk);
            int k = j;
            int l = j / 2;
            int i1 = l % 20;
            int j1 = calcCellGroup(k);
            int k1 = k % 2;
            if(j1 >= GameData.walkableTiles.length || i1 >= GameData.enabledFlags.length)
                return false;
            if(k1 != 0 || !GameData.walkableTiles[j1] || (j1 == 0 && !GameData.enabledFlags[i1]))
                return false;
            else
                return true;
        }
    }

    public static void placeUnit(Item cg, GridPoint fk, String s, String s1)
    {
        placeUnitInCell(cg, fk, s, s1, true);
    }

    public static void placeUnitInCell(Item cg, GridPoint fk, String s, String s1, boolean flag)
    {
        // Adds the unit to its cell's group in the current world, creating the group with names s
        // and s1 when the cell has none.
        int j = GameState.counter5;
        if(GameState.managerOne.contains(j, fk))
            GameState.managerOne.get(j, fk).addOrReplace(cg);
        else
            GameState.managerOne.put(j, fk, new ItemGroup(cg, s, s1));
        // Only units whose owner name equals text1 enter the queue and the counter.
        if(!s.equals(GameState.text1))
            return;
        if(flag)
            GameState.counter13++;
        // A y of 30000 marks the unit for the later part of the queue order.
        boolean flag1 = fk.y != 30000;
        Packet gm = getUnitQueue();
        int k;
        for(k = 0; k < gm.size(); k++)
        {
            ItemRecord ch = (ItemRecord)gm.elementAt(k);
            Item cg1 = ch.item;
            boolean flag2 = ch.type.y != 30000;
            // Queue order: units off y 30000 first, then by type and id
            if((flag1 || !flag2) && (flag1 && !flag2 || cg.typeId < cg1.typeId || cg.typeId == cg1.typeId && cg.itemId < cg1.itemId))
                break;
        }
        // Linear insertion keeps the queue sorted. Example: a new unit off y 30000 goes before the
        // first unit at y 30000, or before a unit off 30000 with a larger typeId, or with the same
        // typeId and a larger itemId.
        gm.insertElementAt(new ItemRecord(fk, cg), k);
    }

    public static void releaseCellUnit(int i, GridPoint fk)
    {
        int j = GameState.counter5;
        // An unknown cell is ignored, and then nothing else changes.
        if(!GameState.managerOne.contains(j, fk))
            return;
        ItemGroup ck = GameState.managerOne.get(j, fk);
        ck.removeById(i);
        // An emptied group is removed from its world so the cell reads as having no items.
        if(ck.size() == 0)
            GameState.managerOne.remove(j, fk);
        if(!ck.title.equals(GameState.text1))
            return;
        // Lowers counter13 on every removal from a matching group, even if the unit was loaded
        // with placement counting off.
        GameState.counter13--;
        Packet gm = getUnitQueue();
        // Removes only the first queue entry with that id.
        for(int k = 0; k < gm.size(); k++)
        {
            ItemRecord ch = (ItemRecord)gm.elementAt(k);
            Item cg = ch.item;
            if(cg.itemId == i)
            {
                gm.removeElementAt(k);
                return;
            }
        }

    }

    public static Icon getTerrainType(int i)
    {
        // Out-of-range indices fall back to entry 0.
        if(i < 0 || i >= GameData.terrainTypes.length)
            i = 0;
        return GameData.terrainTypes[i];
    }

    public static Icon2 getItemDef(int i)
    {
        // Index 0 and out-of-range indices both fall back to entry 10.
        if(i > 0 && i < itemIcons.length)
            return itemIcons[i];
        else
            return itemIcons[10];
    }

    public static Packet getUnitQueue()
    {
        // Creates an empty queue the first time a world is asked for, so callers never get null.
        if(!GameState.registryMap.containsKey(GameState.counter5))
            GameState.registryMap.put(GameState.counter5, new Packet());
        return (Packet)GameState.registryMap.get(GameState.counter5);
    }

    public static String getUnitName(int i)
    {
        // Index 0 and unknown indices give a fixed fallback name.
        if(i > 0 && i < GameData.unitTypes.length)
            return GameData.unitTypes[i].name;
        else
            return "Неизвестный юнит";
    }

    public static int calcCellGroup(int i)
    {
        // Integer division makes this value/40; example 86 gives 2.
        return MathUtil.toInt(i / 2 / 20);
    }

    public static Icon getTownType(int i, String s)
    {
        // A non-empty name builds a new Icon directly and skips the table.
        if(s != null && !s.equals(""))
            return new Icon(s);
        BitFlag gd = BitFlag.of(i);
        // Unknown keys fall back to the entry for key 0.
        if(GameData.townTypes.containsKey(gd))
            return (Icon)GameData.townTypes.get(gd);
        else
            return (Icon)GameData.townTypes.get(BitFlag.of(0));
    }

    public static Icon2 getBuildingDef(int i)
    {
        BitFlag gd = BitFlag.of(i);
        // Unknown keys return null, so callers must check.
        if(GameData.buildingDefs.containsKey(gd))
            return (Icon2)GameData.buildingDefs.get(gd);
        else
            return null;
    }

    public static boolean canUseSkill(int i)
    {
        // counter7 must share at least one bit with 38 (bits 2, 4 or 32). Example: counter7 = 32
        // passes this step, but a skill with bit 2 then fails because 32 lacks bit 2.
        if(!hasFlag(GameState.counter7, 38))
            return false;
        if(hasAllFlags(i, 2) && !hasAllFlags(GameState.counter7, 2))
            return false;
        else
            return true;
    }

    public static boolean hasFlag(int i, int j)
    {
        // True if any bit of j is set in i.
        if((i & j) != 0)
            return true;
        else
            return false;
    }

    public static boolean hasAllFlags(int i, int j)
    {
        // True only if every bit of j is set in i; a mask of 0 always passes.
        if((i & j) == j)
            return true;
        else
            return false;
    }

    public static Icon2 getTechDef(short word0)
    {
        // Ids are 1-based: 1..length map to index id-1, and anything else gives the first entry.
        if(word0 > 0 && word0 <= techIcons.length)
            return techIcons[word0 - 1];
        else
            return techIcons[0];
    }

    public static Icon2 getResourceDef(short word0)
    {
        Icon2 id = null;
        // Codes 1, 2 and 3 map to the three resource icons; any other code gives null.
        if(word0 == 1)
            id = goldIcon;
        else
        if(word0 == 2)
            id = crystalIcon;
        else
        if(word0 == 3)
            id = eastIcon;
        return id;
    }

    public static String getResourceSuffix(short word0)
    {
        String s = "";
        // Matches getResourceDef's codes; any other code gives an empty suffix.
        if(word0 == 1)
            s = ":gold";
        else
        if(word0 == 2)
            s = ":crystal";
        else
        if(word0 == 3)
            s = ":east";
        return s;
    }

    public static int calcTravelTime(StatBonus bs)
    {
        double d = 15D;
        // Doubles 15 once per set bit in flags. Example: flags 5 has two bits, giving 60; zero or
        // negative flags leave 15.
        for(int i = bs.flags; i > 0; i /= 2)
            if(i % 2 > 0)
                d *= 2D;

        double d8 = d / 2D;
        double d7 = d8 * (0.1D * (double)bs.level);
        double d4 = (24*60*60);
        // 86400 is the number of seconds in a day. Example: 60 / 2 = 30, level 10 gives 30 * 1.0 =
        // 30, and mask 86400 gives 30 before MathUtil.toInt.
        return MathUtil.toInt(d7 * (1.0D * (double)bs.mask / d4));
    }

    public static String formatPageRange(int i, int j, int k)
    {
        // i + 1 is added as numbers before the text joins. Example: 20, 10, 95 gives "21 - 30 из
        // 95".
        return i + 1 + " - " + (i + j) + " из" + " " + k;
    }

    public static String formatPageLabel(int i, int j, int k)
    {
        return "Страница " + calcPageNumber(i, j) + " из" + " " + calcPageTotal(k, j);
    }

    public static int calcPageNumber(int i, int j)
    {
        // i is a zero-based item offset and j the page size; the quotient is turned into a page
        // index and made 1-based.
        return MathUtil.toInt(1.0D * (double)i / (double)j) + 1;
    }

    public static int calcPageTotal(int i, int j)
    {
        int k = MathUtil.toInt(1.0D * (double)i / (double)j);
        // When k pages don't cover exactly i items, one more page is counted for the partial rest.
        if(k * j != i)
            k++;
        return k;
    }

    public static int calcPlayerLevel()
    {
        int i = 0;
        Packet gm = getUnitQueue();
        for(int j = 0; j < gm.size(); j++)
        {
            ItemRecord ch = (ItemRecord)gm.elementAt(j);
            // Only queued units off y 30000 add their quality.
            if(ch.type.y != 30000)
                i += ch.item.quality;
        }

        // The quality sum goes through MathUtil.sqrt, is divided by 1000 and then offset by 1 to
        // give the level.
        i = MathUtil.toInt(MathUtil.sqrt((double)i) / 1000D) + 1;
        return i;
    }

    public static String packText(String s)
    {
        String s1 = "";
        char ac[] = s.toCharArray();
        for(int i = 0; i < ac.length; i++)
        {
            int j = ac[i];
            // Chars from 1024 up are moved down by 896, so 1024..1151 land in 128..255; unpackText
            // moves them back.
            if(j >= 1024)
                j -= 896;
            s1 = s1 + MathUtil.toHex(j);
        }

        return s1;
    }

    // Reads hex pairs; codes below 15 become spaces, codes from 128 are moved into the Cyrillic block
    public static String unpackText(String s)
    {
        byte abyte0[] = s.getBytes();
        char ac[] = new char[abyte0.length / 2];
        for(int i = 0; i < abyte0.length; i += 2)
        {
            // Reads two hex digits per char, so the input must have even length or the second
            // index goes out of bounds.
            int j = (MathUtil.hexDigit(abyte0[i]) << 4) + MathUtil.hexDigit(abyte0[i + 1]);
            if(j < 15)
                j = 32;
            else
            if(j >= 128)
                j += 896;
            ac[i / 2] = (char)j;
        }

        return String.valueOf(ac);
    }

    // Unpacks 6-bit characters into a byte array, padded with trailing bytes
    public static byte[] decodeBase64(String s)
    {
        // The escape table is built once, on the first call, and reused after that.
        if(escapeTable == null)
        {
            escapeTable = new Captions();
            addEscapeEntry(38, 35);
            addEscapeEntry(39, 37);
            addEscapeEntry(40, 44);
            addEscapeEntry(41, 58);
            addEscapeEntry(42, 59);
            addEscapeEntry(43, 95);
            addEscapeEntry(44, 45);
            addEscapeEntry(45, 46);
            addEscapeEntry(46, 61);
            addEscapeEntry(47, 38);
        }
        int i = -2;
        // Every four input chars make three bytes. The extra slots hold the final partial byte and
        // the two trailing zeros.
        byte abyte0[] = new byte[(s.length() * 3) / 4 + 3];
        byte b = 0;
        int k = 0;
        for(int j = 0; j < s.length(); j++)
        {
            char i1;
            int l;
            // Digits map to 1..10 and lowercase letters to 11..36; table chars use their mapped
            // value, and any other char uses its code mod 64.
            if((i1 = s.charAt(j)) >= '0' && i1 <= '9')
                l = i1 - 47;
            else
            if(i1 >= 'a' && i1 <= 'z')
                l = i1 - 86;
            else
            if(escapeTable.containsKey(i1))
                l = escapeTable.get(i1);
            else
                l = i1 % 64;
            // i is the bit offset. Trace for four chars: the first char fills the top 6 bits; the
            // second completes byte 0 with its top 2 bits and keeps 4; the third completes byte 1
            // and keeps 2; the fourth completes byte 2, and i returns to -2.
            if(i == -2)
            {
                b = (byte)(l << 2);
            } else
            {
                abyte0[k++] = (byte)(b + (l >> i));
                b = (byte)((l % MathUtil.pow(2, i)) << 8 - i);
            }
            // Adding 6 and then taking 8 away once a byte is full cycles i through -2, 4, 2, 0.
            i += 6;
            if(i >= 6)
                i -= 8;
        }

        // The pending partial byte is always written, followed by two zero bytes.
        abyte0[k++] = b;
        abyte0[k++] = 0;
        abyte0[k] = 0;
        return abyte0;
    }

    private static void addEscapeEntry(int i, int j)
    {
        // The first argument is the decoded value and the second the char code it is keyed by.
        escapeTable.put(j, i);
    }

    public final short code;
    public final int number;
    public final String title;
    public final String summary;
    /**
     * The only instance field not set by the constructor; it stays null until assigned.
     */
    public String note;
    public final String levelNames[];
    public final String detailNames[];
    public static Icon2 icon01;
    public static Icon2 icon02;
    public static Icon2 icon03;
    public static Icon2 icon04;
    public static Icon2 icon05;
    public static Icon2 icon06;
    public static Icon2 icon07;
    public static Icon2 icon08;
    public static Icon2 icon09;
    public static Icon2 icon10;
    public static Icon2 icon11;
    public static Icon2 icon12;
    /**
     * Returned by getResourceDef for code 1; crystalIcon is for code 2 and eastIcon for code 3.
     */
    public static Icon2 goldIcon;
    public static Icon2 crystalIcon;
    public static Icon2 icon15;
    public static Icon2 icon16;
    public static Icon2 icon17;
    public static Icon2 icon18;
    public static Icon2 icon19;
    public static Icon2 icon20;
    public static Icon2 icon21;
    public static Icon2 icon22;
    public static Icon2 icon23;
    public static Icon2 icon24;
    public static Icon2 icon25;
    public static Icon2 icon26;
    public static Icon2 icon27;
    public static Icon2 icon28;
    public static Icon2 icon29;
    public static Icon2 icon30;
    public static Icon2 icon31;
    public static Icon2 icon32;
    public static Icon2 icon33;
    public static Icon2 icon34;
    public static Icon2 icon35;
    public static Icon2 icon36;
    public static Icon2 icon37;
    public static Icon2 icon38;
    public static Icon2 icon39;
    public static Icon2 icon40;
    public static Icon2 icon41;
    public static Icon2 icon42;
    public static Icon2 eastIcon;
    public static Icon2 icon44;
    public static Icon2 icon45;
    public static Icon2 icon46;
    public static Icon2 icon47;
    public static Icon2 icon48;
    public static Icon2 icon49;
    public static Icon2 icon50;
    public static Icon2 icon51;
    public static Icon2 icon52;
    public static Icon2 icon53;
    public static Icon2 icon54;
    public static Icon2 icon55;
    public static Icon2 icon56;
    public static Icon2 icon57;
    public static Icon2 icon58;
    public static Icon2 icon59;
    public static Icon2 icon60;
    public static Icon2 icon61;
    public static Icon2 icon62;
    public static Icon2 icon63;
    public static Icon2 icon64;
    public static Icon2 icon65;
    public static Icon2 icon66;
    public static Icon2 icon67;
    public static Icon2 icon68;
    public static Icon2 icon69;
    public static Icon2 icon70;
    public static Icon2 icon71;
    public static Icon2 icon72;
    public static Icon2 icon73;
    public static Icon2 icon74;
    public static Icon2 icon75;
    /**
     * Read by getItemDef, which expects at least 11 entries for its fallback.
     */
    public static Icon2 itemIcons[];
    public static Icon2 iconGroup2[];
    public static Icon2 iconGroup3[];
    public static Icon2 iconGroup4[];
    /**
     * Read by getTechDef through 1-based ids; it must be non-empty for the fallback.
     */
    public static Icon2 techIcons[];
    public static Icon2 iconGroup6[];
    public static Icon2 iconGroup7[];
    /**
     * Maps char codes to 6-bit values for decodeBase64; it is built once, on the first decode.
     */
    private static Captions escapeTable;
}
