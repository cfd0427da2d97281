/*
 * Holds two public integer settings, scale and limit, defaulting to 1 and 10.
 */
package unnamed;

public class BaseOptions {

    public int scale = 1;

    public int limit = 10;

}
