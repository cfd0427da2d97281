/*
 * Shows one market deal and lets the user act on it. onData code 1 receives the deal, the pair
 * used to return to the list, and the list's filter and paging. The own-deal flag then offers
 * either cancel and change-price entries or a single accept entry. Each choice passes through a
 * confirmation dialog to onNotify, which sends "campd", "mmpd" or "cmdp". onText applies the
 * resource changes locally and, for the first two, returns to the list with the reply attached,
 * while onUpdate draws the deal above the list.
 */
package unnamed;

public final class TradeDealScreen
extends ListScreen {
    private ReplyBlock deal;
    /**
     * Return target supplied by the list; its data gets the server reply appended so the list
     * reloads under code -6.
     */
    private ShortPair dealItem;
    private StatusFlags sender;
    private final TextField priceField;
    /**
     * Item offered when accepting an item deal; 0 for crystal deals.
     */
    private int orderId = 0;
    private int newPrice;

    public TradeDealScreen(ContextBundle context) {
        super(context);
        this.priceField = new TextField(7, "Новая цена");
    }

    @Override
    public final void onData(short code, ObjectList data) {
        this.menu.setSoftKeys("Выбрать", "Назад", "");
        this.header.setTitle("Торговая площадь", true);
        if (code == 1) {
            this.deal = (ReplyBlock)data.getAt(0);
            this.dealItem = (ShortPair)data.getAt(1);
            this.sender = (StatusFlags)data.getAt(2);
            super.setListInfo(new ListHeader());
            LayoutElement[] itemsArray = this.deal.enabled ? new LayoutElement[]{new IconTextElement("Отменить сделку"), new IconTextElement("Изменить цену")} : new LayoutElement[]{new IconTextElement("Заключить сделку")};
            super.setItems(itemsArray, true);
            return;
        }
        if (code == -1) {
            // Code -1 returns from the item picker with the chosen item id, then asks for
            // confirmation under code 1.
            this.orderId = data.getIntAt(0);
            this.messenger.show("Заключить сделку", (short)1);
        }
    }

    @Override
    public final void onText(ByteReader reader, String key) {
        // Cancel and accept both add the deal price locally: a refund on cancel, the payment on
        // accept.
        if (key != "campd" && key != "mmpd") {
            if (key == "cmdp") {
                // pay the price difference plus commission
                int difference = this.newPrice - this.deal.kind;
                int commission = GameUtils.fivePercentOf(difference, this.deal.code);
                // Old price 1000 and new 1200 give a difference of 200, and the deduction is 200
                // plus its commission; the stored price then becomes 1200.
                this.device.addResource(-(difference += commission), this.deal.code);
                this.deal.kind = this.newPrice;
            }
            return;
        }
        this.device.addResource(this.deal.kind, this.deal.code);
        if (key == "mmpd") {
            // Accepting a crystal deal hands over the crystals, so they are removed locally.
            if (this.deal.type == 3) {
                ResourceData resources = this.device;
                resources.crystals -= this.deal.value;
            }
            this.messenger.show("Успешно сделано");
        }
        this.dealItem.data.add(reader);
        this.navigator.openScreen(this.dealItem);
    }

    @Override
    public final void onUpdate(TextRenderer renderer, Layout layout, int y) {
        // Deal contents come first, then the price line and the time line, and the list gets the
        // remaining height.
        int x = layout.left;
        int lineY = y;
        renderer.setTarget(Palette.lightGray);
        if (this.deal.type == 1) {
            lineY = this.deal.effect.layout(renderer, layout, x, y, layout.right - x);
        } else if (this.deal.type == 2) {
            lineY = this.deal.cooldown.layout(renderer, layout, x, y, layout.right - x);
        } else if (this.deal.type == 3) {
            int iconX = renderer.drawNumberAt(this.deal.value, x, y);
            renderer.drawImageCentered(GameUtils.crystalIcon, iconX, y);
            lineY = y + layout.lineHeight;
        }
        String str = this.deal.enabled ? "Вы отдаёте" : "Вы получите";
        // drawText returns the end x, so the price number and resource icon follow on the same
        // line.
        int priceX = renderer.drawText(str = new StringBuffer(String.valueOf(str)).append(":").toString(), x, lineY) + layout.gap;
        priceX = renderer.drawNumberAt(this.deal.kind, priceX, lineY);
        renderer.drawImageCentered(GameUtils.resourceIconByType(this.deal.code), priceX, lineY);
        lineY += layout.lineHeight;
        renderer.drawText(new StringBuffer("Осталось времени: ").append(this.deal.label).toString(), x, lineY);
        // leave one empty line before the list
        int listY = lineY + 2 * layout.lineHeight;
        // The list height is the layout bottom minus the height the deal lines used.
        super.onUpdate(renderer, layout, listY, layout.bottom - (listY - y));
    }

    @Override
    public final void onSignal(TextField field) {
        if (field == this.priceField) {
            int price = this.priceField.getNumber(0);
            // The new price must be higher, and commission is charged only on the increase.
            if (price <= this.deal.kind) {
                this.messenger.show("Новая цена должна быть больше старой");
                return;
            }
            this.newPrice = price;
            int commission = GameUtils.fivePercentOf(price - this.deal.kind, this.deal.code);
            String commissionText = commission + " " + GameUtils.getResourceSuffix(this.deal.code);
            // Dialog code 3 leads to onNotify code 3.
            this.messenger.show(new StringBuffer("Комиссия составит ").append(commissionText).append(" . Продолжить").toString(), (short)3);
        }
    }

    @Override
    public final void onNotify(short code) {
        // Codes match the dialogs: 2 cancel, 1 accept, 3 price change.
        if (code == 2) {
            QueryBuilder query = new QueryBuilder("campd");
            query.put("did", this.deal.amount);
            this.sender.writeTo(query);
            this.connection.send(query);
        } else if (code == 1) {
            QueryBuilder query = new QueryBuilder("mmpd");
            query.put("did", this.deal.amount);
            // orderId is 0 for crystal deals or the item id returned by the picker.
            query.put("oid", this.orderId);
            this.sender.writeTo(query);
            this.connection.send(query);
        } else if (code == 3) {
            int difference = this.newPrice - this.deal.kind;
            int commission = GameUtils.fivePercentOf(difference, this.deal.code);
            if (this.device.hasEnough(difference + commission, this.deal.code)) {
                this.messenger.show("Недостаточно ресурсов");
                return;
            }
            QueryBuilder query = new QueryBuilder("cmdp");
            query.put("id", this.deal.amount);
            query.put("pr", this.newPrice);
            this.connection.send(query);
        }
    }

    @Override
    protected final void onItemSelected(int index, String label) {
        if (label.equals("Отменить сделку")) {
            this.messenger.show("Отменить сделку", (short)2);
            return;
        }
        if (label.equals("Изменить цену")) {
            this.priceField.setNumber(0, this.deal.kind);
            this.itemsView.showFields(this.priceField);
            return;
        }
        if (label.equals("Заключить сделку")) {
            if (this.deal.type == 3) {
                // Accepting a crystal deal requires holding at least the requested number of
                // crystals.
                if (this.device.crystals < this.deal.value) {
                    this.messenger.show("Недостаточно кристаллов");
                    return;
                }
                this.orderId = 0;
                this.messenger.show("Заключить сделку", (short)1);
                return;
            }
            if (this.deal.type == 1 || this.deal.type == 2) {
                ObjectList args = new ObjectList();
                // The picker gets return code -1, a title, the deal type and the requested item id
                // or scroll values to pick against.
                args.add(new ShortPair((short)92, (short)-1));
                args.add((Object)"Выберите что продать");
                if (this.deal.type == 1) {
                    args.addInt(1);
                    args.addInt(this.deal.effect.iconId);
                } else if (this.deal.type == 2) {
                    args.addInt(2);
                    args.addInt(this.deal.cooldown.mask);
                    args.addInt(this.deal.cooldown.amount);
                    args.addInt(this.deal.cooldown.seconds);
                }
                this.navigator.openScreen((short)34, (short)1, args, true);
            }
            return;
        }
    }
}
