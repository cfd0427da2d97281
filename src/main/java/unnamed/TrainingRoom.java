package unnamed;

/**
 * Training-room screen: shows tutorial hints, builds its own main, unit and exit menus, and routes
 * their buttons before falling back to the base screen.
 */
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
        // 102 is the screen code handed to the base screen; the "Ваши войска" button dispatches
        // the same code.
        super(unit, context, 102);

        this.messages = messages;
        this.ownUnits = own;
        this.enemyUnits = enemies;
        this.navigator = navigator;
        this.clientUpdater = clientUpdater;

        this.mainMenu = this.menuFactory.createMenu(new String[]{"Ваши войска", "Обновить", "Выход"});
        // The unit and exit menus start empty and get their items each time they are opened.
        this.unitMenu = this.menuFactory.createEmptyMenu();
        this.exitMenu = this.menuFactory.createEmptyMenu();
    }

    /**
     * Actions 11 and 12 carry a cell as the first argument; action 12 also carries the unit to
     * select.
     */
    public final void handleAction(short action, ObjectList args) {
        if (action == 11) {
            final Point cell = (Point) args.get(0);
            // Any old selection is dropped before the view recenters on the new cell.
            if (this.selectedUnit != null) {
                this.clearSelection();
            }
            this.setCenter(cell);
            this.messages.showHint("Добро пожаловать в игру. Для выбора юнита кликните по его иконке в панели слева или по клетке с юнитами нужное количество раз");
        } else if (action == 12) {
            final Point cell = (Point) args.get(0);
            final CharacterStats unit = (CharacterStats) args.get(1);
            this.setCenter(cell);
            this.selectUnitAt(cell, unit);
        } else {
            super.handleAction(action, args);
        }

        // The title is reset after every action, including those handled by the base screen.
        this.softKeys.setTitle("Комната обучения", true);
    }

    public final void handleMessage(PacketReader reader, String name) {
        // "upd" recenters the view on the cell it carries, keeping the current selection only if
        // units still stand on the selected cell and the selected unit is still found there.
        if (name == "upd") {
            final Point cell = this.pointReader.readPoint(reader);
            if (this.selectedUnit != null) {
                if (this.game.inventory.hasUnits(this.game.selectedUnit, this.selectedCell)) {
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
            // "atnc" always drops the selection before handing the received cell on through
            // dispatch.
            this.clearSelection();

            final Point cell = this.pointReader.readPoint(reader);
            final ObjectList args = new ObjectList(1);
            args.add(cell);
            this.network.dispatch((short) 100, (short) 11, args, false);

            this.messages.showHint("Теперь у вас есть свой замок на глобальной карте. Улучшать здания можно через Меню->\"Ваш замок\", воскрешать юнитов и нанимать новых - через Меню->\"Войска\"");
        } else {
            super.handleMessage(reader, name);
        }
    }

    public final void paint(GraphicsContext g, DrawArea device, int ms) {
        super.paint(g, device, ms);
        this.softKeys.paint(g, device);
    }

    public final void onKey(short key) {
        // Keys are ignored while animIndex is non-negative.
        if (this.animIndex >= 0) return;

        if (key == 1) {
            if (this.selectedUnit == null) {
                this.menuFactory.showMenu(this.mainMenu);
                return;
            }

            if (this.cursor.equals(this.selectedCell)) {
                ObjectList items = new ObjectList();
                CellPath path;
                // Skill, item and move entries are added only when the current path has exactly
                // one cell; otherwise the unit menu opens empty.
                if ((path = this.moveRange.currentPath()).size() == 1) {
                    final int flags;
                    if (GameUtils.hasAllFlags(flags = GameUtils.combinedFlags(this.selectedUnit), 32)) {
                        BuffEntry[] entries = this.ownUnits.entries();

                        for (int i = 0; i < entries.length; ++i) {
                            items.add((Object) entries[i].label);
                        }
                    }

                    if (GameUtils.hasAllFlags(flags, 1024)) {
                        BuffEntry[] entries = this.enemyUnits.entries();

                        for (int i = 0; i < entries.length; ++i) {
                            items.add((Object) entries[i].label);
                        }
                    }

                    items.add((Object) "Обновить");
                    // The stacking choice is offered only when more than one unit shares the cell.
                    // Its label names the mode it switches to: with stacking on it offers
                    // "Передвинуть одного".
                    if (this.game.inventory.unitsAt(this.game.selectedUnit, this.selectedCell).size() > 1) {
                        items.add((Object) (this.allowStacking ? "Передвинуть одного" : "Передвинуть всех"));
                    }
                }
                this.unitMenu.setItems(items);
                this.menuFactory.showMenu(this.unitMenu);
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
                    if (this.game.inventory.hasUnits(this.game.selectedUnit, this.cursor)) {
                        int index;
                        // The order sends the selected unit's index when the cursor is on the
                        // selected cell, and index 0 for any other occupied cell.
                        if (this.selectedUnit != null && this.cursor.equals(this.selectedCell)) {
                            index = this.findSelectedIndex();
                        } else {
                            index = 0;
                        }
                        this.sendCellOrder(this.cursor, index);
                    } else {
                        // With no units under the cursor, the key dispatches code 100 instead of
                        // sending an order.
                        final ObjectList args = new ObjectList(1);
                        args.addInt(100);
                        this.network.dispatch((short) 6, (short) -1, args, true);
                    }
                }
            }

        }
    }

    public final void onButtonClick(TextBlock menu, String button) {
        ObjectList items;
        if (menu == this.mainMenu) {
            if (button.equals("Ваши войска")) {
                items = new ObjectList(1);
                items.addInt(102);
                this.network.dispatch((short) 6, (short) -1, items, true);
            } else {
                if (button.equals("Обновить")) {
                    this.refreshMoveRange();
                } else {
                    if (button.equals("Выход")) {
                        items = new ObjectList();
                        items.add((Object) "Выход из игры");
                        items.add((Object) "Перезайти");
                        String s = "Обновить клиент игры";
                        int i = 94;
                        if (i < this.game.food) {
                            items.add((Object) s);
                        }

                        items.add((Object) "Назад");
                        this.exitMenu.setItems(items);
                        this.menuFactory.showMenu(this.exitMenu);
                    }
                }
            }
        } else if (menu == this.exitMenu) {
            if (button.equals("Выход из игры")) {
                this.softKeys.clear();
                this.navigator.stop();
            } else {
                if (button.equals("Перезайти")) {
                    // The logged-in flag is cleared before the reconnect dispatch goes out.
                    this.game.loggedIn = false;
                    this.network.dispatch((short) 1, (short) 1, (ObjectList) null, false);
                } else {
                    if (button.equals("Обновить клиент игры")) {
                        // The updater is opened before the loop stops.
                        this.clientUpdater.open();
                        this.navigator.stop();
                    } else {
                        if (button.equals("Назад")) {
                            this.menuFactory.showMenu(this.mainMenu);
                        }
                    }
                }
            }
        } else if (menu == this.unitMenu) {
            // Own entries are checked first, so a label found in both lists starts a skill. A
            // label equal to "Обновить" also never reaches the refresh branch.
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
                        if (button.equals("Передвинуть всех")) {
                            this.allowStacking = true;
                            this.menuFactory.closeMenu();
                        } else {
                            if (button.equals("Передвинуть одного")) {
                                this.allowStacking = false;
                                this.menuFactory.closeMenu();
                            }
                        }
                    }
                }
            }
        } else {
            super.onButtonClick(menu, button);
        }
    }

    public final SoftKeyTexts getHelpText() {
        SoftKeyTexts text = new SoftKeyTexts();
        // Each soft key stays null when none of its cases match, for example the left key when a
        // unit is selected, the cursor is elsewhere and there is no other path.
        if (this.selectedUnit == null) {
            text.leftText = "Меню";
        } else if (this.cursor.equals(this.selectedCell)) {
            text.leftText = "Меню";
        } else if (this.moveRange.hasNextPath()) {
            text.leftText = "След. путь";
        }

        if (this.game.inventory.hasUnits(this.game.selectedUnit, this.cursor)) {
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
        // Only objects of type 5 produce an "atnc" request; this reads selectedUnit, so a unit
        // must be selected.
        if ((terrain = this.game.bank.objectAt(this.game.selectedUnit, this.cursor)).type == 5) {
            RequestBuilder request = new RequestBuilder("atnc");
            request.setInt("un", this.selectedUnit.strength);
            this.putWaypoints(request);
            this.outbox.send(request);
        } else {
            this.host.showError("Неизвестный тип объекта");
        }
    }

    protected final void startSkill(int code, int level) {
        super.startSkill(code, level);
        if (this.game.inventory.hasUnits(this.game.selectedUnit, this.cursor)) {
            UnitRoster roster = this.game.inventory.unitsAt(this.game.selectedUnit, this.cursor);
            // The attack hint appears only when the units under the cursor belong to a team other
            // than game.iron.
            if (roster.getCommonTeam() != this.game.iron) {
                this.messages.showHint("Для нападения выберите юнита, затем наведите курсор на клетку с противником и кликните по ней. Здоровье :хп вашего юнита уменьшится в зависимости от защиты :защита противника, :хп противника - от атаки :атака юнита");
            }
        }

    }

    protected final void selectUnitAt(Point cell, CharacterStats unit) {
        super.selectUnitAt(cell, unit);
        this.messages.showHint("Для перемещения юнитов на другую клетку переведите курсор на неё и кликните по этой клетке");
    }

    protected final void flushEffects() {
        super.flushEffects();
        String[] hints = {"Мобы контратакуют после нападения или перемещения рядом с ними. Здоровье :хп вашего юнита уменьшается в зависимости от атаки :атака моба, :хп моба - от защиты :защита вашего юнита", "За нанесение урона мобам ваши юниты получают опыт. За убийство мобов вы получаете кристаллы :crystal", "У юнитов есть способности. На каждое использование тратится 1 мана :мана . Если :мана юнита кончается, способность перестаёт дейстовать"};
        // If there are dead units, their hint replaces the general hints.
        if (this.game.getSelected().hasDeadUnits()) {
            this.messages.showHint("Воскрешать своих юнитов в комнате обучения нельзя. При потере всех юнитов можно начать комнату заново: Меню->\"Начать заново\"");
        } else {
            this.messages.showHints(hints);
        }

    }

    private void refreshMoveRange() {
        // Asks for a refresh of the cursor cell for the selected unit.
        RequestBuilder request = new RequestBuilder("upd");
        request.setCell("pl", this.cursor);
        request.setInt("ri", this.game.selectedUnit);
        this.outbox.send(request);
    }
}
