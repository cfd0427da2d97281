/*
 * Keeps game-wide values in public static fields that any code can read or change directly, plus
 * five registry singletons fetched once when the class loads. addResource and hasResource turn a
 * resource type code of 1, 2 or 3 into one of the three resourceCount fields; they handle any
 * other code differently, as noted at each method.
 */
package fendelix.main;

import unnamed.Captions;
import unnamed.CounterRegistry;
import unnamed.FactionRegistry;
import unnamed.FlagStore;
import unnamed.GridPoint;
import unnamed.KeyedItemRegistry;
import unnamed.Packet;
import unnamed.TileRegistry;

public final class GameState {
    // счетчики
    public static short slot0;
    public static short slot1;
    public static short slot2;
    public static short slot3;
    public static short slot4;
    public static short slotLimit= 20;

    public static int resourceCount1;
    public static int resourceCount2;
    public static int counter1;
    public static int counter2= 0;
    public static int counter3;
    public static int resourceCount3;
    public static int counter4;
    public static int counter5= 0;
    public static int counter6= 0;
    public static int counter7;
    public static int counter8;
    public static int counter9;
    public static int counter10;
    public static int counter11;

    public static String text1= "";
    public static String text2= "";
    public static String text3= "";
    public static String text4= "";

    public static boolean flag1 = false;
    public static boolean flag2 = false;

    /**
     * The length is fixed when GameState is first initialised, taken from
     * GameData.buildingNames.length at that moment, which gives one short per entry of that array.
     */
    public static short[] slotArray = new short[GameData.buildingNames.length];

    public static int counter12;
    public static int counter13;

    public static GridPoint currentScreen;
    

    // Реестры
    public static final KeyedItemRegistry managerOne = KeyedItemRegistry.getInstance();
    /**
     * Each of these final fields keeps the reference that its getInstance call returned during
     * class initialisation, for as long as the class stays loaded.
     */
    public static final CounterRegistry managerTwo = CounterRegistry.getInstance();
    public static final TileRegistry managerThree = TileRegistry.getInstance();
    public static final FactionRegistry managerFour = FactionRegistry.getInstance();
    public static final FlagStore managerFive = FlagStore.getInstance();

    public static final Captions registryMap = new Captions();
    public static final Packet registryList = new Packet();

    /**
     * Adds amount to the counter chosen by resourceType. A negative amount subtracts, a sum past
     * Integer.MAX_VALUE wraps around, and a type outside 1 to 3 changes nothing.
     */
    public static void addResource(int amount, short resourceType) {
        if (resourceType == 1) {
            resourceCount1 += amount;
        } else if (resourceType == 2) {
            resourceCount2 += amount;
        } else if (resourceType == 3) {
            resourceCount3 += amount;
        }
    }

    // true, если ресурса меньше требуемого (или тип неизвестен)
    public static boolean hasResource(int amount, short resourceType) {
        // Example: with resourceCount2 = 5, hasResource(7, 2) returns true because 5 < 7, while
        // hasResource(5, 2) returns false.
        if (resourceType == 1) {
            if (resourceCount1 < amount) {
                return true;
            }
        } else if (resourceType == 2) {
            if (resourceCount2 < amount) {
                return true;
            }
        } else if(resourceType == 3) {
            if (resourceCount3 < amount) {
                return true;
            }
        } else {
            return true;
        }
        return false;
    }
}
