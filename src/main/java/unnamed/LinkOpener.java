/*
 * Hands a URL to the MIDlet's platformRequest and then quits the game through GameUtils; the URL
 * can be stored first with setUrl and sent later with open.
 */
package unnamed;

import javax.microedition.io.ConnectionNotFoundException;

public final class LinkOpener {
    private final GameUtils gameUtils;
    private final Logger listener;
    private String url;

    public LinkOpener(GameUtils gameUtils, Logger listener) {
        this.gameUtils = gameUtils;
        this.listener = listener;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final void open() {
        this.requestUrl(this.url);
    }

    /**
     * quit runs after the request in every case, including when platformRequest throws
     * ConnectionNotFoundException, which is caught here.
     */
    public final void requestUrl(String target) {
        try {
            this.gameUtils.midlet.platformRequest(target);
        } catch (ConnectionNotFoundException ex) {
            Logger logger = this.listener;
        }
        gameUtils.quit();
    }
}
