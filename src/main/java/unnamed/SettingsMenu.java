/*
 * Runs a two-level settings screen: a scrolling list of setting titles, and for list-based
 * settings a detail view whose first row shows a description and whose other rows are the
 * selectable values. Choosing a new value, or submitting the password, click-delay or FPS form,
 * stores a pending value through beginEdit. onSelect sends that value as a "cai" request with the
 * setting's type, and onResponse applies it locally when the "cai" response arrives. Numeric
 * settings go to GameState slots or the client, while on/off settings set or clear one bit of
 * GameState.counter4.
 */
package unnamed;

import fendelix.main.GameClient;
import fendelix.main.GameData;
import fendelix.main.GameState;

public class SettingsMenu implements ScreenListener {
    /**
     * Setting definitions; the top-level list shows their titles in this same order, so a list
     * index is also an index into this array.
     */
    private final MenuItem[] menuItems;
    private final ScrollList menuList;
    private final InputForm clickDelayField;
    private final InputForm fpsField;
    /**
     * True while the title list is shown; false while one item's detail view is open.
     */
    private boolean atTopLevel = true;
    /**
     * When true, onSelect sends the pending value with putEncoded instead of put; only the
     * password path sets it.
     */
    private boolean toggleValue;
    /**
     * Detail-view row: 0 is the description row and row n is option n-1 of currentItem.
     */
    private int selectedIndex;
    /**
     * Value awaiting confirmation, written by beginEdit and read by both onSelect and onResponse.
     */
    private String editValue;
    /**
     * Plain password kept until the server confirms, then written to the local account.
     */
    private String password;
    private MenuItem currentItem;

    public SettingsMenu() {
        this.clickDelayField = new InputForm(3, "50 - 500 миллисекунд");
        this.fpsField = new InputForm(2, "10 - 50");
        String[] binaryValues = {"0", "1"};
        // onResponse and openItem depend on these positions (1 map size, 2 messages per page, 3
        // map shift, 15 click delay, 16 FPS). The first argument is one more than the position,
        // the same numbers the forms pass to beginEdit. A non-zero second argument is the counter4
        // bit for an on/off item. Those items share binaryValues, so their first label stores "0"
        // and their second stores "1". Items with null option arrays are edited through input
        // forms.
        this.menuItems = new MenuItem[]{
                new MenuItem((short) 1, 0, "Изменить пароль", "", null, null),
                new MenuItem((short) 2, 0,
                        "Размер загружаемой карты",
                        "Размер загружаемой с сервера карты. Меньше размер - быстрее загрузка; больше - удобнее обзор на большом экране",
                        new String[]{"9", "11", "13", "15", "17", "19", "21"},
                        new String[]{"9", "11", "13", "15", "17", "19", "21"}),
                new MenuItem((short) 3, 0,
                        "Кол-во сообщений на странице",
                        "Количество сообщений, отображаемых на странице в чате, входящих и др.",
                        new String[]{"5", "10", "20", "50"},
                        new String[]{"5", "10", "20", "50"}),
                new MenuItem((short) 4, 0,
                        "Сдвиг по карте до её подгрузки",
                        "Макс. кол-во клеток сдвига от последнего загруженного места карты, при превышении которого нужно подгружать карту",
                        new String[]{"2", "3", "4", "5"},
                        new String[]{"2", "3", "4", "5"}),
                new MenuItem((short) 5, 2,
                        "Анимация атаки",
                        "Включить/отключить анимацию атаки",
                        new String[]{"Включено", "Отключено"}, binaryValues),
                new MenuItem((short) 6, 4,
                        "Анимация выбранного юнита",
                        "Включить/отключить анимацию выбранного юнита",
                        new String[]{"Включено", "Отключено"}, binaryValues),
                new MenuItem((short) 7, 8,
                        "Выбор пути передвижения",
                        "Автоматический (вычисление пути до текущей клетки) или ручной выбор пути передвижения по карте",
                        new String[]{"Автоматический", "Ручной"}, binaryValues),
                new MenuItem((short) 8, 16,
                        "Навигация по карте",
                        "Сдвиг по карте или выбор клетки при клике на карту",
                        new String[]{"Выбор клетки", "Сдвиг по карте"}, binaryValues),
                new MenuItem((short) 9, 32,
                        "Инфо об объектах и юнитах",
                        "Отображение полной или краткой информации об объектах и юнитах",
                        new String[]{"Полная информация", "Краткая информация"}, binaryValues),
                new MenuItem((short) 10, 64,
                        "Сохранение выбранного пункта меню",
                        "При открытии меню: показывать выбранный ранее пункт меню (включено) или показывать первый пункт меню (отключено)",
                        new String[]{"Отключено", "Включено"}, binaryValues),
                new MenuItem((short) 11, 256,
                        "Отображение выбитых материалов",
                        "Включить/отключить отображение уведомлений о выбитых с мобов материалов",
                        new String[]{"Включено", "Отключено"}, binaryValues),
                new MenuItem((short) 12, 128,
                        "Подсказки",
                        "Включить/отключить отображение подсказок в игре",
                        new String[]{"Включено", "Отключено"}, binaryValues),
                new MenuItem((short) 13, 512,
                        "Личные сообщения",
                        "Разрешить/запретить отправку вам личных сообщений другими игроками",
                        new String[]{"Разрешить", "Запретить"}, binaryValues),
                new MenuItem((short) 14, 1024,
                        "Диалоги личных сообщений",
                        "Переключение между отображением личных сообщений в виде диалогов или входящих/исходящих сообщений",
                        new String[]{"Входящие/Исходящие", "Диалоги"}, binaryValues),
                new MenuItem((short) 15, 2048,
                        "Вид меню",
                        "Переключение между показом в виде пиктограммам и текстовым списком. В JavaME-версии пиктограммы отсутствуют",
                        new String[]{"Пиктограммы", "Текстовый список"}, binaryValues),
                new MenuItem((short) 16, 0, "Задержка между кликами", "", null, null),
                new MenuItem((short) 17, 0, "FPS", "", null, null),
                new MenuItem((short) 18, 4096,
                        "Уведомление для чата",
                        "Отображение уведомлений о наличии новых сообщений в чате",
                        new String[]{"Включено", "Отключено"}, binaryValues)
        };
        this.menuList = new ScrollList();
    }

