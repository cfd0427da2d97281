/*
 * Maps screen ids 1 to 58 to classes found by name and gives out one lazily built ScreenListener
 * per id. The constructor resolves every class name through loadClass and keeps the Class in a
 * static field, so later registries reuse it. It also records the class in this instance's
 * screenClasses table. getScreen builds an object from that class on the first request for an id,
 * stores it in screenCache, and returns the stored object on later requests. Because every class
 * is resolved in the constructor, a missing class makes construction fail instead of a later
 * getScreen call.
 */
package fendelix.main;

import unnamed.Captions;
import unnamed.Kinds;
import unnamed.ScreenListener;

public final class ScreenRegistry {
    /** Кеш экземпляров */
    private final Captions screenCache   = new Captions();
    /**
     * The constructor fills this table with id to Class pairs for ids 1 to 58. Unlike the static
     * screenClassN fields, this table belongs to one registry instance, and every constructor call
     * fills it again.
     */
    private final Captions screenClasses = new Captions();

    // ссылки на классы экранов
    private static Class screenClass1;
    /**
     * screenClass1 to screenClass58 are static. Each stays null until a constructor resolves it
     * and then keeps the resolved Class for every later ScreenRegistry.
     */
    private static Class screenClass2;
    private static Class screenClass3;
    private static Class screenClass4;
    private static Class screenClass5;
    private static Class screenClass6;
    private static Class screenClass7;
    private static Class screenClass8;
    private static Class screenClass9;
    private static Class screenClass10;
    private static Class screenClass11;
    private static Class screenClass12;
    private static Class screenClass13;
    private static Class screenClass14;
    private static Class screenClass15;
    private static Class screenClass16;
    private static Class screenClass17;
    private static Class screenClass18;
    private static Class screenClass19;
    private static Class screenClass20;
    private static Class screenClass21;
    private static Class screenClass22;
    private static Class screenClass23;
    private static Class screenClass24;
    private static Class screenClass25;
    private static Class screenClass26;
    private static Class screenClass27;
    private static Class screenClass28;
    private static Class screenClass29;
    private static Class screenClass30;
    private static Class screenClass31;
    private static Class screenClass32;
    private static Class screenClass33;
    private static Class screenClass34;
    private static Class screenClass35;
    private static Class screenClass36;
    private static Class screenClass37;
    private static Class screenClass38;
    private static Class screenClass39;
    private static Class screenClass40;
    private static Class screenClass41;
    private static Class screenClass42;
    private static Class screenClass43;
    private static Class screenClass44;
    private static Class screenClass45;
    private static Class screenClass46;
    private static Class screenClass47;
    private static Class screenClass48;
    private static Class screenClass49;
    private static Class screenClass50;
    private static Class screenClass51;
    private static Class screenClass52;
    private static Class screenClass53;
    private static Class screenClass54;
    private static Class screenClass55;
    private static Class screenClass56;
    private static Class screenClass57;
    private static Class screenClass58;

