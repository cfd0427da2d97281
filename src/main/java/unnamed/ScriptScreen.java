/*
 * Shows the player's scripts page by page and lets the player use one on a unit or sell some for
 * gold. onData chooses the entry path: modes 1 and -1 load the list from the timer's items, -3
 * uses the current script on a given unit, and -2 reads a listing handed in from elsewhere.
 * Requests leave through sendRequest under the ids "guma" (listing), "usma" (use) and "sem"
 * (sell). Replies come back to onText under the same ids, and each branch there ends by rereading
 * the list. The fields current, unit and _quantity carry a choice from selection through
 * confirmation to the reply, so they must be set before the matching reply arrives.
 */
package unnamed;

public final class ScriptScreen extends PagedScreen {
    // Script kinds that put a buff on the unit
    private static final int[] DEF_ATTACK;
    /**
     * True only after onData mode -1; then picking a script asks to use it on the fixed unit
     * instead of opening the action menu.
     */
    private boolean battleMode;
    /**
     * Rebuilt by every readScripts call; onItemSelected indexes it by list position, so it must
     * stay in step with the shown items.
     */
    private ScriptEffect[] effects;
    private ScriptEffect current;
    private UnitEntry unit;
    private final ItemList actionMenu;
    private final TextField quantityInput;
    /**
     * Set only after onSignal accepts a count; it is sent as "sc" and credited at 200 gold each,
     * so 3 scripts give 600.
     */
    private int _quantity;

    public ScriptScreen(ContextBundle bundle) {
        super(bundle);
        actionMenu = menuFactory.create(new String[] {"Использовать", "Продать", "Описание"});
        this.quantityInput = new TextField(3, "Количество");
    }

    public final void onData(short mode, ObjectList params) {
        softKeyBar.setSoftKeys("Меню", "Назад", "");
        titleBar.setTitle("Ваши манускрипты", true);

        switch (mode) {
            default:
                break;
            case 1:
            case -1: {
                if (mode == -1) {
                    this.unit = (UnitEntry) params.getAt(0);
                }
                // Mode 1 clears battle mode but keeps whatever unit was stored before.
                this.battleMode = (mode == -1);
                super.setSource(new ItemSource(timer.getItems()));
                super.resetPage();
            }
            break;
            case -3: {
                this.unit = (UnitEntry) params.getAt(0);
                this.useScript(false);
                break;
            }
            case -2: {
                ByteReader reader = (ByteReader) params.getAt(0);
                this.unit = (UnitEntry) params.getAt(1);
                // readScripts restores currentPage from pageOffset, so copying it here keeps the
                // same page after the reread.
                super.pageOffset = super.currentPage;
                this.readScripts(reader);
                if (unit != null) {
                    this.messageBox.show("Перейти к юниту", (short) 2);
                }
                break;
            }
        }

    }

    public final void onText(ByteReader reader, String strId) {
        if (strId == "guma") {
            this.readScripts(reader);
            return;
        }
        if (strId == "usma") {
            HeroState heroState = this.unit.unitData;
            // Kind 1 overwrites the stored stats in reply order. Kinds 2 to 5 store a new effect,
            // with a position as well for kinds 3 and 5. Other kinds read nothing before the
            // listing.
            if (this.current.kind == 1) {
                heroState.defence = reader.readInt();
                heroState.count = reader.readShort();
                heroState.category = reader.readShort();
                heroState.flags = reader.readShort();
                heroState.minAttack = reader.readUnsignedShort();
                heroState.maxAttack = reader.readByte();
                heroState.maxDefence = reader.readShort();
            } else if (this.current.kind == 2 || this.current.kind == 3 || this.current.kind == 4 || this.current.kind == 5) {
                heroState.effectPrimary = new ModifierEffect(reader.readShort(), reader.readShort(), reader.readInt());
                if (this.current.kind == 3 || this.current.kind == 5) {
                    heroState.setPosition(Offset.fromStream(reader));
                }
            }
            // The new listing follows the unit data in the same reply, so the fields above must be
            // read first.
            this.readScripts(reader);
            this.messageBox.show("Перейти к юниту", (short) 2);
            return;
        }
        if (strId == "sem") {
            // Gold is credited locally from the stored count, not from the reply.
            config.gold += this._quantity * 200;
            this.readScripts(reader);
        }
    }

