/*
 * Holds the client's shared static tables and settings: fixed lookup arrays filled when the class
 * loads, plus maps, colour icons and layout sizes that initializeConstants fills at run time.
 * initializeConstants first creates the chat and overlay backgrounds and derives the layout sizes
 * from the chat panel. It then copies three values out of GameUtil fields and fills the bit-keyed
 * effect, rank and item tables. On its first run it also calls registerSmiles, which adds each
 * chat smiley to unitAnimationData and maps each of the smiley's text aliases in unitStatusNames.
 * Every field is static, so all readers share the same objects, and any reader can see a table or
 * icon before initializeConstants has filled it.
 */
package fendelix.main;

import unnamed.Background;
import unnamed.Captions;
import unnamed.DisplayState;
import unnamed.FlagValue;
import unnamed.GameUtil;
import unnamed.GridPoint;
import unnamed.Icon;
import unnamed.ImageText;
import unnamed.InlineIcon;
import unnamed.MathUtil;
import unnamed.Packet;
import unnamed.SmileEntry;
import unnamed.StringIntPair;
import unnamed.ZoomTuning;

/**
 * Declares no constructor, so Java supplies a default one, but every member is static. All state
 * lives in the fields below and is shared by the whole process. Fields that are not final can be
 * reassigned by any code in the program, so the values set here hold only until something else
 * writes them.
 */
