package unnamed;

import fendelix.main.GameClient;
import fendelix.main.GameData;
import fendelix.main.GameState;

/**
 * Generic picker the game uses whenever the next step in a flow needs the server to
 * supply the available player names and let the user pick one.
 */
public class PlayerPickScreen implements ScreenListener {
    /** Screen id to push when the picker confirms a selection. */
    private short responseCode;
    /** Sub-code passed to the target screen together with the screen id. */
    private short requestCode;
    /** Caller-supplied packet that is appended the chosen name and forwarded. */
    private Packet extraParams;
    /** Status line text shown after the player presses the confirm button. */
    private String actionLabel;
    /** Names from /gcm. */
    private String[] playerNames;
    /** Whether the requesting player themselves is in the list. */
    private boolean includeSelf;
    private final ScrollList listView;

    public PlayerPickScreen() {
        this.listView = new ScrollList();
        this.playerNames = new String[0];
    }

    /**
     * Packet layout: 0 is the target screen id, 1 is the sub-code, 2 is a packet or null, 3 is the
     * prompt label and 4 is the include-self flag.
     */
    public final void handleServer(short code, Packet data) {
        if (code == 1) {
            responseCode = data.getShort(0);
            requestCode = data.getShort(1);
            extraParams = (Packet) data.get(2);
            // Null is replaced with an empty packet so onSelect can always append the name.
            if (extraParams == null) {
                extraParams = new Packet();
            }
            actionLabel = (String) data.get(3);
            includeSelf = data.getBoolean(4);
            GameClient.showTitle("Выбрать");
            GameClient.showInput("Выберите игрока", false);
            GameClient.sendCommand("gcm");
        }
    }

    public final void update() {
        // Static screen, never animated.
    }

    public final void onResponse(DataReader reader, String action) {
        if (action == "gcm") {
            short count = reader.readShort();
            // Without self, the array is one slot shorter because the entry equal to
            // GameState.text1 is skipped.
            playerNames = new String[includeSelf ? (int) count : count - 1];
            int i = 0;
            // Every entry is read, including the skipped one. i counts stored names and i1 counts
            // names read.
            for (int i1 = 0; i1 < count; i1++) {
                String name = reader.readString();
                if (includeSelf || !name.equals(GameState.text1)) {
                    playerNames[i++] = name;
                }
            }
            ItemBatch batch = new ItemBatch(playerNames);
            listView.applyConfig(batch);
        }
    }

    public final void draw(Canvas canvas, int x, int y, int top) {
        canvas.setColor(GameData.textColor);
        listView.draw(canvas, x, top);
    }

    public final void onPress(KeyEvent event) {
        switch (event.keyCode) {
            case 0:
                confirm();
                return;
            case 2:
                moveCursor(-1);
                return;
            case 4:
                moveCursor(1);
                return;
            default:
                return;
        }
    }

    public final void onRelease(KeyEvent event) {
        if (event.keyCode == 9) {
            confirm();
        } else if (event.keyCode == 10) {
            GameClient.popScreen();
        }
    }

    public final void onInputSubmit(InputForm form) {
    }

    /**
     * A tap selects a row and opens the confirmation in one step.
     */
    public final void onScroll(PointerEvent event) {
        boolean selected = listView.selectAt(event.position);
        if (selected) {
            confirm();
        }
    }

    public final void onMouse(ScrollEvent event) {
        listView.handleInput(event);
    }

    public final void onSelect(short code) {
        if (code == 1) {
            // Append the chosen name to the caller's packet and open the target screen.
            extraParams.add((Object) selectedName());
            GameClient.showScreen(responseCode, requestCode, extraParams, false);
        }
    }

    public final void onMenuAction(ChoiceMenu menu, String action) {
    }

    /** Asks the user to confirm the chosen player. */
    private void confirm() {
        // With an empty list there is no name to show, so nothing is prompted.
        if (playerNames.length == 0) {
            return;
        }
        // The prompt uses code 1, the code onSelect handles by opening the target screen.
        GameClient.showStatus(new StringBuffer().append(actionLabel).append(" ").append(selectedName()).toString(), (short) 1);
    }

    private void moveCursor(int delta) {
        listView.scrollBy(delta);
    }

    private String selectedName() {
        int index = listView.getSelectedIndex();
        return playerNames[index];
    }
}
