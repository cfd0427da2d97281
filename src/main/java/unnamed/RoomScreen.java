/*
 * Builds a room view from one of three entry paths: index 1 takes values a creating screen already
 * holds, index 5 reads a reply packet, and index 7 takes a list entry and asks for details through
 * gcri. Index -1 receives chosen units and sends the join. Each change to room data ends in
 * updateView, which rebuilds the title and the items array that onItemSelected indexes. Confirm
 * dialogs with codes 1 to 4 come back in onConfirm, which sends stcr, lecr, cacr or epfr. Replies
 * arrive in onResponse keyed by request id.
 */
package unnamed;

/**
 * Room detail screen. It shows one room's settings and its players, and handles joining, leaving,
 * starting, deleting and kicking. The fields read by the mode-specific branches (battleSettings,
 * examLevel, startWave) only hold the room's values after init index 5 or 1 has set them.
 */
public final class RoomScreen extends SelectableMenu {
    /**
     * type picks the mode branches: 2 uses battleSettings, 7 uses examLevel and 4 uses startWave.
     */
    private RoomMode mode;
    private Quest room;
    private int startWave;
    /**
     * Starts as an empty ArmySettings, and index 5 replaces it only when the type is 2.
     */
    private ArmySettings battleSettings = new ArmySettings();
    /**
     * Stays null until index 1, or index 5 in mode 7, sets it, and updateView skips its row while
     * it is null.
     */
    private ExamLevel examLevel;
    /**
     * Set only when the picked text matches a room player, and used by both the kick request and
     * its reply.
     */
    private String selectedName;
    /**
     * Holds the fragments from the last updateView, so a list position given to onItemSelected
     * maps to one of them.
     */
    private Fragment[] items;
    /**
     * Both tab menus are created once and refilled by updateTabs each time they open.
     */
    private final TextBlock profileTab = this.menuFactory.create();
    private final TextBlock roomTab = this.menuFactory.create();

    public RoomScreen(GameContext2 context) {
        super(context);
    }

    public final void init(short i_index, ObjectList model) {
        switch (i_index) {
            case 1:
                // The values arrive in a fixed order: room, mode, settings, exam level, start
                // wave.
                this.room = (Quest)model.get(0);
                this.mode = (RoomMode)model.get(1);
                this.battleSettings = (ArmySettings)model.get(2);
                this.examLevel = (ExamLevel)model.get(3);
                this.startWave = model.getInt(4);
                super.setScrollSteps(new BaseOptions());
                this.updateView();
                break;
            case 5:
                final PacketReader dataReader = (PacketReader)model.get(0);
                this.mode = (RoomMode)model.get(1);
                super.setScrollSteps(new BaseOptions());

                // the player names come before the room data
                final byte playerCount = dataReader.readByte();
                final String[] players = new String[playerCount];
                for (int i = 0; i < players.length; ++i) {
                    players[i] = dataReader.readString();
                }
                this.room = GameUtils.readQuest(dataReader);
                this.room.setPlayers(players);
                // The fields after the room depend on mode.type, and other types read nothing
                // more.
                if (this.mode.type == 2) {
                    this.battleSettings = new ArmySettings();
                    // Read order is max level, max count, turn time, regen, damage reduction,
                    // three flags, then a 32-bit bonus. These are the same fields in the same
                    // order that WaveSelectScreen sends in crro.
                    this.battleSettings.maxLevel = dataReader.readShort();
                    this.battleSettings.maxCount = dataReader.readByte();
                    this.battleSettings.turnTime = dataReader.readShort();
                    this.battleSettings.regen = dataReader.readByte();
                    this.battleSettings.damageReduction = dataReader.readByte();
                    this.battleSettings.allowScrolls = dataReader.readBoolean();
                    this.battleSettings.renewable = dataReader.readBoolean();
                    this.battleSettings.fullArmy = dataReader.readBoolean();
                    this.battleSettings.bonus = dataReader.readInt32();
                } else if (this.mode.type == 7) {
                    this.examLevel = new ExamLevel(dataReader.readShort());
                } else if (this.mode.type == 4) {
                    this.startWave = dataReader.readShort();
                }

                this.updateView();
                break;
            case 7:
                this.room = (Quest)model.get(0);
                this.mode = (RoomMode)model.get(1);
                super.setScrollSteps(new BaseOptions());
                // Only the room and mode are known here, so details are requested and the view
                // shows the list data until the gcri reply rebuilds it.
                this.sendRoomState();
                this.updateView();
                break;
            case -1:
                // Each binding contributes its unit's strength, for example strengths 5 and 9 give
                // [5, 9], and the list goes out as un.
                ObjectList cachedUnits = new ObjectList(model.size());
                for (int i = 0; i < model.size(); ++i) {
                    final UnitBinding playerUnit = (UnitBinding)model.get(i);
                    cachedUnits.addInt(playerUnit.unit.strength);
                }
                this.sendJoin(cachedUnits);
                this.updateView();
                break;
        }
    }

