package unnamed;

import java.util.Random;

/**
 * Hex text codec of the protocol. Values go out as lower-case hex digits, since ServerConnection
 * cannot pack upper-case letters; a char code 0..255 gives exactly two digits.
 */
public final class CharCodec {
    private static final String DIGITS = "0123456789abcdefghijklmnopqrstuvwxyz";
    private static final int[] ROMAN_VALUES = { 1000, 900, 500, 400, 100, 90, 50, 40, 10, 9, 5, 4, 1 };
    private static final String[] ROMAN_DIGITS = { "M", "CM", "D", "CD", "C", "XC", "L", "XL", "X", "IX", "V", "IV", "I" };
    private static final Random random = new Random();

    /**
     * At least two digits, e.g. 10 gives "0a" and 93439 gives "16cff".
     */
    public static String encode(int value) {
        String hex = Integer.toHexString(value);
        return hex.length() < 2 ? "0" + hex : hex;
    }

    /**
     * The value 0..15 of one hex digit character.
     */
    public static int hexDigit(byte digit) {
        return Character.digit((char) digit, 16);
    }

    public static int parseHex(String text) {
        return Integer.parseInt(text, 16);
    }

    /**
     * A random digit or lower-case letter, so that it can be sent as it is.
     */
    public static char nextChar() {
        return DIGITS.charAt(random.nextInt(DIGITS.length()));
    }

    public static String toRoman(int value) {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < ROMAN_VALUES.length; i++) {
            while (value >= ROMAN_VALUES[i]) {
                text.append(ROMAN_DIGITS[i]);
                value -= ROMAN_VALUES[i];
            }
        }
        return text.toString();
    }
}
