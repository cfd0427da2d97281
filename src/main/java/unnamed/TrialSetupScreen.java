/*
 * Lists rooms from the server page by page, lets the player pick one, collects any extra choice
 * the room type needs, then asks the server to create a room. onData code 1 stores roomState and
 * starts paging; sendPage sends "grtl", and onText fills the entries. onItemSelected checks the
 * entry against a player stat, then branches on roomState.type: 2 requests battle settings (these
 * arrive as onData -2), while 7 and 4 show an input whose onSignal stores a value. A unit list
 * arriving as onData -1, or a fixed army, leads to sendUpdate, which sends "crro". The "crro"
 * reply in onText forwards the room and roomState through request 60. roomState must be set by
 * code 1 before any other callback, and selectedEntry must be set before sendUpdate.
 */
package unnamed;

public final class TrialSetupScreen extends PagedScreen {

    /**
     * Set only by onSignal after a positive wave; sent as "sw" when the type is 4.
     */
    private int startWave;
    /**
     * Holds the validated trial level, sent as "rl" when the type is 7.
     */
    private IdHolder trialLevel;
    private GameSettings2 battleSettings;
    private GroupSummary[] roomEntries;
    /**
     * Entry last picked in onItemSelected; its rank becomes "rti" in sendUpdate.
     */
    private GroupSummary selectedEntry;
    private final TextField trialLevelInput;
    private final TextField startWaveInput;
    /**
     * Received with onData code 1; its type selects the query key "rc", the input flow and the
     * extra fields sent.
     */
    private ActionSender roomState;

    public TrialSetupScreen(ContextBundle context) {
        super(context);
        trialLevelInput = new TextField(3, "Уровень испытания");
        startWaveInput = new TextField(3, "Номер стартовой волны");
    }

    public final void onData(short code, ObjectList args) {
        if (code == 1) {
            roomState = (ActionSender) args.getAt(0);
            ItemListScreen screen;
            (screen = new ItemListScreen(ticker.getOwnerId())).enabled = false;
            super.setPageInfo(screen);
            super.resetPage();
        } else if (code == -1) {
            // Only each entry's unit id is sent, e.g. three UnitEntry args become three ints under
            // "un".
            final ObjectList units = new ObjectList(args.size());
            for (int i = 0; i < args.size(); ++i) {
                units.addInt(((UnitEntry) args.getAt(i)).unitData.id);
            }
            sendUpdate(units);
        } else if (code == -2) {
            battleSettings = (GameSettings2) args.getAt(0);
            // With a fixed army no unit choice is needed, so an empty list is sent at once.
            if (battleSettings.fixedArmy) {
                sendUpdate(new ObjectList());
            } else {
                DisplayStyle style = new DisplayStyle(battleSettings.maxUnits, 0,
                        battleSettings.maxLevel, battleSettings.allowArenas);
                roomState.sendPacket((short) 59, -1, style);
            }
        }
        softKeys.set("Меню", "Назад", "");
        titleBar.setTitle("Выберите комнату", false);
    }

    public final void onText(final ByteReader reader, final String code) {
        if (code == "grtl") {
            // Reply layout: page count byte, entry count byte, then per entry unsigned rank,
            // population, capacity and title in that order.
            this.pageCount = reader.readByte();
            this.roomEntries = new GroupSummary[reader.readByte()];
            for (int i = 0; i < this.roomEntries.length; ++i) {
                final GroupSummary[] roomEntries = this.roomEntries;
                final GroupSummary summary;
                (summary = new GroupSummary()).rank = reader.readUnsignedByte();
                summary.population = reader.readByte();
                summary.capacity = reader.readByte();
                summary.title = reader.readString();
                roomEntries[i] = summary;
            }
            // The list is treated as the page already requested, so the view jumps to it.
            this.currentPage = this.pageOffset;
            super.setItems(this.roomEntries, true);
            return;
        } else if (code == "crro") {
            if (this.roomState.type == 2) {
                // For type 2 the bet from the settings sent in sendUpdate is taken from the
                // player's gold.
                this.player.gold -= this.battleSettings.bet;
            }
            final ItemList2 room;
            (room = GameUtils.readTradeEntry(reader)).setItems(new String[]{this.player.name});
            // Code 58 is sent before the request so the other screen opens after it.
            this.connection.sendCodes(new short[]{58});
            final ObjectList args;
            (args = new ObjectList(2)).add(room);
            args.add(this.roomState);
            this.connection.request((short) 60, (short) 1, args, false);
        }
    }

