package unnamed;

/**
 * Horizontal strip of slot icons with an info list below it. Layer 0 of the stack is the cursor
 * and slot i sits at layer i + 1, one tile per slot.
 */
public abstract class PageSlider extends BaseScreen {
    
    protected ItemSlot[] slots = {};
    protected ItemSlot currentItem = null;
    protected int selectedIndex;
    protected String kind;
    
    private LayerStack layers;
    private final SpriteLayer cursor;
    
    private final ItemList infoList;
    /**
     * Set on every draw. Touch and drag hit tests use the area from the last draw.
     */
    private Rect sliderArea;
    /**
     * Drag distance not yet turned into whole-tile moves.
     */
    private int dragOffset;
    
    private int scrollX;
    private boolean positioned;
    
    public PageSlider(GameContext2 remote) {
        super(remote);
        
        this.cursor = new SpriteLayer(GameUtils.mapCursor, GameUtils.tileSize, GameUtils.tileSize);
        this.layers = new LayerStack();
        this.infoList = new ItemList(remote.font, GameUtils.userMainMd, 10.0D);
    }
    
    public final void refresh() {
        this.updateSelection();
    }
    
    public final void paint(GraphicsContext g, Bounds l, int y1) {
        if (this.currentItem == null) {
            return;
        }
        
        int _c = l.width;
        
        // Scroll so that the selected slot is centred on first draw
        if (!this.positioned) {
            // Centres the selected tile. With a tile of 32, width 240 and index 3, scrollX is 96 -
            // 104 = -8, and the cursor lands at -8 + 104 = 96, the selected icon's own x.
            this.scrollX = (this.selectedIndex * GameUtils.tileSize - (_c - GameUtils.tileSize) / 2);
            this.cursor.setPosition(this.scrollX + (_c - GameUtils.tileSize) / 2, 0);
            this.positioned = true;
        }
        
        this.layers.setViewWindow(this.scrollX, 0, _c, GameUtils.tileSize);
        g.drawSprite(this.layers, 0, y1);
        
        this.sliderArea = new Rect(0, y1, _c, GameUtils.tileSize + l.lineHeight);
        int _d = GameUtils.tileSize / 10;
        
        g.setColor(Colors.salmonRed);
        // Screen x of a marker near the top-right corner of slot 0; each later slot adds one tile.
        // Markers that would fall off either edge are skipped.
        int _fx = (_c + GameUtils.tileSize) / 2 - 2 * _d - this.selectedIndex * GameUtils.tileSize;
        
        // Small marker over every selected slot that is visible
        for (int _i = 0; _i < this.slots.length; ++_i) {
            if (_fx > 0 && _fx < _c - _d && this.slots[_i].equipped) {
                g.fillRect(_fx, y1 + _d, _d, _d);
            }
            
            _fx += GameUtils.tileSize;
        }
        
        int _y = y1 + (GameUtils.tileSize + l.padding);
        
        if (this.currentItem != null && this.currentItem.equipped) {
            g.setColor(Colors.salmonRed);
            g.drawCenteredText("Выбран", _c, _y);
        } else {
            g.setColor(Colors.silver);
            // Shows a 1-based position, e.g. "3/7".
            g.drawCenteredText(this.selectedIndex + 1 + "/" + this.slots.length, _c, _y);
        }
        
        _y += l.lineHeight;
        g.setColor(Colors.silver);
        
        int _leftMargin = l.padding;
        
        Rect _region = new Rect(_leftMargin, _y, l.width - _leftMargin, l.contentHeight - (_y - y1));
        boolean _showNation = this.player.hasRoleFlag(8192);
        this.infoList.paint(g, l, _region, true, _showNation);
    }
    
    public final void handleKey(ActionCode action) {
        switch (action.code) {
            case 0:
                this.select();
                return;
                
            case 1:
                this.move(-1);
                break;
                
            case 2:
                this.scrollInfo(-1);
                return;
                
            case 3:
                this.move(1);
                return;
                
            case 4:
                this.scrollInfo(1);
                return;
        }
    }
    
    public final void handleCommand(short npc) {
        if (npc == 1 && this.slots.length != 0) {
            this.activate();
        }
        
        if (npc == 2) {
            this.navigator.back();
        }
    }
    
    public final void handleTouch(Pair point) {
        if (this.sliderArea != null && this.sliderArea.contains(point.first, point.second)) {
            int _w2 = this.sliderArea.width / 2;
            int _x = point.first - _w2;
            
            // Rounds the offset from the centre to the nearest tile. The half tile is subtracted
            // on the left because integer division truncates toward zero. With a tile of 32,
            // offsets 10, 20 and -20 give 0, 1 and -1.
            int _offset = (_x < 0) ? _x - GameUtils.tileSize / 2 : _x + GameUtils.tileSize / 2;
            int _delta = _offset / GameUtils.tileSize;
            
            // A touch on the centre tile confirms instead of moving.
            if (_delta == 0) {
                this.select();
            } else {
                this.move(_delta);
            }
        }
    }
    
