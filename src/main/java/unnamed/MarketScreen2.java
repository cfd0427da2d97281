package unnamed;

public final class MarketScreen2
extends PagedScreen {
    private final TextField priceText;
    private final TextField crystalInput;
    private final LayoutElement[] categories = {new IconTextElement("Вещь"), new IconTextElement("Свиток"), new IconTextElement("Кристаллы")};
    private final AttackTier[] payOptions;
    private ReplyBlock[] dealList;
    private boolean showOwnOnly;
    private final TechFlags session2;
    private final ProtectionStats resources2;
    private AttackTier selectedPayment;
    private ReplyBlock draftDeal;

    public MarketScreen2(ContextBundle _ctx) {
        super(_ctx);
        this.priceText = new TextField(7, "");
        this.crystalInput = new TextField(new int[]{4, 7}, new String[]{"Кол-во покупаемых кристаллов", "Цена в золоте"});
        this.session2 = TechFlags.create();
        this.resources2 = ProtectionStats.fromAllFlags();
        // Only tiers 1 and 2 are offered, although the name mapping in onData also knows tier 3.
        this.payOptions = new AttackTier[]{new AttackTier((short)1, "Мин. цена"), new AttackTier((short)2, "Мин. цена")};
    }

    @Override
    public final void onData(short _v, ObjectList _result) {
        this.menu.setSoftKeys("Меню", "Назад", "");
        this.header.setTitle("Торговая площадь", true);
        if (_v == 1) {
            // Opening the screen always starts with all deals, not just the user's own.
            this.showOwnOnly = false;
            super.setPageInfo(new ItemListScreen(this.context.getWorld()));
            super.resetPage();
            return;
        }
        if (_v == -1) {
            MarketScreen2 _m2 = this;
            QueryBuilder _qb = new QueryBuilder("gitt");
            _m2.session2.write(_qb);
            // The item-type list is always requested from offset 0 with a count of 100.
            _qb.put("pl", 0);
            _qb.put("c", 100);
            _m2.connection.send(_qb);
        } else if (_v == -2) {
            String _cat = ((LayoutElement)_result.getAt(0)).getLabel();
            MarketScreen2 _m3 = this;
            if (_cat.equals("Вещь")) {
                _m3.draftDeal.type = 1;
                ObjectList _res = new ObjectList(2);
                _res.add(new ShortPair((short)30, (short)-1));
                _res.add(_m3.session2);
                _m3.navigator.openScreen((short)29, (short)-2, _res, true);
            } else if (_cat.equals("Свиток")) {
                _m3.draftDeal.type = 2;
                ObjectList _res = new ObjectList(4);
                _res.addInt(30);
                _res.addInt(-4);
                _res.add((Object)new ObjectList());
                _res.add(_m3.resources2);
                _m3.navigator.openScreen((short)37, (short)1, _res, true);
            } else if (_cat.equals("Кристаллы")) {
                _m3.draftDeal.type = 3;
                _m3.itemsView.showFields(_m3.crystalInput);
            }
        } else if (_v == -3) {
            this.draftDeal.effect = (IconRenderer)_result.getAt(0);
            this.goToPage(this.draftDeal.effect.index);
            return;
        }
        if (_v == -4) {
            this.draftDeal.cooldown = new TimedBonus(0, this.resources2.absorbValue, this.resources2.mipValue, this.resources2.midValue);
            this.goToPage(this.draftDeal.cooldown.computeHalfOutput());
            return;
        }
        if (_v == -5) {
            this.selectedPayment = (AttackTier)_result.getAt(0);
            short _s = this.selectedPayment.tier;
            short _p = _s;
            short _s2 = _s;
            String _st = _s == 1 ? "золото" : (_s2 == 2 ? "Кристаллы" : (_s2 == 3 ? "Монеты Востока" : ""));
            this.priceText.setText(0, _st);
            this.priceText.setNumber(0, this.selectedPayment.getPower());
            this.itemsView.showFields(this.priceText);
            return;
        }
        if (_v == -6) {
            ByteReader _br = (ByteReader)_result.getAt(0);
            // The page is remembered here so that loadDeals restores currentPage to it after
            // refilling the list.
            this.pageOffset = this.currentPage;
            this.loadDeals(_br);
        }
    }

    @Override
    public final void onText(ByteReader _br, String _key) {
        if (_key == "gmpd") {
            this.loadDeals(_br);
            return;
        }
        if (_key == "crmpd") {
            int _c = GameUtils.fivePercentOf(this.draftDeal.kind, this.draftDeal.code);
            // A new deal debits its price plus commission in the payment resource. This mirrors
            // the check in onNotify.
            this.device.addResource(- this.draftDeal.kind - _c, this.draftDeal.code);
            this.loadDeals(_br);
            this.messenger.show("Успешно сделано");
            return;
        }
        if (_key == "gitt") {
            MarketScreen2 _m = this;
            // leading byte is not used
            byte _v = _br.readByte();
            byte _cnt = _br.readByte();
            IconRenderer[] _units = new IconRenderer[_cnt];
            for (int _i = 0; _i < _units.length; ++_i) {
                _units[_i] = GameUtils.readUnitData(_br);
            }
            _m.showChoices(_units, (short)-3, "Выберите тип вещи");
            return;
        }
    }

    @Override
    public final void onSignal(TextField _tf) {
        if (_tf == this.priceText) {
            int _min = this.priceText.getNumber(0);
            int _tier = this.selectedPayment.getPower();
            // A price equal to the tier minimum is accepted; only lower prices are rejected.
            if (_min < _tier) {
                this.messenger.show(new StringBuffer("Цена должна быть не меньше ").append(_tier).toString());
                return;
            }
            this.draftDeal.kind = _min;
            this.draftDeal.code = this.selectedPayment.tier;
            int _c = GameUtils.fivePercentOf(this.draftDeal.kind, this.draftDeal.code);
            String _c2 = _c + " " + GameUtils.getResourceSuffix(this.draftDeal.code);
            this.messenger.show(new StringBuffer("Комиссия составит ").append(_c2).append(" . Продолжить").toString(), (short)1);
            return;
        }
        if (_tf == this.crystalInput) {
            int _crystals = this.crystalInput.getNumber(0);
            int _price = this.crystalInput.getNumber(1);
            // Both the count and the price must be positive. Zero or negative input stops here.
            if (_crystals <= 0 || _price <= 0) {
                this.messenger.show("Недопустимое значение");
                return;
            }
            String _count = GameUtils.countWithPlural(_crystals, "кристалл", "кристалла", "кристаллов");
            // The minimum is 300 gold per crystal, so 5 crystals need at least 1500. With the
            // 4-digit count, the largest value is 9999 * 300 = 2,999,700, which fits in an int.
            int _min = _crystals * 300;
            if (_price >= _min) {
                this.draftDeal.value = _crystals;
                this.draftDeal.kind = _price;
                // Crystal purchases are always paid in resource code 1, whatever payment option
                // was chosen earlier.
                this.draftDeal.code = 1;
                int _c = GameUtils.fivePercentOf(this.draftDeal.kind, this.draftDeal.code);
                String _c2 = _c + " " + GameUtils.getResourceSuffix(this.draftDeal.code);
                this.messenger.show(new StringBuffer("Комиссия составит ").append(_c2).append(" :nl Создать сделку на ").append(_count).append(" за ").append(_price).append(" золота").toString(), (short)1);
            } else {
                this.messenger.show(new StringBuffer("Цена за ").append(_count).append(" не может быть меньше ").append(_min).append(" золота").toString());
            }
            return;
        }
        super.onSignal(_tf);
    }

    @Override
    public final void onNotify(short _a) {
        if (_a == 1) {
            int _c = GameUtils.fivePercentOf(this.draftDeal.kind, this.draftDeal.code);
            if (this.device.hasEnough(this.draftDeal.kind + _c, this.draftDeal.code)) {
                this.messenger.show("Недостаточно ресурсов");
                return;
            }
            QueryBuilder _q = new QueryBuilder("crmpd");
            _q.put("pr", this.draftDeal.kind);
            _q.put("prt", this.draftDeal.code);
            _q.put("dt", this.draftDeal.type);
            if (this.draftDeal.type == 1) {
                _q.put("it", this.draftDeal.effect.iconId);
            } else if (this.draftDeal.type == 2) {
                _q.put("scab", this.draftDeal.cooldown.mask);
                _q.put("scmp", this.draftDeal.cooldown.amount);
                _q.put("scmd", this.draftDeal.cooldown.seconds);
            } else if (this.draftDeal.type == 3) {
                _q.put("crco", this.draftDeal.value);
            }
            // After a deal is created, the list is reloaded from page 0 using the current own/all
            // filter.
            this.sendRequest(_q, 0);
        }
    }

    @Override
    public final void onChat(ItemList _list, String _s) {
        if (_list == this.buttons) {
            if (_s.equals("Создать сделку")) {
                // Each creation starts from a fresh draft. The category, price and payment steps
                // all write into it, so they rely on it being non-null.
                this.draftDeal = new ReplyBlock();
                this.showChoices(this.categories, (short)-2, "Что купить");
            } else if (_s.equals("Ваши сделки")) {
                this.showOwnOnly = true;
                super.resetPage();
            } else if (_s.equals("Все сделки")) {
                this.showOwnOnly = false;
                super.resetPage();
            } else {
                super.onChat(_list, _s);
            }
        }
    }

    @Override
    protected final void onItemSelected(int _id, String _obj) {
        ObjectList _res = new ObjectList(3);
        // The index refers to the most recently loaded dealList.
        _res.add(this.dealList[_id]);
        _res.add(new ShortPair((short)30, (short)-6));
        // The filter and page position travel with the deal. The trade screen writes them into its
        // requests so the list can be restored.
        _res.add(new StatusFlags(this.showOwnOnly, this.currentPage, this.totalPages));
        this.navigator.openScreen((short)92, (short)1, _res, true);
    }

    @Override
    protected final void fillMenu(ItemList _menu) {
        if (_menu == this.buttons) {
            ObjectList _comLb = new ObjectList();
            super.addButtons(_comLb);
            _comLb.add((Object)"Создать сделку");
            if (this.showOwnOnly) {
                _comLb.add((Object)"Все сделки");
            } else {
                _comLb.add((Object)"Ваши сделки");
            }
            this.buttons.setItems(_comLb);
        }
        this.menuBuilder.fill(_menu);
    }

    @Override
    protected final void sendPage(int _v, int _v2) {
        QueryBuilder _b = new QueryBuilder("gmpd");
        this.sendRequest(_b, _v);
    }

    private void loadDeals(ByteReader _br) {
        // The record layout must match the server's: int id, boolean, int price, byte resource
        // code, byte type, int seconds left, then a payload that depends on the type. Types other
        // than 1 to 3 carry no payload.
        this.pageCount = _br.readShort();
        this.dealList = new ReplyBlock[_br.readByte()];
        int _l = 0;
        while (_l < this.dealList.length) {
            ReplyBlock _s = new ReplyBlock();
            _s.amount = _br.readInt();
            _s.enabled = _br.readBoolean();
            _s.kind = _br.readInt();
            _s.code = (short)_br.readByte();
            short _type = (short)_br.readByte();
            _s.type = _type;
            _s.label = GameUtils.formatDuration(_br.readInt(), true, false);
            if (_type == 1) {
                _s.effect = GameUtils.readUnitData(_br);
            } else if (_type == 2) {
                _s.cooldown = GameUtils.readBonusRecord(_br);
            } else if (_type == 3) {
                _s.value = _br.readShort();
            }
            this.dealList[_l] = _s;
            ++_l;
        }
        // The page requested in sendRequest, or set in onData(-6), becomes current only once its
        // data has arrived.
        this.currentPage = this.pageOffset;
        super.setItems(this.dealList, true);
    }

    private void goToPage(int _v) {
        // Every payment option is recomputed from the same chosen item before the options are
        // shown.
        for (int _i = 0; _i < this.payOptions.length; ++_i) {
            AttackTier _s1 = this.payOptions[_i];
            _s1.updateLevel(_v);
        }
        this.showChoices(this.payOptions, (short)-5, "Тип оплаты");
    }

    private void showChoices(LayoutElement[] _items, short _v, String _buttonText) {
        ObjectList _res = new ObjectList(4);
        _res.add((Object)_items);
        _res.add(new ShortPair((short)30, _v));
        _res.add((Object)_buttonText);
        _res.add((Object)"");
        this.navigator.openScreen((short)66, (short)1, _res, true);
    }

    private void sendRequest(QueryBuilder _q, int _v) {
        // The requested page is stored so that loadDeals can make it current when the reply
        // arrives.
        this.pageOffset = _v;
        _q.put("oud", this.showOwnOnly);
        _q.put("pl", _v);
        _q.put("c", this.totalPages);
        this.connection.send(_q);
    }
}
