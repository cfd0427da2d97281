/*
 * Wraps one integer input code that screens switch on in handleKey.
 */
package unnamed;

public final class ActionCode {
    public final int code;

    public ActionCode(int code) {
        this.code = code;
    }
}