    public final void refresh() {
        this.updateView();
    }

    public final void onResponse(final PacketReader dataReader, final String s) {
        if (s == "jocr") {
            if (this.mode.type == 2) {
                // Once the join is confirmed, mode 2 takes the bonus from local gold, which the
                // lecr and cacr replies add back. The player is then added locally without a new
                // fetch.
                this.player.gold -= this.battleSettings.bonus;
            }
            this.navigator.sendEvent(new short[] { 58 });
            this.room.addPlayer(this.player.nickname);
            this.updateView();
            return;
        } else if (s == "gcri") {
            this.mode.handle(dataReader);
            this.updateView();
            return;
        } else if (s == "lecr" || s == "cacr") {
            if (this.mode.type == 2) {
                this.player.gold += this.battleSettings.bonus;
            }
            this.mode.handle(dataReader);
            return;
        } else if (s == "stcr") {
            // The start reply goes to the two-argument handle with false, and no refund or rebuild
            // follows.
            this.mode.handle(dataReader, false);
            return;
        } else if (s == "epfr") {
            // The kick reply removes the name stored when the player was picked.
            this.room.removePlayer(this.selectedName);
            this.updateView();
            return;
        }
    }

    public final void handleCommand(final short n) {
        // Command 1 opens the room tab, and every other value goes back.
        if (n == 1) {
            this.updateTabs(this.roomTab);
        } else {
            this.navigator.back();
        }
    }

    public final void onConfirm(final short n) {
        if (n == 4) {
            final RequestBuilder command = new RequestBuilder("epfr");
            // Every request carries the room id as crid, while lecr and cacr also add the mode's
            // fields through mode.write.
            command.setInt("crid", this.room.id);
            command.setEncoded("n", this.selectedName);
            this.sender.send(command);
        } else if (n == 1) {
            final RequestBuilder command = new RequestBuilder("stcr");
            command.setInt("crid", this.room.id);
            this.sender.send(command);
        } else if (n == 2) {
            final RequestBuilder command = new RequestBuilder("lecr");
            command.setInt("crid", this.room.id);
            this.mode.write(command);
            this.sender.send(command);
        } else if (n == 3) {
            final RequestBuilder command = new RequestBuilder("cacr");
            command.setInt("crid", this.room.id);
            this.mode.write(command);
            this.sender.send(command);
        }
    }

