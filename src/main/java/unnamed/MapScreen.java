package unnamed;

/**
 * Minimap: the map drawn in small tiles. It is opened with action 11 on a cell and told which
 * screen and action to return to; selecting a cell, or "Назад", returns there with the cell under
 * the cursor.
 */
public final class MapScreen extends MapViewport {
    private short returnId;
    private short returnAction;
    private ObjectList returnArgs;

    public MapScreen(GameContext2 context, CellValueSource2 cellValues) {
        super(context, cellValues, GameUtils.minimapLayers, GameUtils.cursorSize);
    }

    /**
     * Action 11 carries the cell to show, the screen id and action to return to, and the list of
     * arguments that follow the cell on return.
     */
    public final void init(short action, ObjectList args) {
        if (action == 11) {
            returnId = args.getShort(1);
            returnAction = args.getShort(2);
            returnArgs = (ObjectList) args.get(3);
            setCenter((Point) args.get(0));
        }
    }

    public final void paint(GraphicsContext g, Bounds bounds, int tick) {
        super.paint(g, bounds, tick);
        g.drawImage(GameUtils.minimapCursor, screenX(bounds, centerCell), screenY(bounds, centerCell));
    }

    public final void handleCommand(short code) {
        if (code == 2) {
            onTapCell();
        }
    }

    public final SoftKeyTexts getMenu() {
        SoftKeyTexts texts = new SoftKeyTexts();
        texts.centerText = "Назад";
        return texts;
    }

    protected final void onTapCell() {
        ObjectList args = new ObjectList(returnArgs.size() + 1);
        args.add(centerCell);
        args.addAll(returnArgs);
        navigator.send(returnId, returnAction, args, false);
    }
}