    /**
     * Only type 1 builds the menu. Titles are copied in array order so list indexes match
     * menuItems, and the row width uses areaWidth, the same step that draw and onScroll use for
     * detail rows.
     */
    public final void handleServer(short type, Packet packet) {
        if (type == 1) {
            GameClient.showInput("Настройки", false);
            String[] titles = new String[this.menuItems.length];
            for (int i = 0; i < this.menuItems.length; ++i) {
                titles[i] = this.menuItems[i].title;
            }
            ItemBatch batch = new ItemBatch(titles);
            batch.cellWidth = GameData.areaWidth;
            this.menuList.applyConfig(batch);
            GameClient.showTitle("Выбрать");
            this.openItem((short) -1);
        }
    }

    public final void update() {
        // no-op
    }

    public final void onResponse(DataReader reader, String code) {
        // The applied setting is chosen by the top-level list's current selection, so that
        // selection must still be on the edited item when the response arrives.
        if (code == "cai") {
            int selected = this.menuList.getSelectedIndex();
            if (selected == 0) {
                Account account = GameClient.localDatabase.loadAccount();
                account.password = this.password;
                GameClient.localDatabase.saveAccount(account);
            }
            // Index 0 is outside this chain and also reaches the final branch, where its flag of 0
            // leaves counter4 unchanged.
            if (selected == 1) {
                short value = BitFlag.parseValue(this.editValue);
                GameState.slot0 = value;
            } else if (selected == 2) {
                short value = BitFlag.parseValue(this.editValue);
                GameState.slot2 = value;
            } else if (selected == 3) {
                short value = BitFlag.parseValue(this.editValue);
                GameState.slot1 = value;
            } else if (selected == 15) {
                short delay = BitFlag.parseValue(this.editValue);
                GameClient.setClickDelay(delay);
            } else if (selected == 16) {
                short fps = BitFlag.parseValue(this.editValue);
                GameState.slotLimit = fps;
            } else {
                // Subtracting or adding happens only after checking the bit's current state, so it
                // acts as a bit clear or set. Example: counter4 6 with flag 8 and value "1" gives
                // 14; repeating "1" leaves 14.
                int flag = this.menuItems[selected].amount;
                String value = this.editValue;
                if (GameUtil.hasAllFlags(GameState.counter4, flag) && value.equals("0")) {
                    GameState.counter4 -= flag;
                } else if (!GameUtil.hasAllFlags(GameState.counter4, flag) && value.equals("1")) {
                    GameState.counter4 += flag;
                }
            }
            // Returns to the title list and refreshes chat output, since paging and notification
            // settings affect it.
            this.openItem((short) -1);
            ChatMenu.refresh();
            GameClient.showMessage((Object) "Успешно сделано");
        }
    }

