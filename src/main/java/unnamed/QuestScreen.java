/*
 * Paged task list: each page request carries the page, the total page count and the codes of the
 * enabled filters, and the reply is parsed into task rows. Choosing a row opens an action menu.
 * Completing or refusing goes through a confirmation whose command, in onNotify, sends a "fuqu" or
 * "requ" request. That reply adjusts device counters from the selected task and reloads the rows.
 * selectedTask must be set by a row selection before any menu action or reply handler reads it.
 */
package unnamed;

public final class QuestScreen extends PagedScreen {

    private int targetId;
    private final ItemList actionMenu;
    private UnitGroupRow selectedTask;
    private UnitGroupRow[] tasks;
    /**
     * Seven filter flags with codes 1 to 7; the codes of the visible ones go into every request.
     */
    private final GroupList filters;

    public QuestScreen(ContextBundle ctx) {
        super(ctx);
        this.actionMenu = menus.create();
        FlagRow[] flags = new FlagRow[] {
            new FlagRow(1, "Материалы с ГК"),
            new FlagRow(2, "Зелёные вещи"),
            new FlagRow(3, "Синие вещи"),
            new FlagRow(4, "Фиолетовые вещи"),
            new FlagRow(5, "Свитки"),
            new FlagRow(6, "Материалы Хурунгана"),
            new FlagRow(7, "Материалы пиратов")
        };
        this.filters = new GroupList(flags);
    }

    public final void onData(short pushType, ObjectList batch) {
        header.set("Задания", true);
        softKeys.set("Меню", "Назад", "");
        if (pushType == 1) {
            super.setPageInfo(new ItemListScreen(context.getWorld()));
            super.resetPage();
        } else if (pushType == -1) {
            // The first int of the batch becomes the oid of the completion request, which is sent
            // once the user confirms command 2.
            targetId = batch.getIntAt(0);
            notifier.show("Выполнить задание", (short) 2);
        } else if (pushType == -2) {
            super.resetPage();
        }
    }

    public final void onText(ByteReader r, String stringId) {
        // Both the page reply and the refusal reply carry a full task page; after a refusal the
        // selected task's total is first added to gkMaterials.
        if (stringId == "guql" || stringId == "requ") {
            if (stringId == "requ") {
                super.device.gkMaterials += selectedTask.total;
            }
            readTasks(r);
        } else if (stringId == "fuqu") {
            // After completion the task's amount is credited by mode: 1 to gkMaterials, 2 to
            // greenItems, 4 to purpleItems; other modes only reload.
            if (selectedTask.mode == 1) {
                device.gkMaterials += selectedTask.amount;
            } else if (selectedTask.mode == 2) {
                device.greenItems += selectedTask.amount;
            } else if (selectedTask.mode == 4) {
                device.purpleItems += selectedTask.amount;
            }
            readTasks(r);
        }
    }

    public final void onNotify(short cmd) {
        // Command 1 comes from the refusal confirmation and command 2 from the completion one;
        // both keep the current page.
        if (cmd == 1) {
            QueryBuilder q;
            (q = new QueryBuilder("requ")).put("uqid", selectedTask.index);
            sendRequest(q, super.currentPage);
        } else if (cmd == 2) {
            QueryBuilder q;
            (q = new QueryBuilder("fuqu")).put("uqid", selectedTask.index);
            // targetId is 0 for level-3 tasks and otherwise the id pushed with type -1.
            q.put("oid", targetId);
            sendRequest(q, currentPage);
        }
    }