    @Override
    public final void onSignal(final TextField field) {
        if (field == trialLevelInput) {
            final int level;
            // Zero or negative input is rejected, and nothing is stored or sent.
            if ((level = trialLevelInput.getValue(0)) <= 0) {
                alerts.show("Недопустимое значение");
                return;
            } else if (roomState.type == 7 && player.level < level - 1) {
                alerts.show("Необходимо: завершенный " + (level - 1) + " Уровень испытания");
                return;
            }
            trialLevel = new IdHolder(level);
            roomState.sendWithDelay((short) 59, -1);
            return;
        } else if (field == startWaveInput) {
            final int wave;
            if ((wave = startWaveInput.getValue(0)) <= 0) {
                alerts.show("Недопустимое значение");
                return;
            }
            startWave = wave;
            roomState.sendWithDelay((short) 59, -1);
        }
    }

    @Override
    protected final void onItemSelected(final int index, final String data) {
        selectedEntry = roomEntries[index];
        // The entry's capacity must not exceed player.stats[4]; e.g. capacity 10 against a stat of
        // 8 is refused.
        if (selectedEntry.capacity > player.stats[4]) {
            alerts.show("Необходимо: " + Messages.labels[4] + " " + selectedEntry.capacity + " :lvl");
            return;
        }
        if (roomState.type == 2) {
            battleSettings = new GameSettings2();
            final ObjectList args;
            (args = new ObjectList(2)).add(new ShortPair((short) 59, (short) -2));
            args.add(battleSettings);
            connection.request((short) 48, (short) -1, args, true);
            return;
        } else if (roomState.type == 7) {
            navigator.show(trialLevelInput);
            return;
        } else if (roomState.type == 4) {
            navigator.show(startWaveInput);
            return;
        }
        // Types other than 2, 7 and 4 need no extra input and go straight on.
        roomState.sendWithDelay((short) 59, -1);
    }

    @Override
    protected final void fillMenu(final ItemList menu) {
        if (menu == buttons) {
            final ObjectList args = new ObjectList();
            super.addButtons(args);
            buttons.setItems(args);
        }
        MenuFactory.populate(menu);
    }

    @Override
    protected final void sendPage(final int page, final int count) {
        final QueryBuilder query;
        (query = new QueryBuilder("grtl")).put("rc", roomState.type);
        query.put("pl", page);
        query.put("c", count);
        server.send(query);
    }

    private void sendUpdate(final ObjectList args) {
        final QueryBuilder query;
        (query = new QueryBuilder("crro")).put("un", args);
        query.put("rti", selectedEntry.rank);
        if (roomState.type == 2) {
            final GameSettings2 settings = battleSettings;
            final QueryBuilder query2 = query;
            final GameSettings2 settings2 = settings;
            query2.put("mul", settings2.maxLevel);
            query2.put("muc", settings2.maxUnits);
            query2.put("tt", settings2.turnTime);
            query2.put("ur", settings2.regenPercent);
            query2.put("res", settings2.healthReduction);
            query2.put("scr", settings2.allowScrolls);
            query2.put("ren", settings2.allowArenas);
            query2.put("fa", settings2.fixedArmy);
            query2.put("b", settings2.bet);
            if (settings2.fixedArmy) {
                final ObjectList list = new ObjectList();
                for (int i = 0; i < settings2.units.length; ++i) {
                    final UnitSlotRow slot;
                    // Only slots with a positive size are sent, each as three ints: type, count,
                    // size; e.g. two slots with one empty give a list of three ints.
                    if ((slot = settings2.units[i]).size > 0) {
                        list.addInt(slot.unitType);
                        list.addInt(slot.count);
                        list.addInt(slot.size);
                    }
                }
                query2.put("fu", list);
            }
        } else if (roomState.type == 7) {
            query.put("rl", trialLevel.id);
        } else if (roomState.type == 4) {
            query.put("sw", startWave);
        }
        server.send(query);
    }
}
