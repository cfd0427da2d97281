/*
 * Edits a four-bit rights mask, drawing one row per bit with a cursor and a check mark on each row
 * whose bit is set. Server packet id 1 supplies the starting mask and the screen id and type to
 * return to. Keys and pointer taps move the cursor and flip bits. Releasing key 9 sends the edited
 * mask to that target screen in a new packet, and key 10 goes back without sending.
 */
package unnamed;

import fendelix.main.GameClient;
import fendelix.main.GameData;

public class ClanRightsPanel implements ScreenListener {
    /**
     * Parallel to rightNames: row i shows label i and toggles bit flagBits[i], so both arrays must
     * keep the same length.
     */
    private static final int[] flagBits;
    private static final String[] rightNames;
    private int selectedRow;
    /**
     * Each set bit marks its row as checked; only this value is sent on confirm.
     */
    private int rights;
    /**
     * Together with targetType, tells showScreen where the confirmed mask is delivered.
     */
    private short targetId;
    private short targetType;

    static {
        flagBits = new int[]{1, 2, 4, 8};
        rightNames = new String[]{"Клановые действия", "Чтение личных сообщений", "Отправка/удаление сообщений", "Наем/увольнение юнитов"};
    }

    public ClanRightsPanel() {
        selectedRow = 0;
        rights = 0;
    }

    @Override
    public final void handleServer(final short id, final Packet packet) {
        if (id == 1) {
            // Packet slot 0 holds the mask, slots 1 and 2 hold the return screen id and type.
            rights = packet.getInt(0);
            targetId = packet.getShort(1);
            targetType = packet.getShort(2);
            GameClient.setTitle("Запрещённые действия", false);
            GameClient.setActionLabel("Подтвердить");
        }
    }

    @Override
    public final void update() {
    }

    @Override
    public final void onResponse(DataReader r, String tag) {
    }

    @Override
    public final void draw(final Canvas g, final int width, final int height, final int top) {
        int y = top;
        g.setColor(GameData.textColor);
        // The cursor is drawn at the left margin, one tileSize row per index, so row 2 with
        // tileSize 32 sits 64 pixels below top.
        g.draw(GameUtil.cursorMark, 2, top + selectedRow * GameData.tileSize);
        // Check-mark column sits past the 2-pixel margin, the roomLimit width and a gap of 2. The
        // label starts one more such step to the right.
        int x = 2 + (GameData.roomLimit + 2);
        for (int i = 0; i < flagBits.length; ++i) {
            if (GameUtil.hasAllFlags(rights, flagBits[i])) {
                g.draw(GameUtil.checkMark, x, y);
            }
            int textX = x + (GameData.roomLimit + 2);
            g.draw(rightNames[i], textX, y);
            y += GameData.tileSize;
        }
    }

    @Override
    public final void onPress(final KeyEvent event) {
        switch (event.keyCode) {
            case 0: {
                toggleRight();
                break;
            }
            case 2: {
                moveSelection(-1);
                break;
            }
            case 4: {
                moveSelection(1);
                break;
            }
        }
    }

    @Override
    public final void onRelease(final KeyEvent event) {
        // Key 9 packs the current mask as the packet's single int before handing it to the target
        // screen.
        if (event.keyCode == 9) {
            final Packet p = new Packet(1);
            p.addInt(rights);
            GameClient.showScreen(targetId, targetType, p, false);
        } else if (event.keyCode == 10) {
            GameClient.goBack();
        }
    }

    @Override
    public final void onInputSubmit(InputForm form) {
    }

    @Override
    public final void onScroll(final PointerEvent event) {
        // Row comes from integer division: y 70 with tileSize 32 gives row 2. Taps outside rows 0
        // to 3 change nothing.
        final int selectedRow = event.y / GameData.tileSize;
        if (selectedRow >= 0 && selectedRow < flagBits.length) {
            this.selectedRow = selectedRow;
            toggleRight();
        }
    }

    @Override
    public final void onMouse(final ScrollEvent event) {
    }

    @Override
    public final void onSelect(final short action) {
    }

    @Override
    public final void onMenuAction(ChoiceMenu menu, String command) {
    }

    private void toggleRight() {
        // XOR flips only the selected row's bit: rights 5 (bits 1 and 4) with row 1 selected
        // becomes 7.
        rights ^= flagBits[selectedRow];
    }

    // Moves the cursor, wrapping around at both ends
    private void moveSelection(final int delta) {
        final int itemCount = flagBits.length;
        // From row 0 with delta -1 the row is -1, and adding 4 gives 3. From row 3 with delta +1
        // the row is 4, and the loop below brings it to 0.
        for (selectedRow += delta; selectedRow < 0; selectedRow += itemCount) {
        }
        while (selectedRow >= itemCount) {
            selectedRow -= itemCount;
        }
    }
}