    public final void onChat(ItemList list, String s) {
        if (list == super.buttons) {
            if (s.equals("Фильтр")) {
                ObjectList rpcArgs;
                (rpcArgs = new ObjectList(4)).addInt(35);
                rpcArgs.addInt(-2);
                rpcArgs.add((Object) null);
                rpcArgs.add(filters);
                serverLink.send((short) 70, (short) 1, rpcArgs, true);
                return;
            }
            super.onChat(list, s);
        } else if (list == actionMenu) {
            if (s.equals("Выполнить")) {
                // Level 3 completes directly after confirmation; levels 1 and 2 instead send a
                // request with a prompt and the task's requirement, then return.
                if (selectedTask.level != 3) {
                    if (selectedTask.level == 1
                            || selectedTask.level == 2) {
                        ObjectList args;
                        (args = new ObjectList()).add(
                                new ShortPair((short) 35, (short) -1));
                        args.add((Object) "Выберите что отдать");
                        // Level 1 sends the unit's icon id, and level 2 sends the bonus mask,
                        // amount and seconds, each after a type marker of 1 or 2.
                        if (selectedTask.level == 1) {
                            args.addInt(1);
                            IconRenderer iconRow =
                                    (IconRenderer) selectedTask.suffixRow;
                            args.addInt(iconRow.iconId);
                        } else if (selectedTask.level == 2) {
                            args.addInt(2);
                            TimedBonus actionUnit =
                                    (TimedBonus) selectedTask.suffixRow;
                            args.addInt(actionUnit.mask);
                            args.addInt(actionUnit.amount);
                            args.addInt(actionUnit.seconds);
                        }
                        serverLink.send((short) 34, (short) 1, args,
                                true);
                    }
                    return;
                }
                targetId = 0;
                notifier.show("Выполнить задание", (short) 2);
            } else if (s.equals("Отказаться")) {
                notifier.show("Отказаться от задания и получить "
                        + selectedTask.total + " :gold"
                        + " ".toString(),
                        (short) 1);
            }
        }
    }

    protected final void onItemSelected(int idx, String s) {
        selectedTask = tasks[idx];
        ObjectList pairBatch = new ObjectList();
        // Completion is offered only when the task's showBonus flag is set; refusal is always
        // offered.
        if (selectedTask.showBonus) {
            pairBatch.add((Object) "Выполнить");
        }
        pairBatch.add((Object) "Отказаться");
        actionMenu.setItems(pairBatch);
        fillMenu(actionMenu);
    }

    protected final void fillMenu(ItemList l) {
        // The main buttons are rebuilt each time so the filter entry follows the base entries.
        if (l == super.buttons) {
            ObjectList bz = new ObjectList();
            super.addMenuEntries(bz);
            bz.add((Object) "Фильтр");
            super.buttons.setItems(bz);
        }
        menus.fill(l);
    }

    protected final void sendPage(int page, int total) {
        sendRequest(new QueryBuilder("guql"), page);
    }

    private void sendRequest(QueryBuilder q, int page) {
        // pageOffset remembers the requested page so that readTasks can set currentPage once the
        // reply arrives.
        super.pageOffset = page;
        q.put("pl", page);
        q.put("c", super.totalPages);
        GroupList filterGroup = filters;
        GroupList src = filterGroup;
        ObjectList codes = new ObjectList();
        // Example: with only filters 2 and 5 visible, qfi becomes [2, 5].
        for (int code = 0; code < src.groups.length; code++) {
            if (src.groups[code].visible) {
                codes.addInt(src.groups[code].code);
            }
        }
        q.put("qfi", codes);
        requestSender.send(q);
    }

    private void readTasks(ByteReader r) {
        // Reply layout: a short page count and a byte row count, then per row an int id, a byte
        // level, a boolean, an unsigned short, a payload chosen by level, a byte mode and two
        // unsigned shorts for amount and total.
        super.pageCount = r.readShort();
        tasks = new UnitGroupRow[r.readByte()];
        for (int i = 0; i < tasks.length; i++) {
            UnitGroupRow[] result = tasks;
            int ii = i;
            UnitGroupRow tr;
            (tr = new UnitGroupRow()).index = r.readInt();
            tr.level = r.readByte();
            tr.showBonus = r.readBoolean();
            tr.multiplier = r.readUnsignedShort();
            if (tr.level == 1) {
                tr.suffixRow = GameUtils.readUnitData(r);
            } else if (tr.level == 2) {
                tr.suffixRow = GameUtils.readBonusRecord(r);
            } else if (tr.level == 3) {
                tr.suffixRow = new IconTextElement(r.readString());
            }
            tr.mode = r.readByte();
            tr.amount = r.readUnsignedShort();
            tr.total = r.readUnsignedShort();
            if (tr.mode == 3) {
                tr.partRow = new ScriptEffect(tr.amount, 1);
            }
            result[ii] = tr;
            // Level-1 unit rows are marked neither sellable nor tradable.
            if (tasks[i].level == 1) {
                IconRenderer gr =
                        (IconRenderer) tasks[i].suffixRow;
                ItemMeta meta;
                (meta = new ItemMeta()).sellable = false;
                meta.tradable = false;
                gr.setMeta(meta);
            }
        }
        super.setItems(tasks, true);
        super.currentPage = super.pageOffset;
    }
}
