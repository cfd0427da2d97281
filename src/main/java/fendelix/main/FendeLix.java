package fendelix.main;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameLoop;
import unnamed.GameUtils;
import unnamed.LinkOpener;
import unnamed.Services;
import unnamed.SplashCanvas;
import unnamed.StatsApplier;

/**
 * Главный класс игры.
 */
public class FendeLix extends MIDlet
{
    private SplashCanvas screen;


    /**
     * MIDP calls startApp again on resume after pauseApp; these steps run only on the first call.
     */
    public void startApp()
    {
        if (screen != null)
        {
            return;
        }

        /* Вывод экрана загрузки */
        screen = new SplashCanvas();
        // The splash is shown before the blocking loads, so its messages stay visible while they
        // run.
        Display.getDisplay(this).setCurrent(screen);
        screen.setMessage("Загрузка графики");

        /* Загрузка графики */
        GameUtils.loadIcons();
        GameUtils.loadAbilityIcons();
        GameUtils.registerSmileys();

        /* Загрузка настроек */
        screen.setMessage("Загрузка настроек");
        GameUtils gameUtils = Services.getGameUtils();
        gameUtils.setMidlet(this);
        LinkOpener linkOpener = Services.getAccount();
        linkOpener.setUrl("http://downloads.example/Game.jar");
        StatsApplier statsApplier = Services.getStatsApplier();
        statsApplier.initFighters(0, 0);

        /* Запуск игрового цикла */
        GameLoop gameLoop = Services.getConnection();
        // The game loop runs on its own thread so startApp returns and the system thread is not
        // held.
        Thread thread = new Thread(new StartTask(this, gameLoop));
        thread.start();
    }


    protected void pauseApp()
    {
    }


    protected void destroyApp(boolean args)
    {
    }
}
