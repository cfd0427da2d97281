/*
 * Picks a round for a new room and sends the crro request that creates it. Index 1 of init stores
 * the mode and starts paging, and grtl replies fill the rounds. Choosing a round checks the level,
 * then gathers what the mode needs: army settings through screen 48, a typed level, a start wave,
 * or units through mode.send with screen 59. Chosen units come back through init index -1 and go
 * out in sendRoundResult. The crro reply opens screen 60.
 */
package unnamed;

public final class WaveSelectScreen extends PagedMenu {
    private RoomMode mode;
    private Round[] rounds;
    /**
     * Holds the mode 2 settings, replaced by a new object on each pick and by the one returned
     * through init index -2.
     */
    private ArmySettings pendingInfo = new ArmySettings();
    /**
     * Set when an item is picked and read by sendRoundResult for rti, so a round must be picked
     * before any result is sent.
     */
    private Round selectedRound;
    private ExamLevel level;
    /**
     * Stays zero until a wave is entered, and only positive values are stored.
     */
    private int selectedWave;
    private final TextInputForm levelField = new TextInputForm(3, "Уровень испытания");
    private final TextInputForm waveField = new TextInputForm(3, "Номер стартовой волны");

    public WaveSelectScreen(GameContext2 context) {
        super(context);
    }

    public final void init(final short n, final ObjectList list) {
        if (n == 1) {
            this.mode = (RoomMode)list.get(0);
            final ScaledOption pageInfo = new ScaledOption(this.settings.getContentArea());
            pageInfo.enabled = false;
            super.setPageInfo(pageInfo);
            super.resetOffset();
        } else if (n == -1) {
            // Each chosen unit gives its strength, the same way RoomScreen builds a join.
            final ObjectList unitIds = new ObjectList(list.size());
            for (int i = 0; i < list.size(); ++i) {
                final UnitBinding armyUnit = (UnitBinding)list.get(i);
                unitIds.addInt(armyUnit.unit.strength);
            }
            this.sendRoundResult(unitIds);
        } else if (n == -2) {
            // The settings come back filled, and a full army skips the unit choice and sends at
            // once.
            this.pendingInfo = (ArmySettings)list.get(0);
            if (this.pendingInfo.fullArmy) {
                this.sendRoundResult(new ObjectList());
            } else {
                final Limits unitLimits = new Limits(this.pendingInfo.maxCount, 0, this.pendingInfo.maxLevel, this.pendingInfo.renewable);
                this.mode.send((short)59, -1, unitLimits);
            }
        }
        this.titleBar.setTitle("Выберите комнату", false);
    }

    public final void onResponse(final PacketReader dataReader, final String s) {
        if (s == "grtl") {
            // The total is read as one byte here, then the count, then each round's id, wave
            // count, required level and title in that order.
            super.totalItems = dataReader.readByte();
            this.rounds = new Round[dataReader.readByte()];
            for (int i = 0; i < this.rounds.length; ++i) {
                final Round round = new Round();
                round.id = dataReader.readSmallShort();
                round.waveCount = dataReader.readByte();
                round.requiredLevel = dataReader.readByte();
                round.title = dataReader.readString();
                this.rounds[i] = round;
            }
            super.currentPage = super.offset;
            super.setItems(this.rounds, true);
        } else if (s == "crro") {
            // In mode 2 creation takes the bonus from local gold, and the creator is set as the
            // only player.
            if (this.mode.type == 2) {
                this.player.gold -= this.pendingInfo.bonus;
            }
            final Quest quest = GameUtils.readQuest(dataReader);
            quest.setPlayers(new String[] { this.player.nickname });
            this.navigator.sendEvent(new short[] { 58 });
            // Passes the quest, the mode and the settings in the order RoomScreen.init reads for index 1.
            final ObjectList list = new ObjectList(5);
            list.add(quest);
            list.add(this.mode);
            list.add(this.pendingInfo);
            list.add(this.level);
            list.addInt(this.selectedWave);
            this.navigator.send((short)60, (short)1, list, false);
        }
    }

