/*
 * Holds the shared state and helper routines for a MIDlet game client. loadIcons and then
 * loadAbilityIcons fill the public static image fields, and registerSmileys maps chat text codes
 * onto those images, so it has to run after both loaders. The read* methods decode server packets
 * from a PacketReader, in the exact field order the server sends, into tiles, units, quests,
 * rewards and stats. The PlayerState helpers keep the player's unit collections in step as units
 * are added, removed or released by timers. The rest are generic array, string, number and
 * Russian-plural helpers used throughout.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameUtils {

    /**
     * Set only by setMidlet; quit dereferences it, so setMidlet must be called before quit.
     */
    protected MIDlet midlet;
    /**
     * Display for the same MIDlet, looked up once in setMidlet.
     */
    protected Display display;

    /**
     * Stores the MIDlet and resolves its Display in one step, so the two fields always refer to
     * the same application.
     */
    public final void setMidlet(MIDlet instance) {
        midlet = instance;
        display = Display.getDisplay(midlet);
    }

    public final void quit() {
        midlet.notifyDestroyed();
    }

    /**
     * Pixel size of one map tile, taken from the castle image width at the end of loadIcons; zero
     * until then, so the draw helpers that centre labels on a tile depend on loadIcons having run.
     */
    public static int tileSize;

    /**
     * Pixel width of the minimap cursor image, also set at the end of loadIcons.
     */
    public static int cursorSize;

    /**
     * Every static ImageLoader below stays null until loadIcons or loadAbilityIcons assigns it;
     * loadIcons uses this field as its "already loaded" marker.
     */
    public static ImageLoader terrainLayer1;
    public static ImageLoader terrainLayer2;
    public static ImageLoader fog;

    public static ImageLoader mapCursor;
    public static ImageLoader mapCursorNotSelected;
    public static ImageLoader mapCursorSelected;

    public static ImageLoader minimap1;
    public static ImageLoader minimap2;
    public static ImageLoader minimapFog;
    public static ImageLoader minimapCursor;

    public static ImageLoader wayNorm;
    public static ImageLoader wayDiag;

    /**
     * Ordered fog, second layer, first layer; the array index selects the layer.
     */
    public static ImageLoader[] terrainLayers;

    public static ImageLoader attack;
    public static ImageLoader defense;
    public static ImageLoader hp;
    public static ImageLoader move;
    public static ImageLoader gold;
    public static ImageLoader crystal;
    public static ImageLoader mana;
    public static ImageLoader confirm;
    public static ImageLoader cancel;
    public static ImageLoader castle;
    public static ImageLoader level;
    public static ImageLoader listCursor;
    public static ImageLoader regen;
    public static ImageLoader resist;
    public static ImageLoader vamp;

    public static ImageLoader scroll;

    public static ImageLoader menuBg;
    public static ImageLoader menuVert;
    public static ImageLoader menuHor;
    public static ImageLoader menuCorner;
    public static ImageLoader buttonBg;
    public static ImageLoader buttonSelBg;
    public static ImageLoader buttonVert;
    public static ImageLoader buttonHor;
    public static ImageLoader buttonCorner;

    public static ImageLoader loaderSide;
    public static ImageLoader loaderBody;
    public static ImageLoader loaderSlider;

    public static ImageLoader messagesNotif;
    public static ImageLoader attacksNotif;
    public static ImageLoader newsNotif;
    public static ImageLoader ordersNotif;

    public static ImageLoader buff;
    public static ImageLoader debuff;
    public static ImageLoader coin;

    public static ImageLoader userAdmin;
    public static ImageLoader userMd;
    public static ImageLoader userMainMd;
    public static ImageLoader userHelper;
    public static ImageLoader userMentor;
    public static ImageLoader userMainMentor;

    public static ImageLoader headerBg;
    public static ImageLoader headerVert;
    public static ImageLoader headerHor;
    public static ImageLoader headerCorner;

    public static ImageLoader manuscript;
    public static ImageLoader mine;
    public static ImageLoader overlay;

    public static ImageLoader online;

    public static ImageLoader cantMove;

    public static ImageLoader chatNotif;
    public static ImageLoader clanChatNotif;

    /**
     * The ability icons are loaded separately by loadAbilityIcons, which uses aggressionIcon as
     * its own "already loaded" marker.
     */
    public static ImageLoader aggressionIcon;
    public static ImageLoader assassinIcon;
    public static ImageLoader blockDamageIcon;
    public static ImageLoader cantAttackObjectsIcon;
    public static ImageLoader chooseTargetIcon;
    public static ImageLoader ignoreAbilitiesIcon;
    public static ImageLoader ignoreDefenseIcon;
    public static ImageLoader itemDropIcon;
    public static ImageLoader massArenaIcon;
    public static ImageLoader poisonIcon;
    public static ImageLoader regenHpIcon;
    public static ImageLoader scareIcon;
    public static ImageLoader vampirismIcon;
    public static ImageLoader wizardIcon;

    /**
     * Indexed by unit type id; slot 0 is never filled, and aliased types share one loader object.
     */
    public static ImageLoader[] unitImages;
    public static ImageLoader[] itemPlaceImages;
    public static ImageLoader[] smileyImages;
    public static ImageLoader[] achievImages;
    public static ImageLoader[] giftImages;

    /**
     * Holds attack and then defense, in that order.
     */
    public static ImageLoader[] statIcons;

    /**
     * Same ordering as terrainLayers: fog, second layer, first layer.
     */
    public static ImageLoader[] minimapLayers;

    // вспомогательные методы общего назначения

    public static void copyArray(Object[] from, int fromIndex, Object[] to,
            int toIndex, int length) {
        // Delegates to System.arraycopy, so overlapping ranges in the same array are copied
        // correctly and bad indexes throw IndexOutOfBoundsException.
        System.arraycopy(from, fromIndex, to, toIndex, length);
    }

    /**
     * Element-by-element copy into a new array of the same length; later changes to either array
     * do not affect the other.
     */
    public static int[] copyIntArray(int[] array) {
        int len = array.length;
        int[] res = new int[len];
        for (int i = 0; i < len; ++i)
            res[i] = array[i];
        return res;
    }

    /**
     * Linear search using object.equals, so object must not be null; a null element in the array
     * simply fails to match.
     */
    public static boolean containsObject(Object[] array, Object object) {
        int index = -1;
        for (int i = 0; i < array.length; ++i)
            if (object.equals(array[i])) {
                index = i;
                break;
            }
        if (index >= 0)
            return true;
        return false;
    }

    /**
     * Linear search for an exact int match; an empty array gives false.
     */
    public static boolean containsInt(int[] array, int value) {
        int index = -1;
        for (int i = 0; i < array.length; ++i)
            if (value == array[i]) {
                index = i;
                break;
            }
        if (index >= 0)
            return true;
        return false;
    }

    /**
     * Truncates toward zero after nudging the value 0.001 away from zero, so floating error such
     * as 2.9999 becomes 3, but 2.5 becomes 2 and -2.7 becomes -2; the helpers below that "round"
     * all get their results through this.
     */
    public static int roundToInt(double value) {
        return (int) (value + (value >= 0 ? 1.0e-3 : -1.0e-3));
    }

    public static int abs(int value) {
        if (value >= 0)
            return value;
        else
            return -value;
    }

    public static int max(int a, int b) {
        if (a > b)
            return a;
        else
            return b;
    }

    /**
     * Returns Integer.MIN_VALUE for an empty array, because no element replaces the starting
     * value.
     */
    public static int maxOf(int[] array) {
        int max = Integer.MIN_VALUE;
        for (int i = 0; i < array.length; ++i)
            if (array[i] > max)
                max = array[i];
        return max;
    }

    public static int min(int a, int b) {
        if (a < b)
            return a;
        else
            return b;
    }

    /**
     * True if any bit of flags is set in value; for value 5 and flags 6 this is true (bit 4),
     * while hasAllFlags(5, 6) is false because bit 2 is missing.
     */
    public static boolean hasAnyFlag(int value, int flags) {
        if ((value & flags) != 0)
            return true;
        return false;
    }

    /**
     * True only when every bit of flags is set; flags of 0 always give true.
     */
    public static boolean hasAllFlags(int value, int flags) {
        if ((value & flags) == flags)
            return true;
        return false;
    }

    /**
     * Returns the fallback for null, an empty string or text Integer.parseInt rejects; parse
     * errors are swallowed so callers never see NumberFormatException.
     */
    public static int parseIntOr(String str, int value) {
        int res = value;
        if (!isBlank(str))
            try {
                res = Integer.parseInt(str);
            } catch (NumberFormatException exc) {
            }
        return res;
    }

    /**
     * Only null and the empty string count as blank; a string of spaces does not.
     */
    public static boolean isBlank(String value) {
        if (value == null || value.equals(""))
            return true;
        return false;
    }

    /**
     * Splits on every occurrence of sub and keeps empty pieces: "a,,b" split on "," gives "a", ""
     * and "b", and a trailing delimiter yields a trailing empty piece. An empty input gives an
     * empty array instead of one empty piece.
     */
    public static String[] splitString(String str, String sub) {
        String[] result;
        if (str.equals(""))
            return new String[0];
        ObjectList list = new ObjectList();
        String tmp = str;
        int index;
        // Each pass cuts off the text before the delimiter and keeps the rest after it; whatever
        // remains after the last delimiter is added once the loop ends.
        while ((index = tmp.indexOf(sub)) >= 0) {
            list.add(tmp.substring(0, index));
            tmp = tmp.substring(index + sub.length());
        }
        list.add(tmp);
        result = list.toStringArray();
        return result;
    }

    /**
     * Writes the first value bare and puts delim before each later one, so {1, 2, 3} with ","
     * gives "1,2,3"; an empty array gives an empty string.
     */
    public static String joinInts(String delim, int[] values) {
        if (values.length == 0)
            return "";
        String result = "" + values[0];
        for (int i = 1; i < values.length; ++i) {
            result += delim + values[i];
        }
        return result;
    }

    public static String pluralForm(int number, String form1, String form2,
            String form3) {
        /*
         * pluralForm - согласование с числом:
         * pluralForm(1, "день", "дня", "дней") = "день";
         * pluralForm(2, "день", "дня", "дней") = "дня";
         * pluralForm(5, "день", "дня", "дней") = "дней";
         * pluralForm(15, "день", "дня", "дней") = "дней";
         * pluralForm(0, "день", "дня", "дней") = "дней";
         */
        int num100 = number % 100;
        // Remainders 5 to 20 cover 11 to 14, which take the many-form despite ending in 1 to 4; so
        // 112 gives form3 while 21 gives form1 and 23 gives form2. Negative numbers produce
        // negative remainders and fall through to form3.
        if (num100 >= 5 && num100 <= 20)
            return form3;
        int num = number % 10;
        if (num == 1)
            return form1;
        else if (num >= 2 && num <= 4)
            return form2;
        else
            return form3;
    }

    /**
     * Prefixes the number and a space, for example 5 with the day forms gives the count followed
     * by form3.
     */
    public static String formatCounted(int number, String form1, String form2,
            String form3) {
        return number + " " + pluralForm(number, form1, form2, form3);
    }

    /**
     * A zero or negative delay returns at once; an interrupt ends the sleep early and is
     * swallowed, so callers cannot tell whether the full delay passed.
     */
    public static void sleepMillis(long delay) {
        if (delay <= 0)
            return;
        try {
            Thread.sleep(delay);
        } catch (InterruptedException ex) {
        }
    }

    /**
     * Epoch seconds cast to int; this is the clock that readUnit and moveUnits use for unit timers
     * in the gems field.
     */
    public static int currentSeconds() {
        long millis;
        long seconds;
        millis = System.currentTimeMillis();
        seconds = millis / 1000;
        return (int) seconds;
    }

    // Вспомогательные методы специального назначения для конкретных задач

    public static Fragment[] toUnitArray(ObjectList list) {
        // Each list element is cast to Fragment, so any other element type throws
        // ClassCastException.
        Fragment[] units = new Fragment[list.size()];
        for (int i = 0; i < units.length; ++i)
            units[i] = (Fragment) list.get(i);
        return units;
    }

    /**
     * Reads position, name, a small short used as a unit type, icon, a signed attack value and an
     * extra short, in that wire order; the title and icons are then chosen from the caller's type
     * and that unit type.
     */
    public static StopCard readItemInfo(PacketReader binary, short type) {
        StopCard result;

        result = new StopCard();
        result.position = readPoint(binary);
        result.name = binary.readString();
        short agility = binary.readSmallShort();
        result.icon = binary.readShort();
        short attack = binary.readShort();
        // Attack text always has a sign: 5 gives "+5", -3 gives "-3", and zero is written as "-0".
        if (attack > 0)
            result.details = "+" + attack;
        else if (attack == 0)
            result.details = "-0";
        else
            result.details = "" + attack;
        result.extra = binary.readShort();

        // When type is not 1 and no positive unit type was read, the entry is an object: type 2
        // shows the castle icon, type 3 the mine icon, and anything else an empty title with
        // cancel icons. Otherwise the title and icon come from UnitTypes.
        if (type != 1 && agility <= 0) {
            if (type == 2) {
                result.title = "Замок";
                result.headerFont = castle;
                result.bodyFont = gold;
            } else if (type == 3) {
                result.title = "Шахта";
                result.headerFont = mine;
                result.bodyFont = gold;
            } else {
                result.title = "";
                result.headerFont = cancel;
                result.bodyFont = cancel;
            }
        } else {
            result.title = UnitTypes.getUnitStats(agility).name;
            result.headerFont = UnitTypes.getTerrain(agility);
            result.bodyFont = hp;
        }

        return result;
    }

    /**
     * Table lookup for levels 0 to 11, for example level 3 gives 14; any other level throws
     * ArrayIndexOutOfBoundsException.
     */
    public static int levelThreshold(int level) {
        int[] thresholds;
        thresholds = new int[] { 0, 3, 8, 14, 22, 32, 43, 59, 81, 109, 136, 999 };
        return thresholds[level];
    }

    /**
     * Reads x then y as two shorts; every packet reader here uses this for coordinates.
     */
    public static Point readPoint(PacketReader binary) {
        return new Point(binary.readShort(), binary.readShort());
    }

    /**
     * Types 1, 2 and 3 map to gold, crystal and coin; any other type returns null, so callers must
     * handle a missing icon.
     */
    public static ImageLoader iconForType(short type) {
        ImageLoader icon;
        icon = null;
        if (type == 1)
            icon = gold;
        if (type == 2)
            icon = crystal;
        if (type == 3)
            icon = coin;
        return icon;
    }

    /**
     * Same codes as iconForType, but giving a text code that registerSmileys maps to the matching
     * image; unknown tiers give an empty suffix.
     */
    public static String suffixForTier(short tier) {
        String suffix;
        suffix = "";
        if (tier == 1)
            suffix = ":gold";
        if (tier == 2)
            suffix = ":crystal";
        if (tier == 3)
            suffix = ":east";
        return suffix;
    }

    /**
     * Null or empty input gives black. The '#' form is read as three two-character hex pairs
     * starting after the '#', a six-character string as three pairs from the start, and anything
     * else as space-separated fields where the first is skipped and the next three are decimal
     * components.
     */
    public static Color3 parseColor(String str) {
        // str - "#RRGGBB" либо "RRGGBB" либо строка через пробел "X R G B"
        Color3 color;
        if (str == null || str.equals("")) {
            color = new Color3(0, 0, 0);
        } else {
            // Assumes at least seven characters after the check; a shorter "#..." string makes
            // substring throw.
            if (str.charAt(0) == '#') {
                color = new Color3(CharCodec.parseHex(str.substring(1, 3)),
                        CharCodec.parseHex(str.substring(3, 5)), CharCodec
                                .parseHex(str.substring(5, 7)));
            } else if (str.length() == 6) {
                color = new Color3(CharCodec.parseHex(str.substring(0, 2)),
                        CharCodec.parseHex(str.substring(2, 4)), CharCodec
                                .parseHex(str.substring(4, 6)));
            } else {
                String[] parts;
                parts = splitString(str, " ");
                // Fewer than four fields falls back to black; non-numeric fields make
                // Integer.parseInt throw NumberFormatException, which this method does not catch.
                if (parts.length >= 4) {
                    color = new Color3(Integer.parseInt(parts[1]), Integer
                            .parseInt(parts[2]), Integer.parseInt(parts[3]));
                } else {
                    color = new Color3(0, 0, 0);
                }
            }
        }
        return color;
    }

    /**
     * Breaks whole seconds into days, hours, minutes and seconds and joins the non-zero parts with
     * spaces. For 90061 this gives one day, hour and minute; the one second is dropped because
     * zero is false and the total is at least 60.
     */
    public static String formatDuration(int total, boolean full, boolean zero) {
        // full - не используется
        // zero - показывать секунды и при длительности от минуты
        ObjectList segments;
        segments = new ObjectList();

        int days = total / 86400;
        if (days > 0)
            segments.add(days + "д");
        int hours = total % 86400 / 3600;
        if (hours > 0)
            segments.add(hours + "ч");
        int mins = total % 3600 / 60;
        if (mins > 0)
            segments.add(mins + "м");
        int secs = total % 60;
        // Seconds are always shown when the whole duration is under a minute, so 45 yields just
        // the seconds part even when zero is false.
        if (secs > 0 && (zero || total < 60))
            segments.add(secs + "с");

        return segments.join(" ");
    }

    /**
     * Reads the flags byte first. A set bit means the field is absent and defaults to 0: bit 1
     * skips base, bit 4 berserkr, bit 8 vampireStats and bit 2 resist, while regen and poisonous
     * are always read. The read order below must match the packet, even though the constructor
     * takes its arguments in reverse.
     */
    public static Stats readStats(PacketReader binary) {
        byte flags;
        byte base;
        byte berserkr;
        byte vampireStats;
        byte regen;
        byte poisonous;
        short resist;
        flags = binary.readByte();
        base = hasAllFlags(flags, 1) ? 0 : binary.readByte();
        berserkr = hasAllFlags(flags, 4) ? 0 : binary.readByte();
        vampireStats = hasAllFlags(flags, 8) ? 0 : binary.readByte();
        regen = binary.readByte();
        poisonous = binary.readByte();
        resist = hasAllFlags(flags, 2) ? 0 : binary.readShort();
        return new Stats(resist, poisonous, regen, vampireStats, berserkr,
                base);
    }

    /**
     * Reads a byte count, then per row a name, an id, a colour string, an online flag and a
     * duration in seconds, which is turned into text without seconds past the first minute.
     */
    public static TimeLeftRow[] readRegions(PacketReader binary) {
        byte count;
        TimeLeftRow[] regions;

        count = binary.readByte();
        regions = new TimeLeftRow[count];

        for (int i = 0; i < regions.length; ++i) {
            TimeLeftRow region;
            region = new TimeLeftRow();

            region.name = binary.readString();
            int id = binary.readInt();
            String colorstr = binary.readString();
            // An empty colour string falls back to the colour RoleTables keeps for the id;
            // otherwise the string goes through parseColor.
            region.color = colorstr.equals("") ? RoleTables.getColor(id)
                    : parseColor(colorstr);
            region.online = binary.readBoolean();
            int duration = binary.readInt32();
            region.value = formatDuration(duration, true, false);

            regions[i] = region;
        }

        return regions;
    }

    /**
     * Measures each region name with the canvas font and returns the widest pixel width; with no
     * regions this is Integer.MIN_VALUE, which maxOf returns for an empty array.
     */
    public static int computeMaxId(TimeLeftRow[] regions, GraphicsContext canvas) {
        int[] widths;
        widths = new int[regions.length];
        for (int i = 0; i < regions.length; ++i)
            widths[i] = canvas.textWidth(regions[i].name);
        return maxOf(widths);
    }

    /**
     * Read order: id, flags (bit 1 showIcon, bit 2 clanTag), name, terrain type, color, stats,
     * extra.
     */
    public static Tile readTile(PacketReader binary, ImageLoader atlas) {
        Tile tile;
        tile = new Tile(atlas);

        tile.id = binary.readInt32();

        byte flags = binary.readByte();
        tile.showIcon = hasAllFlags(flags, 1);
        tile.clanTag = hasAllFlags(flags, 2);

        tile.name = binary.readString();
        tile.terrainType = binary.readShort();
        String color = binary.readString();
        // As in readRegions, an empty colour defers to RoleTables, here keyed by terrainType.
        tile.color = color.equals("") ? RoleTables.getColor(tile.terrainType)
                : parseColor(color);
        // readStats consumes its own variable-length block here, so it must come after the colour
        // and before the extra string to keep the stream aligned.
        tile.text = Stats.format(readStats(binary), true,
                false);
        tile.image = RoleTables.getIcon(tile.terrainType);

        String extra = binary.readString();
        tile.setText(extra);

        return tile;
    }

    /**
     * Runs its loading only once, guarded by terrainLayer1; a second call returns before creating
     * any loader.
     */
    public static void loadIcons() {
        if (terrainLayer1 != null)
            return;
        String prefix = "";

        // The terrain sheets pass a non-zero byte figure to ImageLoader while every other image
        // passes 0.
        terrainLayer1 = createIcon(prefix + "terrain1", 40000);
        terrainLayer2 = createIcon(prefix + "terrain2", 123000);
        fog = createIcon(prefix + "fog", 0);
        terrainLayers = new ImageLoader[] { fog, terrainLayer2, terrainLayer1 };

        mapCursor = createIcon(prefix + "map_cursor", 0);
        mapCursorNotSelected = createIcon(
                prefix + "map_cursor_not_selected", 0);
        mapCursorSelected = createIcon(prefix + "map_cursor_selected", 0);
        minimap1 = createIcon(prefix + "minimap1", 0);
        minimap2 = createIcon(prefix + "minimap2", 0);
        minimapFog = createIcon(prefix + "fog_minimap", 0);
        minimapLayers = new ImageLoader[] { minimapFog, minimap2, minimap1 };
        minimapCursor = createIcon(prefix + "minimap_cursor", 0);

        castle = createIcon(prefix + "castle", 0);

        wayNorm = createIcon(prefix + "way_norm", 0);
        wayDiag = createIcon(prefix + "way_diag", 0);

        short alias;
        // One slot per entry of GameTables.flags. A zero entry loads its own "unit<i>" image; a
        // non-zero entry reuses the loader of the type it names, which must be a lower index or
        // the slot copies null.
        unitImages = new ImageLoader[GameTables.flags.length];
        for (int i = 1; i < unitImages.length; ++i)
            if ((alias = GameTables.flags[i]) == 0)
                unitImages[i] = createIcon(prefix + "unit" + i, 0);
            else
                unitImages[i] = unitImages[alias];
        // The numbered image sets are loaded from suffix 1 upward into zero-based slots, so
        // "item_place1" sits at index 0.
        itemPlaceImages = new ImageLoader[4];
        for (int i = 1; i <= itemPlaceImages.length; ++i)
            itemPlaceImages[i - 1] = createIcon(prefix + "item_place" + i, 0);
        achievImages = new ImageLoader[4];
        for (int i = 1; i <= achievImages.length; ++i)
            achievImages[i - 1] = createIcon(prefix + "achiev" + i, 0);
        // 21 images, matching the indexes 0 to 20 that registerSmileys uses.
        smileyImages = new ImageLoader[21];
        for (int i = 1; i <= smileyImages.length; ++i)
            smileyImages[i - 1] = createIcon(prefix + "sm" + i, 0);
        giftImages = new ImageLoader[13];
        for (int i = 1; i <= giftImages.length; ++i)
            giftImages[i - 1] = createIcon(prefix + "gift" + i, 0);

        attack = createIcon(prefix + "attack", 0);
        defense = createIcon(prefix + "defense", 0);
        hp = createIcon(prefix + "hp", 0);
        regen = createIcon(prefix + "regen", 0);
        resist = createIcon(prefix + "resist", 0);
        vamp = createIcon(prefix + "vamp", 0);
        move = createIcon(prefix + "move", 0);
        gold = createIcon(prefix + "gold", 0);
        crystal = createIcon(prefix + "crystal", 0);
        mana = createIcon(prefix + "mana", 0);
        coin = createIcon(prefix + "coin", 0);
        confirm = createIcon(prefix + "confirm", 0);
        cancel = createIcon(prefix + "cancel", 0);
        level = createIcon(prefix + "level", 0);
        listCursor = createIcon(prefix + "list_cursor", 0);

        scroll = createIcon(prefix + "scroll", 0);

        menuBg = createIcon(prefix + "menu_bg", 0);
        menuVert = createIcon(prefix + "menu_vert", 0);
        menuHor = createIcon(prefix + "menu_hor", 0);
        menuCorner = createIcon(prefix + "menu_corner", 0);
        buttonBg = createIcon(prefix + "button_bg", 0);
        buttonSelBg = createIcon(prefix + "button_sel_bg", 0);
        buttonVert = createIcon(prefix + "button_vert", 0);
        buttonHor = createIcon(prefix + "button_hor", 0);
        buttonCorner = createIcon(prefix + "button_corner", 0);

        loaderSide = createIcon(prefix + "loader_side", 0);
        loaderBody = createIcon(prefix + "loader_body", 0);
        loaderSlider = createIcon(prefix + "loader_slider", 0);

        messagesNotif = createIcon(prefix + "messages_notif", 0);
        attacksNotif = createIcon(prefix + "attacks_notif", 0);
        newsNotif = createIcon(prefix + "news_notif", 0);
        ordersNotif = createIcon(prefix + "notices_notif", 0);

        buff = createIcon(prefix + "buff", 0);
        debuff = createIcon(prefix + "debuff", 0);

        userAdmin = createIcon(prefix + "user_admin", 0);
        userMd = createIcon(prefix + "user_md", 0);
        userMainMd = createIcon(prefix + "user_main_md", 0);
        userHelper = createIcon(prefix + "user_helper", 0);
        userMentor = createIcon(prefix + "user_mentor", 0);
        userMainMentor = createIcon(prefix + "user_main_mentor", 0);

        headerBg = createIcon(prefix + "header_bg", 0);
        headerVert = createIcon(prefix + "header_vert", 0);
        headerHor = createIcon(prefix + "header_hor", 0);
        headerCorner = createIcon(prefix + "header_corner", 0);

        manuscript = createIcon(prefix + "manuscript", 0);
        mine = createIcon(prefix + "mine", 0);
        overlay = createIcon(prefix + "overlay", 0);

        online = createIcon(prefix + "online", 0);

        cantMove = createIcon(prefix + "cant_move", 0);

        chatNotif = createIcon(prefix + "chat_notif", 0);
        clanChatNotif = createIcon(prefix + "clan_chat_notif", 0);

        statIcons = new ImageLoader[] { attack, defense };

        // Must stay after the castle and minimap cursor are created, since the sizes are read from
        // their widths.
        tileSize = castle.getWidth();
        cursorSize = minimapCursor.getWidth();
    }

    /**
     * Loaded apart from loadIcons and guarded by its own field; registerSmileys reads these icons,
     * so this must run before it.
     */
    public static void loadAbilityIcons() {
        if (aggressionIcon != null)
            return;
        String prefix = "a_";
        aggressionIcon = createIcon(prefix + "aggression", 0);
        assassinIcon = createIcon(prefix + "assassin", 0);
        blockDamageIcon = createIcon(prefix + "block_damage", 0);
        cantAttackObjectsIcon = createIcon(prefix + "cant_attack_objects", 0);
        chooseTargetIcon = createIcon(prefix + "choose_target", 0);
        ignoreAbilitiesIcon = createIcon(prefix + "ignore_abilities", 0);
        ignoreDefenseIcon = createIcon(prefix + "ignore_defense", 0);
        itemDropIcon = createIcon(prefix + "item_drop", 0);
        massArenaIcon = createIcon(prefix + "mass_arena", 0);
        poisonIcon = createIcon(prefix + "poison", 0);
        regenHpIcon = createIcon(prefix + "regen_hp", 0);
        scareIcon = createIcon(prefix + "scare", 0);
        vampirismIcon = createIcon(prefix + "vampirism", 0);
        wizardIcon = createIcon(prefix + "wizard", 0);
    }

    /**
     * Every image is built through this one helper; the byte figure is passed straight to
     * ImageLoader.
     */
    private static ImageLoader createIcon(String path, int bytes) {
        return new ImageLoader(path, bytes);
    }

    /**
     * Returns if the registry already has any entries, so registration happens only once. Each
     * call links one image to every text code in its array, including the Cyrillic spellings
     * written as escapes. It expects smileyImages and all the named icons to be loaded already, or
     * null images get registered.
     */
    public static void registerSmileys() {
        if (ImageRegistry.getEntries().length != 0)
            return;
        ImageRegistry.register(smileyImages[0], new String[] { ":$", "$-$",
                ":-[" });
        ImageRegistry.register(smileyImages[1], new String[] { ":))", ":-))",
                "=))" });
        ImageRegistry.register(smileyImages[2], new String[] { ":)", ":-)",
                "=)" });
        ImageRegistry.register(smileyImages[3], new String[] { ";)", ";-)" });
        ImageRegistry.register(smileyImages[4], new String[] { ":-d", ":d",
                ")))" });
        ImageRegistry.register(smileyImages[5], new String[] { ":-p", ":p",
                ":-\u0440", ":-\u0420", ":\u0440", ":\u0420" });
        ImageRegistry.register(smileyImages[6], new String[] { ":(", ":-(" });
        ImageRegistry.register(smileyImages[7],
                new String[] { ":'(", ":'-(" });
        ImageRegistry.register(smileyImages[8], new String[] { ":]", ":-]" });
        ImageRegistry.register(smileyImages[9], new String[] { ":-/", ":-\\",
                ":/", ":\\" });
        ImageRegistry.register(smileyImages[10], new String[] { "8-)", "8)" });
        ImageRegistry.register(smileyImages[11],
                new String[] { ":*", ":-*" });
        ImageRegistry.register(smileyImages[12],
                new String[] { "%)", "%-)" });
        ImageRegistry.register(smileyImages[13],
                new String[] { ":-0", "o_o", ":-\u043e", ":-\u041e" });
        ImageRegistry.register(smileyImages[14], new String[] { "6-(", });
        ImageRegistry.register(smileyImages[15], new String[] { "%-e",
                "%-\u0415" });
        ImageRegistry.register(smileyImages[16], new String[] { ":gg",
                ":\u0433\u0433" });
        ImageRegistry.register(smileyImages[17], new String[] { ":wte" });
        ImageRegistry.register(smileyImages[18], new String[] { ":rabbit",
                ":\u043a\u0440\u043e\u043b\u0438\u043a", ">o", ">\u043e",
                ">O" });
        ImageRegistry.register(smileyImages[19], new String[] { ":rose",
                ":\u0440\u043e\u0437\u0430" });
        ImageRegistry.register(smileyImages[20], new String[] { ":kot",
                ":\u043a\u043e\u0442" });
        ImageRegistry
                .register(
                        attack,
                        new String[] { ":attack",
                                ":\u0430\u0442\u0430\u043a\u0430" });
        ImageRegistry.register(buff, new String[] { ":buff",
                ":\u0431\u0430\u0444\u0444" });
        ImageRegistry
                .register(
                        coin,
                        new String[] { ":east",
                                ":\u0432\u043e\u0441\u0442\u043e\u043a" });
        ImageRegistry
                .register(
                        crystal,
                        new String[] { ":crystal", ":gem",
                                ":\u043a\u0440\u0438\u0441\u0442\u0430\u043b\u043b",
                                ":\u0433\u0435\u043c" });
        ImageRegistry.register(debuff, new String[] { ":debuff",
                ":\u0434\u0435\u0431\u0430\u0444\u0444" });
        ImageRegistry
                .register(
                        defense,
                        new String[] { ":defense",
                                ":\u0437\u0430\u0449\u0438\u0442\u0430" });
        ImageRegistry
                .register(
                        gold,
                        new String[] {
                                ":gold",
                                ":\u0437\u043e\u043b\u043e\u0442\u043e",
                                ":\u0433\u043e\u043b\u0434" });
        ImageRegistry.register(hp, new String[] { ":hp",
                ":\u0445\u043f" });
        ImageRegistry
                .register(
                        level,
                        new String[] {
                                ":lvl",
                                ":level",
                                ":\u0443\u0440\u043e\u0432\u0435\u043d\u044c",
                                ":\u043b\u0432\u043b" });
        ImageRegistry.register(mana, new String[] { ":mana",
                ":\u043c\u0430\u043d\u0430" });
        ImageRegistry.register(move, new String[] { ":move",
                ":\u0445\u043e\u0434" });
        ImageRegistry.register(regen, new String[] { ":regen",
                ":\u0440\u0435\u0433\u0435\u043d" });
        ImageRegistry.register(resist, new String[] { ":resist",
                ":\u0440\u0435\u0437\u0438\u0441\u0442" });
        ImageRegistry.register(scroll, new String[] { ":scroll",
                ":\u0441\u0432\u0438\u0442\u043e\u043a" });
        ImageRegistry.register(vamp, new String[] { ":vamp",
                ":\u0432\u0430\u043c\u043f" });
        ImageRegistry.register(messagesNotif,
                new String[] { ":message", ":\u0441\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u0435" });
        ImageRegistry.register(attacksNotif,
                new String[] { ":onfall", ":\u043d\u0430\u043f\u0430\u0434\u0435\u043d\u0438\u0435" });
        ImageRegistry.register(newsNotif,
                new String[] { ":news", ":\u043d\u043e\u0432\u043e\u0441\u0442\u0438" });
        ImageRegistry.register(ordersNotif,
                new String[] { ":notice", ":\u043e\u043f\u043e\u0432\u0435\u0449\u0435\u043d\u0438\u0435" });
        ImageRegistry.register(manuscript,
                new String[] { ":manuscript", ":\u043c\u0430\u043d\u0443\u0441\u043a\u0440\u0438\u043f\u0442" });
        ImageRegistry.register(aggressionIcon,
                new String[] { ":aggr", ":\u0430\u0433\u0440" });
        ImageRegistry.register(assassinIcon,
                new String[] { ":assassin", ":\u0430\u0441\u0441\u0430\u0441\u0441\u0438\u043d" });
        ImageRegistry.register(blockDamageIcon,
                new String[] { ":block", ":\u0431\u043b\u043e\u043a" });
        ImageRegistry.register(cantAttackObjectsIcon,
                new String[] { ":cant_attack_objects", ":\u043d\u0435_\u0430\u0442\u0430\u043a\u0443\u0435\u0442_\u043e\u0431\u044a\u0435\u043a\u0442\u044b" });
        ImageRegistry.register(chooseTargetIcon,
                new String[] { ":choose_target", ":\u0432\u044b\u0431\u043e\u0440_\u0446\u0435\u043b\u0438" });
        ImageRegistry.register(ignoreAbilitiesIcon,
                new String[] { ":ignore_abilities", ":\u0438\u0433\u043d\u043e\u0440_\u0441\u043f\u043e\u0441\u043e\u0431\u043d\u043e\u0441\u0442\u0435\u0439" });
        ImageRegistry.register(ignoreDefenseIcon,
                new String[] { ":ignore_defense", ":\u0438\u0433\u043d\u043e\u0440_\u0437\u0430\u0449\u0438\u0442\u044b" });
        ImageRegistry.register(itemDropIcon,
                new String[] { ":item_drop", ":\u0434\u0440\u043e\u043f_\u0432\u0435\u0449\u0435\u0439" });
        ImageRegistry.register(massArenaIcon,
                new String[] { ":mass_arena", ":\u043c\u0430\u0441\u0441\u043e\u0432\u0430\u044f_\u0430\u0440\u0435\u043d\u0430" });
        ImageRegistry.register(poisonIcon, new String[] { ":poison",
                ":\u044f\u0434" });
        ImageRegistry.register(regenHpIcon,
                new String[] { ":regen_a", ":\u0440\u0435\u0433\u0435\u043d_\u0441" });
        ImageRegistry.register(scareIcon, new String[] { ":scare",
                ":\u0441\u0442\u0440\u0430\u0445" });
        ImageRegistry.register(vampirismIcon,
                new String[] { ":vamp_a", ":\u0432\u0430\u043c\u043f_\u0441" });
        ImageRegistry.register(wizardIcon, new String[] { ":wizard",
                ":\u043a\u043e\u043b\u0434\u0443\u043d", });
    }

    /**
     * Bit 1 of flags means id is present (otherwise 0); bit 2 means the three bonuses are
     * present (otherwise left unset).
     */
    public static Effect readAbility(PacketReader binary) {
        Effect ability;
        ability = new Effect();
        byte flags = binary.readByte();
        ability.id = hasAllFlags(flags, 1) ? binary.readInt32() : 0;
        ability.type = binary.readShort();
        ability.colorIndex = binary.readByte();
        ability.level = binary.readShort();
        ability.attackValue = binary.readShort();
        ability.defenseValue = binary.readShort();
        ability.hpValue = binary.readShort();
        if (hasAllFlags(flags, 2)) {
            ability.attackBonus = binary.readSmallShort();
            ability.defenseBonus = binary.readSmallShort();
            ability.hpBonus = binary.readSmallShort();
        }
        return ability;
    }

    /**
     * Returns a new array sorted by ItemCatalog.find(type).group; the input array is left in its
     * original order.
     */
    public static Effect[] sortAbilities(Effect[] equipment) {
        Effect[] items;
        items = new Effect[equipment.length];
        copyArray(equipment, 0, items, 0, equipment.length);

        for (int i = 0; i < items.length; ++i)
            for (int j = 0; j < items.length - i - 1; ++j) {
                Effect a = items[j];
                ItemType keyA = ItemCatalog.find(a.type);
                Effect b = items[j + 1];
                ItemType keyB = ItemCatalog.find(b.type);
                if (keyB.group < keyA.group) {
                    items[j] = b;
                    items[j + 1] = a;
                }
            }

        return items;
    }

    /**
     * Scores are the unit's total attack plus total defence, scaled by 0.2, 0.4 or 1.0 and
     * truncated: with 12 attack and 8 defence the three give 4, 8 and 20.
     */
    public static int defaultScore(CharacterStats item) {
        return weightedScore(item, 0.2);
    }

    public static int fullScore(CharacterStats item) {
        return weightedScore(item, 1.0);
    }

    public static int partialScore(CharacterStats item) {
        return weightedScore(item, 0.4);
    }

    /**
     * roundToInt's small offset keeps results such as 0.2 * 20 from dropping to 3 through floating
     * error.
     */
    private static int weightedScore(CharacterStats item, double weight) {
        double the = item.getTotalAttack() + item.getTotalDefense();
        return roundToInt(weight * the);
    }

    /**
     * Picks a cell colour from the team common to its units. Team 11 is yellow and the player's
     * own team (ps.iron) is blue. With no selected unit, targetId 2 or no clan, every other team
     * is red. Otherwise a team found in ps.army whose detail matches the player's clan is pink and
     * the rest are red.
     */
    public static Color3 tileColor(PlayerState ps, UnitRoster cell) {
        int type;
        Color3 color;
        type = cell.getCommonTeam();
        if (type == 11) {
            color = Colors.yellow;
        } else if (type == ps.iron) {
            color = Colors.blue;
        } else if (ps.selectedUnit == -1 || ps.targetId == 2
                || ps.clanName.equals("")) {
            color = Colors.red;
        } else if (ps.army.containsKey(type)) {
            LabelPair rel;
            rel = ps.army.get(type);
            color = rel.detail.equals(ps.clanName) ? Colors.pink : Colors.red;
        } else
            color = Colors.red;
        return color;
    }

    /**
     * A point outside ps.market is refused. Otherwise the cell code must be even and its tier and
     * terrain must pass TerrainRules.isPassable. For code 84 the tier is 84/2/20 = 2 and the
     * terrain 42 % 20 = 2; code 85 is odd and always refused.
     */
    public static boolean canPlaceAt(PlayerState ps, Point point) {
        int cell;
        int type;
        int tier;
        int terrain;
        if (!ps.market.contains(point))
            return false;
        cell = ps.market.get(point);
        type = cell;
        tier = tierOf(type);
        terrain = type / 2 % 20;
        if (type % 2 == 0 && TerrainRules.isPassable(tier, terrain))
            return true;
        return false;
    }

    /**
     * Checked in this order: the player's own name gives 1, a matching non-empty clan gives 3, any
     * owner other than "Neutral" gives 2, and a neutral owner gives 0.
     */
    public static int relationLevel(PlayerState ps, TerrainInfo info) {
        int level;
        level = 0;
        if (info.owner.equals(ps.nickname))
            level = 1;
        else if (!ps.clanName.equals("") && info.ownerDetail.equals(ps.clanName))
            level = 3;
        else if (!info.owner.equals("Neutral"))
            level = 2;
        return level;
    }

    /**
     * Integer division already floors the code before the conversion, so the rounding call changes
     * nothing: 85 / 2 / 20 gives 2.
     */
    public static int tierOf(int cell) {
        return roundToInt((double) (cell / 2 / 20));
    }

    /**
     * Flattens the chain into start and end points in segment order, two per segment, so three
     * segments give six points sent under the key "m".
     */
    public static void sendPath(RequestBuilder writer, SegmentChain path) {
        Point[] points;
        points = new Point[path.size() << 1];
        for (int i = 0; i < path.size(); ++i) {
            Segment2 segment = path.get(i);
            points[i << 1] = segment.getStart();
            points[(i << 1) + 1] = segment.getEnd();
        }
        writer.setCells("m", points);
    }

    /**
     * Sums, for each of the selected unit's items at the player's position, a missing fraction
     * weighted by 10 plus twice the defence field. For ranged types the fraction averages lost
     * range and lost health. For example, range 4 with gold 2 and experience 20 with maxHealth 10
     * gives 0.25 + 0.25 = 0.5, times 16 is 8, and the method returns 9.
     */
    public static int computeArmyPower(PlayerState ps) {
        CharacterStats[] items;
        double result;
        items = ps.inventory.get(ps.selectedUnit, ps.position).toArray();
        result = 0;
        for (int i = 0; i < items.length; ++i) {
            CharacterStats item;
            UnitStats stats;
            double distance;
            double health;
            double value;
            item = items[i];
            stats = UnitTypes.getUnitStats(item.attack);
            int max = item.experience;
            // Types with no range count only the health fraction, at full weight, so they do not
            // divide by a zero range.
            if (stats.range > 0) {
                distance = 0.5 * (stats.range - item.gold) / stats.range;
                health = 0.5 * (max - item.maxHealth) / max;
                value = distance + health;
            } else {
                health = 1.0 * (max - item.maxHealth) / max;
                value = health;
            }
            double defence = 10 + (item.defense << 1);
            result += defence * value;
        }
        // The leading 1 keeps the power at least 1 when no items are present.
        return 1 + roundToInt(result);
    }

    public static void addUnit(PlayerState ps, Point pos, CharacterStats unit) {
        addUnitEntry(ps, new UnitBinding(pos, unit));
    }

    /**
     * Files the entry by its state. maxHealth 0 with a non-negative gems timer goes to ps.stats,
     * positive maxHealth goes to ps.inventory, and any other combination goes to neither. Units of
     * the player's own team (ps.iron) are also inserted into the selected list.
     */
    public static void addUnitEntry(PlayerState ps, UnitBinding entry) {
        CharacterStats unit;
        ObjectList sorted;
        CharacterStats iron;
        boolean yours;
        int index;
        unit = entry.unit;
        if (unit.maxHealth == 0 && unit.gems >= 0)
            ps.stats.add(ps.selectedUnit, entry);
        else if (unit.maxHealth > 0)
            ps.inventory.put(ps.selectedUnit, entry.site, unit);
        // The selected list is kept ordered. Entries whose site.y is not 30000 come before those
        // at 30000, and within each group they are sorted by attack and then strength, ascending.
        // The new entry goes after equal keys, so attack 3 and strength 7 is placed after an
        // existing 3 and 7.
        if (unit.agility == ps.iron) {
            sorted = ps.getSelected();
            iron = unit;
            yours = entry.site.y != 30000;
            for (index = 0; index < sorted.size(); ++index) {
                UnitBinding ent;
                CharacterStats item;
                boolean yrs;
                ent = (UnitBinding) sorted.get(index);
                item = ent.unit;
                yrs = ent.site.y != 30000;
                // A new entry not at 30000 stops before the first entry that is at 30000; a new
                // entry at 30000 skips past the whole first group, because the comparison applies
                // only within its own group.
                if (yours && !yrs)
                    break;
                if (yours || !yrs) {
                    if (iron.attack < item.attack)
                        break;
                    else if (iron.attack == item.attack)
                        if (iron.strength < item.strength)
                            break;
                }
            }
            sorted.insert(index, entry);
        }
    }

    /**
     * Units are matched by their strength field in all three collections; only the first matching
     * selected entry is removed.
     */
    public static void removeUnit(PlayerState ps, CharacterStats unit) {
        ps.stats.remove(ps.selectedUnit, unit.strength);
        ps.inventory.remove(ps.selectedUnit, unit.strength);
        if (unit.agility == ps.iron) {
            ObjectList sorted;
            int reference;
            sorted = ps.getSelected();
            reference = unit.strength;
            for (int i = 0; i < sorted.size(); ++i) {
                UnitBinding entry;
                entry = (UnitBinding) sorted.get(i);
                if (entry.unit.strength == reference) {
                    sorted.removeAt(i);
                    break;
                }
            }
        }
    }

    /**
     * Releases units from ps.stats whose gems timer has passed and whose site is free: no bank
     * entry with an owner other than "Neutral" and no inventory at that site unless its common
     * team is 11. Each released unit gets full health and range restored, its timer cleared to -1,
     * and is re-filed; the moved entries are returned.
     */
    public static ObjectList moveUnits(PlayerState ps) {
        int current;
        UnitBinding[] entries;
        ObjectList entriesList;
        current = currentSeconds();
        entries = ps.stats.getAll(ps.selectedUnit);
        entriesList = new ObjectList();
        for (int i = 0; i < entries.length; ++i) {
            UnitBinding entry;
            Point point;
            TerrainInfo info;
            UnitRoster items;
            entry = entries[i];
            if (entry.unit.gems > current)
                continue;
            point = entry.site;
            if (ps.bank.contains(ps.selectedUnit, point))
                if (!(info = ps.bank.get(ps.selectedUnit, point)).owner
                        .equals("Neutral"))
                    continue;
            if (ps.inventory.contains(ps.selectedUnit, point))
                if ((items = ps.inventory.get(ps.selectedUnit, point))
                        .getCommonTeam() != 11)
                    continue;
            // Removal must come before the fields change and re-adding comes after, so that
            // addUnitEntry sees the positive maxHealth and moves the entry from ps.stats into
            // ps.inventory instead of duplicating it.
            removeUnit(ps, entry.unit);
            entry.unit.maxHealth = entry.unit.experience;
            UnitStats stats = UnitTypes.getUnitStats(entry.unit.attack);
            entry.unit.gold = stats.range;
            entry.unit.gems = -1;
            addUnitEntry(ps, entry);
            entriesList.add(entry);
        }
        return entriesList;
    }

    /**
     * A positive value is shown as a loss and anything else as a gain, so 5 gives "-5", -3 gives
     * "+3" and 0 gives "+0". The text is centred across the tile, sits on its bottom edge and is
     * drawn over a black box of the same size.
     */
    public static void drawDeltaLabel(GraphicsContext canvas, Bounds bounds,
            int death, int x, int y) {
        String str;
        int tx;
        int ty;
        str = death > 0 ? "-" + death : "+" + (-death);
        tx = x + (tileSize - canvas.textWidth(str)) / 2;
        ty = y + tileSize - bounds.textHeight;
        canvas.setColor(Colors.black);
        canvas.fillRect(tx, ty, canvas.textWidth(str), bounds.textHeight);
        canvas.setColor(Colors.salmonRed);
        canvas.drawText(str, tx, ty);
    }

    /**
     * The label and crystal icon are centred together across the tile and raised by half a tile
     * times speed, so with a 32-pixel tile and speed 1.0 it rises 16 pixels. The crystal is drawn
     * at the x that drawText returns.
     */
    public static void drawGainLabel(GraphicsContext canvas, int value, int x, int y,
            double speed) {
        String str;
        int width;
        int tx;
        int ty;
        str = "+" + value;
        width = canvas.textWidth(str) + crystal.getWidth();
        tx = x + (tileSize - width) / 2;
        ty = y - roundToInt(0.5 * tileSize * speed);
        canvas.setColor(Colors.salmonRed);
        tx = canvas.drawText(str, tx, ty);
        canvas.drawImage(crystal, tx, ty);
    }

    /**
     * Index 0 and any out-of-range code give the fallback name instead of throwing.
     */
    public static String materialName(int code) {
        return code > 0 && code < TextTables.bodyPartNames.length ? TextTables.bodyPartNames[code]
                : "Неизвестный материал";
    }

    /**
     * The read order is fixed: selected unit id, region point, wood byte, then the objects and the
     * region through the StateReader. ps.selectedUnit is set first, so the reader already sees the
     * new selection.
     */
    public static Point readGameState(PacketReader binary, PlayerState ps,
            StateReader reader) {
        Point region;

        ps.selectedUnit = binary.readInt32();

        region = readPoint(binary);
        ps.wood = binary.readByte();
        reader.readObjects(binary);
        reader.readRegion(binary, region);
        return region;
    }

    public static Quest readQuest(PacketReader binary) {
        Quest quest;
        quest = new Quest();
        quest.id = binary.readInt32();
        quest.requiredLevel = binary.readByte();
        quest.maxPlayers = binary.readByte();
        quest.name = binary.readString();
        quest.owner = binary.readString();
        quest.setFlags(binary.readByte());
        quest.createdAt = Stats.format(readStats(binary), true,
                false);
        return quest;
    }

    /**
     * The byte, short and string are still read, even though they are thrown away, so the stream
     * stays aligned for the next field.
     */
    public static Reserved readReserved(PacketReader binary) {
        Reserved reserved;
        reserved = new Reserved();
        // прочитанные значения не сохраняются
        binary.readByte();
        binary.readShort();
        binary.readString();
        return reserved;
    }

    /**
     * Truncates the quotient and adds one; 7 by 2 gives 3 + 1 = 4, and 6 by 2 also gives 4.
     */
    public static int divideFloorPlusOne(int value, int by) {
        return roundToInt(1.0 * value / by) + 1;
    }

    /**
     * Adds one only when the truncated quotient does not multiply back to the value: 7 by 2 gives
     * 3, then 4, while 6 by 2 stays at 3.
     */
    public static int divideCeil(int value, int by) {
        int result;
        result = roundToInt(1.0 * value / by);
        if (result * by != value)
            result++;
        return result;
    }

    public static StatBonus readReward(PacketReader binary) {
        byte proportion;
        StatBonus bonus;
        proportion = binary.readByte();
        bonus = new StatBonus();
        // Here a set bit 1 means the id is absent and defaults to 0, the opposite of the flag
        // sense in readAbility.
        bonus.id = !hasAllFlags(proportion, 1) ? binary.readInt32() : 0;
        bonus.flagMask = binary.readInt();
        bonus.count = binary.readShort();
        bonus.duration = binary.readInt32();
        return bonus;
    }

    /**
     * Takes 5% of the value, truncated; a min of 1 lifts a zero result to 1, so 10 gives 1 rather
     * than 0, while 30 gives 1 either way.
     */
    public static int minimumOne(int value, int min) {
        int result;
        result = roundToInt(0.05 * value);
        if (result == 0 && min == 1)
            result = 1;
        return result;
    }

    /**
     * Reads an int of flags and then fields in a fixed order, where the flags decide which fields
     * are present. Bit 2 sets team 11 without reading it, bit 1 adds health, bit 8 copies
     * maxHealth into experience, bit 128 takes gold from the type's range, and 64, 4, 16, 32, 256
     * and 512 add rank, name, the two auras, equipment and a timer.
     */
    public static UnitBinding readUnit(PacketReader binary) {
        int flags;
        Point site;
        int startX;
        CharacterStats unit;
        Aura buff;
        Aura aura;
        Effect[] equipment;
        int getItemEscapeProbability;

        flags = binary.readInt();

        site = readPoint(binary);
        startX = hasAllFlags(flags, 2) ? 11 : binary.readInt32();
        unit = new CharacterStats();
        unit.strength = binary.readInt32();
        unit.agility = startX;
        unit.attack = binary.readSmallShort();
        unit.defense = binary.readSmallShort();
        unit.speed = binary.readShort();
        unit.health = hasAllFlags(flags, 1) ? binary.readInt32() : 0;
        unit.baseAttack = binary.readShort();
        unit.baseDefense = binary.readShort();
        unit.maxHealth = binary.readInt();

        if (!hasAllFlags(flags, 8))
            unit.experience = binary.readInt();
        else
            unit.experience = unit.maxHealth;

        // The stats lookup depends on unit.attack having been read above.
        UnitStats stats = UnitTypes.getUnitStats(unit.attack);
        if (hasAllFlags(flags, 128)) {
            unit.gold = stats.range;
        } else
            unit.gold = binary.readSmallShort();

        if (hasAllFlags(flags, 64))
            unit.rank = binary.readInt24();
        if (hasAllFlags(flags, 4)) {
            unit.name = binary.readString();
        }

        buff = null;
        if (hasAllFlags(flags, 16))
            buff = new Aura(binary.readShort(), binary.readShort(), binary
                    .readSmallShort());
        unit.buffA = buff;
        aura = null;
        if (hasAllFlags(flags, 32))
            aura = new Aura(binary.readShort(), binary.readShort(), binary
                    .readSmallShort());
        unit.buffB = aura;

        if (hasAllFlags(flags, 256)) {
            byte count;
            equipment = new Effect[count = binary.readByte()];
            for (int i = 0; i < count; ++i) {
                equipment[i] = readAbility(binary);
            }
            unit.equipment = equipment;
        } else
            unit.equipment = new Effect[0];

        // The timer arrives as seconds from now and is stored as an absolute currentSeconds
        // deadline; without bit 512 it is -1, which addUnitEntry and moveUnits treat as no pending
        // timer.
        getItemEscapeProbability = -1;
        if (hasAllFlags(flags, 512)) {
            int lhs = binary.readInt24();
            getItemEscapeProbability = currentSeconds() + lhs;
        }
        unit.gems = getItemEscapeProbability;

        return new UnitBinding(site, unit);
    }

    /**
     * All three bonuses scale a base stat by 10% per level, using unit.defense as the level; level
     * 3 turns a base of 10 into 13.0.
     */
    public static double attackBonus(CharacterStats unit, UnitStats stats) {
        return scaleByLevel(unit.defense, stats.attack);
    }

    public static double defenseBonus(CharacterStats unit, UnitStats stats) {
        return scaleByLevel(unit.defense, stats.defence);
    }

    public static double healthBonus(CharacterStats unit, UnitStats stats) {
        return scaleByLevel(unit.defense, stats.health);
    }

    private static double scaleByLevel(short level, double base) {
        return (1 + 0.1 * level) * base;
    }

    /**
     * Level 1 always gives 0. Level 2 gives (50 + 0.4) * 2 * 1 = 100.8, truncated to 100, and
     * level 3 gives 50.9 * 6 = 305.4, truncated to 305.
     */
    public static int expForLevel(int level) {
        double coef;
        int exp;

        coef = 50 + 0.1 * level * level;
        exp = roundToInt(coef * level * (level - 1));

        return exp;
    }

    public static int maxHpOf(CharacterStats unit) {
        // 15 plus 5 per point of unit.defense, so 3 gives 30.
        return 15 + unit.defense * 5;
    }

    /**
     * Uses the unit's own name unless it is null or empty, then appends a space and the Roman form
     * of unit.defense when that is positive.
     */
    public static String unitName(CharacterStats unit) {
        UnitStats stats;
        String name;
        stats = UnitTypes.getUnitStats(unit.attack);
        name = isBlank(unit.name) ? stats.name : unit.name;
        if (unit.defense > 0)
            name += " " + CharCodec.toRoman(unit.defense);
        return name;
    }

    public static int combinedFlags(CharacterStats unit) {
        UnitStats stats;
        stats = UnitTypes.getUnitStats(unit.attack);
        // A bitwise OR, so a flag set in either the unit's rank or the type's level is set in the
        // result.
        return unit.rank | stats.level;
    }

    /**
     * Returns true for a rejected name. Names must be 3 to 15 characters of digits, ASCII letters
     * or '-'; underscore, space, other punctuation and any non-ASCII letter are rejected.
     */
    public static boolean isInvalidName(String name) {
        if (name.length() < 3 || name.length() > 15)
            return true;
        for (short i = 0; i < name.length(); ++i) {
            short chr;
            chr = (short) name.charAt(i);
            // '-' lies below '0' in ASCII, so it needs its own exception here.
            if (chr < '0' && chr != '-')
                return true;
            if (chr > '9' && chr < 'A')
                return true;
            if (chr > 'Z' && chr < 'a')
                return true;
            if (chr > 'z')
                return true;
        }
        return false;
    }

    /**
     * Valid passwords are 6 to 15 characters of codes 0 to 127; a code of 0x8000 and above is
     * negative as a short and is rejected too.
     */
    public static boolean isInvalidPassword(String password) {
        if (password.length() < 6 || password.length() > 15)
            return true;
        for (short i = 0; i < password.length(); ++i) {
            short chr;
            chr = (short) password.charAt(i);

            if (chr < 0 || chr > 127)
                return true;
        }
        return false;
    }

    /**
     * Gift ids are 1-based, so id 1 maps to index 0; zero, negative or too-large ids fall back to
     * the first gift image.
     */
    public static ImageLoader giftIcon(int giftId) {
        if (giftId > 0 && giftId <= giftImages.length)
            return giftImages[giftId - 1];
        return giftImages[0];
    }   
}