    /**
     * At top level the scroll list draws itself. Otherwise the rows are drawn areaWidth apart
     * starting at topOffset, and items without options draw nothing.
     */
    public final void draw(Canvas canvas, int width, int height, int topOffset) {
        int y = topOffset;
        if (this.atTopLevel) {
            canvas.setColor(GameData.textColor);
            this.menuList.draw(canvas, width, topOffset);
            return;
        }
        if (this.currentItem.levelNames != null) {
            canvas.setColor(GameData.textColor);
            // The cursor sits in the left column, on the row given by selectedIndex.
            canvas.drawImage(GameUtil.itemDefT, 2, topOffset + this.selectedIndex * GameData.areaWidth);
            // Text is indented one marker width past the cursor, and options one more. Example:
            // roomLimit 10 puts "Описание" at x 14 and options at x 26, with the current-value
            // marker at x 14.
            int xOffset = 2 + (GameData.roomLimit + 2);
            canvas.drawString("Описание", xOffset, y);
            xOffset += GameData.roomLimit + 2;
            for (int i = 0; i < this.currentItem.levelNames.length; ++i) {
                y += GameData.areaWidth;
                // The current value is matched against the stored value strings, not the labels,
                // because on/off items label "0"/"1" with words.
                if (this.currentItem.detailNames[i].equals(this.currentItem.text)) {
                    canvas.drawImage(GameUtil.itemDefP, xOffset - GameData.roomLimit - 2, y);
                }
                canvas.drawString(this.currentItem.levelNames[i], xOffset, y);
            }
        }
    }

    /**
     * Key 0 activates, and keys 2 and 4 move the selection up and down.
     */
    public final void onPress(KeyEvent event) {
        switch (event.keyCode) {
            case 0:
                this.activateSelected();
                break;
            case 2:
                this.moveSelection(-1);
                break;
            case 4:
                this.moveSelection(1);
        }
    }

    public final void onRelease(KeyEvent event) {
        // Key 9 activates. Key 10 goes back: it leaves the screen from the title list, or returns
        // from a detail view to the title list.
        if (event.keyCode == 9) {
            this.activateSelected();
        } else if (event.keyCode == 10) {
            if (this.atTopLevel) {
                GameClient.popScreen();
                return;
            }
            this.openItem((short) -1);
        }
    }

    /**
     * Each form is validated before anything is stored, and an out-of-range entry only shows a
     * message.
     */
    public final void onInputSubmit(InputForm form) {
        if (form == GameClient.passwordField) {
            String password = GameClient.passwordField.getText(0);
            if (GameUtil.isInvalidPassword(password)) {
                GameClient.showMessage((Object) "Пароль не должен содержать кириллицы и должен содержать минимум 6 символов");
                return;
            }
            this.password = password;
            // The encoded password is what gets sent, with toggle true so onSelect uses
            // putEncoded; the plain text waits in this.password.
            this.beginEdit((short) 1, "Изменить пароль", GameUtil.encodeName(password), true);
            return;
        }
        if (form == this.clickDelayField) {
            int delay = this.clickDelayField.getInt(0);
            if (delay < 50 || delay > 500) {
                GameClient.showMessage((Object) "Недопустимое значение");
                return;
            }
            // Types 16 and 17 match the click-delay and FPS items' positions plus one.
            this.beginEdit((short) 16, "Изменить минимальное время между кликами на " + delay + " миллисекунд", delay + "", false);
            return;
        }
        if (form == this.fpsField) {
            int fps = this.fpsField.getInt(0);
            if (fps < 10 || fps > 50) {
                GameClient.showMessage((Object) "Недопустимое значение");
                return;
            }
            this.beginEdit((short) 17, "Изменить количество кадров в секунду на " + fps, fps + "", false);
        }
    }

    /**
     * A tap at the top level selects and activates a list row. In a detail view, y is divided by
     * the row height, so with areaWidth 20 a y of 45 gives row 2, the second option. Out-of-range
     * taps are ignored.
     */
    public final void onScroll(PointerEvent event) {
        if (this.atTopLevel) {
            boolean hit = this.menuList.selectAt(event.y);
            if (hit) {
                this.activateSelected();
            }
            return;
        }
        int count = this.getItemCount();
        int idx = event.y / GameData.areaWidth;
        if (idx >= 0 && idx < count) {
            this.selectedIndex = idx;
            this.activateSelected();
        }
    }

