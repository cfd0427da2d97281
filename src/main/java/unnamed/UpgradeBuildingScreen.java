/*
 * Shows one building's next upgrade, what it costs and what it needs, and sends the upgrade
 * request. handleServer receives the ValueRow and wraps its description into panel, which draw
 * paints below the upgrade line. Key, pointer and status callbacks all pass through sendUpgrade
 * and canUpgrade before onSelect sends "upb". The "upb" reply moves the row one level up,
 * refreshes shared GameState counters and reads the next level's figures from the reply.
 */
package unnamed;

import fendelix.main.Assets;
import fendelix.main.GameState;
import fendelix.main.GameUi;

public class UpgradeBuildingScreen implements ScreenListener {
    private static final short STATUS_CLOSE = 1;

    /**
     * The single row that draw, canUpgrade and onResponse all read; it is set by handleServer.
     */
    private ValueRow building;
    private TextWrapper panel;

    public final void handleServer(short status, Packet packet) {
        if (status == STATUS_CLOSE) {
            // The packet payload is cast to ValueRow.
            this.building = (ValueRow)packet.getPayload();
            String title;
            if(canUpgrade()) {
                title = "Выбрать";
            } else {
                title = "";
            }
            GameUi.showTitle(title);
            this.showDetails();
            // panel is created here, and draw reads its lines.
            this.panel = new TextWrapper(Assets.buildingDescriptions[building.buildingIndex], GameUi.getWidth());
        }
    }

    public final void update() {
    }

    public final void onResponse(DataReader reader, String command) {
        if (command == "upb") {

            // The old cost is deducted before it is overwritten by the next level's cost below.
            GameState.resourceCount1 -= building.cost;
            // currentValue takes nextValue before nextValue is replaced with the reply's figure.
            building.currentValue = this.building.nextValue;
            if(building.buildingIndex == 1) {
                // Upgrading building 1 raises the barracks cap that RecruitTroopsScreen compares
                // counter13 against.
                GameState.counter12 = building.nextValue;
            }
            ++building.level;
            GameState.slotArray[building.buildingIndex]++;
            // The reply continues with next value (short), required level (short), cost (int) and
            // terrain level (byte), read in that order.
            this.building.nextValue = reader.readShort();
            this.building.requiredLevel = reader.readShort();
            this.building.cost = reader.readInt();
            short terrainLevel = (short)reader.readByte();

            // The terrain level is written only when the current cell has terrain.
            if(GameState.managerThree.hasTerrain(GameState.counter5, GameState.currentScreen)) {
                Terrain terrain;
                (terrain = GameState.managerThree.getTerrain(GameState.counter5, GameState.currentScreen)).level = terrainLevel;
            }

            String title;
            if(canUpgrade()) {
                title = "Выбрать";
            } else {
                title = "";
            }

            GameUi.showTitle(title);
            this.showDetails();
            OnceFilter.showOnce("Для дальнейшего улучшения здания в вашем замке захватывайте замки восточнее (правее), с координатой Х не меньше требуемой");
        }

    }

    public final void draw(Canvas canvas, int x, int width, int y) {
        canvas.setColor(Assets.textColor);
        // Draws "upgrade to level+1", the cost, then the row's current and upgraded values side by
        // side, each x advanced by the measured width of what came before.
        if(this.canUpgrade()) {
            canvas.drawString(GameUtil.itemDefT, 2, y);
            x = 2 + (Assets.roomLimit + 2);
            String label = "Улучшить до  " + String.valueOf(this.building.level + 1);
            canvas.drawString(label, x, y);
            x += GameUtil.lookupString(label, GameUi.chatPanel);
            canvas.drawString(GameUtil.itemDefS, x, y);
            x += Assets.roomLimit + Assets.areaHeight;
            canvas.drawNumber(this.building.cost, x, y);
            x += GameUtil.lookupNumber(this.building.cost);
            canvas.drawString(GameUtil.itemDefM, x, y);
            y += Assets.tileSize;
            x = 4 + Assets.roomLimit;
            // the row draw returns the x where it ended
            x = this.building.draw(canvas, x, y, false) + Assets.areaHeight;
            canvas.drawString("->", x, y);
            x += GameUtil.lookupString("->", GameUi.chatPanel) + Assets.areaHeight;
            this.building.draw(canvas, x, y, true);
        } else {
            // When the upgrade is blocked, the reason is shown: first the castle position, then
            // the resource shortfall.
            if (this.building.requiredLevel >= 0 && this.building.cost > 0) {
                if (GameState.currentScreen.x < this.building.requiredLevel) {
                    canvas.drawString("Для улучшения необходимо:", 2, y);
                    y += Assets.tileSize;
                    canvas.drawString("Замок на Х" + this.building.requiredLevel + " или восточнее", 2, y);
                } else if (GameState.resourceCount1 < this.building.cost) {
                    canvas.drawString("Для улучшения необходимо:", 2, y);
                    y += Assets.tileSize;
                    canvas.drawNumber(this.building.cost, 2, y);
                    x = 2 + GameUtil.lookupNumber(this.building.cost);
                    canvas.drawString(GameUtil.itemDefM, x, y);
                }
            } else {
                canvas.drawString("Достигнут макс. уровень", 2, y);
            }
        }

        // Leaves two rows of space before the description.
        y += Assets.tileSize << 1;

        // x is reused here as the index of the wrapped line, painting one line per row.
        for(x = 0; x < this.panel.getPriority(); ++x) {
            this.panel.paint(x, canvas, 2, y);
            y += Assets.tileSize;
        }

    }

    public final void onPress(KeyEvent event) {
        // Key code 0 on press, key code 9 on release and a tap in the top row all lead to
        // sendUpgrade.
        if (event.keyCode == 0) {
            this.sendUpgrade();
        }

    }

    public final void onRelease(KeyEvent event) {
        if (event.keyCode == 9) {
            this.sendUpgrade();
        } else if (event.keyCode == 10) {
            GameUi.popScreen();
        }

    }

    public final void onInputSubmit(InputForm form) {
    }

    private void sendUpgrade() {
        if(canUpgrade()) {
            GameUi.showStatus("Улучшить", STATUS_CLOSE);
        }
    }

    private void showDetails() {
        GameUi.setInputData(new FlowRow(new Object[]{this.building.name + " " + String.valueOf(this.building.level), GameUtil.itemDefS}), true);
    }

    private boolean canUpgrade() {
        // Example: required level 5, cost 100 and a castle at x 6 with 150 resources return true;
        // the same row with the castle at x 4 returns false.
        if(this.building.requiredLevel > 0 && this.building.cost > 0 && GameState.currentScreen.x >= this.building.requiredLevel) {
            if (GameState.resourceCount1 >= this.building.cost) {
                return true;
            }
        }

        return false;
    }

    public final void onScroll(PointerEvent event) {
        if (event.y < Assets.tileSize) {
            this.sendUpgrade();
        }

    }

    public final void onMouse(ScrollEvent event) {
    }

    public final void onSelect(short status) {
        if (status == STATUS_CLOSE) {
            Request request;
            (request = new Request("upb")).put("ty", building.buildingIndex);
            GameUi.setSessionInfo(request);
        }

    }

    public final void onMenuAction(ChoiceMenu menu, String command) {
    }
}
