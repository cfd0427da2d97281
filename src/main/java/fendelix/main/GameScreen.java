/*
 * Paints one full frame onto a Canvas. It first clears the screen to the background colour. It
 * then draws either the scene and status bar or, while GameClient reports it is receiving, a
 * centred message instead. After that come the top bar, the HUD, the three bottom panels, the
 * scroll bar and a column of menu entries. The busy flag is true while the scene and status bar
 * draw, and errorCount counts each exception caught here.
 */
package fendelix.main;

import unnamed.Background;
import unnamed.Canvas;
import unnamed.ChoiceMenu;
import unnamed.GameUtil;
import unnamed.InfoPanel;
import unnamed.Packet;
import unnamed.Painter;
import unnamed.Panels;
import unnamed.PopupMenu;
import unnamed.ScreenListener;
import unnamed.SocketClient;

public final class GameScreen implements Painter
{
    private final Packet menuList;
    private final SocketClient scrollBar;
    private final PopupMenu hud;
    private final Panels panels;
    private final Background background;
    private final InfoPanel topBar;
    public ChoiceMenu statusBar;
    public ScreenListener scene;
    public boolean busy;
    public int errorCount;
    
    public GameScreen(final Background background, final PopupMenu hud, final Panels panels, final InfoPanel topBar, final ChoiceMenu statusBar, final ScreenListener scene, final Packet menuList, final SocketClient scrollBar) {
        this.busy = false;
        this.errorCount = 0;
        this.background = background;
        this.hud = hud;
        this.panels = panels;
        this.topBar = topBar;
        this.statusBar = statusBar;
        this.scene = scene;
        this.menuList = menuList;
        this.scrollBar = scrollBar;
    }
    
    public final void render(final Canvas canvas) {
        try {
            final int width = GameClient.getWidth();
            final int height = GameClient.getHeight();
            canvas.setStyle(GameData.backgroundColor);
            canvas.fillRect(0, 0, width, height);
            canvas.setBackground(this.background);
            if (!GameClient.isReceiving()) {
                this.busy = true;
                try {
                    // The top offset of the top bar's height plus 2 starts the scene below that
                    // bar. This inner catch lets a scene failure be counted while the status bar
                    // and overlays still draw.
                    this.scene.draw(canvas, width, height, this.topBar.getHeight() + 2);
                }
                catch (Exception ex) {
                    ++this.errorCount;
                    ex.printStackTrace();
                }
                this.statusBar.draw(canvas, width, height);
                this.busy = false;
            }
            else {
                canvas.setStyle(GameData.mainColor);
                canvas.drawCenteredText("Обработка полученных данных", width, (height - GameData.tileSize) / 2);
            }
            // These are drawn after the scene or message, so they paint over it.
            this.topBar.draw(canvas, width);
            this.hud.draw(canvas, width, height);
            // bottom panels: left-aligned, right-aligned and centred
            final int panelY = height - this.panels.leftPanel.getHeight();
            this.panels.leftPanel.draw(canvas, 0, panelY);
            this.panels.rightPanel.draw(canvas, width - this.panels.rightPanel.getWidth(), panelY);
            // Centring example: width 240 and panel width 100 give x 70.
            this.panels.centerPanel.draw(canvas, (width - this.panels.centerPanel.getWidth()) / 2, panelY);
            this.scrollBar.draw(canvas, width, height);
            if (!this.menuList.isEmpty()) {
                canvas.setStyle(GameData.mainColor);
                int n3 = 0;
                // Each menu string becomes a row at the left edge, at y = i * tileSize. Its tiled
                // button background is drawn before the text so the text sits on top.
                for (int i = 0; i < this.menuList.size(); ++i) {
                    final String s = (String)this.menuList.elementAt(i);
                    canvas.drawTiled(GameUtil.buttonBgIcon, 0, n3, GameUtil.lookupString(s, GameClient.chatPanel), GameData.cellWidth);
                    canvas.drawText(s, 0, n3);
                    n3 += GameData.tileSize;
                }
            }
        }
        catch (Exception ex2) {
            // Any failure outside the scene skips the rest of the frame and is counted instead of
            // propagating out of render.
            ++this.errorCount;
            ex2.printStackTrace();
        }
    }
}