    public final void handleDrag(Box box) {
        if (this.sliderArea != null && this.sliderArea.contains(box.left, box.top)) {
            this.dragOffset += box.right;
            // A drag of one tile's worth in one direction moves the selection the other way, and
            // the remainder stays in dragOffset. With a tile of 32, an offset of -70 gives 2 steps
            // and leaves -6.
            int _j = -this.dragOffset / GameUtils.tileSize;
            if (_j != 0) {
                this.dragOffset += _j * GameUtils.tileSize;
                // The offset is consumed even when move drops a step past either end.
                this.move(_j);
            }
        } else {
            this.infoList.handleDrag(box);
        }
    }
    
    protected abstract void fillMenu(ObjectList menu);
    
    protected abstract void onConfirm();
    
    protected void activate() {
        this.onConfirm();
    }
    
    protected final void setPages(ItemSlot[] values) {
        // Starts in the middle: 5 slots select index 2, 4 slots also select index 2, and an empty
        // array selects index 0.
        this.setPages(values, values.length / 2);
    }
    
    protected final void setPages(ItemSlot[] slots, int selectedIndex) {
        // A fresh stack with the cursor first keeps slot i at layer i + 1, which updateSelection
        // relies on.
        this.layers = new LayerStack();
        this.layers.appendLayer(this.cursor);
        this.slots = slots;
        
        for (int i = 0; i < this.slots.length; ++i) {
            CharacterStats unit = this.slots[i].owner;
            ImageLoader model = UnitTypes.getTerrain(unit.attack);
            SpriteLayer icon = new SpriteLayer(model);
            icon.setPosition(i * GameUtils.tileSize, 0);
            icon.setVisible(true);
            this.layers.appendLayer(icon);
        }
        
        // Not range-checked here, and updateSelection indexes slots with it.
        this.selectedIndex = selectedIndex;
        // Makes the next draw recentre the strip on this index.
        this.positioned = false;
        this.updateSelection();
    }
    