    public final void onSignal(TextField field) {
        if (field == this.quantityInput) {
            int count;
            // Counts of zero or less are refused. So is any count above what is held: holding 2
            // and asking for 5 shows the stock message.
            if ((count = this.quantityInput.getValue(0)) <= 0) {
                this.messageBox.show("Недопустимое значение");
                return;
            }
            if (count > this.current.count) {
                String text = GameUtils.countWithPlural(this.current.count, "манускрипт", "манускрипта", "манускриптов");
                this.messageBox.show(new StringBuffer("В наличии имеется только ").append(text).append(" данного типа").toString());
                return;
            }
            this._quantity = count;
            int gold = this._quantity * 200;
            String text = GameUtils.countWithPlural(this._quantity, "манускрипт", "манускрипта", "манускриптов");
            // Code 4 returns through onNotify, which sends the sell request.
            this.messageBox.show(new StringBuffer("Продать ").append(text).append(" за ").append(gold).append(" :gold").append(" ").toString(), (short) 4);
        }
    }

    public final void onNotify(short mode) {
        // Codes come from the message boxes: 1 from the battle prompt, 2 from the go-to-unit
        // prompt, 3 after agreeing to replace a buff, 4 after agreeing to sell.
        if (mode == 1) {
            this.useScript(false);
            return;
        }
        if (mode == 2) {
            ObjectList args = new ObjectList(2);
            args.add(this.unit.image);
            // The unit's attack field doubles as its id here, as in useScript's "uid".
            args.addInt(this.unit.unitData.attack);
            channel.send((short) 2, (short) -3, args, false);
            return;
        }
        if (mode == 3) {
            this.useScript(true);
            return;
        }
        if (mode != 4) {
            return;
        }
        QueryBuilder builder = new QueryBuilder("sem");
        builder.put("t", this.current.kind);
        builder.put("sc", this._quantity);
        this.sendRequest(builder, super.currentPage);
    }

    public final void onChat(ItemList list, String label) {
        if (list == actionMenu) {
            if (label.equals("Использовать")) {
                ObjectList args = new ObjectList(4);
                args.addInt(36);
                args.addInt(-3);
                args.add((Object) null);
                args.add(DisplayStyle.DEFAULT);
                channel.send((short) 46, (short) 8, args, true);
                return;
            }
            if (label.equals("Продать")) {
                combat.sell(this.quantityInput);
                return;
            }
            if (label.equals("Описание")) {
                String text2 = ScriptMessages.getScriptMessage(current.kind);
                messageBox.show(text2);
            }
        } else {
            super.onChat(list, label);
        }
    }

    protected final void onItemSelected(int index, String label) {
        // The index maps straight into the effects array from the last listing.
        this.current = effects[index];
        if (this.battleMode) {
            messageBox.show(new StringBuffer("Использовать манускрипт на ").append(this.unit.unitData.getDisplayName()).toString(), (short) 1);
        } else {
            this.fillMenu(actionMenu);
        }
    }

    protected final void fillMenu(ItemList menu) {
        // Only the buttons list gets its items rebuilt; every menu is then filled by the factory.
        if (menu == buttons) {
            ObjectList items = new ObjectList();
            super.addButtons(items);
            buttons.setItems(items);
        }

        menuFactory.fill(menu);
    }

    /**
     * The count argument is ignored; the server decides the page size.
     */
    protected final void sendPage(int page, int count) {
        this.sendRequest(new QueryBuilder("guma"), page);
    }

    /**
     * Passing true means the replacement was already confirmed, so the buff check is skipped. For
     * example, kind 3 with an active effect prompts with code 3, while kind 1 never prompts.
     */
    private void useScript(boolean applyDefence) {
        HeroState heroState = this.unit.unitData;
        // Ask before replacing a buff that is still active
        if (!applyDefence && heroState.effectPrimary != null && heroState.effectPrimary.isActive()
                && GameUtils.containsInt(DEF_ATTACK, this.current.kind)) {
            this.messageBox.show("Заменить бафф юнита", (short) 3);
            return;
        }

        QueryBuilder builder = new QueryBuilder("usma");
        builder.put("t", this.current.kind);
        builder.put("uid", heroState.attack);
        this.sendRequest(builder, super.currentPage);
    }

    private void sendRequest(QueryBuilder builder, int page) {
        // The requested page is kept so that readScripts can make it current once the reply
        // arrives.
        this.pageOffset = page;
        builder.put("pl", this.pageOffset);
        builder.put("c", totalPages);
        map.send(builder);
    }

    private void readScripts(ByteReader reader) {
        // Layout: a byte page count, a byte entry count, then a byte kind and a short count for
        // each entry; an entry count of 0 gives an empty list.
        pageCount = reader.readByte();
        this.effects = new ScriptEffect[reader.readByte()];
        int i2;
        for (i2 = 0; i2 < this.effects.length; ++i2) {
            this.effects[i2] = new ScriptEffect(reader.readByte(), reader.readShort());
        }
        currentPage = super.pageOffset;
        super.setItems(this.effects, true);
    }

    static {
        // Kinds 2 to 5, the same kinds that onText treats as effect replies.
        int[] array = new int[4];
        array[0] = 2;
        array[1] = 3;
        array[2] = 4;
        array[3] = 5;
        DEF_ATTACK = array;
    }
}