    /**
     * Scroll input only moves the title list; detail views have no scrolling.
     */
    public final void onMouse(ScrollEvent event) {
        if (this.atTopLevel) {
            this.menuList.handleInput(event);
        }
    }

    /**
     * Builds the "cai" request from the value stored by beginEdit, and passes the type that was
     * given to showStatus as "ty".
     */
    public final void onSelect(short type) {
        String value = this.editValue;
        String settingValue = value;
        Request request = new Request("cai");
        request.put("ty", type);
        if (this.toggleValue) {
            request.putEncoded("v", settingValue);
        } else {
            request.put("v", settingValue);
        }
        GameClient.setSessionInfo(request);
    }

    public final void onMenuAction(ChoiceMenu menu, String action) {
        // no-op
    }

    /**
     * Detail rows wrap around. With four options count is 5, so moving up from row 0 lands on row
     * 4, and moving down from row 4 lands on row 0.
     */
    private void moveSelection(int delta) {
        if (this.atTopLevel) {
            this.menuList.scrollBy(delta);
            return;
        }
        int next = this.selectedIndex + delta;
        int count = this.getItemCount();
        while (next < 0) {
            next += count;
        }
        while (next >= count) {
            next -= count;
        }
        this.selectedIndex = next;
    }

    /**
     * Counts the options plus the description row, or 0 for items without options.
     */
    private int getItemCount() {
        int count = 0;
        if (this.currentItem.levelNames != null) {
            count = this.currentItem.levelNames.length + 1;
        }
        return count;
    }

    /**
     * The password, click-delay and FPS items are recognised by their titles and open a form
     * instead of the detail view. The click-delay and FPS forms are first filled with the current
     * value.
     */
    private void activateSelected() {
        if (this.atTopLevel) {
            int selected = this.menuList.getSelectedIndex();
            String title = this.menuItems[selected].title;
            if (title.equals("Изменить пароль")) {
                GameClient.setActiveField(GameClient.passwordField);
            } else if (title.equals("Задержка между кликами")) {
                this.clickDelayField.setInt(0, GameState.slot4);
                GameClient.setActiveField(this.clickDelayField);
            } else if (title.equals("FPS")) {
                this.fpsField.setInt(0, GameState.slotLimit);
                GameClient.setActiveField(this.fpsField);
            } else {
                this.openItem((short) selected);
            }
        } else {
            // Row 0 shows the description. Choosing the value already in effect is refused, so no
            // request is sent for a no-op change.
            int row = this.selectedIndex;
            if (row == 0) {
                GameClient.showMessage((Object) this.currentItem.summary);
                return;
            }
            String value = this.currentItem.detailNames[row - 1];
            if (value.equals(this.currentItem.text)) {
                GameClient.showMessage((Object) "Это текущее значение");
                return;
            }
            this.beginEdit(this.currentItem.code, "Изменить", this.currentItem.detailNames[row - 1], false);
        }
    }

    /**
     * Only records the pending change and shows the confirmation; nothing is sent until onSelect.
     */
    private void beginEdit(short type, String title, String value, boolean toggle) {
        this.editValue = value;
        this.toggleValue = toggle;
        GameClient.showStatus(title, type);
    }

    /**
     * An index of -1 returns to the title list. Any other index opens that item with the cursor on
     * its description row and refreshes its current value.
     */
    private void openItem(short index) {
        if (index == -1) {
            GameClient.showInput("Настройки", false);
        } else {
            this.selectedIndex = 0;
            this.currentItem = this.menuItems[index];
            GameClient.showInput(this.currentItem.title, false);
            if (this.currentItem.amount > 0) {
                // On/off items take "1" or "0" from their counter4 bit. Items 1 to 3 take their
                // GameState slot, using the same slot mapping that onResponse writes.
                if ((GameState.counter4 & this.currentItem.amount) != 0) {
                    this.currentItem.text = "1";
                } else {
                    this.currentItem.text = "0";
                }
            } else if (index == 1) {
                this.currentItem.text = GameState.slot0 + "";
            } else if (index == 2) {
                this.currentItem.text = GameState.slot2 + "";
            } else if (index == 3) {
                this.currentItem.text = GameState.slot1 + "";
            }
        }
        // Set last so that both branches leave the level flag consistent with the item just
        // opened.
        this.atTopLevel = index == -1;
    }
}
