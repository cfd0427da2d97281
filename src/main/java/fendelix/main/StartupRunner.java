/*
 * Runnable that hands its thread to GameClient.runLoop.
 */
package fendelix.main;

final class StartupRunner implements Runnable
{
    public final void run() {
        GameClient.runLoop();
    }
}
