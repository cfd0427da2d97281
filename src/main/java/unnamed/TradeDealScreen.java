package unnamed;

public final class TradeDealScreen
extends ListScreen {
    private ReplyBlock deal;
    private ShortPair dealItem;
    private StatusFlags sender;
    private final TextField priceField;
    private int orderId = 0;
    private int newPrice;

    public TradeDealScreen(ContextBundle _ctx2) {
        super(_ctx2);
        this.priceField = new TextField(7, "Новая цена");
    }

    @Override
    public final void onData(short _t, ObjectList _data) {
        this.menu.setSoftKeys("Выбрать", "Назад", "");
        this.header.setTitle("Торговая площадь", true);
        if (_t == 1) {
            this.deal = (ReplyBlock)_data.getAt(0);
            this.dealItem = (ShortPair)_data.getAt(1);
            this.sender = (StatusFlags)_data.getAt(2);
            super.setListInfo(new ListHeader());
            // An enabled deal offers cancelling and changing its price. Any other deal offers only
            // accepting it, and onItemSelected matches these exact labels.
            LayoutElement[] _itemsArray = this.deal.enabled ? new LayoutElement[]{new IconTextElement("Отменить сделку"), new IconTextElement("Изменить цену")} : new LayoutElement[]{new IconTextElement("Заключить сделку")};
            super.setItems(_itemsArray, true);
            return;
        }
        if (_t == -1) {
            // The order id comes back from the item picker opened in onItemSelected. Code 1 then
            // reaches onNotify, which sends it as "oid".
            this.orderId = _data.getIntAt(0);
            this.messenger.show("Заключить сделку", (short)1);
        }
    }

    @Override
    public final void onText(ByteReader _reader, String _key) {
        // Only the cancel ("campd") and accept ("mmpd") replies go on to the crediting path below.
        // A price change ("cmdp") is settled here and then returns.
        if (_key != "campd" && _key != "mmpd") {
            if (_key == "cmdp") {
                // pay the price difference plus commission
                int _v = this.newPrice - this.deal.kind;
                // The commission is charged on the difference only. For example, raising 100 to
                // 160 debits 60 plus fivePercentOf(60).
                int _c = GameUtils.fivePercentOf(_v, this.deal.code);
                this.device.addResource(-(_v += _c), this.deal.code);
                // The stored price is updated only after charging, so the next change is measured
                // from the new price.
                this.deal.kind = this.newPrice;
            }
            return;
        }
        // Cancelling and accepting both credit the deal's price in resource `code`.
        this.device.addResource(this.deal.kind, this.deal.code);
        if (_key == "mmpd") {
            // For a crystal deal, accepting also removes the crystals the deal asks for.
            if (this.deal.type == 3) {
                ResourceData _dr = this.device;
                _dr.crystals -= this.deal.value;
            }
            this.messenger.show("Успешно сделано");
        }
        // The reply is appended to the caller's data before returning, so the previous screen
        // receives it.
        this.dealItem.data.add(_reader);
        this.navigator.openScreen(this.dealItem);
    }

    @Override
    public final void onUpdate(TextRenderer _dl, Layout _lay, int _y) {
        int _x = _lay.left;
        int _ch = _y;
        _dl.setTarget(Palette.lightGray);
        if (this.deal.type == 1) {
            _ch = this.deal.effect.layout(_dl, _lay, _x, _y, _lay.right - _x);
        } else if (this.deal.type == 2) {
            _ch = this.deal.cooldown.layout(_dl, _lay, _x, _y, _lay.right - _x);
        } else if (this.deal.type == 3) {
            int _cx = _dl.drawNumberAt(this.deal.value, _x, _y);
            _dl.drawImageCentered(GameUtils.crystalIcon, _cx, _y);
            _ch = _y + _lay.lineHeight;
        }
        String str = this.deal.enabled ? "Вы отдаёте" : "Вы получите";
        int _px = _dl.drawText(str = new StringBuffer(String.valueOf(str)).append(":").toString(), _x, _ch) + _lay.gap;
        _px = _dl.drawNumberAt(this.deal.kind, _px, _ch);
        _dl.drawImageCentered(GameUtils.resourceIconByType(this.deal.code), _px, _ch);
        _ch += _lay.lineHeight;
        _dl.drawText(new StringBuffer("Осталось времени: ").append(this.deal.label).toString(), _x, _ch);
        // leave one empty line before the list
        int _end = _ch + 2 * _lay.lineHeight;
        // The list starts two lines below the time line. It gets the height that is left: bottom
        // minus what the header used.
        super.onUpdate(_dl, _lay, _end, _lay.bottom - (_end - _y));
    }

    @Override
    public final void onSignal(TextField _tf) {
        if (_tf == this.priceField) {
            int _min = this.priceField.getNumber(0);
            // The new price must be strictly higher; an equal price is rejected.
            if (_min <= this.deal.kind) {
                this.messenger.show("Новая цена должна быть больше старой");
                return;
            }
            // The price is kept until the user confirms (code 3). Both the charge and the "cmdp"
            // request read it from here.
            this.newPrice = _min;
            int _c = GameUtils.fivePercentOf(_min - this.deal.kind, this.deal.code);
            String _c2 = _c + " " + GameUtils.getResourceSuffix(this.deal.code);
            this.messenger.show(new StringBuffer("Комиссия составит ").append(_c2).append(" . Продолжить").toString(), (short)3);
        }
    }

    @Override
    public final void onNotify(short _a) {
        if (_a == 2) {
            QueryBuilder _q = new QueryBuilder("campd");
            _q.put("did", this.deal.amount);
            this.sender.writeTo(_q);
            this.connection.send(_q);
        } else if (_a == 1) {
            QueryBuilder _q = new QueryBuilder("mmpd");
            _q.put("did", this.deal.amount);
            _q.put("oid", this.orderId);
            this.sender.writeTo(_q);
            this.connection.send(_q);
        } else if (_a == 3) {
            int _c = this.newPrice - this.deal.kind;
            int _c2 = GameUtils.fivePercentOf(_c, this.deal.code);
            if (this.device.hasEnough(_c + _c2, this.deal.code)) {
                this.messenger.show("Недостаточно ресурсов");
                return;
            }
            QueryBuilder _q = new QueryBuilder("cmdp");
            _q.put("id", this.deal.amount);
            _q.put("pr", this.newPrice);
            this.connection.send(_q);
        }
    }

    @Override
    protected final void onItemSelected(int _id, String _obj) {
        if (_obj.equals("Отменить сделку")) {
            this.messenger.show("Отменить сделку", (short)2);
            return;
        }
        if (_obj.equals("Изменить цену")) {
            this.priceField.setNumber(0, this.deal.kind);
            this.itemsView.showFields(this.priceField);
            return;
        }
        if (_obj.equals("Заключить сделку")) {
            if (this.deal.type == 3) {
                if (this.device.crystals < this.deal.value) {
                    this.messenger.show("Недостаточно кристаллов");
                    return;
                }
                // A crystal deal needs no picked item, so the order id is reset to 0 before
                // confirming.
                this.orderId = 0;
                this.messenger.show("Заключить сделку", (short)1);
                return;
            }
            if (this.deal.type == 1 || this.deal.type == 2) {
                ObjectList _data = new ObjectList();
                // The ShortPair tells the picker where to send its result; it comes back here as
                // onData(-1).
                _data.add(new ShortPair((short)92, (short)-1));
                _data.add((Object)"Выберите что продать");
                if (this.deal.type == 1) {
                    _data.addInt(1);
                    _data.addInt(this.deal.effect.iconId);
                } else if (this.deal.type == 2) {
                    _data.addInt(2);
                    _data.addInt(this.deal.cooldown.mask);
                    _data.addInt(this.deal.cooldown.amount);
                    _data.addInt(this.deal.cooldown.seconds);
                }
                this.navigator.openScreen((short)34, (short)1, _data, true);
            }
            return;
        }
    }
}