    /**
     * Each of the 58 steps follows one pattern: resolve the named class only while its static
     * field is still null, then store that field under its fixed id. The names carry no package,
     * so Class.forName looks them up as top-level classes in the unnamed package. Ids do not
     * follow any order of the names, so the exact id-to-name pairing must be kept when a screen is
     * added or moved.
     */
    public ScreenRegistry() {
        // If a name cannot be resolved, the NoClassDefFoundError from loadClass leaves the
        // constructor, and the ids after that one are never recorded. Static fields set before the
        // failure keep their classes, so a later constructor call resolves only the fields that
        // are still null.
        if (screenClass1 == null) screenClass1 = loadClass("ec");
        // The put runs even when an earlier instance already resolved the class, because each
        // instance's table starts empty.
        screenClasses.put(1, screenClass1);
        if (screenClass2 == null) screenClass2 = loadClass("ff");
        screenClasses.put(2, screenClass2);
        if (screenClass3 == null) screenClass3 = loadClass("dh");
        screenClasses.put(3, screenClass3);
        if (screenClass4 == null) screenClass4 = loadClass("de");
        screenClasses.put(4, screenClass4);
        if (screenClass5 == null) screenClass5 = loadClass("dj");
        screenClasses.put(5, screenClass5);
        if (screenClass6 == null) screenClass6 = loadClass("fh");
        screenClasses.put(6, screenClass6);
        if (screenClass7 == null) screenClass7 = loadClass("eq");
        screenClasses.put(7, screenClass7);
        if (screenClass8 == null) screenClass8 = loadClass("dc");
        screenClasses.put(8, screenClass8);
        if (screenClass9 == null) screenClass9 = loadClass("et");
        screenClasses.put(9, screenClass9);
        if (screenClass10 == null) screenClass10 = loadClass("dt");
        screenClasses.put(10, screenClass10);
        if (screenClass11 == null) screenClass11 = loadClass("er");
        screenClasses.put(11, screenClass11);
        if (screenClass12 == null) screenClass12 = loadClass("en");
        screenClasses.put(12, screenClass12);
        if (screenClass13 == null) screenClass13 = loadClass("cz");
        screenClasses.put(13, screenClass13);
        if (screenClass14 == null) screenClass14 = loadClass("ea");
        screenClasses.put(14, screenClass14);
        if (screenClass15 == null) screenClass15 = loadClass("fd");
        screenClasses.put(15, screenClass15);
        if (screenClass16 == null) screenClass16 = loadClass("dy");
        screenClasses.put(16, screenClass16);
        if (screenClass17 == null) screenClass17 = loadClass("dn");
        screenClasses.put(17, screenClass17);
        if (screenClass18 == null) screenClass18 = loadClass("dq");
        screenClasses.put(18, screenClass18);
        if (screenClass19 == null) screenClass19 = loadClass("dd");
        screenClasses.put(19, screenClass19);
        if (screenClass20 == null) screenClass20 = loadClass("eb");
        screenClasses.put(20, screenClass20);
        if (screenClass21 == null) screenClass21 = loadClass("eg");
        screenClasses.put(21, screenClass21);
        if (screenClass22 == null) screenClass22 = loadClass("ez");
        screenClasses.put(22, screenClass22);
        if (screenClass23 == null) screenClass23 = loadClass("fa");
        screenClasses.put(23, screenClass23);
        if (screenClass24 == null) screenClass24 = loadClass("fj");
        screenClasses.put(24, screenClass24);
        if (screenClass25 == null) screenClass25 = loadClass("ep");
        screenClasses.put(25, screenClass25);
        if (screenClass26 == null) screenClass26 = loadClass("ew");
        screenClasses.put(26, screenClass26);
        if (screenClass27 == null) screenClass27 = loadClass("ei");
        screenClasses.put(27, screenClass27);
        if (screenClass28 == null) screenClass28 = loadClass("fc");
        screenClasses.put(28, screenClass28);
        if (screenClass29 == null) screenClass29 = loadClass("dk");
        screenClasses.put(29, screenClass29);
        if (screenClass30 == null) screenClass30 = loadClass("dz");
        screenClasses.put(30, screenClass30);
        if (screenClass31 == null) screenClass31 = loadClass("ef");
        screenClasses.put(31, screenClass31);
        if (screenClass32 == null) screenClass32 = loadClass("dv");
        screenClasses.put(32, screenClass32);
        if (screenClass33 == null) screenClass33 = loadClass("ej");
        screenClasses.put(33, screenClass33);
        if (screenClass34 == null) screenClass34 = loadClass("dm");
        screenClasses.put(34, screenClass34);
        if (screenClass35 == null) screenClass35 = loadClass("fe");
        screenClasses.put(35, screenClass35);
        if (screenClass36 == null) screenClass36 = loadClass("es");
        screenClasses.put(36, screenClass36);
        if (screenClass37 == null) screenClass37 = loadClass("ed");
        screenClasses.put(37, screenClass37);
        if (screenClass38 == null) screenClass38 = loadClass("ey");
        screenClasses.put(38, screenClass38);
        if (screenClass39 == null) screenClass39 = loadClass("dp");
        screenClasses.put(39, screenClass39);
        if (screenClass40 == null) screenClass40 = loadClass("dr");
        screenClasses.put(40, screenClass40);
        if (screenClass41 == null) screenClass41 = loadClass("ek");
        screenClasses.put(41, screenClass41);
        if (screenClass42 == null) screenClass42 = loadClass("da");
        screenClasses.put(42, screenClass42);
        if (screenClass43 == null) screenClass43 = loadClass("dw");
        screenClasses.put(43, screenClass43);
        if (screenClass44 == null) screenClass44 = loadClass("dl");
        screenClasses.put(44, screenClass44);
        if (screenClass45 == null) screenClass45 = loadClass("df");
        screenClasses.put(45, screenClass45);
        if (screenClass46 == null) screenClass46 = loadClass("ev");
        screenClasses.put(46, screenClass46);
        if (screenClass47 == null) screenClass47 = loadClass("fb");
        screenClasses.put(47, screenClass47);
        if (screenClass48 == null) screenClass48 = loadClass("eu");
        screenClasses.put(48, screenClass48);
        if (screenClass49 == null) screenClass49 = loadClass("db");
        screenClasses.put(49, screenClass49);
        if (screenClass50 == null) screenClass50 = loadClass("do");
        screenClasses.put(50, screenClass50);
        if (screenClass51 == null) screenClass51 = loadClass("ds");
        screenClasses.put(51, screenClass51);
        if (screenClass52 == null) screenClass52 = loadClass("eh");
        screenClasses.put(52, screenClass52);
        if (screenClass53 == null) screenClass53 = loadClass("di");
        screenClasses.put(53, screenClass53);
        if (screenClass54 == null) screenClass54 = loadClass("dg");
        screenClasses.put(54, screenClass54);
        if (screenClass55 == null) screenClass55 = loadClass("du");
        screenClasses.put(55, screenClass55);
        if (screenClass56 == null) screenClass56 = loadClass("fg");
        screenClasses.put(56, screenClass56);
        if (screenClass57 == null) screenClass57 = loadClass("el");
        screenClasses.put(57, screenClass57);
        if (screenClass58 == null) screenClass58 = loadClass("dx");
        // Id 58 is the last pair recorded, so this table has no entry for an id outside 1 to 58.
        screenClasses.put(58, screenClass58);
    }