public final class GameData {
    /**
     * Stays 0 until initializeConstants copies it from GameUtil.effectKeyAttack.getValue(). The
     * same GameUtil object is also used below as an effect key and as a chat smiley, so this field
     * depends on that object being set up before initialization.
     */
    public static int turnLimit;
    /**
     * Stays 0 until initializeConstants reads GameUtil.effectDescBigT.getValue(). Code that reads
     * it earlier gets the default 0 rather than a configured limit.
     */
    public static int unitTurnLimit;
    /**
     * Copied from GameUtil.effectDescBigU.getValue(), not measured from the chat panel.
     * scrollHeight, by contrast, comes from the panel's height, so the two can differ even though
     * both describe vertical space.
     */
    public static int chatHeight;
    /**
     * Set to chatPanel.getHeight() right after the panel is created. It therefore follows minScale
     * and is replaced each time initializeConstants runs.
     */
    public static int scrollHeight;
    /**
     * Set to chatPanel.getWidth(). preferredWidth and menuBoxHeight are both derived from it, so
     * it must be assigned before those two, which the method does.
     */
    public static int characterWidth;
    /**
     * Computed as MathUtil.scaleValue(maxScale * characterWidth). For example, a characterWidth of
     * 8 and a maxScale of 10 pass 80 to scaleValue, and the result is stored here.
     */
    public static int preferredWidth;
    /**
     * Computed like preferredWidth, but with zoomTuning.speed as the multiplier. For example, a
     * characterWidth of 8 and a speed of 2 pass 16 to scaleValue.
     */
    public static int menuBoxHeight;
    /**
     * One shared point at (0, 0), created when the class loads. Every use receives this same
     * object, not a fresh one.
     */
    public static final GridPoint DEF_POINT = new GridPoint(0, 0);
    /**
     * Not assigned anywhere in this class, so it stays null unless other code sets it.
     */
    public static String keyDescription;
    /**
     * Lookup table indexed by a code. It is filled when the class loads and never written again by
     * this class. Index 0 holds -1 and the other slots hold non-negative values. A code at or past
     * the array's length throws ArrayIndexOutOfBoundsException, so callers must keep codes in
     * range.
     */
    public static short[] cellTerrainCodes = {-1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 26, 0, 0, 0, 0, 26, 0, 19, 0, 21, 22, 26, 5, 5, 21, 35, 22, 26, 37, 38, 19,
            19, 19, 19, 19, 23, 0, 26, 19};
    /**
     * Ten flags set when the class loads; only indexes 0 and 4 are false. The array is not final
     * and nothing here resets it, so any change made elsewhere lasts for the rest of the run.
     */
    public static boolean[] featureFlags = {false, true, true, true, false, true, true, true, true, true};
    /**
     * Null until initializeConstants allocates it. Each call allocates a new 119-entry array, so a
     * reference saved from an earlier call no longer matches this field after a later call.
     */
    public static boolean[] pathWalkable;
    /**
     * Six labels indexed 0 to 5. Index 0 is the empty string, so code 0 shows blank text instead
     * of failing. Codes of 6 or more throw ArrayIndexOutOfBoundsException.
     */
    public static final String[] tradeConditionNames = {"", "\u041f\u0440\u043e\u0434\u0430\u0451\u0442\u0441\u044f",
            "\u041f\u043e\u043a\u0443\u043f\u0430\u0435\u0442\u0441\u044f", "\u041f\u0440\u043e\u0434\u0430\u043d",
            "\u041a\u0443\u043f\u043b\u0435\u043d", "\u0412\u043e\u0437\u0432\u0440\u0430\u0449\u0435\u043d"};
    /**
     * Eight labels indexed 0 to 7. Indexes 0 and 6 are empty strings, so only codes 1 to 5 and 7
     * show text. A blank label is not an error here.
     */
    public static final String[] questRoomTypeNames = {"",
            "\u041a\u043e\u043c\u043d\u0430\u0442\u044b \u0431\u043e\u0441\u0441\u043e\u0432",
            "\u0410\u0440\u0435\u043d\u044b", "\u0420\u0435\u0439\u0434\u044b",
            "\u041e\u0431\u043e\u0440\u043e\u043d\u0430 \u043a\u0440\u0435\u043f\u043e\u0441\u0442\u0438",
            "\u041a\u043e\u043c\u043d\u0430\u0442\u044b \u0437\u0430\u0434\u0430\u043d\u0438\u0439", "",
            "\u041a\u043e\u043c\u043d\u0430\u0442\u0430 \u0438\u0441\u043f\u044b\u0442\u0430\u043d\u0438\u0439"};
    /**
     * Messages indexed by a numeric result code. Indexes 0 and 1 hold null, and so do two later
     * slots. A caller must check for null before printing or concatenating a message, or it will
     * show "null" or throw, depending on how the text is used. Codes past the end of the array
     * throw ArrayIndexOutOfBoundsException.
     */
    public static final String[] tradeErrorMessages = {null, null,
            "\u0422\u0430\u043a\u043e\u0435 \u043d\u0430\u0437\u0432\u0430\u043d\u0438\u0435 \u043a\u043b\u0430\u043d\u0430 \u0443\u0436\u0435 \u0437\u0430\u043d\u044f\u0442\u043e",
            "\u041d\u0435\u043f\u0440\u0430\u0432\u0438\u043b\u044c\u043d\u044b\u0439 \u043f\u0430\u0440\u043e\u043b\u044c",
            "\u0422\u0430\u043a\u043e\u0439 \u043d\u0438\u043a \u0443\u0436\u0435 \u0437\u0430\u0440\u0435\u0433\u0438\u0441\u0442\u0440\u0438\u0440\u043e\u0432\u0430\u043d",
            "\u0421\u0435\u0441\u0441\u0438\u044f \u0443\u0441\u0442\u0430\u0440\u0435\u043b\u0430, \u0437\u0430\u0439\u0434\u0438\u0442\u0435 \u0437\u0430\u043d\u043e\u0432\u043e",
            "\u0418\u0433\u0440\u043e\u043a \u0443\u0436\u0435 \u0441\u043e\u0441\u0442\u043e\u0438\u0442 \u0432 \u043a\u043b\u0430\u043d\u0435",
            "\u0418\u0433\u0440\u043e\u043a \u0443\u0436\u0435 \u043f\u0440\u0438\u0433\u043b\u0430\u0448\u0435\u043d \u0432 \u043a\u043b\u0430\u043d",
            "\u0412 \u043a\u043b\u0430\u043d\u0435 \u043d\u0435\u0442 \u0441\u0432\u043e\u0431\u043e\u0434\u043d\u044b\u0445 \u043c\u0435\u0441\u0442",
            "\u0421\u0435\u0439\u0447\u0430\u0441 \u043d\u0435 \u0432\u0430\u0448 \u0445\u043e\u0434",
            "\u0420\u0430\u0431\u043e\u0442\u044b \u043d\u0430 \u0441\u0435\u0440\u0432\u0435\u0440\u0435",
            "\u0411\u0430\u043d \u043d\u0430 \u043e\u0442\u043f\u0440\u0430\u0432\u043a\u0443 \u0441\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u0439",
            "\u0418\u0433\u0440\u043e\u043a\u0430 \u0441 \u0442\u0430\u043a\u0438\u043c \u043d\u0438\u043a\u043e\u043c \u043d\u0435 \u0441\u0443\u0449\u0435\u0441\u0442\u0432\u0443\u0435\u0442",
            null,
            "\u041f\u0440\u0435\u0432\u044b\u0448\u0435\u043d\u043e \u0434\u043e\u043f\u0443\u0441\u0442\u0438\u043c\u043e\u0435 \u043a\u043e\u043b\u0438\u0447\u0435\u0441\u0442\u0432\u043e \u0440\u0435\u0433\u0438\u0441\u0442\u0440\u0430\u0446\u0438\u0439 \u0441 \u0434\u0430\u043d\u043d\u043e\u0433\u043e IP-\u0430\u0434\u0440\u0435\u0441\u0430. \u0420\u0435\u0433\u0438\u0441\u0442\u0440\u0430\u0446\u0438\u044f \u0431\u0443\u0434\u0435\u0442 \u0434\u043e\u0441\u0442\u0443\u043f\u043d\u0430 \u0447\u0435\u0440\u0435\u0437",
            "\u041d\u0435\u0442 \u0441\u0432\u043e\u0431\u043e\u0434\u043d\u044b\u0445 \u0437\u0430\u043c\u043a\u043e\u0432",
            "\u041d\u0435\u0432\u043e\u0437\u043c\u043e\u0436\u043d\u043e \u0437\u0430\u0445\u0432\u0430\u0442\u0438\u0442\u044c \u0437\u0430\u043c\u043e\u043a",
            "\u041d\u0435\u0432\u043e\u0437\u043c\u043e\u0436\u043d\u043e \u0442\u0435\u043b\u0435\u043f\u043e\u0440\u0442\u0438\u0440\u043e\u0432\u0430\u0442\u044c \u044e\u043d\u0438\u0442\u0430 \u0432 \u044d\u0442\u0443 \u043e\u0431\u043b\u0430\u0441\u0442\u044c",
            "\u0412\u044b \u043d\u0430\u0445\u043e\u0434\u0438\u0442\u0435\u0441\u044c \u0432 \u0438\u0433\u043d\u043e\u0440-\u043b\u0438\u0441\u0442\u0435 \u044d\u0442\u043e\u0433\u043e \u0438\u0433\u0440\u043e\u043a\u0430",
            "\u041d\u0435\u0438\u0437\u0432\u0435\u0441\u0442\u043d\u043e\u0435 \u0434\u0435\u0439\u0441\u0442\u0432\u0438\u0435",
            "\u0412\u044b \u0431\u044b\u043b\u0438 \u0438\u0441\u043a\u043b\u044e\u0447\u0435\u043d\u044b \u0438\u0437 \u044d\u0442\u043e\u0439 \u043a\u043e\u043c\u043d\u0430\u0442\u044b",
            "\u0414\u043e\u043f\u0443\u0441\u0442\u0438\u043c \u0442\u043e\u043b\u044c\u043a\u043e 1 \u0437\u0430\u043f\u0440\u043e\u0441 \u0432 \u0441\u0435\u043a\u0443\u043d\u0434\u0443",
            "\u041f\u0440\u0435\u0432\u044b\u0448\u0435\u043d\u043e \u0434\u043e\u043f\u0443\u0441\u0442\u0438\u043c\u043e\u0435 \u043a\u043e\u043b\u0438\u0447\u0435\u0441\u0442\u0432\u043e \u043d\u0435\u043f\u0440\u0430\u0432\u0438\u043b\u044c\u043d\u044b\u0445 \u0432\u0432\u043e\u0434\u043e\u0432 \u043f\u0430\u0440\u043e\u043b\u044f. \u0421\u043b\u0435\u0434\u0443\u044e\u0449\u0430\u044f \u043f\u043e\u043f\u044b\u0442\u043a\u0430 \u0447\u0435\u0440\u0435\u0437",
            "\u0412\u044b \u0441\u043c\u043e\u0436\u0435\u0442\u0435 \u043e\u0442\u043e\u0441\u043b\u0430\u0442\u044c \u0432\u043e\u0439\u0441\u043a\u0430 \u043d\u0430 \u043a\u043b\u0430\u043d\u043e\u0432\u0443\u044e \u0437\u0435\u043c\u043b\u044e \u0447\u0435\u0440\u0435\u0437",
            "\u0412\u044b \u0441\u043c\u043e\u0436\u0435\u0442\u0435 \u043d\u0430\u043d\u044f\u0442\u044c \u044e\u043d\u0438\u0442\u0430 \u0447\u0435\u0440\u0435\u0437",
            "\u0423 \u0432\u0430\u0441 \u043d\u0435\u0442 \u043f\u0440\u0430\u0432 \u0434\u043b\u044f \u0441\u043e\u0432\u0435\u0440\u0448\u0435\u043d\u0438\u044f \u0434\u0430\u043d\u043d\u043e\u0433\u043e \u0434\u0435\u0439\u0441\u0442\u0432\u0438\u044f",
            "\u041d\u0435\u0432\u0435\u0440\u043d\u0430\u044f \u0446\u0435\u043b\u044c \u0434\u043b\u044f \u0430\u0442\u0430\u043a\u0438. \u0412\u043e\u0437\u043c\u043e\u0436\u043d\u043e, \u043d\u0435\u043e\u0431\u0445\u043e\u0434\u0438\u043c\u043e \u043e\u0431\u043d\u043e\u0432\u0438\u0442\u044c \u0441\u043e\u0441\u0442\u043e\u044f\u043d\u0438\u0435",
            "\u0418\u0433\u0440\u043e\u043a \u0443\u0436\u0435 \u043d\u0430\u0437\u043d\u0430\u0447\u0435\u043d \u0437\u0430\u043c\u0435\u0441\u0442\u0438\u0442\u0435\u043b\u0435\u043c \u043d\u0430 \u043c\u0430\u043a\u0441\u0438\u043c\u0430\u043b\u044c\u043d\u043e\u043c \u0434\u043e\u043f\u0443\u0441\u0442\u0438\u043c\u043e\u043c \u043a\u043e\u043b\u0438\u0447\u0435\u0441\u0442\u0432\u0435 \u0430\u043a\u043a\u0430\u0443\u043d\u0442\u043e\u0432",
            "\u0412\u044b \u043d\u0435 \u043c\u043e\u0436\u0435\u0442\u0435 \u0430\u0442\u0430\u043a\u043e\u0432\u0430\u0442\u044c \u0438\u0433\u0440\u043e\u043a\u0430 \u0438\u0437 \u0432\u0430\u0448\u0435\u0433\u043e \u043a\u043b\u0430\u043d\u0430",
            "\u041f\u0435\u0440\u0435\u0434 \u0443\u0432\u043e\u043b\u044c\u043d\u0435\u043d\u0438\u0435\u043c \u043d\u0435\u043e\u0431\u0445\u043e\u0434\u0438\u043c\u043e \u043f\u043e\u043a\u0438\u043d\u0443\u0442\u044c \u0432\u0441\u0435 \u043a\u043e\u043c\u043d\u0430\u0442\u044b, \u0432 \u043a\u043e\u0442\u043e\u0440\u044b\u0445 \u0443\u0447\u0430\u0441\u0442\u0432\u0443\u0435\u0442 \u044e\u043d\u0438\u0442",
            "\u042d\u0442\u043e\u0442 \u0438\u0433\u0440\u043e\u043a \u0437\u0430\u043f\u0440\u0435\u0442\u0438\u043b \u043e\u0442\u043f\u0440\u0430\u0432\u043a\u0443 \u0435\u043c\u0443 \u043b\u0438\u0447\u043d\u044b\u0445 \u0441\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u0439",
            "\u0420\u0435\u0444\u0435\u0440\u0435\u0440\u0430 \u0441 \u0442\u0430\u043a\u0438\u043c \u043d\u0438\u043a\u043e\u043c \u043d\u0435 \u0441\u0443\u0449\u0435\u0441\u0442\u0432\u0443\u0435\u0442",
            "\u041d\u0435\u0432\u043e\u0437\u043c\u043e\u0436\u043d\u043e \u0441\u043e\u0432\u0435\u0440\u0448\u0438\u0442\u044c \u0434\u0430\u043d\u043d\u043e\u0435 \u0434\u0435\u0439\u0441\u0442\u0432\u0438\u0435 \u0441 \u044e\u043d\u0438\u0442\u043e\u043c, \u0443 \u043a\u043e\u0442\u043e\u0440\u043e\u0433\u043e \u0445\u043e\u0434\u043e\u0432 \u043c\u0435\u043d\u044c\u0448\u0435 0",
            "\u0412\u044b \u043d\u0435 \u043c\u043e\u0436\u0435\u0442\u0435 \u0430\u0442\u0430\u043a\u043e\u0432\u0430\u0442\u044c \u044e\u043d\u0438\u0442\u043e\u043c 60+ :\u043b\u0432\u043b \u044e\u043d\u0438\u0442\u0430 59- :\u043b\u0432\u043b \u043d\u0430 \u04251-\u0425100",
            "\u0412\u044b \u043d\u0435 \u043c\u043e\u0436\u0435\u0442\u0435 \u0430\u0442\u0430\u043a\u043e\u0432\u0430\u0442\u044c \u0434\u0440\u0443\u0433\u0438\u0445 \u0438\u0433\u0440\u043e\u043a\u043e\u0432 \u0432 \u044d\u0442\u043e\u0439 \u043a\u043e\u043c\u043d\u0430\u0442\u0435",
            "\u041a\u043e\u043c\u043d\u0430\u0442\u0430 \u0437\u0430\u0432\u0435\u0440\u0448\u0435\u043d\u0430",
            "\u0412\u0430\u0448 \u043a\u043b\u0430\u043d \u0443\u0436\u0435 \u0432\u043b\u0430\u0434\u0435\u0435\u0442 \u043c\u0430\u043a\u0441\u0438\u043c\u0430\u043b\u044c\u043d\u043e \u0434\u043e\u043f\u0443\u0441\u0442\u0438\u043c\u044b\u043c \u043a\u043e\u043b\u0438\u0447\u0435\u0441\u0442\u0432\u043e\u043c \u043a\u043b\u0430\u043d\u043e\u0432\u044b\u0445 \u0437\u0435\u043c\u0435\u043b\u044c",
            "\u042e\u043d\u0438\u0442\u044b, \u043d\u0430\u0445\u043e\u0434\u044f\u0449\u0438\u0435\u0441\u044f \u043f\u043e\u0434 \u043d\u043e\u0447\u043d\u043e\u0439 \u0437\u0430\u0449\u0438\u0442\u043e\u0439, \u043d\u0435 \u043c\u043e\u0433\u0443\u0442 \u0441\u043e\u0432\u0435\u0440\u0448\u0430\u0442\u044c \u0434\u0435\u0439\u0441\u0442\u0432\u0438\u044f",
            "\u0412\u044b \u043d\u0435 \u043c\u043e\u0436\u0435\u0442\u0435 \u0437\u0430\u043c\u0435\u043d\u0438\u0442\u044c :\u0431\u0430\u0444\u0444 \u044d\u0442\u043e\u0433\u043e \u044e\u043d\u0438\u0442\u0430",
            "\u0412\u044b \u043d\u0435 \u043c\u043e\u0436\u0435\u0442\u0435 \u043f\u0440\u0438\u043c\u0435\u043d\u0438\u0442\u044c :\u0434\u0435\u0431\u0430\u0444\u0444 \u043d\u0430 \u044d\u0442\u043e\u0433\u043e \u044e\u043d\u0438\u0442\u0430",
            "\u041f\u0440\u0435\u0432\u044b\u0448\u0435\u043d\u043e \u0434\u043e\u043f\u0443\u0441\u0442\u0438\u043c\u043e\u0435 \u043a\u043e\u043b\u0438\u0447\u0435\u0441\u0442\u0432\u043e \u0432\u0430\u0448\u0438\u0445 \u044e\u043d\u0438\u0442\u043e\u0432 \u0432 \u043a\u043b\u0430\u043d\u043e\u0432\u043e\u0439 \u043a\u043e\u043c\u043d\u0430\u0442\u0435",
            "\u041f\u0440\u0435\u0432\u044b\u0448\u0435\u043d\u043e \u0434\u043e\u043f\u0443\u0441\u0442\u0438\u043c\u043e\u0435 \u043a\u043e\u043b\u0438\u0447\u0435\u0441\u0442\u0432\u043e \u0432\u0430\u0448\u0438\u0445 \u044e\u043d\u0438\u0442\u043e\u0432 \u043d\u0430 \u043c\u0430\u0441\u0441\u043e\u0432\u043e\u0439 \u0430\u0440\u0435\u043d\u0435",
            "\u042e\u043d\u0438\u0442 \u0441\u043c\u043e\u0436\u0435\u0442 \u0430\u0442\u0430\u043a\u043e\u0432\u0430\u0442\u044c \u044e\u043d\u0438\u0442\u043e\u0432 \u0438 \u043e\u0431\u044a\u0435\u043a\u0442\u044b \u0434\u0440\u0443\u0433\u0438\u0445 \u0438\u0433\u0440\u043e\u043a\u043e\u0432 \u0447\u0435\u0440\u0435\u0437",
            "\u041a\u043e\u043c\u043d\u0430\u0442\u0430 \u0443\u0436\u0435 \u0437\u0430\u043f\u043e\u043b\u043d\u0435\u043d\u0430",
            "\u0417\u043e\u043d\u0430 \u0432\u044b\u0441\u0430\u0434\u043a\u0438 \u043a\u043b\u0430\u043d\u043e\u0432\u043e\u0439 \u0437\u0435\u043c\u043b\u0438 \u0437\u0430\u043f\u043e\u043b\u043d\u0435\u043d\u0430",
            "\u0412\u044b \u0438\u0441\u043f\u043e\u043b\u044c\u0437\u0443\u0435\u0442\u0435 \u0441\u043b\u0438\u0448\u043a\u043e\u043c \u043d\u043e\u0432\u0443\u044e \u0432\u0435\u0440\u0441\u0438\u044e \u043a\u043b\u0438\u0435\u043d\u0442\u0430 \u0438\u0433\u0440\u044b. \u0421\u043a\u043e\u0440\u0435\u0435 \u0432\u0441\u0435\u0433\u043e, \u0441\u0435\u0440\u0432\u0435\u0440 \u0438\u0433\u0440\u044b \u043d\u0430\u0445\u043e\u0434\u0438\u0442\u0441\u044f \u0432 \u043f\u0440\u043e\u0446\u0435\u0441\u0441\u0435 \u043e\u0431\u043d\u043e\u0432\u043b\u0435\u043d\u0438\u044f. \u041f\u043e\u043f\u0440\u043e\u0431\u0443\u0439\u0442\u0435 \u043f\u043e\u0434\u043a\u043b\u044e\u0447\u0438\u0442\u044c\u0441\u044f \u0447\u0435\u0440\u0435\u0437 \u043d\u0435\u0441\u043a\u043e\u043b\u044c\u043a\u043e \u043c\u0438\u043d\u0443\u0442",
            "\u041d\u0435\u0434\u043e\u043f\u0443\u0441\u0442\u0438\u043c\u044b\u0435 \u043a\u043e\u043e\u0440\u0434\u0438\u043d\u0430\u0442\u044b \u0434\u043b\u044f \u043e\u0442\u043f\u0440\u0430\u0432\u043a\u0438",
            "\u0412\u044b \u043d\u0435 \u043c\u043e\u0436\u0435\u0442\u0435 \u043f\u0435\u0440\u0435\u0434\u0430\u0432\u0430\u0442\u044c \u0440\u0435\u0441\u0443\u0440\u0441\u044b \u0438 \u043f\u0440\u0435\u0434\u043c\u0435\u0442\u044b \u044d\u0442\u043e\u043c\u0443 \u0438\u0433\u0440\u043e\u043a\u0443",
            "\u0422\u0430\u043a\u043e\u0439 \u043f\u0440\u0435\u0434\u043c\u0435\u0442 \u043c\u043e\u0436\u043d\u043e \u043f\u0435\u0440\u0435\u0434\u0430\u0442\u044c \u0442\u043e\u043b\u044c\u043a\u043e \u0447\u0435\u0440\u0435\u0437 \u0430\u0443\u043a\u0446\u0438\u043e\u043d",
            "\u0412\u044b \u043d\u0435 \u043c\u043e\u0436\u0435\u0442\u0435 \u043f\u0435\u0440\u0435\u0434\u0430\u0432\u0430\u0442\u044c \u0440\u0435\u0441\u0443\u0440\u0441\u044b \u0438 \u043f\u0440\u0435\u0434\u043c\u0435\u0442\u044b \u0441\u0435\u0431\u0435 \u0441 \u0430\u043a\u043a\u0430\u0443\u043d\u0442\u0430, \u043d\u0430 \u043a\u043e\u0442\u043e\u0440\u043e\u043c \u044f\u0432\u043b\u044f\u0435\u0442\u0435\u0441\u044c \u0437\u0430\u043c\u0435\u0441\u0442\u0438\u0442\u0435\u043b\u0435\u043c",
            "\u0420\u0435\u0444\u0435\u0440\u0435\u0440\u0430 \u0441 \u0442\u0430\u043a\u0438\u043c \u043d\u0438\u043a\u043e\u043c \u043d\u0435 \u0441\u0443\u0449\u0435\u0441\u0442\u0432\u0443\u0435\u0442",
            "\u0412\u0440\u0435\u043c\u044f \u0434\u043b\u044f \u043f\u0440\u043e\u0445\u043e\u0436\u0434\u0435\u043d\u0438\u044f \u043a\u043e\u043c\u043d\u0430\u0442\u044b \u0437\u0430\u043a\u043e\u043d\u0447\u0438\u043b\u043e\u0441\u044c",
            null,
            "\u0410\u0442\u0430\u043a\u0430 \u043d\u0435\u0430\u043a\u0442\u0443\u0430\u043b\u044c\u043d\u0430. \u041d\u0435\u043e\u0431\u0445\u043e\u0434\u0438\u043c\u043e \u043f\u0435\u0440\u0435\u0441\u043e\u0437\u0434\u0430\u0442\u044c \u043a\u043e\u043c\u043d\u0430\u0442\u0443"};
    /**
     * Pairs of a display name and an integer, indexed by type number. Index 0 is null, so a caller
     * that reads a field of that slot throws NullPointerException. Several pairs share the same
     * integer, so the integer alone does not identify a type; the array index does.
     */
    public static final StringIntPair[] animationTypes = {null, new StringIntPair("\u0420\u0430\u0437\u0432\u0435\u0434\u0447\u0438\u043a", 8519680),
            new StringIntPair("\u0412\u043e\u0438\u043d", 0), new StringIntPair("\u0412\u0430\u0440\u0432\u0430\u0440", 2097152),
            new StringIntPair("\u0420\u044b\u0446\u0430\u0440\u044c", 1048576),
            new StringIntPair("\u0414\u0435\u0437\u0435\u0440\u0442\u0438\u0440", 2097153),
            new StringIntPair("\u041f\u0430\u0443\u043a", 1050624), new StringIntPair("\u0420\u044b\u0441\u044c", 262146),
            new StringIntPair("\u0412\u043e\u043b\u043a", 4104), new StringIntPair("\u041b\u0443\u0447\u043d\u0438\u043a", 1),
            new StringIntPair("\u0413\u0440\u0443\u0448\u0430", 0), new StringIntPair("\u041a\u043e\u043b\u0434\u0443\u043d", 5),
            new StringIntPair("\u0417\u043c\u0435\u044f", 2049),
            new StringIntPair("\u041b\u0435\u0442\u0443\u0447\u0430\u044f \u043c\u044b\u0448\u044c", 1048577),
            new StringIntPair("\u0426\u0438\u043a\u043b\u043e\u043f", 4224),
            new StringIntPair("\u0411\u043e\u043b\u043e\u0442\u043d\u044b\u0439", 5120),
            new StringIntPair("\u041b\u0435\u043a\u0430\u0440\u044c", 8388640),
            new StringIntPair("\u0411\u0435\u0440\u0441\u0435\u0440\u043a", 2),
            new StringIntPair("\u041e\u0431\u0435\u0437\u044c\u044f\u043d\u0430", 1048584),
            new StringIntPair("\u0412\u043e\u0438\u0442\u0435\u043b\u044c", 2097280),
            new StringIntPair("\u041a\u043e\u0441\u0442\u044f\u043d\u043e\u0439 \u0434\u0440\u0430\u043a\u043e\u043d", 1049600),
            new StringIntPair("\u041e\u0440\u043a", 263168), new StringIntPair("\u0411\u0443\u0433\u0430\u0439", 2101248),
            new StringIntPair("\u0414\u0440\u0430\u043a\u043e\u043d", 1310720),
            new StringIntPair("\u041f\u0430\u0434\u0448\u0438\u0439", 1049088),
            new StringIntPair("\u041e\u0431\u043e\u0440\u043e\u0442\u0435\u043d\u044c", 2097160),
            new StringIntPair("\u0411\u043e\u0441\u0441", 16), new StringIntPair("\u0410\u0441\u0441\u0430\u0441\u0438\u043d", 8),
            new StringIntPair("\u0410\u0440\u0431\u0430\u043b\u0435\u0442\u0447\u0438\u043a", 65),
            new StringIntPair("\u0413\u0440\u0438\u0444\u043e\u043d", 128),
            new StringIntPair("\u0420\u044b\u0446\u0430\u0440\u044c \u0441\u043c\u0435\u0440\u0442\u0438", 130),
            new StringIntPair("\u041a\u043e\u0440\u0433\u0435\u043d", 17), new StringIntPair("\u0425\u0435\u043c\u043d\u0435\u0441", 145),
            new StringIntPair("\u041d\u0443\u0440\u043b\u0430\u043d\u043d", 153),
            new StringIntPair("\u0425\u0440\u0430\u043c\u043e\u0432\u043d\u0438\u043a", 1024),
            new StringIntPair("\u0411\u0430\u043d\u0434\u0438\u0442", 129),
            new StringIntPair("\u0421\u043a\u043e\u0440\u043f\u0438\u043e\u043d", 2056),
            new StringIntPair("\u0424\u0435\u043d\u0438\u043a\u0441", 640), new StringIntPair("\u041c\u0443\u043c\u0438\u044f", 4098),
            new StringIntPair("\u0418\u0441\u0441\u043b\u0435\u0434\u043e\u0432\u0430\u0442\u0435\u043b\u044c", 8527872),
            new StringIntPair("\u0425\u0430\u0440\u0441\u0442\u0430\u0434", 1171),
            new StringIntPair("\u0428\u0430\u043c\u0430\u043d", 8404992),
            new StringIntPair("\u0427\u0435\u0440\u043d\u043e\u043a\u043d\u0438\u0436\u043d\u0438\u043a", 8421376),
            new StringIntPair("\u041e\u043b\u0435\u043d\u044c", 524291),
            new StringIntPair("\u0421\u0430\u043d\u0442\u0430-\u041a\u043b\u0430\u0443\u0441", 1114112),
            new StringIntPair("\u041c\u0438\u043d\u0438-\u0431\u043e\u0441\u0441", 65537),
            new StringIntPair("\u041f\u0430\u043b\u0430\u0434\u0438\u043d", 262144),
            new StringIntPair("\u0414\u0435\u043c\u043e\u043d", 4195330),
            new StringIntPair("\u041b\u044e\u0446\u0438\u0444\u0435\u0440", 1049729),
            new StringIntPair("\u0421\u043b\u0443\u0433\u0430 \u0425\u0443\u0440\u0443\u043d\u0433\u0430\u043d\u0430", 0),
            new StringIntPair("\u0412\u043e\u0438\u043d \u0425\u0443\u0440\u0443\u043d\u0433\u0430\u043d\u0430", 128),
            new StringIntPair("\u0425\u0443\u0440\u0443\u043d\u0433\u0430\u043d", 130), new StringIntPair("\u0412\u043e\u0440", 0),
            new StringIntPair("\u041c\u0430\u0440\u043e\u0434\u0451\u0440", 2), new StringIntPair("\u041f\u0438\u0440\u0430\u0442", 1),
            new StringIntPair("\u0420\u0430\u0437\u0431\u043e\u0439\u043d\u0438\u043a", 2),
            new StringIntPair("\u0423\u0431\u0438\u0439\u0446\u0430", 4194434),
            new StringIntPair("\u0413\u043b\u0430\u0432\u0430\u0440\u044c", 262282),
            new StringIntPair("\u0424\u0435\u043d\u0438\u043a\u0441", 640), new StringIntPair("\u041c\u0443\u043c\u0438\u044f", 4098),
            new StringIntPair("\u041d\u043e\u0432\u043e\u0431\u0440\u0430\u043d\u0435\u0446 \u0440\u0435\u0439\u0434\u0430", 0),
            new StringIntPair("\u0412\u043e\u0438\u043d \u0440\u0435\u0439\u0434\u0430", 0),
            new StringIntPair("\u0412\u0435\u0442\u0435\u0440\u0430\u043d \u0440\u0435\u0439\u0434\u0430", 0),
            new StringIntPair("\u041c\u0430\u0441\u0442\u0435\u0440 \u0440\u0435\u0439\u0434\u0430", 0),
            new StringIntPair("\u042d\u043b\u0438\u0442\u0430 \u0440\u0435\u0439\u0434\u0430", 0),
            new StringIntPair("\u0417\u0430\u0445\u0432\u0430\u0442\u0447\u0438\u043a", 0),
            new StringIntPair("\u041a\u0430\u043c\u0435\u043d\u043d\u044b\u0439 \u0433\u043e\u043b\u0435\u043c", 0),
            new StringIntPair("\u0421\u0442\u0440\u0430\u0436 \u0432\u0440\u0430\u0442", 1048577),
            new StringIntPair("\u0412\u043e\u0438\u043d \u0432\u0440\u0430\u0442", 3)};
    /**
     * Six building names. These line up by index with buildingDescriptions, which also has six
     * entries. Adding, removing or reordering a name without doing the same to the descriptions
     * pairs buildings with the wrong text.
     */
    public static final String[] buildingTypes = {"\u0421\u0442\u0435\u043d\u0430", "\u041a\u0430\u0437\u0430\u0440\u043c\u044b",
            "\u0420\u0430\u0442\u0443\u0448\u0430", "\u0411\u0430\u0448\u043d\u044f",
            "\u0410\u043b\u0442\u0430\u0440\u044c", "\u041a\u0443\u0437\u043d\u0438\u0446\u0430"};
    /**
     * Six upgrade names, with an empty string at index 0. They line up with
     * buildingUpgradeDescriptions, whose index 0 is also empty, so index 0 yields blank text in
     * both arrays.
     */
    public static final String[] buildingUpgradeNames = {"", "\u041f\u043e\u0441\u043e\u043b\u044c\u0441\u0442\u0432\u043e",
            "\u0428\u0442\u0430\u0431", "\u0420\u0430\u0437\u0432\u0435\u0434. \u0441\u043b\u0443\u0436\u0431\u0430",
            "\u0426\u0435\u043d\u0442\u0440 \u0442\u0440\u0435\u043d\u0438\u0440\u043e\u0432\u043a\u0438",
            "\u0422\u043e\u0442\u0435\u043c"};
    public static final String[] buildingDescriptions = {"\u0421\u0442\u0435\u043d\u0430 \u0434\u0430\u0451\u0442 \u0431\u043e\u043d\u0443\u0441 \u0441\u043e\u043f\u0440\u043e\u0442\u0438\u0432\u043b\u0435\u043d\u0438\u044f (\u0441\u043d\u0438\u0436\u0435\u043d\u0438\u0435 \u043f\u043e\u043b\u0443\u0447\u0430\u0435\u043c\u043e\u0433\u043e \u0443\u0440\u043e\u043d\u0430) \u0432\u043e\u0439\u0441\u043a\u0430\u043c \u0432 \u0437\u0430\u043c\u043a\u0435 \u043f\u0440\u0438 \u043e\u0431\u043e\u0440\u043e\u043d\u0435",
            "\u041e\u0442 \u0443\u0440\u043e\u0432\u043d\u044f \u043a\u0430\u0437\u0430\u0440\u043c \u0437\u0430\u0432\u0438\u0441\u0438\u0442 \u043c\u0430\u043a\u0441\u0438\u043c\u0430\u043b\u044c\u043d\u043e\u0435 \u043a\u043e\u043b\u0438\u0447\u0435\u0441\u0442\u0432\u043e \u044e\u043d\u0438\u0442\u043e\u0432 \u043d\u0430 \u0430\u043a\u043a\u0430\u0443\u043d\u0442\u0435, \u0430 \u0442\u0430\u043a\u0436\u0435 \u0443\u0440\u043e\u0432\u0435\u043d\u044c \u044e\u043d\u0438\u0442\u043e\u0432 \u043f\u0440\u0438 \u043d\u0430\u0439\u043c\u0435",
            "\u041e\u0442 \u0443\u0440\u043e\u0432\u043d\u044f \u0440\u0430\u0442\u0443\u0448\u0438 \u0437\u0430\u0432\u0438\u0441\u0438\u0442 \u043f\u043e\u043b\u0443\u0447\u0430\u0435\u043c\u044b\u0439 \u043e\u0442 \u043d\u0435\u0451 \u0434\u043e\u0445\u043e\u0434 \u0437\u043e\u043b\u043e\u0442\u0430",
            "\u041e\u0442 \u0443\u0440\u043e\u0432\u043d\u044f \u0431\u0430\u0448\u043d\u0438 \u0437\u0430\u0432\u0438\u0441\u0438\u0442 \u043c\u0430\u043a\u0441\u0438\u043c\u0430\u043b\u044c\u043d\u043e\u0435 \u043a\u043e\u043b\u0438\u0447\u0435\u0441\u0442\u0432\u043e \u043c\u0430\u043d\u044b \u0438 \u0441\u043a\u043e\u0440\u043e\u0441\u0442\u044c \u0435\u0451 \u0432\u043e\u0441\u0441\u0442\u0430\u043d\u043e\u0432\u043b\u0435\u043d\u0438\u044f",
            "\u041e\u0442 \u0443\u0440\u043e\u0432\u043d\u044f \u0430\u043b\u0442\u0430\u0440\u044f \u0437\u0430\u0432\u0438\u0441\u0438\u0442 \u0434\u043e\u0441\u0442\u0443\u043f\u043d\u043e\u0441\u0442\u044c \u043a\u043e\u043c\u043d\u0430\u0442 \u0431\u043e\u0441\u0441\u043e\u0432, \u0440\u0435\u0439\u0434\u043e\u0432, \u0430\u0440\u0435\u043d, \u043e\u0431\u043e\u0440\u043e\u043d \u043a\u0440\u0435\u043f\u043e\u0441\u0442\u0438, \u0430 \u0442\u0430\u043a\u0436\u0435 \u0432\u0435\u0449\u0435\u0439 \u0432 \u043c\u0430\u0433\u0430\u0437\u0438\u043d\u0435 \u0432\u0435\u0449\u0435\u0439",
            "\u041e\u0442 \u0443\u0440\u043e\u0432\u043d\u044f \u043a\u0443\u0437\u043d\u0438\u0446\u044b \u0437\u0430\u0432\u0438\u0441\u0438\u0442 \u043c\u0430\u043a\u0441\u0438\u043c\u0430\u043b\u044c\u043d\u044b\u0439 \u0434\u043e\u0441\u0442\u0443\u043f\u043d\u044b\u0439 \u0443\u0440\u043e\u0432\u0435\u043d\u044c \u0443\u043b\u0443\u0447\u0448\u0435\u043d\u0438\u0439 \u0442\u0438\u043f\u043e\u0432 \u044e\u043d\u0438\u0442\u043e\u0432 \u0432 \u043a\u0443\u0437\u043d\u0438\u0446\u0435"};
    public static final String[] buildingUpgradeDescriptions = {"",
            "\u041e\u0442 \u0443\u0440\u043e\u0432\u043d\u044f \u043f\u043e\u0441\u043e\u043b\u044c\u0441\u0442\u0432\u0430 \u0437\u0430\u0432\u0438\u0441\u0438\u0442 \u043c\u0430\u043a\u0441\u0438\u043c\u0430\u043b\u044c\u043d\u043e\u0435 \u0434\u043e\u043f\u0443\u0441\u0442\u0438\u043c\u043e\u0435 \u043a\u043e\u043b\u0438\u0447\u0435\u0441\u0442\u0432\u043e \u0438\u0433\u0440\u043e\u043a\u043e\u0432 \u0432 \u043a\u043b\u0430\u043d\u0435",
            "\u041e\u0442 \u0443\u0440\u043e\u0432\u043d\u044f \u0448\u0442\u0430\u0431\u0430 \u0437\u0430\u0432\u0438\u0441\u0438\u0442 \u0432\u0440\u0435\u043c\u044f, \u0447\u0435\u0440\u0435\u0437 \u043a\u043e\u0442\u043e\u0440\u043e\u0435 \u043c\u043e\u0436\u043d\u043e \u0431\u0443\u0434\u0435\u0442 \u043e\u0442\u043e\u0441\u043b\u0430\u0442\u044c \u0441\u043b\u0435\u0434\u0443\u044e\u0449\u0443\u044e \u0433\u0440\u0443\u043f\u043f\u0443 \u044e\u043d\u0438\u0442\u043e\u0432 \u043d\u0430 \u043a\u043b\u0430\u043d\u043e\u0432\u044b\u0435 \u0437\u0435\u043c\u043b\u0438",
            "\u041e\u0442 \u0443\u0440\u043e\u0432\u043d\u044f \u0440\u0430\u0437\u0432\u0435\u0434\u044b\u0432\u0430\u0442\u0435\u043b\u044c\u043d\u043e\u0439 \u0441\u043b\u0443\u0436\u0431\u044b \u0437\u0430\u0432\u0438\u0441\u0438\u0442, \u0431\u0443\u0434\u0443\u0442 \u043b\u0438 \u0432\u043e\u0439\u0441\u043a\u0430 \u0432\u0430\u0448\u0435\u0433\u043e \u043a\u043b\u0430\u043d\u0430 \u043e\u0431\u043d\u0430\u0440\u0443\u0436\u0435\u043d\u044b \u043d\u0430 \u043a\u043b\u0430\u043d\u043e\u0432\u044b\u0445 \u0437\u0435\u043c\u043b\u044f\u0445",
            "\u041e\u0442 \u0443\u0440\u043e\u0432\u043d\u044f \u0446\u0435\u043d\u0442\u0440\u0430 \u0442\u0440\u0435\u043d\u0438\u0440\u043e\u0432\u043a\u0438 \u0437\u0430\u0432\u0438\u0441\u0438\u0442 \u0431\u043e\u043d\u0443\u0441 \u043f\u043e\u043b\u0443\u0447\u0430\u0435\u043c\u043e\u0433\u043e \u044e\u043d\u0438\u0442\u0430\u043c\u0438 \u043e\u043f\u044b\u0442\u0430",
            "\u041e\u0442 \u0443\u0440\u043e\u0432\u043d\u044f \u0442\u043e\u0442\u0435\u043c\u0430 \u0437\u0430\u0432\u0438\u0441\u0438\u0442 \u0431\u043e\u043d\u0443\u0441 \u0430\u0442\u0430\u043a\u0438, \u0437\u0430\u0449\u0438\u0442\u044b \u0438\u043b\u0438 \u0437\u0434\u043e\u0440\u043e\u0432\u044c\u044f \u044e\u043d\u0438\u0442\u043e\u0432 \u0432 \u043a\u043b\u0430\u043d\u0435"};
    /**
     * Eight labels indexed 0 to 7. initializeConstants later fills themeColor with eight icons as
     * well, but nothing in this class links the two arrays.
     */
    public static final String[] forumColorLabels = {"\u0421\u0435\u0440\u044b\u0435", "\u0417\u0435\u043b\u0451\u043d\u044b\u0435",
            "\u0421\u0438\u043d\u0438\u0435", "\u041a\u0440\u0430\u0441\u043d\u044b\u0435",
            "\u0424\u0438\u043e\u043b\u0435\u0442\u043e\u0432\u044b\u0435", "\u0416\u0435\u043b\u0442\u044b\u0435",
            "\u041e\u0440\u0430\u043d\u0436\u0435\u0432\u044b\u0435",
            "\u0422\u0435\u043c\u043d\u043e-\u0437\u0435\u043b\u0451\u043d\u044b\u0435"};
    /**
     * Four labels, indexes 0 to 3; any other index throws ArrayIndexOutOfBoundsException.
     */
    public static final String[] unitBodyPartLabels = {"\u0413\u043e\u043b\u043e\u0432\u0430", "\u0420\u0443\u043a\u0438",
            "\u0422\u0435\u043b\u043e", "\u041d\u043e\u0433\u0438"};
    /**
     * Holds a description for each single-bit effect value. These tables are created empty when
     * the class loads and filled by initializeConstants. The references are final, so a table
     * grabbed before initialization is the same object that later receives the entries.
     */
    public static final Captions effectKeyToDescription = new Captions();
    /**
     * Maps a user rank value to a colour Icon. The keys are 0, 1 and the single bits 2 to 128.
     */
    public static final Captions userRankByFlag = new Captions();
    /**
     * Holds only the staff bits 2, 4, 8, 32, 64 and 128, each mapped to a rank icon from GameUtil.
     * Keys 0, 1 and 16 get no entry here.
     */
    public static final Captions validRanksMap = new Captions();
    /**
     * Uses the same nine rank keys as userRankByFlag, so a rank that has a colour also has a name.
     */
    public static final Captions userRankNames = new Captions();
    /**
     * Display labels for the stat bits 1 to 32. They share their keys with flagBitToUnitOptionKey.
     */
    public static final Captions unitRankDisplayNames = new Captions();
    public static final Captions flagBitToUnitOptionKey = new Captions();
    /**
     * Maps the bits 1 to 256 to GameUtil keys, in a different order from flagBitToUnitOptionKey.
     */
    public static final Captions unitRankExtra = new Captions();
    /**
     * Filled only by registerSmiles, which maps chat alias text to a smiley icon.
     * initializeConstants checks whether it is empty to decide whether the smileys still need
     * registering.
     */
    public static final Captions unitStatusNames = new Captions();
    /**
     * Maps status name text to a FlagValue. Lookups match on the exact text.
     */
    public static final Captions statusDefNameToOption = new Captions();
    public static final Captions extraCaptions = new Captions();
    /**
     * Item names keyed 1 to 5. itemDropStatusMap uses the same keys for the matching effect text.
     */
    public static final Captions itemDescriptionByOption = new Captions();
    public static final Captions itemDropStatusMap = new Captions();
    /**
     * Maps an effect bit to a GameUtil effect key object.
     */
    public static final Captions unitEffectFlagToOption = new Captions();
    /**
     * Maps an effect key object back to a ":name" string, so it chains with
     * unitEffectFlagToOption.
     */
    public static final Captions effectFlagToBitOptionKey = new Captions();
    /**
     * Receives one SmileEntry for each registerSmiles call, in the order of the calls.
     */
    public static final Packet unitAnimationData = new Packet();
    /**
     * This and the other Icon fields below stay null until initializeConstants runs. Drawing code
     * that runs earlier would read null.
     */
    public static Icon mainThemeColor;
    public static Icon dialogBackColor;
    public static Icon textColor;
    public static Icon inputTextColor;
    public static Icon enemyUnitColor;
    public static Icon neutralUnitColor;
    public static Icon allyUnitColor;
    public static Icon cursorColor;
    public static Icon alternateMenuColor;
    public static Icon sepColor;
    public static Icon reflectionOverlayColor;
    public static Icon blotColor;
    public static Icon sepTextColor;
    public static Icon tabLineColor;
    /**
     * Allocated with three slots and filled later in the same method, after the rank tables. Until
     * then its slots are null.
     */
    public static Icon[] questColor;
    /**
     * Allocated with eight slots, indexes 0 to 7, and filled right after allocation.
     */
    public static Icon[] themeColor;

