/*
 * Adapts a game loop to Runnable so a new thread can run it, delegating run directly.
 */
package fendelix.main;

import unnamed.GameLoop;

/**
 * Задача, запускающая процесс игры.
 */
final class StartTask implements Runnable
{
    private final GameLoop task;


    StartTask(FendeLix game, GameLoop task)
    {
        this.task = task;
    }


    public final void run()
    {
        task.run();
    }
}
