/*
 * Runs a menu for a challenge cup, driven by request/reply keys. Code 1 in onData sends "gcci",
 * and its reply in onText replaces state and rebuilds the list through refreshView. Taps in
 * onItemSelected either send a further key through map or open one of the two choice lists. Later
 * replies to those keys come back through onText, and some channel calls come back as negative
 * codes in onData. state is shared by all handlers, and spiritItems caches the item types between
 * taps until code 2 clears it.
 */
package unnamed;

public final class ArmyMenu extends ListScreen {

    /**
     * Stays the DEFAULT instance until the first "gcci" reply; onItemSelected checks identity
     * against it so that taps before loading do nothing.
     */
    private GameSettings state = GameSettings.DEFAULT;
    /**
     * An empty array means the item types are not fetched yet; the "gccit" reply fills it and code
     * 2 empties it again.
     */
    private IconRenderer[] spiritItems = new IconRenderer[0];
    private final ItemList oldCompositionButtons = MenuFactory.createItemList(new String[]{"Использовать старый состав", "Создать новый состав"});
    private final ItemList newCompositionButtons = MenuFactory.createItemList(new String[]{"Создать новую", "Изменить текущую"});
    private final TextField rankingPlaceLabel = new TextField(3, "Место в рейтинге");

    public ArmyMenu(ContextBundle context) {
        super(context);
    }

    public final void onData(short code, ObjectList args) {
        session.setSoftKeys("Выбрать", "Назад", "");
        world.showTitle("Кубок Вызова", true);

        // Sets the header first, then requests the state; the reply arrives in onText under
        // "gcci".
        if (code == 1) {
            super.setListInfo(new ListHeader());
            map.dispatch("gcci");
        } else if (code == -2) {
            // Copies each entry's unitData in list order and sends the whole array as the single
            // argument.
            HeroState[] heroes = new HeroState[args.size()];
            int i = 0;
            for (; i < heroes.length; i++) {
                heroes[i] = ((UnitEntry) args.getAt(i)).unitData;
            }
            ObjectList heroArgs;
            (heroArgs = new ObjectList(1)).add((Object) heroes);
            channel.send((short) 76, (short) 1, heroArgs, true);
        } else if (code == -1) {
            // Uses each entry's attack field as its id; an empty selection yields an empty array,
            // so sendSelectedIds sets "uou" to true.
            int[] ids = new int[args.size()];
            int i = 0;
            for (; i < args.size(); i++) {
                ids[i] = ((UnitEntry) args.getAt(i)).unitData.attack;
            }
            sendSelectedIds(ids);
        } else if (code == -3) {
            // Checked here before sending, for example 999 particles shows the message and sends
            // nothing; the 1000 is subtracted only when the "crcci" reply arrives.
            if (state.marginSize < 1000) {
                players.showMessage("Недостаточно частиц Востока");
                return;
            }
            IconRenderer item = (IconRenderer) args.getAt(0);
            QueryBuilder query;
            (query = new QueryBuilder("crcci")).put("id", item.id);
            map.send(query);
        }
    }

    public final void onText(ByteReader input, String text) {
        if (text == "gcci") {
            state = GameSettings.read(input);
            refreshView();
        } else if (text == "gccit") {
            // The first byte is the count, followed by that many records read in order.
            spiritItems = new IconRenderer[input.readByte()];
            int i = 0;
            for (; i < spiritItems.length; i++) {
                spiritItems[i] = GameUtils.readUnitData(input);
            }
            offerSpiritItemCreation();
        } else if (text == "crcci") {
            // Mirrors the 1000 checked in onData, then redraws so the "Собрано частиц" row shows
            // the new total.
            state.marginSize -= 1000;
            players.showMessage("Успешно сделано");
            refreshView();
        } else if (text == "cccd" || text == "ccccd") {
            sendReply(input, 8);
        } else if (text == "sncca" || text == "ccca" || text == "succd") {
            sendReply(input, 9);
        }

    }

    public final void onCode(short code) {
        if (code == 1) {
            super.updateSelection();
        } else if (code == 2) {
            // Dropping the cache makes the next "Создать вещь Востока" tap request "gccit" again.
            spiritItems = new IconRenderer[0];
            channel.reset();
        }
    }

    public final void onSignal(TextField field) {
        if (field == rankingPlaceLabel) {
            int value;
            // Rejects zero, negatives and the current place; with tileSize 5, entering 5 shows the
            // message and 3 sends "succd" with pl 3.
            if ((value = rankingPlaceLabel.getInt(0)) <= 0 || value == state.tileSize) {
                players.showMessage("Недопустимое значение");
                return;
            }
            QueryBuilder query;
            (query = new QueryBuilder("succd")).put("pl", value);
            map.send(query);
        }
    }

    public final void onChat(ItemList list, String name) {
        if (list == newCompositionButtons) {
            if (name.equals("Создать новую")) {
                createNewComposition();
            } else if (name.equals("Изменить текущую")) {
                map.dispatch("ccccd");
            }
        } else if (list == oldCompositionButtons) {
            if (name.equals("Использовать старый состав")) {
                // An empty id array makes sendSelectedIds send "uou" as true.
                sendSelectedIds(new int[0]);
            } else if (name.equals("Создать новый состав")) {
                useOldComposition();
            }
        }
    }