    /**
     * Rebuilds the client's shared tables and layout values from the zoom settings. It
     * dereferences zoomTuning on its first line of work, so passing null throws
     * NullPointerException before anything is built. It also reads GameUtil fields, including
     * userRankOptionB up to index 20, so GameUtil must be set up first. Calling it again creates
     * new backgrounds and a new pathWalkable array and puts the table entries again. Because of
     * the unitStatusNames guard, the smileys are added only once.
     */
    public static void initializeConstants(ZoomTuning zoomTuning) {
        // Cleared before anything is rebuilt, so readers that check DisplayState.ready see false
        // while the tables change. This method never sets it back to true.
        DisplayState.ready = false;
        int secondary = zoomTuning.secondary;
        // Both backgrounds are created from minScale. The chat panel must exist before the width
        // and height reads below, because characterWidth, scrollHeight and the two derived sizes
        // all come from it.
        GameClient.chatPanel = new Background(zoomTuning.minScale);
        GameClient.overlayBackground = new Background(zoomTuning.minScale);
        // ImageText gets the same chatPanel object, so it and GameClient share one background
        // instance rather than two.
        ImageText.currentBackground = GameClient.chatPanel;
        GameData.characterWidth = GameClient.chatPanel.getWidth();
        GameData.scrollHeight = GameClient.chatPanel.getHeight();
        // The sizes are derived in order. characterWidth is set first, and preferredWidth and
        // menuBoxHeight then multiply it by maxScale and by speed, each passed through
        // MathUtil.scaleValue. Swapping these lines would use a stale or zero width.
        GameData.preferredWidth = MathUtil.scaleValue(zoomTuning.maxScale * GameData.characterWidth);
        GameData.menuBoxHeight = MathUtil.scaleValue(zoomTuning.speed * GameData.characterWidth);
        // These three values come from GameUtil objects. If any of those fields is still null, a
        // NullPointerException stops initialization here, after the backgrounds are built but
        // before any table is filled.
        GameData.unitTurnLimit = GameUtil.effectDescBigT.getValue();
        GameData.turnLimit = GameUtil.effectKeyAttack.getValue();
        GameData.chatHeight = GameUtil.effectDescBigU.getValue();
        // The keys are the 24 single-bit values from 1 (bit 0) up to 8388608 (bit 23), each with
        // its own text. A combined mask has no entry of its own, so a caller must test each bit
        // separately. For example, mask 2050 is 2048 plus 2, so it needs two lookups.
        effectKeyToDescription.put(1, "\u041f\u0440\u0438 \u0430\u0442\u0430\u043a\u0435 \u043d\u0435 \u043f\u043e\u043b\u0443\u0447\u0430\u0435\u0442 \u0443\u0440\u043e\u043d, \u0440\u0430\u0432\u043d\u044b\u0439 \u0437\u0430\u0449\u0438\u0442\u0435 \u043f\u0440\u043e\u0442\u0438\u0432\u043d\u0438\u043a\u0430");
        // The text for bit 2 includes MathUtil.scaleValue(30.0), and the text for bit 1024
        // includes scaleValue(25.0). Both are evaluated once, when the entry is put, so the number
        // shown reflects the scaling at the time initializeConstants ran. The other descriptions
        // contain fixed text only.
        effectKeyToDescription.put(2, "\u041f\u0440\u0438 \u0430\u0442\u0430\u043a\u0435 \u0432\u043e\u0437\u0432\u0440\u0430\u0449\u0430\u0435\u0442 \u0441\u0435\u0431\u0435 \u0445\u043f, \u0440\u0430\u0432\u043d\u043e\u0435 " + MathUtil.scaleValue(30.0) + "% \u043e\u0442 \u043d\u0430\u043d\u0435\u0441\u0435\u043d\u043d\u043e\u0433\u043e \u0443\u0440\u043e\u043d\u0430");
        effectKeyToDescription.put(4, "\u041d\u0430\u043d\u043e\u0441\u0438\u0442 \u0443\u0440\u043e\u043d \u0441 \u043f\u043e\u043c\u043e\u0449\u044c\u044e \u043c\u0430\u0433\u0438\u0438, \u043f\u0440\u0438\u0437\u044b\u0432\u0430\u0435\u0442 \u043a \u0441\u0435\u0431\u0435 \u044e\u043d\u0438\u0442\u0430, \u043c\u0435\u043d\u044f\u0435\u0442\u0441\u044f \u0441 \u044e\u043d\u0438\u0442\u043e\u043c \u043c\u0435\u0441\u0442\u0430\u043c\u0438");
        effectKeyToDescription.put(8, "\u041f\u0440\u0438 \u0430\u0442\u0430\u043a\u0435 \u0432\u043e\u0440\u0443\u0435\u0442 \u0443 \u043f\u0440\u043e\u0442\u0438\u0432\u043d\u0438\u043a\u0430 (\u043a\u0440\u043e\u043c\u0435 \u0431\u043e\u0441\u0441\u043e\u0432) \u043e\u0447\u043a\u043e \u043f\u0435\u0440\u0435\u0434\u0432\u0438\u0436\u0435\u043d\u0438\u044f");
        effectKeyToDescription.put(16, "\u0417\u0430 \u0443\u0431\u0438\u0439\u0441\u0442\u0432\u043e \u044d\u0442\u043e\u0433\u043e \u044e\u043d\u0438\u0442\u0430 \u0432\u044b \u043f\u043e\u043b\u0443\u0447\u0438\u0442\u0435 \u0432\u0435\u0449\u044c");
        effectKeyToDescription.put(32, "\u041b\u0435\u0447\u0438\u0442, \u0441\u043d\u0438\u043c\u0430\u0435\u0442 \u0434\u0435\u0431\u0430\u0444\u0444");
        effectKeyToDescription.put(64, "\u041f\u0440\u0438 \u0430\u0442\u0430\u043a\u0435 \u0432\u044b\u0431\u0438\u0440\u0430\u0435\u0442 \u0446\u0435\u043b\u044c \u043d\u0430 \u043a\u043b\u0435\u0442\u043a\u0435");
        effectKeyToDescription.put(128, "\u041f\u0440\u0438 \u0430\u0442\u0430\u043a\u0435 \u043d\u0430\u043d\u043e\u0441\u0438\u0442 20% \u0443\u0440\u043e\u043d\u0430 \u044e\u043d\u0438\u0442\u0430\u043c, \u0441\u0442\u043e\u044f\u0449\u0438\u043c \u043d\u0430 \u0442\u043e\u0439 \u0436\u0435 \u043a\u043b\u0435\u0442\u043a\u0435 \u0447\u0442\u043e \u0438 \u0446\u0435\u043b\u044c");
        effectKeyToDescription.put(256, "\u041c\u043e\u0436\u0435\u0442 \u0430\u0442\u0430\u043a\u043e\u0432\u0430\u0442\u044c, \u0435\u0441\u043b\u0438 \u0435\u0441\u0442\u044c \u0434\u0432\u0438\u0436\u0435\u043d\u0438\u0435 \u0440\u044f\u0434\u043e\u043c \u0441 \u043d\u0438\u043c");
        effectKeyToDescription.put(512, "\u041f\u0440\u0438 \u0441\u043c\u0435\u0440\u0442\u0438 \u0432\u043e\u0441\u043a\u0440\u0435\u0441\u0430\u0435\u0442, \u0435\u0441\u043b\u0438 \u0435\u0441\u0442\u044c \u043e\u0447\u043a\u0438 \u043f\u0435\u0440\u0435\u0434\u0432\u0438\u0436\u0435\u043d\u0438\u044f");
        effectKeyToDescription.put(1024, "\u041f\u0440\u0438 \u043e\u0431\u043e\u0440\u043e\u043d\u0435 \u043d\u0430\u043d\u043e\u0441\u0438\u0442 \u0430\u0442\u0430\u043a\u0443\u044e\u0449\u0435\u043c\u0443 \u044e\u043d\u0438\u0442\u0443 \u0434\u043e\u043f. \u0443\u0440\u043e\u043d, \u0440\u0430\u0432\u043d\u044b\u0439 " + MathUtil.scaleValue(25.0) + "% \u043e\u0442 \u043d\u0430\u043d\u0435\u0441\u0451\u043d\u043d\u043e\u0433\u043e \u0430\u0442\u0430\u043a\u0443\u044e\u0449\u0438\u043c \u0443\u0440\u043e\u043d\u0430");
        effectKeyToDescription.put(2048, "\u041f\u0440\u0438 \u0430\u0442\u0430\u043a\u0435 \u043e\u0442\u0440\u0430\u0432\u043b\u044f\u0435\u0442 \u043f\u0440\u043e\u0442\u0438\u0432\u043d\u0438\u043a\u0430, \u0432\u0440\u0435\u043c\u0435\u043d\u043d\u043e \u0441\u043d\u0438\u0436\u0430\u044f \u0435\u0433\u043e \u0440\u0435\u0433\u0435\u043d\u0435\u0440\u0430\u0446\u0438\u044e \u0445\u043f");
        effectKeyToDescription.put(4096, "\u041f\u0440\u0438 \u0430\u0442\u0430\u043a\u0435 \u043f\u0443\u0433\u0430\u0435\u0442 \u043f\u0440\u043e\u0442\u0438\u0432\u043d\u0438\u043a\u0430, \u0432\u0440\u0435\u043c\u0435\u043d\u043d\u043e \u0441\u043d\u0438\u0436\u0430\u044f \u0435\u0433\u043e \u0430\u0442\u0430\u043a\u0443 \u0438 \u0437\u0430\u0449\u0438\u0442\u0443");
        effectKeyToDescription.put(8192, "\u041f\u043e\u043b\u0443\u0447\u0430\u0435\u0442 \u0434\u043e\u043f. \u043e\u0447\u043a\u043e \u043f\u0435\u0440\u0435\u0434\u0432\u0438\u0436\u0435\u043d\u0438\u044f \u0437\u0430 \u043a\u0430\u0436\u0434\u044b\u0435 50 \u0443\u0440\u043e\u0432\u043d\u0435\u0439");
        effectKeyToDescription.put(16384, "\u0412\u0440\u0435\u043c\u0435\u043d\u043d\u043e \u0443\u0432\u0435\u043b\u0438\u0447\u0438\u0432\u0430\u0435\u0442 \u0437\u043d\u0430\u0447\u0435\u043d\u0438\u0435 \u043f\u0430\u0440\u0430\u043c\u0435\u0442\u0440\u0430 \u044e\u043d\u0438\u0442\u0430");
        effectKeyToDescription.put(32768, "\u0412\u0440\u0435\u043c\u0435\u043d\u043d\u043e \u0441\u043d\u0438\u0436\u0430\u0435\u0442 \u0437\u043d\u0430\u0447\u0435\u043d\u0438\u0435 \u043f\u0430\u0440\u0430\u043c\u0435\u0442\u0440\u0430 \u044e\u043d\u0438\u0442\u0430");
        effectKeyToDescription.put(65536, "\u0417\u0430 \u0443\u0431\u0438\u0439\u0441\u0442\u0432\u043e \u044d\u0442\u043e\u0433\u043e \u044e\u043d\u0438\u0442\u0430 \u0432\u044b \u043f\u043e\u043b\u0443\u0447\u0438\u0442\u0435 \u043a\u0440\u0438\u0441\u0442\u0430\u043b\u043b\u044b");
        effectKeyToDescription.put(131072, "\u041d\u0430 \u044d\u0442\u043e\u0433\u043e \u044e\u043d\u0438\u0442\u0430 \u043f\u0440\u0438 \u043f\u0435\u0440\u0435\u0434\u0432\u0438\u0436\u0435\u043d\u0438\u0438 \u043d\u0435 \u043d\u0430\u043f\u0430\u0434\u0430\u044e\u0442 \u0430\u0433\u0440\u0435\u0441\u0441\u0438\u0432\u043d\u044b\u0435 \u043c\u043e\u0431\u044b. \u041d\u0435 \u043c\u043e\u0436\u0435\u0442 \u043e\u0431\u043c\u0435\u043d\u0438\u0432\u0430\u0442\u044c\u0441\u044f \u043c\u0435\u0441\u0442\u0430\u043c\u0438 \u0441 \u043a\u043e\u043b\u0434\u0443\u043d\u043e\u043c");
        effectKeyToDescription.put(262144, "\u0418\u0433\u043d\u043e\u0440\u0438\u0440\u0443\u0435\u0442 \u0430\u0442\u0430\u043a\u0443\u044e\u0449\u0438\u0435 \u0438 \u0437\u0430\u0449\u0438\u0442\u043d\u044b\u0435 \u0441\u043f\u043e\u0441\u043e\u0431\u043d\u043e\u0441\u0442\u0438 \u043f\u0440\u043e\u0442\u0438\u0432\u043d\u0438\u043a\u0430");
        effectKeyToDescription.put(524288, "\u0417\u0430 \u0443\u0431\u0438\u0439\u0441\u0442\u0432\u043e \u044d\u0442\u043e\u0433\u043e \u044e\u043d\u0438\u0442\u0430 \u0432\u044b \u043f\u043e\u043b\u0443\u0447\u0438\u0442\u0435 \u043e\u0447\u043a\u0438 \u043c\u0430\u0441\u0441\u043e\u0432\u043e\u0439 \u0430\u0440\u0435\u043d\u044b");
        effectKeyToDescription.put(1048576, "\u041f\u0440\u0438 \u043e\u0431\u043e\u0440\u043e\u043d\u0435 \u0441\u043d\u0438\u0436\u0430\u0435\u0442 \u043f\u043e\u043b\u0443\u0447\u0435\u043d\u043d\u044b\u0439 \u0443\u0440\u043e\u043d \u043d\u0430 10% \u043e\u0442 \u0441\u0432\u043e\u0435\u0439 \u0437\u0430\u0449\u0438\u0442\u044b");
        effectKeyToDescription.put(2097152, "\u041f\u043e\u0441\u043b\u0435 \u0430\u0442\u0430\u043a\u0438 \u043f\u043e\u043b\u0443\u0447\u0430\u0435\u0442 \u0432\u0440\u0435\u043c\u0435\u043d\u043d\u0443\u044e \u0440\u0435\u0433\u0435\u043d\u0435\u0440\u0430\u0446\u0438\u044e \u0437\u0434\u043e\u0440\u043e\u0432\u044c\u044f, \u0440\u0430\u0432\u043d\u0443\u044e 30% \u043e\u0442 \u043d\u0430\u043d\u0435\u0441\u0451\u043d\u043d\u043e\u0433\u043e \u044e\u043d\u0438\u0442\u043e\u043c \u0443\u0440\u043e\u043d\u0430");
        effectKeyToDescription.put(4194304, "\u0412\u043e\u0441\u043a\u0440\u0435\u0448\u0430\u0435\u0442\u0441\u044f \u0432 \u0442\u043e\u0447\u043a\u0435 \u0432\u043e\u0437\u0440\u043e\u0436\u0434\u0435\u043d\u0438\u044f \u043f\u0440\u0438 \u0441\u043c\u0435\u0440\u0442\u0438");
        effectKeyToDescription.put(8388608, "\u041d\u0435 \u043c\u043e\u0436\u0435\u0442 \u0430\u0442\u0430\u043a\u043e\u0432\u0430\u0442\u044c \u043e\u0431\u044a\u0435\u043a\u0442\u044b (\u0437\u0430\u043c\u043a\u0438, \u0448\u0430\u0445\u0442\u044b \u0438 \u0442.\u0434.)");
        // The 21 keys here are the same bits as in effectKeyToDescription, except 8192, 131072 and
        // 4194304. Those three bits have a description but no option key in this table.
        unitEffectFlagToOption.put(1, GameUtil.effectKeyIgnoreDef);
        unitEffectFlagToOption.put(2, GameUtil.effectKeyVamp);
        unitEffectFlagToOption.put(4, GameUtil.effectKeyWizard);
        unitEffectFlagToOption.put(8, GameUtil.effectKeyAssassin);
        unitEffectFlagToOption.put(16, GameUtil.effectKeyItemDrop);
        unitEffectFlagToOption.put(32, GameUtil.effectKeyMana);
        unitEffectFlagToOption.put(64, GameUtil.effectKeyChooseTarget);
        unitEffectFlagToOption.put(128, GameUtil.effectKeyAttack);
        unitEffectFlagToOption.put(256, GameUtil.effectKeyAggr);
        unitEffectFlagToOption.put(512, GameUtil.effectKeyHp);
        unitEffectFlagToOption.put(1024, GameUtil.effectKeyDefense);
        unitEffectFlagToOption.put(2048, GameUtil.effectKeyPoison);
        unitEffectFlagToOption.put(4096, GameUtil.effectKeyScare);
        unitEffectFlagToOption.put(16384, GameUtil.effectKeyBuff);
        unitEffectFlagToOption.put(32768, GameUtil.effectKeyDebuff);
        unitEffectFlagToOption.put(65536, GameUtil.effectKeyCrystal);
        unitEffectFlagToOption.put(262144, GameUtil.effectKeyIgnoreDefense);
        unitEffectFlagToOption.put(524288, GameUtil.effectKeyMassArena);
        unitEffectFlagToOption.put(1048576, GameUtil.effectKeyBlock);
        unitEffectFlagToOption.put(2097152, GameUtil.effectKeyRegenA);
        unitEffectFlagToOption.put(8388608, GameUtil.effectKeyCantAttackObjects);
        // Keyed by the effect key object rather than the bit, so it chains after
        // unitEffectFlagToOption. For example, bit 2 leads to effectKeyVamp, which leads to
        // ":vamp_a". Each of the 21 strings is also registered as a chat alias for the same key in
        // the smiley block, so typing ":vamp_a" resolves back to effectKeyVamp through
        // unitStatusNames.
        effectFlagToBitOptionKey.put(GameUtil.effectKeyIgnoreDef, ":ignore_defense");
        effectFlagToBitOptionKey.put(GameUtil.effectKeyVamp, ":vamp_a");
        effectFlagToBitOptionKey.put(GameUtil.effectKeyWizard, ":wizard");
        effectFlagToBitOptionKey.put(GameUtil.effectKeyAssassin, ":assassin");
        effectFlagToBitOptionKey.put(GameUtil.effectKeyItemDrop, ":item_drop");
        effectFlagToBitOptionKey.put(GameUtil.effectKeyMana, ":mana");
        effectFlagToBitOptionKey.put(GameUtil.effectKeyChooseTarget, ":choose_target");
        effectFlagToBitOptionKey.put(GameUtil.effectKeyAttack, ":attack");
        effectFlagToBitOptionKey.put(GameUtil.effectKeyAggr, ":aggr");
        effectFlagToBitOptionKey.put(GameUtil.effectKeyHp, ":hp");
        effectFlagToBitOptionKey.put(GameUtil.effectKeyDefense, ":defense");
        effectFlagToBitOptionKey.put(GameUtil.effectKeyPoison, ":poison");
        effectFlagToBitOptionKey.put(GameUtil.effectKeyScare, ":scare");
        effectFlagToBitOptionKey.put(GameUtil.effectKeyBuff, ":buff");
        effectFlagToBitOptionKey.put(GameUtil.effectKeyDebuff, ":debuff");
        effectFlagToBitOptionKey.put(GameUtil.effectKeyCrystal, ":crystal");
        effectFlagToBitOptionKey.put(GameUtil.effectKeyIgnoreDefense, ":ignore_abilities");
        effectFlagToBitOptionKey.put(GameUtil.effectKeyMassArena, ":mass_arena");
        effectFlagToBitOptionKey.put(GameUtil.effectKeyBlock, ":block");
        effectFlagToBitOptionKey.put(GameUtil.effectKeyRegenA, ":regen_a");
        effectFlagToBitOptionKey.put(GameUtil.effectKeyCantAttackObjects, ":cant_attack_objects");
        // unitRankDisplayNames and flagBitToUnitOptionKey use the same six bits, 1 to 32. One bit
        // therefore finds both a label and an option key: bit 4 gives the label at key 4 and
        // GameUtil.effectKeyHp.
        unitRankDisplayNames.put(1, "\u0410\u0442\u0430\u043a\u0430");
        unitRankDisplayNames.put(2, "\u0417\u0430\u0449\u0438\u0442\u0430");
        unitRankDisplayNames.put(4, "\u041c\u0430\u043a\u0441. \u0445\u043f");
        unitRankDisplayNames.put(8, "\u0420\u0435\u0433\u0435\u043d. \u0445\u043f");
        unitRankDisplayNames.put(16, "\u0421\u043e\u043f\u0440\u043e\u0442\u0438\u0432\u043b\u0435\u043d\u0438\u0435");
        unitRankDisplayNames.put(32, "\u0412\u0430\u043c\u043f\u0438\u0440\u0438\u0437\u043c");
        flagBitToUnitOptionKey.put(1, GameUtil.effectKeyAttack);
        flagBitToUnitOptionKey.put(2, GameUtil.effectKeyDefense);
        flagBitToUnitOptionKey.put(4, GameUtil.effectKeyHp);
        flagBitToUnitOptionKey.put(8, GameUtil.effectKeyRegenerationHp);
        flagBitToUnitOptionKey.put(16, GameUtil.effectKeyResist);
        flagBitToUnitOptionKey.put(32, GameUtil.effectKeyVampirism);
        // unitRankExtra orders its bits differently. Bit 1 maps to effectKeyRegenerationHp and bit
        // 2 to effectKeyAttack, whereas in flagBitToUnitOptionKey bit 1 is effectKeyAttack. The
        // same bit value therefore means different things in the two tables. This table has nine
        // keys, 1 to 256.
        unitRankExtra.put(1, GameUtil.effectKeyRegenerationHp);
        unitRankExtra.put(2, GameUtil.effectKeyAttack);
        unitRankExtra.put(4, GameUtil.effectKeyDefense);
        unitRankExtra.put(8, GameUtil.effectKeyHp);
        unitRankExtra.put(16, GameUtil.effectKeyMove);
        unitRankExtra.put(32, GameUtil.effectKeyLvl);
        unitRankExtra.put(64, GameUtil.effectKeyMana);
        unitRankExtra.put(128, GameUtil.effectKeyResist);
        unitRankExtra.put(256, null);
        // Entries are keyed by text and hold FlagValue ids 1 to 7. The boolean is false for ids 1
        // to 4 and true for ids 5 to 7.
        statusDefNameToOption.put("\u0411\u0430\u0444\u0444 \u0430\u0442\u0430\u043a\u0438", new FlagValue(1, false));
        statusDefNameToOption.put("\u0411\u0430\u0444\u0444 \u0437\u0430\u0449\u0438\u0442\u044b", new FlagValue(2, false));
        statusDefNameToOption.put("\u0411\u0430\u0444\u0444 \u0445\u043f", new FlagValue(3, false));
        statusDefNameToOption.put("\u0411\u0430\u0444\u0444 \u0440\u0435\u0433\u0435\u043d. \u0445\u043f", new FlagValue(4, false));
        statusDefNameToOption.put("\u0414\u0435\u0431\u0430\u0444\u0444 \u0430\u0442\u0430\u043a\u0438", new FlagValue(5, true));
        statusDefNameToOption.put("\u0414\u0435\u0431\u0430\u0444\u0444 \u0437\u0430\u0449\u0438\u0442\u044b", new FlagValue(6, true));
        statusDefNameToOption.put("\u0414\u0435\u0431\u0430\u0444\u0444 \u0440\u0435\u0433\u0435\u043d. \u0445\u043f", new FlagValue(7, true));
        // Chat smileys are registered only once.
        if (unitStatusNames.isEmpty()) {
            // The first group reads GameUtil.userRankOptionB at indexes 0 to 20, so that array
            // needs at least 21 entries. If an index is out of range, the exception stops
            // registration partway. unitStatusNames would then be non-empty, and later calls would
            // skip the remaining smileys.
            registerSmiles(GameUtil.userRankOptionB[0], new String[]{":$", "$-$", ":-["});
            registerSmiles(GameUtil.userRankOptionB[1], new String[]{":))", ":-))", "=))"});
            registerSmiles(GameUtil.userRankOptionB[2], new String[]{":)", ":-)", "=)"});
            registerSmiles(GameUtil.userRankOptionB[3], new String[]{";)", ";-)"});
            registerSmiles(GameUtil.userRankOptionB[4], new String[]{":-d", ":d", ")))"});
            registerSmiles(GameUtil.userRankOptionB[5], new String[]{":-p", ":p", ":-\u0440", ":-\u0420", ":\u0440", ":\u0420"});
            registerSmiles(GameUtil.userRankOptionB[6], new String[]{":(", ":-("});
            registerSmiles(GameUtil.userRankOptionB[7], new String[]{":'(", ":'-("});
            registerSmiles(GameUtil.userRankOptionB[8], new String[]{":]", ":-]"});
            registerSmiles(GameUtil.userRankOptionB[9], new String[]{":-/", ":-\\", ":/", ":\\"});
            registerSmiles(GameUtil.userRankOptionB[10], new String[]{"8-)", "8)"});
            registerSmiles(GameUtil.userRankOptionB[11], new String[]{":*", ":-*"});
            registerSmiles(GameUtil.userRankOptionB[12], new String[]{"%)", "%-)"});
            registerSmiles(GameUtil.userRankOptionB[13], new String[]{":-0", "o_o", ":-\u043e", ":-\u041e"});
            registerSmiles(GameUtil.userRankOptionB[14], new String[]{"6-("});
            registerSmiles(GameUtil.userRankOptionB[15], new String[]{"%-e", "%-\u0415"});
            registerSmiles(GameUtil.userRankOptionB[16], new String[]{":gg", ":\u0433\u0433"});
            registerSmiles(GameUtil.userRankOptionB[17], new String[]{":wte"});
            registerSmiles(GameUtil.userRankOptionB[18], new String[]{":rabbit", ":\u043a\u0440\u043e\u043b\u0438\u043a", ">o", ">\u043e", ">O"});
            registerSmiles(GameUtil.userRankOptionB[19], new String[]{":rose", ":\u0440\u043e\u0437\u0430"});
            registerSmiles(GameUtil.userRankOptionB[20], new String[]{":kot", ":\u043a\u043e\u0442"});
            // The second group registers effect and item keys. Their first ":name" aliases match
            // the strings in effectFlagToBitOptionKey, which lets chat text and effect tables
            // refer to the same keys.
            registerSmiles(GameUtil.effectKeyAttack, new String[]{":attack", ":\u0430\u0442\u0430\u043a\u0430"});
            registerSmiles(GameUtil.effectKeyBuff, new String[]{":buff", ":\u0431\u0430\u0444\u0444"});
            registerSmiles(GameUtil.effectKeyEast, new String[]{":east", ":\u0432\u043e\u0441\u0442\u043e\u043a"});
            registerSmiles(GameUtil.effectKeyCrystal, new String[]{":crystal", ":gem", ":\u043a\u0440\u0438\u0441\u0442\u0430\u043b\u043b", ":\u0433\u0435\u043c"});
            registerSmiles(GameUtil.effectKeyDebuff, new String[]{":debuff", ":\u0434\u0435\u0431\u0430\u0444\u0444"});
            registerSmiles(GameUtil.effectKeyDefense, new String[]{":defense", ":\u0437\u0430\u0449\u0438\u0442\u0430"});
            registerSmiles(GameUtil.effectKeyGold, new String[]{":gold", ":\u0437\u043e\u043b\u043e\u0442\u043e", ":\u0433\u043e\u043b\u0434"});
            registerSmiles(GameUtil.effectKeyHp, new String[]{":hp", ":\u0445\u043f"});
            registerSmiles(GameUtil.effectKeyLvl, new String[]{":lvl", ":level", ":\u0443\u0440\u043e\u0432\u0435\u043d\u044c", ":\u043b\u0432\u043b"});
            registerSmiles(GameUtil.effectKeyMana, new String[]{":mana", ":\u043c\u0430\u043d\u0430"});
            registerSmiles(GameUtil.effectKeyMove, new String[]{":move", ":\u0445\u043e\u0434"});
            registerSmiles(GameUtil.effectKeyRegenerationHp, new String[]{":regen", ":\u0440\u0435\u0433\u0435\u043d"});
            registerSmiles(GameUtil.effectKeyResist, new String[]{":resist", ":\u0440\u0435\u0437\u0438\u0441\u0442"});
            registerSmiles(GameUtil.effectKeyScroll, new String[]{":scroll", ":\u0441\u0432\u0438\u0442\u043e\u043a"});
            registerSmiles(GameUtil.effectKeyVampirism, new String[]{":vamp", ":\u0432\u0430\u043c\u043f"});
            // These item keys come from GameUtil's itemDef fields and, unlike the effect keys
            // above, appear in no other table in this class.
            registerSmiles(GameUtil.itemDefMessage, new String[]{":message", ":\u0441\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u0435"});
            registerSmiles(GameUtil.itemDefOnfall, new String[]{":onfall", ":\u043d\u0430\u043f\u0430\u0434\u0435\u043d\u0438\u0435"});
            registerSmiles(GameUtil.itemDefNews, new String[]{":news", ":\u043d\u043e\u0432\u043e\u0441\u0442\u0438"});
            registerSmiles(GameUtil.itemDefNotice, new String[]{":notice", ":\u043e\u043f\u043e\u0432\u0435\u0449\u0435\u043d\u0438\u0435"});
            registerSmiles(GameUtil.itemDefManuscript, new String[]{":manuscript", ":\u043c\u0430\u043d\u0443\u0441\u043a\u0440\u0438\u043f\u0442"});
            registerSmiles(GameUtil.effectKeyAggr, new String[]{":aggr", ":\u0430\u0433\u0440"});
            registerSmiles(GameUtil.effectKeyAssassin, new String[]{":assassin", ":\u0430\u0441\u0441\u0430\u0441\u0441\u0438\u043d"});
            registerSmiles(GameUtil.effectKeyBlock, new String[]{":block", ":\u0431\u043b\u043e\u043a"});
            registerSmiles(GameUtil.effectKeyCantAttackObjects, new String[]{":cant_attack_objects", ":\u043d\u0435_\u0430\u0442\u0430\u043a\u0443\u0435\u0442_\u043e\u0431\u044a\u0435\u043a\u0442\u044b"});
            registerSmiles(GameUtil.effectKeyChooseTarget, new String[]{":choose_target", ":\u0432\u044b\u0431\u043e\u0440_\u0446\u0435\u043b\u0438"});
            registerSmiles(GameUtil.effectKeyIgnoreDefense, new String[]{":ignore_abilities", ":\u0438\u0433\u043d\u043e\u0440_\u0441\u043f\u043e\u0441\u043e\u0431\u043d\u043e\u0441\u0442\u0435\u0439"});
            registerSmiles(GameUtil.effectKeyIgnoreDef, new String[]{":ignore_defense", ":\u0438\u0433\u043d\u043e\u0440_\u0437\u0430\u0449\u0438\u0442\u044b"});
            registerSmiles(GameUtil.effectKeyItemDrop, new String[]{":item_drop", ":\u0434\u0440\u043e\u043f_\u0432\u0435\u0449\u0435\u0439"});
            registerSmiles(GameUtil.effectKeyMassArena, new String[]{":mass_arena", ":\u043c\u0430\u0441\u0441\u043e\u0432\u0430\u044f_\u0430\u0440\u0435\u043d\u0430"});
            registerSmiles(GameUtil.effectKeyPoison, new String[]{":poison", ":\u044f\u0434"});
            registerSmiles(GameUtil.effectKeyRegenA, new String[]{":regen_a", ":\u0440\u0435\u0433\u0435\u043d_\u0441"});
            registerSmiles(GameUtil.effectKeyScare, new String[]{":scare", ":\u0441\u0442\u0440\u0430\u0445"});
            registerSmiles(GameUtil.effectKeyVamp, new String[]{":vamp_a", ":\u0432\u0430\u043c\u043f_\u0441"});
            registerSmiles(GameUtil.effectKeyWizard, new String[]{":wizard", ":\u043a\u043e\u043b\u0434\u0443\u043d"});
        }
        // One counter is shared by the five loops below. Each loop sets its own start value, so no
        // value carries over between them.
        int n;
        // Has 119 entries. All are true except indexes 44 to 59 and 86 to 87. For example, 43 is
        // true, 44 and 59 are false, 60 is true, 87 is false and 88 is true. An index of 119 or
        // more throws ArrayIndexOutOfBoundsException.
        GameData.pathWalkable = new boolean[119];
        // Index 0 gets the same value that the next loop gives indexes 1 to 43, so together they
        // cover 0 to 43.
        GameData.pathWalkable[0] = true;
        for (n = 1; n < 44; ++n) {
            GameData.pathWalkable[n] = true;
        }
        for (n = 44; n < 60; ++n) {
            GameData.pathWalkable[n] = false;
        }
        for (n = 60; n < 86; ++n) {
            GameData.pathWalkable[n] = true;
        }
        for (n = 86; n < 88; ++n) {
            GameData.pathWalkable[n] = false;
        }
        for (n = 88; n < 119; ++n) {
            GameData.pathWalkable[n] = true;
        }
        // Allocated here but filled only after the rank tables below. Until then all three slots
        // are null.
        GameData.questColor = new Icon[3];
        // Each Icon is built from text holding a label and three numbers between 0 and 255.
        // Several fields take an icon whose label differs from the field name: inputTextColor gets
        // yourUnits, alternateMenuColor menuText, sepColor menuSelect, blotColor scroll,
        // sepTextColor mapBackgr and tabLineColor aggrUnit. Check the label, not the field name,
        // when changing one.
        GameData.mainThemeColor = new Icon("main 225 35 35");
        GameData.dialogBackColor = new Icon("backgr 0 0 0");
        new Icon("menuBackgr 15 15 15");
        GameData.alternateMenuColor = new Icon("menuText 220 40 40");
        GameData.sepColor = new Icon("menuSelect 200 10 230");
        GameData.blotColor = new Icon("scroll 150 150 150");
        GameData.textColor = new Icon("text 200 200 200");
        GameData.inputTextColor = new Icon("yourUnits 0 0 255");
        GameData.enemyUnitColor = new Icon("enemyUnits 255 0 0");
        GameData.neutralUnitColor = new Icon("neutralUnits 200 200 0");
        GameData.allyUnitColor = new Icon("alliedUnits 200 0 210");
        GameData.cursorColor = new Icon("pointer 0 200 0");
        new Icon("inputField 255 255 255");
        GameData.sepTextColor = new Icon("mapBackgr 150 150 150");
        GameData.tabLineColor = new Icon("aggrUnit 0 0 180");
        // Keys are 0, 1 and the single bits 2 to 128. A value that combines bits, such as 6, has
        // no entry, so a caller must choose one bit before the lookup.
        GameData.userRankByFlag.put(0, new Icon("userSimple 200 200 200"));
        GameData.userRankByFlag.put(1, new Icon("userBanned 150 150 150"));
        GameData.userRankByFlag.put(2, new Icon("userAdmin 190 0 0"));
        GameData.userRankByFlag.put(4, new Icon("userMd 0 190 0"));
        GameData.userRankByFlag.put(8, new Icon("userHelper 160 0 200"));
        GameData.userRankByFlag.put(32, new Icon("userMainMd 0 110 0"));
        GameData.userRankByFlag.put(16, new Icon("userClanLeader 30 120 200"));
        GameData.userRankByFlag.put(64, new Icon("userMentor 0 0 189"));
        GameData.userRankByFlag.put(128, new Icon("userMainMentor 0 0 107"));
        // Only the six staff bits get an icon from GameUtil. Looking up 0, 1 or 16 finds nothing
        // registered by this method.
        GameData.validRanksMap.put(2, GameUtil.rankIconAdmin);
        GameData.validRanksMap.put(4, GameUtil.rankIconModerator);
        GameData.validRanksMap.put(8, GameUtil.rankIconHelper);
        GameData.validRanksMap.put(32, GameUtil.rankIconMainModerator);
        GameData.validRanksMap.put(64, GameUtil.rankIconMentor);
        GameData.validRanksMap.put(128, GameUtil.rankIconMainMentor);
        // This field gets the forumPartition icon, and the three questColor slots get forumTheme0
        // to forumTheme2, in index order.
        GameData.reflectionOverlayColor = new Icon("forumPartition 180 0 0");
        GameData.questColor[0] = new Icon("forumTheme0 160 0 200");
        GameData.questColor[1] = new Icon("forumTheme1 0 160 0");
        GameData.questColor[2] = new Icon("forumTheme2 180 0 0");
        // Replaces the array on each call, with eight icons labelled item0 to item7 at indexes 0
        // to 7.
        GameData.themeColor = new Icon[8];
        GameData.themeColor[0] = new Icon("item0 150 150 200");
        GameData.themeColor[1] = new Icon("item1 0 200 0");
        GameData.themeColor[2] = new Icon("item2 0 0 200");
        GameData.themeColor[3] = new Icon("item3 200 0 0");
        GameData.themeColor[4] = new Icon("item4 150 0 170");
        GameData.themeColor[5] = new Icon("item5 200 200 0");
        GameData.themeColor[6] = new Icon("item6 240 120 0");
        GameData.themeColor[7] = new Icon("item7 0 100 0");
        // Uses the same nine keys as userRankByFlag, so a rank value that finds a colour also
        // finds a name.
        GameData.userRankNames.put(0, "\u041e\u0431\u044b\u0447\u043d\u044b\u0439 \u0438\u0433\u0440\u043e\u043a");
        GameData.userRankNames.put(1, "\u0417\u0430\u0431\u0430\u043d\u0435\u043d\u043d\u044b\u0439 \u0438\u0433\u0440\u043e\u043a");
        GameData.userRankNames.put(2, "\u0410\u0434\u043c\u0438\u043d\u0438\u0441\u0442\u0440\u0430\u0442\u043e\u0440");
        GameData.userRankNames.put(4, "\u041c\u043e\u0434\u0435\u0440\u0430\u0442\u043e\u0440");
        GameData.userRankNames.put(8, "\u041f\u043e\u043c\u043e\u0449\u043d\u0438\u043a");
        GameData.userRankNames.put(32, "\u0421\u0442\u0430\u0440\u0448\u0438\u0439 \u043c\u043e\u0434\u0435\u0440\u0430\u0442\u043e\u0440");
        GameData.userRankNames.put(16, "\u0413\u043b\u0430\u0432\u0430 \u043a\u043b\u0430\u043d\u0430");
        GameData.userRankNames.put(64, "\u041c\u0435\u043d\u0442\u043e\u0440");
        GameData.userRankNames.put(128, "\u0421\u0442\u0430\u0440\u0448\u0438\u0439 \u043c\u0435\u043d\u0442\u043e\u0440");
        // Keys 1 to 5 match itemDropStatusMap. For example, option 3 has its name here and its
        // effect text at key 3 in that table.
        GameData.itemDescriptionByOption.put(1, "\u041c\u0430\u043d\u0443\u0441\u043a\u0440\u0438\u043f\u0442 \u043e\u043f\u044b\u0442\u0430");
        GameData.itemDescriptionByOption.put(2, "\u041c\u0430\u043d\u0443\u0441\u043a\u0440\u0438\u043f\u0442 \u043c\u0430\u043d\u044b");
        GameData.itemDescriptionByOption.put(3, "\u041c\u0430\u043d\u0443\u0441\u043a\u0440\u0438\u043f\u0442 \u0434\u0432\u0438\u0436\u0435\u043d\u0438\u044f");
        GameData.itemDescriptionByOption.put(4, "\u041c\u0430\u043d\u0443\u0441\u043a\u0440\u0438\u043f\u0442 \u043e\u0431\u0443\u0447\u0435\u043d\u0438\u044f");
        GameData.itemDescriptionByOption.put(5, "\u041c\u0430\u043d\u0443\u0441\u043a\u0440\u0438\u043f\u0442 \u0432\u043e\u0441\u0441\u0442\u0430\u043d\u043e\u0432\u043b\u0435\u043d\u0438\u044f");
        // These effect texts are fixed strings. Unlike the texts for effect bits 2 and 1024, no
        // scaled number is inserted.
        GameData.itemDropStatusMap.put(1, "+100 \u043e\u043f\u044b\u0442\u0430 \u044e\u043d\u0438\u0442\u0443");
        GameData.itemDropStatusMap.put(2, "\u0423\u043c\u0435\u043d\u044c\u0448\u0435\u043d\u0438\u0435 \u043d\u0430 40% \u0438\u0441\u043f\u043e\u043b\u044c\u0437\u0443\u0435\u043c\u043e\u0439 \u044e\u043d\u0438\u0442\u043e\u043c \u043c\u0430\u043d\u044b \u043d\u0430 8\u0447.");
        GameData.itemDropStatusMap.put(3, "\u0423\u0441\u043a\u043e\u0440\u0435\u043d\u0438\u0435 \u043d\u0430 50% \u0432\u043e\u0441\u0441\u0442\u0430\u043d\u043e\u0432\u043b\u0435\u043d\u0438\u044f \u0445\u043e\u0434\u043e\u0432 \u044e\u043d\u0438\u0442\u0430 \u043d\u0430 8\u0447.");
        GameData.itemDropStatusMap.put(4, "\u0423\u0432\u0435\u043b\u0438\u0447\u0435\u043d\u0438\u0435 \u043d\u0430 50% \u043f\u043e\u043b\u0443\u0447\u0430\u0435\u043c\u043e\u0433\u043e \u044e\u043d\u0438\u0442\u043e\u043c \u043e\u043f\u044b\u0442\u0430 \u043d\u0430 8\u0447.");
        GameData.itemDropStatusMap.put(5, "\u0423\u0441\u043a\u043e\u0440\u0435\u043d\u0438\u0435 \u043d\u0430 30% \u0432\u043e\u0441\u0441\u0442\u0430\u043d\u043e\u0432\u043b\u0435\u043d\u0438\u044f \u0445\u043e\u0434\u043e\u0432 \u0438 \u0437\u0434\u043e\u0440\u043e\u0432\u044c\u044f \u044e\u043d\u0438\u0442\u0430 \u043d\u0430 8\u0447.");
    }

    // Registers a smiley icon and maps each of its text aliases to it.
    private static void registerSmiles(InlineIcon icon, String[] aliases) {
        // Adds one SmileEntry for each call, even when the alias array is empty. The packet
        // therefore holds one entry per smiley, while unitStatusNames holds one entry per alias.
        unitAnimationData.add(new SmileEntry(icon, aliases));
        // Maps every alias in the array to the same icon. For example, the three-alias smiley at
        // userRankOptionB[2] produces three lookups that all lead to one icon.
        for (int i = 0; i < aliases.length; ++i) {
            GameData.unitStatusNames.put(aliases[i], icon);
        }
    }

}
