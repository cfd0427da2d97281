/*
 * A static table maps each mode (1–9) to a MenuAction, and onData selects the entry for the mode
 * in data[0]. That entry supplies the top button label, the per-player menu label and, through its
 * mask, the list request. A top action opens prompt 1 for a target name. Mode 4 passes that name
 * to the punishment dialog, while the other modes confirm with alert 1, and onNotify(1) sends
 * "chut" or "ipl". Per-player labels confirm with alert 2, and onNotify(2) sends "chut", "unb",
 * "rfil" or "rere" for the selected player. Events not handled here fall through to
 * PunishmentDialog.
 */
package unnamed;

/**
 * Постраничный список игроков.
 * Режим задаёт запрос списка (gil, grl, gbl, gal или gutl по должности)
 * и доступные над игроком действия.
 */
public final class GreetingMenuScreen
extends PagedScreen {
    /**
     * Static, so every instance shares it and each constructor call rewrites the same keys 1–9.
     */
    private static final ObjectMap actions = new ObjectMap();
    private final PunishmentDialog punishment;
    private final ChatMessageSender chatSender;
    private short mode;
    /**
     * Name typed into prompt 1; onNotify(1) acts on it.
     */
    private String target;
    /**
     * Per-player label waiting for confirmation alert 2; onNotify(2) checks it.
     */
    private String clickedLabel;
    /**
     * Greeting sent with "chmgr"; it becomes currentGreeting only when the "chmgr" reply arrives.
     */
    private String editedGreeting;
    /**
     * Stays null until the first "gemgr" reply; after that, opening the editor needs no further
     * request.
     */
    private String currentGreeting;
    private MenuItem[] items3;
    private MenuItem selectedItem;
    private MenuAction selectedAction;
    private final TextField greetingInput;
    private final ItemList profileMenu;

    public GreetingMenuScreen(ScreenContext context,
        PunishmentDialog punishment, ChatMessageSender chatSender) {
        super(context);

        this.punishment = punishment;
        this.chatSender = chatSender;
        greetingInput = new TextField(400, "Приветствие для новичка");
        profileMenu = menuFactory.create();

        // Arguments are the role mask (0 when the mode has none), whether the mode grants roles,
        // the top button label and the per-player label.
        MenuAction action1 = new MenuAction(0, false,
            "Добавить в игнор", "Убрать из игнора");
        actions.putIntKey(1, action1);

        // Mode 2 has no top button, only the per-player "Отказаться от реферала".
        MenuAction action2 = new MenuAction(0, false, null,
            "Отказаться от реферала");
        actions.putIntKey(2, action2);

        // Modes 3, 5, 7, 8 and 9 are role modes with masks 4, 64, 32, 128 and 512; sendPage lists
        // them with "gutl".
        MenuAction action3 = new MenuAction(4, true,
            "Назначить на должность", "Снять с должности");
        actions.putIntKey(3, action3);

        MenuAction action4 = new MenuAction(0, false,
            "Забанить игрока", "Разбанить");
        actions.putIntKey(4, action4);

        MenuAction action5 = new MenuAction(64, true,
            "Назначить на должность", "Снять с должности");
        actions.putIntKey(5, action5);

        // Mode 6 has only a top button and no per-player action.
        MenuAction action6 = new MenuAction(0, false,
            "Сменить приветствие", null);
        actions.putIntKey(6, action6);

        MenuAction action7 = new MenuAction(32, true,
            "Назначить на должность", "Снять с должности");
        actions.putIntKey(7, action7);

        MenuAction action8 = new MenuAction(128, true,
            "Назначить на должность", "Снять с должности");
        actions.putIntKey(8, action8);

        MenuAction action9 = new MenuAction(512, true,
            "Назначить на должность", "Снять с должности");
        actions.putIntKey(9, action9);
    }

    public void onData(short type, ObjectList data) {
        if (type != 1) {
            return;
        }
        mode = data.getShortAt(0);
        // mode must be one of the keys 1–9, because the menus, sendPage and onNotify all read
        // selectedAction.
        selectedAction = (MenuAction)actions.getIntKey(mode);
        menuBar.setMenu("Меню", "Назад", "");

        String title = ModeNames.nameOf(mode);
        header.setTitle(title, false);
        // Clears the previous mode's rows so that onUpdate and selection work on an empty list
        // until the first page arrives.
        items3 = new MenuItem[0];

        ItemListScreen buttonsScreen = new ItemListScreen(screens.newItems());
        buttonsScreen.showHeader = false;
        super.setPageInfo(buttonsScreen);
        super.resetPage();
    }

    public void onText(ByteReader reader, String n) {
        // List requests and action commands get the same reply, a fresh page in one format, so
        // they are parsed together.
        if (n == "ban" || n == "chut" || n == "gal" || n == "gbl" ||
            n == "gil" || n == "grl" || n == "gutl" || n == "ipl" ||
            n == "rfil" || n == "rere" || n == "unb") {
            pageCount = reader.readShort();
            items3 = GameUtils.readEntries(reader);
            currentPage = pageOffset;
            super.setItems(items3, true);
            return;
        }
        if (n == "gemgr") {
            // Caches the fetched greeting and opens the editor with it filled in.
            currentGreeting = reader.readString();
            greetingInput.setValue(0, currentGreeting);
            navigator.show(greetingInput);
            return;
        }
        if (n == "chmgr") {
            // The server has accepted the change, so the edited text becomes the cached greeting.
            currentGreeting = editedGreeting;
            alerts.show("Успешно сделано");
            return;
        }
        if (n != "sme") {
            return;
        }
        alerts.show("Успешно сделано");
    }

    public void onUpdate(TextRenderer renderer, Layout layout, int changeFlags) {
        // Every row is fitted to the widest mapped value before the base class lays out the page.
        int maxValue = GameUtils.maxMappedValue(items3, renderer);
        int i = 0;
        while (i < items3.length) {
            items3[i].fitTo(maxValue);
            ++i;
        }
        super.onUpdate(renderer, layout, changeFlags);
    }

    public void onSignal(TextField requester) {
        if (prompts.isSignal(requester, (short)1)) {
            target = requester.getValue(0);
            // In mode 4 the ban goes through the punishment dialog, which gets the current page
            // numbers, instead of a plain confirmation.
            if (mode == 4) {
                punishment.openWithLevel(target, currentPage, totalPages);
                return;
            }
            // Modes without a top label fall back to "Выполнить"; alert 1 leads to onNotify(1).
            String actionLabel = selectedAction.label != null ?
                selectedAction.label : "Выполнить";
            alerts.show(actionLabel, (short)1);
            return;
        }
        if (prompts.isSignal(requester, (short)3)) {
            chatSender.onChatMessage(requester);
            return;
        }
        // The greeting editor is its own TextField rather than a numbered prompt, so it is matched
        // by identity.
        if (requester == greetingInput) {
            editedGreeting = greetingInput.getValue(0);
            QueryBuilder qb1 = new QueryBuilder("chmgr");
            qb1.putEncoded("t", editedGreeting);
            connection.send(qb1);
            return;
        }
        if (prompts.isSignal(requester, (short)5)) {
            super.onSignal(requester);
            return;
        }
        punishment.onResponse(requester);
    }

    public void onNotify(short type) {
        if (type == 1) {
            // Role modes grant their mask to the typed target, with the add flag set to true.
            if (selectedAction.grantsRole) {
                sendToggleTarget(target, selectedAction.permissionMask, true);
                return;
            }
            // Mode 1 adds the target to the ignore list with "ipl"; the other non-role modes send
            // nothing here.
            if (mode == 1) {
                sendTargetCommand("ipl", target);
            }
            return;
        }
        if (type == 2) {
            // Confirmation 2 acts on the player picked from the list, not on a typed name.
            String tmp = selectedItem.name;
            if (selectedAction.grantsRole) {
                sendToggleTarget(tmp, selectedAction.permissionMask, false);
                return;
            }
            if (clickedLabel.equals("Разбанить")) {
                sendTargetCommand("unb", tmp);
                return;
            }
            if (clickedLabel.equals("Убрать из игнора")) {
                sendTargetCommand("rfil", tmp);
                return;
            }
            if (clickedLabel.equals("Отказаться от реферала")) {
                sendTargetCommand("rere", tmp);
            }
            return;
        }
        // Any other notification type belongs to the punishment dialog.
        punishment.onTimer(type);
    }

    public void onChat(ItemList source, String tag) {
        if (source == buttons) {
            if (tag.equals("Перейти к...")) {
                onSignal(signals.create((short)1));
                return;
            }
            // Role, ignore and ban labels skip this branch and open target prompt 1.
            if (!tag.equals("Назначить на должность") && !tag.equals("Добавить в игнор") && !tag.equals("Забанить игрока")) {
                if (tag.equals("Отказаться от реферала")) {
                    alerts.show(tag, (short)2);
                    return;
                }
                if (tag.equals("Сменить приветствие")) {
                    // The greeting is fetched once; the "gemgr" reply in onText opens the editor.
                    if (currentGreeting == null) {
                        connection.send("gemgr");
                        return;
                    }
                    greetingInput.setValue(0, currentGreeting);
                    navigator.show(greetingInput);
                    return;
                }
                super.onChat(source, tag);
                return;
            }
            navigator.show(prompts.create((short)1));
            return;
        }
        if (source == profileMenu) {
            // selectedItem was set by onItemSelected just before this menu was shown.
            String tmp = selectedItem.name;
            if (tag.equals("Написать")) {
                TextField prompt = prompts.create((short)3);
                prompt.setValue(0, tmp);
                navigator.show(prompt);
                return;
            }
            if (tag.equals("Профиль игрока")) {
                ObjectList requestData = new ObjectList(1);
                requestData.add(tmp);
                // Opens the player profile with request 24/1, passing the player name.
                requests.send((short)24, (short)1, requestData, true);
                return;
            }
            // Only the mode's altLabel remains; it is remembered so that onNotify(2) can tell
            // which command to send.
            clickedLabel = tag;
            alerts.show(tag, (short)2);
            return;
        }
        punishment.onButton(source, tag);
    }

    protected void onItemSelected(int index, String tag) {
        selectedItem = items3[index];
        fillMenu(profileMenu);
    }

    protected void fillMenu(ItemList menu) {
        if (menu == buttons) {
            ObjectList binds = new ObjectList();
            super.addButtons(binds);
            // The top action appears only for modes that define a label, so mode 2 shows only the
            // base buttons and "Перейти к...".
            if (selectedAction.label != null) {
                binds.add(selectedAction.label);
            }
            binds.add("Перейти к...");
            buttons.setItems(binds);
        } else if (menu == profileMenu) {
            ObjectList binds = new ObjectList();
            binds.add("Написать");
            binds.add("Профиль игрока");
            if (selectedAction.altLabel != null) {
                binds.add(selectedAction.altLabel);
            }
            profileMenu.setItems(binds);
        }
        menuFactory.fill(menu);
    }

    protected void sendPage(int page, int total) {
        // Role modes request users holding the mask; the page is recorded in pageOffset, and
        // totalPages is sent instead of the total argument.
        if (selectedAction.permissionMask != 0) {
            pageOffset = page;
            QueryBuilder qb = new QueryBuilder("gutl");
            qb.put("ut", selectedAction.permissionMask);
            qb.put("pl", pageOffset);
            qb.put("c", totalPages);
            connection.send(qb);
            return;
        }
        // Non-role modes 2, 4, 1 and 6 map to "grl", "gbl", "gil" and "gal"; with no match,
        // nothing is sent.
        String query = null;
        if (mode == 2) {
            query = "grl";
        } else if (mode == 4) {
            query = "gbl";
        } else if (mode == 1) {
            query = "gil";
        } else if (mode == 6) {
            query = "gal";
        }
        if (query != null) {
            QueryBuilder qb = new QueryBuilder(query);
            qb.put("pl", page);
            qb.put("c", total);
            connection.send(qb);
        }
    }

    /**
     * restrict is sent as "add": true from onNotify(1) grants the mask, false from onNotify(2)
     * removes it.
     */
    private void sendToggleTarget(String target, int permissions, boolean restrict) {
        QueryBuilder qb = new QueryBuilder("chut");
        qb.putEncoded("tar", target);
        qb.put("ut", permissions);
        qb.put("add", restrict);
        sendCommand(qb);
    }

    private void sendTargetCommand(String command, String target) {
        QueryBuilder qb = new QueryBuilder(command);
        qb.putEncoded("tar", target);
        sendCommand(qb);
    }

    private void sendCommand(QueryBuilder qb) {
        // Sends the current page, so the reply, which sets currentPage from pageOffset, keeps the
        // user on that page.
        pageOffset = currentPage;
        qb.put("pl", currentPage);
        qb.put("c", totalPages);
        connection.send(qb);
    }
}