    public final void onNumberEntered(final TextInputForm inputField) {
        if (inputField == this.levelField) {
            final int value = this.levelField.getNumber(0);
            // The level must be positive and, in mode 7, at most phase plus one, so phase 2 allows
            // up to 3.
            if (value <= 0) {
                this.dialogs.showMessage("Недопустимое значение");
            } else if (this.mode.type == 7 && this.player.phase < value - 1) {
                this.dialogs.showMessage("Необходимо: завершенный " + (value - 1) + " Уровень испытания");
            } else {
                this.level = new ExamLevel(value);
                this.mode.send((short)59, -1);
            }
        } else if (inputField == this.waveField) {
            final int wave = this.waveField.getNumber(0);
            if (wave <= 0) {
                this.dialogs.showMessage("Недопустимое значение");
            } else {
                this.selectedWave = wave;
                this.mode.send((short)59, -1);
            }
        }
    }

    protected final void onItemSelected(final int n, final String s) {
        this.selectedRound = this.rounds[n];
        // This is the same gate as joining in RoomScreen: the round's requiredLevel is checked
        // against unitLevels slot 4.
        if (this.selectedRound.requiredLevel > this.player.unitLevels[4]) {
            this.dialogs.showMessage("\u041d\u0435\u043e\u0431\u0445\u043e\u0434\u0438\u043c\u043e: " + GameTables.buildingNames[4] + " " + this.selectedRound.requiredLevel + " :lvl");
        } else if (this.mode.type == 2) {
            this.pendingInfo = new ArmySettings();
            final ObjectList list = new ObjectList(2);
            // ArmyScenario carries screen 59 and index -2, which is this screen's init index -2.
            list.add(new ArmyScenario((short)59, (short)-2));
            list.add(this.pendingInfo);
            this.navigator.send((short)48, (short)-1, list, true);
        } else if (this.mode.type == 7) {
            this.screen.showOverlay(this.levelField);
        } else if (this.mode.type == 4) {
            this.screen.showOverlay(this.waveField);
        } else {
            this.mode.send((short)59, -1);
        }
    }

    protected final void onAction(final TextBlock actionMenu) {
        if (actionMenu == super.commands) {
            final ObjectList list = new ObjectList();
            super.addCommands(list);
            super.commands.setLines(list);
        }
        this.menuFactory.show(actionMenu);
    }

    protected final void onPageChanged(final int i, final int i2) {
        final RequestBuilder command = new RequestBuilder("grtl");
        // rc is the mode type, while pl and c come from the paging base class.
        command.setInt("rc", this.mode.type);
        command.setInt("pl", i);
        command.setInt("c", i2);
        this.sender.send(command);
    }

    private void sendRoundResult(final ObjectList list) {
        final RequestBuilder command = new RequestBuilder("crro");
        command.setList("un", list);
        command.setInt("rti", this.selectedRound.id);
        // These are the same fields, in the same order, that RoomScreen reads for index 5.
        if (this.mode.type == 2) {
            final ArmySettings pendingInfo = this.pendingInfo;
            command.setInt("mul", pendingInfo.maxLevel);
            command.setInt("muc", pendingInfo.maxCount);
            command.setInt("tt", pendingInfo.turnTime);
            command.setInt("ur", pendingInfo.regen);
            command.setInt("res", pendingInfo.damageReduction);
            command.setBool("scr", pendingInfo.allowScrolls);
            command.setBool("ren", pendingInfo.renewable);
            command.setBool("fa", pendingInfo.fullArmy);
            command.setInt("b", pendingInfo.bonus);
            if (pendingInfo.fullArmy) {
                // id, level and count of every non-empty stack
                final ObjectList units = new ObjectList();
                for (int j = 0; j < pendingInfo.units.length; ++j) {
                    final UnitStack unitStack = pendingInfo.units[j];
                    // Empty stacks are skipped, so each kept stack adds three ints and two stacks
                    // give six values.
                    if (unitStack.count > 0) {
                        units.addInt(unitStack.type);
                        units.addInt(unitStack.level);
                        units.addInt(unitStack.count);
                    }
                }
                command.setList("fu", units);
            }
        } else if (this.mode.type == 7) {
            // This uses the level set in onNumberEntered, which must have run before this in mode
            // 7.
            command.setInt("rl", this.level.count);
        } else if (this.mode.type == 4) {
            command.setInt("sw", this.selectedWave);
        }
        this.sender.send(command);
    }
}
