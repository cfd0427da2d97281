/*
 * Runs the training-room form of the battle map screen, reacting to navigator actions, soft-key
 * presses, menu choices and two server replies, and sending tutorial hints along the way. The
 * soft-key labels from getMenu follow the same selection and centre-cell tests that handleCommand
 * branches on. Refresh requests built in refreshMoveRange come back as "upd" and re-centre the
 * view. refreshCells sends "atnc" for type-5 terrain, and its reply moves the player to screen
 * 100. The three menus are created once; the unit and exit menus get their lines just before each
 * show.
 */
package unnamed;

public final class TrainingRoom extends BattleMoveScreen {
    private final MessageSender messages;
    private final SkillMenuModel ownUnits;
    private final ItemMenuModel enemyUnits;
    private final GameLoop navigator;
    private final LinkOpener clientUpdater;
    private final TextBlock mainMenu;
    private final TextBlock unitMenu;
    private final TextBlock exitMenu;

    public TrainingRoom(GameContext2 unit, GameContext context,
                        MessageSender messages, SkillMenuModel own, ItemMenuModel enemies,
                        GameLoop navigator, LinkOpener clientUpdater) {
        // 102 is this screen's number for the superclass; the main menu's troops entry sends the
        // same value as its argument.
        super(unit, context, 102);

        this.messages = messages;
        this.ownUnits = own;
        this.enemyUnits = enemies;
        this.navigator = navigator;
        this.clientUpdater = clientUpdater;

        this.mainMenu = this.menuFactory.create(new String[]{"Ваши войска", "Обновить", "Выход"});
        // The unit and exit menus start empty and are filled when shown, because their lines
        // depend on the selected unit and on the player state.
        this.unitMenu = this.menuFactory.create();
        this.exitMenu = this.menuFactory.create();
    }

    public final void init(short action, ObjectList args) {
        // Action 11 opens the room centred on the given cell and drops any earlier selection.
        // Action 12 centres on the cell and selects the unit passed as the second argument. Other
        // actions go to the superclass, and the title is set after every branch.
        if (action == 11) {
            final Point cell = (Point) args.get(0);
            if (this.selectedUnit != null) {
                this.clearSelection();
            }
            this.setCenter(cell);
            this.messages.send("Добро пожаловать в игру. Для выбора юнита кликните по его иконке в панели слева или по клетке с юнитами нужное количество раз");
        } else if (action == 12) {
            final Point cell = (Point) args.get(0);
            final CharacterStats unit = (CharacterStats) args.get(1);
            this.setCenter(cell);
            this.selectUnitAt(cell, unit);
        } else {
            super.init(action, args);
        }

        this.titleBar.setTitle("Комната обучения", true);
    }

    public final void onResponse(PacketReader reader, String name) {
        // The "upd" reply carries a new centre cell. A selection is kept only if the inventory
        // still has units on the selected cell and the selected unit is still found among them;
        // otherwise it is cleared before re-centring.
        if (name == "upd") {
            final Point cell = this.pointReader.load(reader);
            if (this.selectedUnit != null) {
                if (this.player.inventory.contains(this.player.selectedUnit, this.selectedCell)) {
                    int index;
                    if ((index = this.findSelectedIndex()) < 0) {
                        this.clearSelection();
                    }
                } else {
                    this.clearSelection();
                }
            }
            this.setCenter(cell);
        } else if (name == "atnc") {
            this.clearSelection();

            final Point cell = this.pointReader.load(reader);
            final ObjectList args = new ObjectList(1);
            args.add(cell);
            super.navigator.send((short) 100, (short) 11, args, false);

            this.messages.send("Теперь у вас есть свой замок на глобальной карте. Улучшать здания можно через Меню->\"Ваш замок\", воскрешать юнитов и нанимать новых - через Меню->\"Войска\"");
        } else {
            super.onResponse(reader, name);
        }
    }

    public final void paint(GraphicsContext g, Bounds device, int ms) {
        super.paint(g, device, ms);
        this.titleBar.paint(g, device);
    }

