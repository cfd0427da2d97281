/*
 * Shop screen that requests "gdoi" on open and builds a seven-item menu from the reply: nick
 * change and nick color change with their prices, then premium, purchase info, wallet numbers,
 * payment registration and payment history. A nick change runs through text form 1: onSignal
 * validates the name and asks for confirmation with id 1, onNotify checks the gold balance and
 * sends "chni", and the "chni" reply updates gold, the player's name in the context and saved
 * settings, and the titles on the player's structures and unit events. The other items forward
 * data from the "gdoi" reply to other screens through the channel.
 */
package unnamed;

public final class NickChangeMenu extends ListScreen {
    private String nickname;
    private short nickPrice;
    private short nickColorPrice;
    private short[] premiumIds;
    private short[] premiumTypes;
    private String[] premiumNames;
    private String[] infoLines;
    private TextPairRow[] wallets;
    private int premiumCount;
    private boolean premiumEnabled;
    private Counter paymentInfo;

    public NickChangeMenu(ContextBundle bundle) {
        super(bundle);
    }

    public final void onData(short type, ObjectList data) {
        if (type == 1) {
            this.header.setSoftKeys("Выбрать", "Назад", "");
            this.titleBar.setTitle("Лавка Востока", true);
            super.setListInfo(new ListHeader());
            this.requests.send("gdoi");
        }
    }

    public final void onText(ByteReader reader, String command) {
        // Fields must be read in exactly this order, since each read advances the reader.
        if (command == "gdoi") {
            this.context.gold = reader.readShort();
            this.premiumCount = reader.readInt();
            // Both prices are read as unsigned bytes, so each lies in 0 to 255.
            this.nickPrice = reader.readUnsignedByte();
            this.nickColorPrice = reader.readUnsignedByte();
            this.premiumTypes = reader.readShortArray();
            this.premiumIds = reader.readShortArray();
            this.premiumNames = reader.readStringArray();
            this.infoLines = reader.readStringArray();
            // Each wallet is a title, a value and a highlight flag, read in that order.
            this.wallets = new TextPairRow[reader.readByte()];

            for (int i = 0; i < this.wallets.length; ++i) {
                TextPairRow wallet = new TextPairRow();
                wallet.title = reader.readString();
                wallet.value = reader.readString();
                wallet.highlighted = reader.readBoolean();
                this.wallets[i] = wallet;
            }

            // Kept only to be passed along with the wallets when the player registers a payment.
            this.paymentInfo = new Counter(reader.readShort());
            this.premiumEnabled = reader.readBoolean();

            // The row labels here must match the labels compared in onItemSelected.
            ObjectList items = new ObjectList();
            DocumentBuilder nickDoc = new DocumentBuilder();
            nickDoc.appendWords("Изменить ник");
            nickDoc.appendGap();
            // With a price of 50 the row reads the caption, a gap, 50 and the coin icon.
            nickDoc.appendInt(this.nickPrice);
            nickDoc.appendIcon(GameUtils.coinIcon);
            items.add(new LinkedBlockElement("Изменить ник", nickDoc));
            DocumentBuilder colorDoc = new DocumentBuilder();
            colorDoc.appendWords("Изменить цвет ника");
            colorDoc.appendGap();
            colorDoc.appendInt(this.nickColorPrice);
            colorDoc.appendIcon(GameUtils.coinIcon);
            items.add(new LinkedBlockElement("Изменить цвет ника", colorDoc));
            items.add(new IconTextElement("Премиум"));
            items.add(new IconTextElement("Информация о покупке"));
            items.add(new IconTextElement("Номера кошельков"));
            items.add(new IconTextElement("Зарегистрировать платеж"));
            items.add(new IconTextElement("История платежей"));
            super.setItemList(items, true);
        } else if (command == "chni") {
            // nickname was set by onSignal before the confirmation, so it holds the name the
            // server just accepted.
            String newNick = this.nickname;
            this.context.gold = reader.readShort();
            // context.players holds the player's own name; it labels the nick form and lets
            // PlayerListMenu skip the player's own row.
            this.context.players = this.nickname;
            // Writing the caption and saving keeps the stored settings in step with the new name.
            SettingsData settingsData = this.settings.create();
            settingsData.caption = this.nickname;
            this.settings.save();
            // The structure at the current region and map is retitled only if one exists there.
            if (this.context.resources.has(this.context.region, this.context.map)) {
                StructureType structure = this.context.resources.find(this.context.region, this.context.map);
                structure.title = newNick;
            }

            // Rename the player's entries attached to own units and tracked positions
            ObjectList units = this.context.getUnits();

            for (int i = 0; i < units.size(); ++i) {
                UnitEntry unit = (UnitEntry) units.getAt(i);
                Point position = unit.image;
                // Each unit's image point is looked up in the events table under key 0, and only
                // entries found there are renamed.
                if (this.context.events.contains(0, position)) {
                    UnitList entry = this.context.events.get(0, position);
                    entry.name = newNick;
                }
            }

            // Every point in context.timer that has a structure in the current region gets the new
            // title.
            for (int i = 0; i < this.context.timer.size(); ++i) {
                Point position = (Point) this.context.timer.getAt(i);
                if (this.context.resources.has(this.context.region, position)) {
                    StructureType structure = this.context.resources.find(this.context.region, position);
                    structure.title = newNick;
                }
            }

            this.notifier.show("Успешно сделано");
        }

    }

