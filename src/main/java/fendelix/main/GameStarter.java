/*
 * Adapts a GameLoop to Runnable: each run call simply delegates to the stored loop's run.
 */
package fendelix.main;

import unnamed.GameLoop;

final class GameStarter implements Runnable {
    
    private final GameLoop loader;
    
    
    GameStarter(FendeLix mainClass, GameLoop loader) {
        this.loader = loader;
    }
    
    public final void run() {  
        loader.run();
    }
    
}