    public final void handleCommand(short key) {
        // Presses that arrive while an animation index is set are dropped, not queued.
        if (this.animIndex >= 0) return;

        if (key == 1) {
            if (this.selectedUnit == null) {
                this.menuFactory.show(this.mainMenu);
                return;
            }

            // With the cursor on the selected unit, key 1 opens the unit menu; anywhere else it
            // cycles to the next candidate path, if there is one.
            if (this.centerCell.equals(this.selectedCell)) {
                ObjectList items = new ObjectList();
                CellPath path;
                // Entries are added only when the current path has exactly one cell; for longer
                // paths the unit menu is shown with no lines.
                if ((path = this.moveRange.currentPath()).size() == 1) {
                    final int flags;
                    // Bit 32 of the unit's combined flags adds the ownUnits labels and bit 1024
                    // adds the enemyUnits labels; both can apply, with own labels first.
                    if (GameUtils.hasAllFlags(flags = GameUtils.combinedFlags(this.selectedUnit), 32)) {
                        BuffEntry[] entries = this.ownUnits.getEntries();

                        for (int i = 0; i < entries.length; ++i) {
                            items.add(entries[i].label);
                        }
                    }

                    if (GameUtils.hasAllFlags(flags, 1024)) {
                        BuffEntry[] entries = this.enemyUnits.getEntries();

                        for (int i = 0; i < entries.length; ++i) {
                            items.add(entries[i].label);
                        }
                    }

                    items.add("Обновить");
                    // The stacking toggle appears only when more than one unit stands on the
                    // selected cell, and it offers the opposite of the current allowStacking
                    // state.
                    if (this.player.inventory.get(this.player.selectedUnit, this.selectedCell).size() > 1) {
                        items.add(this.allowStacking ? "Передвинуть одного" : "Передвинуть всех");
                    }
                }
                this.unitMenu.setLines(items);
                this.menuFactory.show(this.unitMenu);
            } else {
                if (this.moveRange.hasNextPath()) {
                    this.moveRange.nextPath();
                }
            }
        } else {
            if (key == 2) {
                this.clearSelection();
            } else {
                if (key == 3) {
                    // Key 3 on a cell holding units sends an order for that cell: at the selected
                    // cell it reuses the selected unit's index, anywhere else it uses index 0.
                    // With no units there, it navigates to screen 6 with argument 100.
                    if (this.player.inventory.contains(this.player.selectedUnit, this.centerCell)) {
                        int index;
                        if (this.selectedUnit != null && this.centerCell.equals(this.selectedCell)) {
                            index = this.findSelectedIndex();
                        } else {
                            index = 0;
                        }
                        this.sendCellOrder(this.centerCell, index);
                    } else {
                        final ObjectList args = new ObjectList(1);
                        args.addInt(100);
                        super.navigator.send((short) 6, (short) -1, args, true);
                    }
                }
            }

        }
    }

    public final void onCommand(TextBlock menu, String button) {
        ObjectList items;
        // Main menu: the troops entry navigates to screen 6 with 102, refresh resends the "upd"
        // request, and exit builds and shows the exit menu.
        if (menu == this.mainMenu) {
            if (button.equals("Ваши войска")) {
                items = new ObjectList(1);
                items.addInt(102);
                super.navigator.send((short) 6, (short) -1, items, true);
            } else {
                if (button.equals("Обновить")) {
                    this.refreshMoveRange();
                } else {
                    if (button.equals("Выход")) {
                        items = new ObjectList();
                        items.add("Выход из игры");
                        items.add("Перезайти");
                        String s = "Обновить клиент игры";
                        int i = 94;
                        // The client-update entry is listed only when player.food exceeds 94: a
                        // value of 95 shows it, 94 does not.
                        if (i < this.player.food) {
                            items.add(s);
                        }

                        items.add("Назад");
                        this.exitMenu.setLines(items);
                        this.menuFactory.show(this.exitMenu);
                    }
                }
            }
        } else if (menu == this.exitMenu) {
            if (button.equals("Выход из игры")) {
                this.titleBar.clear();
                this.navigator.stop();
            } else {
                if (button.equals("Перезайти")) {
                    // Re-login clears the logged-in flag before navigating to screen 1 with no
                    // arguments.
                    this.player.loggedIn = false;
                    super.navigator.send((short) 1, (short) 1, (ObjectList) null, false);
                } else {
                    if (button.equals("Обновить клиент игры")) {
                        // Updating the client opens the link and then stops the loop, as a full
                        // exit does.
                        this.clientUpdater.open();
                        this.navigator.stop();
                    } else {
                        if (button.equals("Назад")) {
                            this.menuFactory.show(this.mainMenu);
                        }
                    }
                }
            }
        } else if (menu == this.unitMenu) {
            // A label is matched against ownUnits before enemyUnits, so a label found in both
            // starts the skill, not the buff.
            if (this.ownUnits.contains(button)) {
                BuffEntry entry = this.ownUnits.find(button);
                this.startSkill(entry.code, 0);
            } else {
                if (this.enemyUnits.contains(button)) {
                    BuffEntry entry = this.enemyUnits.find(button);
                    this.startBuff(entry.code, 0);
                } else {
                    if (button.equals("Обновить")) {
                        this.refreshMoveRange();
                    } else {
                        // The move-all and move-one entries only set allowStacking and close the
                        // current menu; the flag is read again the next time the unit menu is
                        // built.
                        if (button.equals("Передвинуть всех")) {
                            this.allowStacking = true;
                            this.menuFactory.clearCurrent();
                        } else {
                            if (button.equals("Передвинуть одного")) {
                                this.allowStacking = false;
                                this.menuFactory.clearCurrent();
                            }
                        }
                    }
                }
            }
        } else {
            super.onCommand(menu, button);
        }
    }