    public final void onSignal(TextField field) {
        if (this.forms.matches(field, (short) 1)) {
            this.nickname = field.getText(0);
            // A true result means the name is rejected; the message states the allowed characters
            // and the 3 to 15 length.
            if (GameUtils.isInvalidName(this.nickname)) {
                this.notifier.show("В нике допустимы только латинские буквы, тире и цифры, а также ник должен содержать от 3 до 15 символов");
            } else {
                String nick = this.nickname;
                // For nick "Abc" and price 10 the prompt ends "Abc за 10 :east "; confirming
                // returns id 1 to onNotify.
                this.notifier.show(new StringBuffer().append("Изменить ник на ").append(nick).append(" за").append(" ").append(this.nickPrice).append(" :east").append(" ").toString(), (short) 1);
            }
        }

    }

    public final void onNotify(short id) {
        if (id == 1) {
            // Checked locally before sending; the "chni" reply then overwrites gold with the
            // server's balance.
            if (this.context.gold < this.nickPrice) {
                this.notifier.show("Недостаточно монет Востока");
            } else {
                QueryBuilder query = new QueryBuilder("chni");
                query.putEncoded("n", this.nickname);
                this.requests.send(query);
            }
        }

    }

    protected final void onItemSelected(int index, String label) {
        String purchaseInfo = "Информация о покупке";
        String walletNumbers = "Номера кошельков";
        String registerPayment = "Зарегистрировать платеж";
        boolean enabled = this.premiumEnabled;
        ObjectList data;
        if (label.equals("Изменить ник")) {
            TextField field = this.forms.get((short) 1);
            // Prefills the form label with the current name.
            field.setLabel(0, this.context.players);
            this.navigator.push(field);
        } else if (label.equals("Изменить цвет ника")) {
            data = new ObjectList(1);
            data.addInt(this.nickColorPrice);
            this.channel.send((short) 95, (short) 1, data, true);
        } else if (label.equals("Премиум")) {
            data = new ObjectList(4);
            // The receiver gets ids, types, names and count in this order.
            data.add(this.premiumIds);
            data.add(this.premiumTypes);
            data.add((Object) this.premiumNames);
            data.addInt(this.premiumCount);
            this.channel.send((short) 94, (short) 1, data, true);
        } else if (label.equals(purchaseInfo)) {
            data = new ObjectList(2);
            // Title first, then the lines, the same layout TextListMenu.onData reads.
            data.add((Object) purchaseInfo);
            data.add((Object) this.infoLines);
            this.channel.send((short) 7, (short) 1, data, true);
        } else if (label.equals(walletNumbers)) {
            data = new ObjectList(1);
            // The wallets array alone at index 0, as WalletListMenu.onData expects.
            data.add((Object) this.wallets);
            this.channel.send((short) 62, (short) 1, data, true);
        } else if (label.equals(registerPayment)) {
            data = new ObjectList(2);
            data.add((Object) this.wallets);
            data.add(this.paymentInfo);
            this.channel.send((short) 65, (short) 1, data, true);
        } else if (label.equals("История платежей")) {
            this.channel.send((short) 63);
        }

    }
}