    /** Возвращает экранный обработчик по идентификатору с кешированием */
    public final ScreenListener getScreen(short id) {
        // An object is built only on the first request for an id. Later calls go straight to the
        // cached object, so all callers of one registry share a single object per id.
        if (!screenCache.has(id)) {
            Class clazz = (Class) screenClasses.get(id);
            try {
                // The object comes from Kinds.create, given the Class stored for this id. Any
                // Exception thrown here is caught just below.
                Object screenInstance = Kinds.create(clazz);
                // The object is cached only after a successful create, so an id whose create
                // failed is tried again on its next request.
                screenCache.put(id, screenInstance);
            } catch (Exception ex) {
                // On failure the message "Screen error: " plus the exception's message goes to
                // GameClient.showMessage. Execution then continues to the lookup below without a
                // cached object for this id.
                GameClient.showMessage((Object) ("Screen error: " + ex.getMessage()));
            }
        }
        // The cached value is cast to ScreenListener, so every registered class must produce
        // objects of that type, or this cast throws ClassCastException.
        return (ScreenListener) screenCache.get(id);
    }

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, which is an Error. The
     * constructor therefore needs no throws clause, and a catch of Exception around the
     * construction does not stop it.
     */
    private static Class loadClass(String className) {
        try {
            // Class.forName with a single argument also initialises the class, so its static
            // initialisers run here inside the registry constructor, not at the first getScreen.
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // The new error carries only the message of the ClassNotFoundException, not the
            // exception itself.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
