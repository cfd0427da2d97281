/*
 * Shows a member's clan rights as nine toggles, one per bit of a rights bitmask. With kind -1 it
 * shows the player's own rights, read-only; with kind -2 it shows another member's rights, taken
 * from a MapLabel whose index holds the mask and whose title holds the name. Toggling changes a
 * working copy, currentRights. A confirm button appears only while that copy differs from the
 * stored mask. Confirming sends a "cucr" query. The reply copies the working mask into the
 * MapLabel, which becomes the new baseline.
 */
package unnamed;

public final class ClanRightsScreen extends ListScreen {

    /**
     * Set only for kind -2; onItemSelected, onCode and the "cucr" reply read it only while
     * isOtherPlayer is true.
     */
    private MapLabel memberRights;
    private boolean isOtherPlayer;
    private boolean rightsChanged;
    private int currentRights;
    private ToggleElement[] rightItems;

    public ClanRightsScreen(ContextBundle context) {
        super(context);
        // Each bit must appear once; onData and onItemSelected find an item's bit through the
        // ClanRightItem held in the toggle.
        rightItems = new ToggleElement[] {
            createRightItem(0x01, "Приглашения в клан"),
            createRightItem(0x02, "Исключение из клана"),
            createRightItem(0x04, "Клановая рассылка"),
            createRightItem(0x08, "Обзор соклановцев на карте"),
            createRightItem(0x10, "Просмотр истории нападений"),
            createRightItem(0x20, "Передача клановых вещей"),
            createRightItem(0x40, "Улучшение клановых зданий"),
            createRightItem(0x80, "Просмотр координат замков"),
            createRightItem(0x100, "Изменение прав соклановцев")
        };
    }

    public final void onData(short kind, ObjectList data) {
        if (kind == -1 || kind == -2) {
            isOtherPlayer = kind == -2;
            if (kind == -1) {
                currentRights = player.rights;
            } else if (kind == -2) {
                memberRights = (MapLabel) data.getAt(0);
                currentRights = memberRights.index;
            }
            rightsChanged = false;
            final String title = isOtherPlayer
                    ? "Права игрока в клана" : "Ваши права в клане";
            header.setTitle(title, false);
            updateButtons();
            for (int i = 0; i < rightItems.length; i++) {
                // Each toggle starts on if its bit is set in the mask; for example, mask 0x05
                // turns on the first and third items.
                ClanRightItem rightItem = (ClanRightItem) rightItems[i].inner;
                rightItems[i].toggled = GameUtils.hasAllFlags(currentRights, rightItem.bit);
            }
            super.setListInfo(new ListHeader());
            super.setItems(rightItems, isOtherPlayer);
        }
    }

    public final void onText(ByteReader reader, String tag) {
        if (tag == "cucr") {
            memberRights.index = currentRights;
            rightsChanged = false;
            updateButtons();
            notifier.showMessage("Успешно сделано");
        }
    }

    public final void onCode(short action) {
        if (action == 1) {
            if (isOtherPlayer && rightsChanged) {
                QueryBuilder query = new QueryBuilder("cucr");
                query.putEncoded("tar", memberRights.title);
                query.put("r", currentRights);
                client.send(query);
            }
        } else if (action == 2) {
            navigator.goBack();
        }
    }

    protected final void onItemSelected(int index, String action) {
        // The player's own rights are view-only, so selecting an item does nothing.
        if (!isOtherPlayer) {
            return;
        }

        ToggleElement item = rightItems[index];
        final int bit = ((ClanRightItem) item.inner).bit;
        // Only a player with flag 0x10 may change the right to change members' rights.
        if (bit == 0x100 && !player.hasFlag(0x10)) {
            notifier.showMessage("Вы не можете изменять это право");
            return;
        }

        item.toggle();
        currentRights ^= bit;
        // The result is compared with the stored mask rather than just marked dirty, so undoing a
        // change hides the confirm button again. For example, 0x05 with 0x02 toggled becomes 0x07
        // (changed), and toggling 0x02 again gives 0x05 (unchanged).
        rightsChanged = currentRights != memberRights.index;
        updateButtons();
    }

    private void updateButtons() {
        // An empty label leaves the confirm slot blank while nothing has changed.
        String confirmButton = "";
        if (rightsChanged) {
            confirmButton = "Подтвердить";
        }
        commands.setLabels(confirmButton, "Назад", "");
    }

    private ToggleElement createRightItem(int bit, String title) {
        return new ToggleElement(GameUtils.confirmIcon, GameUtils.cancelIcon,
                new ClanRightItem(this, bit, title));
    }
}