    public final void onCommand(final TextBlock actionMenu, final String s) {
        if (actionMenu == this.profileTab) {
            if (s.equals("\u041f\u0440\u043e\u0444\u0438\u043b\u044c \u0438\u0433\u0440\u043e\u043a\u0430")) {
                final ObjectList list = new ObjectList(1);
                list.add(this.selectedName);
                this.navigator.send((short) 24, (short) 1, list, true);
            } else if (s.equals("\u0418\u0441\u043a\u043b\u044e\u0447\u0438\u0442\u044c")) {
                this.dialogs.show(s + " " + this.selectedName, (short) 4);
            }
        } else if (actionMenu == this.roomTab) {
            if (s.equals("\u041f\u0440\u0438\u0441\u043e\u0435\u0434\u0438\u043d\u0438\u0442\u044c\u0441\u044f")) {
                // The join checks stop at the first failure: the room is full, then the level in
                // unitLevels slot 4 is too low. In mode 7 the phase must also reach count minus
                // one, so a count of 3 needs phase 2.
                if (this.room.getPlayerCount() >= this.room.maxPlayers) {
                    this.dialogs.showMessage("\u041a\u043e\u043c\u043d\u0430\u0442\u0430 \u0437\u0430\u043f\u043e\u043b\u043d\u0435\u043d\u0430");
                } else if (this.room.requiredLevel > this.player.unitLevels[4]) {
                    this.dialogs.showMessage("\u041d\u0435\u043e\u0431\u0445\u043e\u0434\u0438\u043c\u043e: " + GameTables.buildingNames[4] + " " + this.room.requiredLevel + " :lvl");
                } else if (this.mode.type == 7 && this.player.phase < this.examLevel.count - 1) {
                    this.dialogs.showMessage("\u041d\u0435\u043e\u0431\u0445\u043e\u0434\u0438\u043c\u043e: \u0437\u0430\u0432\u0435\u0440\u0448\u0435\u043d\u043d\u044b\u0439 " + (this.examLevel.count - 1) + " \u0423\u0440\u043e\u0432\u0435\u043d\u044c \u0438\u0441\u043f\u044b\u0442\u0430\u043d\u0438\u044f");
                } else if (this.mode.type != 2) {
                    // Modes other than 2 hand off to mode.send with screen 60 and index -1. Index
                    // -1 of init is the path that turns chosen units into a join.
                    this.mode.send((short)60, -1);
                } else if (this.player.gold < this.battleSettings.bonus) {
                    this.dialogs.showMessage("\u041d\u0435\u0434\u043e\u0441\u0442\u0430\u0442\u043e\u0447\u043d\u043e \u0437\u043e\u043b\u043e\u0442\u0430");
                } else if (this.battleSettings.fullArmy) {
                    this.sendJoin(new ObjectList());
                } else {
                    final Limits unitLimits = new Limits(this.battleSettings.maxCount, 0, this.battleSettings.maxLevel, this.battleSettings.renewable);
                    this.mode.send((short)60, -1, unitLimits);
                }
            } else if (s.equals("\u041e\u0431\u043d\u043e\u0432\u0438\u0442\u044c")) {
                this.sendRoomState();
            } else if (s.equals("\u041e\u0431\u0449\u0435\u043d\u0438\u0435")) {
                // updateTabs fills only the two tab menus, so for preset menu 1 it just shows it.
                this.updateTabs(this.presetMenus.get((short)1));
            } else if (s.equals("\u041d\u0430\u0447\u0430\u0442\u044c \u043a\u043e\u043c\u043d\u0430\u0442\u0443")) {
                this.dialogs.show(s, (short) 1);
            } else if (s.equals("\u041f\u043e\u043a\u0438\u043d\u0443\u0442\u044c \u043a\u043e\u043c\u043d\u0430\u0442\u0443")) {
                this.dialogs.show(s, (short) 2);
            } else if (s.equals("\u0423\u0434\u0430\u043b\u0438\u0442\u044c \u043a\u043e\u043c\u043d\u0430\u0442\u0443")) {
                this.dialogs.show(s, (short) 3);
            }
        }
    }

    protected final void onItemSelected(final int n, final String label) {
        // Looks up the fragment text at the list position, and the player's own name does nothing.
        final String text = this.items[n].getName();
        if (text.equals(this.player.nickname)) {
            return;
        }
        // Texts other than this one label are matched against the room's players, so header and
        // property rows leave selectedName null. The label itself opens screen 48 only when the
        // army is full.
        if (!text.equals("\u0421\u043e\u0441\u0442\u0430\u0432 \u0430\u0440\u043c\u0438\u0438")) {
            this.selectedName = null;
            for (int i = 0; i < this.room.getPlayerCount(); ++i) {
                final String player = this.room.getPlayer(i);
                if (text.equals(player)) {
                    this.selectedName = player;
                    break;
                }
            }
            if (this.selectedName != null) {
                this.updateTabs(this.profileTab);
            }
        } else if (this.battleSettings.fullArmy) {
            final ObjectList list = new ObjectList(2);
            list.add(this.battleSettings);
            list.addInt(this.room.id);
            this.navigator.send((short)48, (short)-2, list, true);
        }
    }