    protected final void updateSelection() {
        // With no slots the selection is cleared, so draw returns at once and select does nothing.
        if (this.slots.length == 0) {
            this.currentItem = null;
            this.infoList.setItems(new Fragment[0]);
            return;
        }
        
        this.currentItem = this.slots[this.selectedIndex];
        
        CharacterStats unit = this.currentItem.owner;
        // Replaces the selected slot's icon layer with a freshly built one at the same position.
        // The +1 skips the cursor layer.
        this.layers.removeLayer(this.selectedIndex + 1);
        ImageLoader model = UnitTypes.getTerrain(unit.attack);
        SpriteLayer icon = new SpriteLayer(model);
        icon.setPosition(this.selectedIndex * GameUtils.tileSize, 0);
        icon.setVisible(true);
        this.layers.insertLayer(icon, this.selectedIndex + 1);
        
        PageSlider _screen = this;
        CharacterStats _unit = _screen.currentItem.owner;
        Point position = _screen.currentItem.item;
        int _level = GameUtils.combinedFlags(_unit);
        
        ObjectList _info = new ObjectList();
        _info.add(new ParamSummaryLine(_screen.player, _unit, _screen.kind));
        _screen.fillMenu(_info);
        
        // kind must not be null. An empty owner name counts as the player's own.
        boolean _is_self = _screen.kind.equals(_screen.player.nickname) || _screen.kind.equals("");
        // Editing also requires role flag 32 to be clear.
        boolean _allow_edit = _is_self && !_screen.player.hasRoleFlag(32);
        UnitStats data = UnitTypes.getUnitStats(_unit.attack);
        
        double _atk = GameUtils.attackBonus(_unit, data);
        _info.add(new UpgradeLine(GameUtils.attack, _unit.baseAttack, 0, _atk, _allow_edit));
        
        double _dfn = GameUtils.defenseBonus(_unit, data);
        _info.add(new UpgradeLine(GameUtils.defense, _unit.baseDefense, 0, _dfn, _allow_edit));
        
        double _hea = GameUtils.healthBonus(_unit, data);
        _info.add(new UpgradeLine(GameUtils.hp, _unit.maxHealth, _unit.experience, _hea, _allow_edit));
        
        if (_unit.maxHealth > 0 && data.range > 0) {
            _info.add(new StatLine(_unit, data));
        }
        
        if (_screen.kind.equals(_screen.player.nickname)) {
            _info.add(new ExperienceLine(_unit));
        }
        
        if (_screen.kind.equals(_screen.player.nickname) && _screen.player.hasNoSelection()) {
            // For example, speed 25 gives 1 + 2 = 3.
            int _sailors = 1 + _unit.speed / 10;
            _info.add(new ContentsLine(_sailors));
        }
        
        // Coordinates are shown only when the position is not Point.ZERO. A unit with no max
        // health and some experience gets a resurrection line instead, and only for its owner.
        if (_unit.maxHealth > 0 || _unit.experience == 0) {
            if (!position.equals(Point.ZERO)) {
                _info.add(new TextFragment(new StringBuffer("X:").append(position.x).append(" Y:").append(position.y).toString()));
            }
        } else if (_screen.kind.equals(_screen.player.nickname)) {
            _info.add(new ResurrectionLine(_unit, position));
        }
        
        ObjectList _flags = new ObjectList();
        
        if (GameUtils.hasAllFlags(_level, 4)) {
            _flags.add(new DamageTip(_unit));
        }
        
        if (GameUtils.hasAllFlags(_level, 32)) {
            _flags.add(new HealTip(_unit));
        }
        
        if (GameUtils.hasAllFlags(_level, 128)) {
            _flags.add(new SplashDamageTip(_unit));
        }
        
        if (GameUtils.hasAllFlags(_level, 512)) {
            _flags.add(new DebuffTip(_unit));
        }
        
        if (GameUtils.hasAllFlags(_level, 1024)) {
            _flags.add(new BuffTip(_unit));
        }
        
        if (GameUtils.hasAllFlags(_level, 2048)) {
            _flags.add(new DamageReductionTip(_unit));
        }
        
        // Each group gets a dashed separator only when it has entries.
        if (!_flags.isEmpty()) {
            _info.add(new TextFragment("---------------"));
            _info.addAll(_flags);
        }
        
        ObjectList _temp = new ObjectList();
        
        if (_unit.weapon != null && _unit.weapon.isValid()) {
            _temp.add(_unit.weapon);
        }
        
        if (_unit.buffA != null && _unit.buffA.isActive()) {
            _temp.add(new PositiveStatLine(_unit.buffA));
        }
        
        if (_unit.buffB != null && _unit.buffB.isActive()) {
            _temp.add(new NegativeStatLine(_unit.buffB));
        }
        
        if (!_temp.isEmpty()) {
            _info.add(new TextFragment("---------------"));
            _info.addAll(_temp);
        }
        
        if (_unit.equipment.length > 0) {
            _info.add(new TextFragment("---------------"));
            Effect[] _powers = GameUtils.sortAbilities(_unit.equipment);
            
            for (int _i = 0; _i < _powers.length; ++_i) {
                _info.add(_powers[_i]);
            }
        }
        
        ObjectList list = buildFlagsMenu(_level);
        
        if (!list.isEmpty()) {
            _info.add(new TextFragment("---------------"));
            _info.addAll(list);
        }
        
        Fragment[] _array = GameUtils.toUnitArray(_info);
        this.infoList.setItemsWithFlags(_array, false, true);
    }
    
    /**
     * Returns one line per catalog flag whose bits are all set in value, in catalog order. A value
     * of 0 returns an empty list without a catalog lookup.
     */
    private static ObjectList buildFlagsMenu(int value) {
        ObjectList list = new ObjectList();
        
        if (value != 0) {
            int[] flags = AbilityCatalog.getAbilityFlags();
            
            for (int index = 0; index < flags.length; ++index) {
                int flag = flags[index];
                
                if (GameUtils.hasAllFlags(value, flag)) {
                    String description = AbilityCatalog.getAbilityDescription(flag);
                    ImageLoader icon = AbilityCatalog.getAbility(flag);
                    list.add(new ItemTextLine(icon, description));
                }
            }
        }
        
        return list;
    }
    
    /**
     * Calls onConfirm directly, so an override of activate() does not apply to key 0 or to a
     * centre-tile touch.
     */
    private void select() {
        if (this.slots.length != 0) {
            this.onConfirm();
        }
    }
    
    private void move(int n) {
        // A move that would leave the strip is dropped whole, not clamped to the end.
        if (n < 0 && this.selectedIndex + n < 0 || n > 0 && this.selectedIndex + n >= this.slots.length) {
            return;
        }
        
        this.selectedIndex += n;
        // View and cursor shift by the same amount, so the selected tile stays centred.
        this.scrollX += n * GameUtils.tileSize;
        
        int _x = this.cursor.getX() + n * GameUtils.tileSize;
        int _y = this.cursor.getY();
        this.cursor.setPosition(_x, _y);
        
        this.updateSelection();
    }
    
    private void scrollInfo(int n) {
        this.infoList.scrollBy(n);
    }
}