    public final SoftKeyTexts getMenu() {
        SoftKeyTexts text = new SoftKeyTexts();
        // The left label is "Menu" where key 1 opens a menu (nothing selected, or the cursor on
        // the selected cell) and "Next path" where it would cycle paths; otherwise it stays unset.
        if (this.selectedUnit == null) {
            text.leftText = "Меню";
        } else if (this.centerCell.equals(this.selectedCell)) {
            text.leftText = "Меню";
        } else if (this.moveRange.hasNextPath()) {
            text.leftText = "След. путь";
        }

        // "Units" uses the same test by which key 3 sends a cell order; "Your troops" shows only
        // when the cell is empty and nothing is selected.
        if (this.player.inventory.contains(this.player.selectedUnit, this.centerCell)) {
            text.rightText = "Юниты";
        } else if (this.selectedUnit == null) {
            text.rightText = "Ваши войска";
        }

        if (this.selectedUnit != null) {
            text.centerText = "Отмена";
        }

        return text;
    }

    protected final void refreshCells() {
        TerrainInfo terrain;
        // Only terrain type 5 at the centre cell is handled. It sends "atnc" with the selected
        // unit's strength and the path waypoints, and the reply is handled in onResponse. Any
        // other type shows an unknown-object message.
        if ((terrain = this.player.bank.get(this.player.selectedUnit, this.centerCell)).type == 5) {
            RequestBuilder request = new RequestBuilder("atnc");
            request.setInt("un", this.selectedUnit.strength);
            this.putWaypoints(request);
            this.sender.send(request);
        } else {
            this.dialogs.showMessage("Неизвестный тип объекта");
        }
    }

    protected final void scroll(int code, int level) {
        super.scroll(code, level);
        // After scrolling, units on the centre cell whose common team differs from player.iron
        // trigger the attack hint.
        if (this.player.inventory.contains(this.player.selectedUnit, this.centerCell)) {
            UnitRoster roster = this.player.inventory.get(this.player.selectedUnit, this.centerCell);
            if (roster.getCommonTeam() != this.player.iron) {
                this.messages.send("Для нападения выберите юнита, затем наведите курсор на клетку с противником и кликните по ней. Здоровье :хп вашего юнита уменьшится в зависимости от защиты :защита противника, :хп противника - от атаки :атака юнита");
            }
        }

    }

    protected final void selectUnitAt(Point cell, CharacterStats unit) {
        super.selectUnitAt(cell, unit);
        this.messages.send("Для перемещения юнитов на другую клетку переведите курсор на неё и кликните по этой клетке");
    }

    protected final void flushEffects() {
        super.flushEffects();
        String[] hints = {"Мобы контратакуют после нападения или перемещения рядом с ними. Здоровье :хп вашего юнита уменьшается в зависимости от атаки :атака моба, :хп моба - от защиты :защита вашего юнита", "За нанесение урона мобам ваши юниты получают опыт. За убийство мобов вы получаете кристаллы :crystal", "У юнитов есть способности. На каждое использование тратится 1 мана :мана . Если :мана юнита кончается, способность перестаёт дейстовать"};
        // If any of the player's units has no health left, the no-resurrection notice replaces the
        // three general hints.
        if (this.hasDeadUnits()) {
            this.messages.send("Воскрешать своих юнитов в комнате обучения нельзя. При потере всех юнитов можно начать комнату заново: Меню->\"Начать заново\"");
        } else {
            this.messages.sendAll(hints);
        }

    }

    private void refreshMoveRange() {
        // Asks for a fresh view around the centre cell with the player's selectedUnit value; the
        // "upd" reply is handled in onResponse.
        RequestBuilder request = new RequestBuilder("upd");
        request.setCell("pl", this.centerCell);
        request.setInt("ri", this.player.selectedUnit);
        this.sender.send(request);
    }

    // True when one of the player's own units on this layer has no health left.
    private boolean hasDeadUnits() {
        ObjectList units = this.player.getSelected();
        for (int i = 0; i < units.size(); ++i) {
            if (((UnitBinding) units.get(i)).unit.maxHealth <= 0) {
                return true;
            }
        }
        return false;
    }
}