    protected final void onItemSelected(int index, String name) {
        if (state == GameSettings.DEFAULT) {
            return;
        } else if (name.equals("Место в рейтинге")) {
            short mode = ClanScreen.indexOfMode("Рейтинг Кубка Вызова");
            ObjectList args;
            (args = new ObjectList(2)).addInt(mode);
            args.add((Object) this.hero.scale);
            channel.send((short) 9, (short) -1, args, true);
        } else if (name.equals("Продолжить атаку")) {
            map.dispatch("ccca");
        } else if (name.equals("Сразиться за")) {
            // The gold check uses the same timeLimit that refreshView shows as the price; speed 40
            // against timeLimit 50 stops here.
            if (this.hero.speed < state.timeLimit) {
                players.showMessage("Недостаточно золота");
                return;
            }
            // soundOn decides whether the player first chooses between the two options or goes
            // straight to useOldComposition.
            if (state.soundOn) {
                MenuFactory.show(oldCompositionButtons);
            } else {
                useOldComposition();
            }
        } else if (name.equals("Организовать оборону")) {
            // autoSaveOn takes priority and sends "cccd"; hintsOn alone shows the choice list;
            // with neither flag a new composition starts directly.
            if (state.hintsOn || state.autoSaveOn) {
                if (state.autoSaveOn) {
                    map.dispatch("cccd");
                } else {
                    MenuFactory.show(newCompositionButtons);
                }
            } else {
                createNewComposition();
            }
        } else if (name.equals("Создать вещь Востока")) {
            if (spiritItems.length == 0) {
                map.dispatch("gccit");
            } else {
                offerSpiritItemCreation();
            }
        } else if (name.equals("Показать оборону игрока")) {
            combat.showField(rankingPlaceLabel);
        } else if (name.equals("История атак и оборон")) {
            channel.send((short) 53);
        }

    }

    /**
     * Sends the same request as createNewComposition, differing only in rowCount and -1, the value
     * handled by onData's -1 branch.
     */
    private void useOldComposition() {
        DisplayStyle style = new DisplayStyle(state.rowCount, 0, 0, true);
        ObjectList args;
        (args = new ObjectList(4)).addInt(52);
        args.addInt(-1);
        args.add((Object) null);
        args.add(style);
        channel.send((short) 46, (short) 8, args, true);
    }

    /**
     * Uses colCount and -2, the value handled by onData's -2 branch.
     */
    private void createNewComposition() {
        DisplayStyle style = new DisplayStyle(state.colCount, 0, 0, true);
        ObjectList args;
        (args = new ObjectList(4)).addInt(52);
        args.addInt(-2);
        args.add((Object) null);
        args.add(style);
        channel.send((short) 46, (short) 8, args, true);
    }

    /**
     * The place row always comes first; vibrationOn shows "Продолжить атаку" instead of the
     * challenge row, which also needs tileSize above 1 and hintsOn, so tileSize 4 reads "Сразиться
     * за 3 место (timeLimit gold)".
     */
    private void refreshView() {
        ObjectList args;
        (args = new ObjectList()).add(new IntLabelElement("Место в рейтинге", state.tileSize));
        if (state.vibrationOn) {
            args.add(new IconTextElement("Продолжить атаку"));
        } else if (state.tileSize > 1 && state.hintsOn) {
            DocumentBuilder builder;
            (builder = new DocumentBuilder()).appendWords("Сразиться за");
            builder.appendGap();
            builder.appendInt(state.tileSize - 1);
            builder.appendGap();
            builder.appendWords("место");
            builder.appendGap();
            builder.appendWords(new StringBuffer("(").append(state.timeLimit).toString());
            builder.appendIcon(GameUtils.goldIcon);
            builder.appendWords(")");
            args.add(new LinkedBlockElement("Сразиться за", builder));
        }
        args.add(new IconTextElement("Организовать оборону"));
        args.add(new IntLabelElement("Собрано частиц", state.marginSize));
        args.add(new IconTextElement("Создать вещь Востока"));
        // Shown only when vibrationOn is off and the hero has flag 2 set.
        if (!state.vibrationOn && hero.isFlagSet(2)) {
            args.add(new IconTextElement("Показать оборону игрока"));
        }
        if (state.hintsOn) {
            args.add(new IconTextElement("История атак и оборон"));
        }
        // Replaces the whole item list, so every call rebuilds from state alone.
        super.setItemsFrom(args, true);
    }

    private void sendSelectedIds(int[] ids) {
        QueryBuilder query;
        (query = new QueryBuilder("sncca")).put("ids", ids);
        // "uou" is true exactly when no ids were chosen.
        query.put("uou", ids.length == 0);
        map.send(query);
    }

    private void offerSpiritItemCreation() {
        ObjectList args;
        (args = new ObjectList(4)).add((Object) spiritItems);
        // The -3 equals the code onData handles by reading the chosen item from position 0.
        args.add(new ShortPair((short) 52, (short) -3));
        args.add((Object) "Выберите тип вещи");
        args.add((Object) "Создать вещь за 1000 частиц Востока");
        channel.send((short) 66, (short) 1, args, true);
    }

    private void sendReply(ByteReader input, int replyType) {
        // Reads a position from the reply and forwards it with the reply type; unlike the other
        // sends here, the last argument is false.
        Position position = serializer.readPosition(input, false, true);
        ObjectList args;
        (args = new ObjectList(2)).addInt(replyType);
        args.add(position);
        channel.send((short) 2, (short) 6, args, false);
    }
}