    private void updateTabs(final TextBlock actionMenu) {
        if (actionMenu == this.profileTab) {
            final ObjectList list = new ObjectList();
            list.add("\u041f\u0440\u043e\u0444\u0438\u043b\u044c \u0438\u0433\u0440\u043e\u043a\u0430");
            // Only the owner gets the second entry, which onCommand answers with the code 4
            // dialog.
            if (this.room.owner.equals(this.player.nickname)) {
                list.add("\u0418\u0441\u043a\u043b\u044e\u0447\u0438\u0442\u044c");
            }
            this.profileTab.setLines(list);
        } else if (actionMenu == this.roomTab) {
            final ObjectList list = new ObjectList();
            list.add("\u041e\u0431\u043d\u043e\u0432\u0438\u0442\u044c");
            list.add("\u041e\u0431\u0449\u0435\u043d\u0438\u0435");
            if (this.room.owner.equals(this.player.nickname)) {
                // The owner gets the code 1 entry except in mode 2 while alone in the room. A
                // non-owner gets the code 2 entry if already in the room, or otherwise the entry
                // whose handler runs the join checks.
                if (this.mode.type != 2 || this.room.getPlayerCount() != 1) {
                    list.add("\u041d\u0430\u0447\u0430\u0442\u044c \u043a\u043e\u043c\u043d\u0430\u0442\u0443");
                }
                list.add("\u0423\u0434\u0430\u043b\u0438\u0442\u044c \u043a\u043e\u043c\u043d\u0430\u0442\u0443");
            } else if (this.room.hasPlayer(this.player.nickname)) {
                list.add("\u041f\u043e\u043a\u0438\u043d\u0443\u0442\u044c \u043a\u043e\u043c\u043d\u0430\u0442\u0443");
            } else {
                list.add("\u041f\u0440\u0438\u0441\u043e\u0435\u0434\u0438\u043d\u0438\u0442\u044c\u0441\u044f");
            }
            this.roomTab.setLines(list);
        }
        this.menuFactory.show(actionMenu);
    }

    private void sendRoomState() {
        final RequestBuilder command = new RequestBuilder("gcri");
        command.setInt("crid", this.room.id);
        // Here rc is the mode type, while RoomListScreen's gcrl uses rc for the stage.
        command.setInt("rc", this.mode.type);
        this.mode.write(command);
        this.sender.send(command);
    }

    private void sendJoin(final ObjectList list) {
        final RequestBuilder command = new RequestBuilder("jocr");
        // un holds the unit values, and it is empty for a full army.
        command.setList("un", list);
        command.setInt("crid", this.room.id);
        this.sender.send(command);
    }

    private void updateView() {
        // For example, name R, owner O and 2 of 4 players give "R (O) 2/4".
        final String text = this.room.name + " (" + this.room.owner + ") " + this.room.getPlayerCount() + "/" + this.room.maxPlayers;
        this.titleBar.setTitle(text, false);
        final ObjectList list = new ObjectList();
        final StepBuilder menuText = new StepBuilder();
        menuText.addIntProperty("\u041e\u0440\u0443\u0436\u0435\u0439\u043d\u0430\u044f", this.room.requiredLevel);
        menuText.addImage(GameUtils.level);
        list.add(new BlockFragment("\u041e\u0440\u0443\u0436\u0435\u0439\u043d\u0430\u044f", menuText));
        // Only the current mode's detail rows are added, and mode 7 adds its row only once
        // examLevel is set.
        if (this.mode.type == 2) {
            list.addAll(this.battleSettings.buildItems());
        } else if (this.mode.type == 7 && this.examLevel != null) {
            list.add(new IntProperty("\u0423\u0440\u043e\u0432\u0435\u043d\u044c \u0438\u0441\u043f\u044b\u0442\u0430\u043d\u0438\u044f", this.examLevel.count));
        } else if (this.mode.type == 4) {
            list.add(new IntProperty("\u041d\u043e\u043c\u0435\u0440 \u0441\u0442\u0430\u0440\u0442\u043e\u0432\u043e\u0439 \u0432\u043e\u043b\u043d\u044b", this.startWave));
        }
        list.add(new StringProperty("\u0412\u0440\u0435\u043c\u044f \u0441\u043e\u0437\u0434\u0430\u043d\u0438\u044f", this.room.createdAt));
        list.add(new TextFragment("\u0423\u0447\u0430\u0441\u0442\u043d\u0438\u043a\u0438:"));
        for (int n = 0; n < this.room.getPlayerCount(); ++n) {
            list.add(new TextFragment(this.room.getPlayer(n)));
        }
        // The list order here is the order that the positions in onItemSelected refer to.
        this.items = GameUtils.toUnitArray(list);
        super.setItems(this.items, true);
    }
}
