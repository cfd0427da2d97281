package unnamed;

/**
 * Base for screens that show a horizontal strip of unit tiles with one tile selected and a
 * scrollable info list below it. Subclasses call setPages, which rebuilds the layer stack (the
 * cursor first, then one icon per slot at i * tileSize) and calls updateSelection. That refills
 * the info list from the selected unit's stats, effects, equipment and ability flags, calling
 * fillMenu for extra lines. Keys, touches and drags all go through move, which shifts
 * selectedIndex, scrollX and the cursor together by whole tiles. The kind field must be set before
 * setPages, because updateSelection calls equals on it.
 */
public abstract class PageSlider extends BaseScreen {
    
    protected ItemSlot[] slots = {};
    protected ItemSlot currentItem = null;
    protected int selectedIndex;
    /**
     * The nickname the slots belong to; it is compared with the player's nickname to decide which
     * lines and edits are shown.
     */
    protected String kind;
    
    /**
     * Layer 0 is always the cursor, so slot i's icon sits at layer i + 1.
     */
    private LayerStack layers;
    private final SpriteLayer cursor;
    
    private final ItemList infoList;
    /**
     * Stays null until the first paint, so touches and drags before then all go to the info list
     * or are ignored.
     */
    private Rect sliderArea;
    /**
     * Accumulated drag distance in pixels that has not yet added up to a whole tile.
     */
    private int dragOffset;
    
    /**
     * Left edge of the view window over the strip. It is set on the first paint after setPages and
     * shifted by move.
     */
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
        
        int width = l.width;
        
        // Scroll so that the selected slot is centred on first draw
        if (!this.positioned) {
            // Worked example with tileSize 32, width 320 and selectedIndex 5: scrollX = 160 - 144
            // = 16, and the cursor lands at 16 + 144 = 160, which is 5 * 32, exactly on the
            // selected tile.
            this.scrollX = (this.selectedIndex * GameUtils.tileSize - (width - GameUtils.tileSize) / 2);
            this.cursor.setPosition(this.scrollX + (width - GameUtils.tileSize) / 2, 0);
            this.positioned = true;
        }
        
        this.layers.setViewWindow(this.scrollX, 0, width, GameUtils.tileSize);
        g.drawSprite(this.layers, 0, y1);
        
        this.sliderArea = new Rect(0, y1, width, GameUtils.tileSize + l.lineHeight);
        int markerSize = GameUtils.tileSize / 10;
        
        g.setColor(Colors.salmonRed);
        // Screen x of each tile's right edge, less two marker widths, starting at slot 0. With
        // tileSize 32, width 320 and markerSize 3, the selected tile spans 144 to 176 and its
        // marker sits at 170.
        int markerX = (width + GameUtils.tileSize) / 2 - 2 * markerSize - this.selectedIndex * GameUtils.tileSize;
        
        // Small marker over every selected slot that is visible
        for (int i = 0; i < this.slots.length; ++i) {
            // Markers are drawn only for equipped slots whose marker fits fully on screen.
            if (markerX > 0 && markerX < width - markerSize && this.slots[i].equipped) {
                g.fillRect(markerX, y1 + markerSize, markerSize, markerSize);
            }
            
            markerX += GameUtils.tileSize;
        }
        
        int y = y1 + (GameUtils.tileSize + l.padding);
        
        if (this.currentItem != null && this.currentItem.equipped) {
            g.setColor(Colors.salmonRed);
            g.drawCenteredText("Выбран", width, y);
        } else {
            g.setColor(Colors.silver);
            // An unequipped slot shows its 1-based position, for example "3/10".
            g.drawCenteredText(this.selectedIndex + 1 + "/" + this.slots.length, width, y);
        }
        
        y += l.lineHeight;
        g.setColor(Colors.silver);
        
        int leftMargin = l.padding;
        
        // The info list fills whatever content height remains below the tiles and the status line.
        Rect region = new Rect(leftMargin, y, l.width - leftMargin, l.contentHeight - (y - y1));
        boolean showNation = this.player.hasRoleFlag(8192);
        this.infoList.paint(g, l, region, true, showNation);
    }
    
    public final void handleKey(ActionCode action) {
        // Codes 0 to 4 are handled as follows: 0 selects, 1 and 3 move one tile left or right, and
        // 2 and 4 scroll the info list.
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
            // Goes through activate so that subclasses can override it, unlike select.
            this.activate();
        }
        
        if (npc == 2) {
            this.navigator.back();
        }
    }
    
    public final void handleTouch(Pair point) {
        if (this.sliderArea != null && this.sliderArea.contains(point.first, point.second)) {
            int halfWidth = this.sliderArea.width / 2;
            // The touch is measured from the strip's centre, where the selected tile is drawn.
            int x = point.first - halfWidth;
            
            // Adding half a tile away from zero before truncating division rounds to the nearest
            // tile. With tileSize 32, a touch 20 px right gives 36 / 32 = 1 and moves one tile,
            // while 10 px right gives 26 / 32 = 0 and selects.
            int offset = (x < 0) ? x - GameUtils.tileSize / 2 : x + GameUtils.tileSize / 2;
            int delta = offset / GameUtils.tileSize;
            
            if (delta == 0) {
                this.select();
            } else {
                this.move(delta);
            }
        }
    }
    
    public final void handleDrag(Box box) {
        if (this.sliderArea != null && this.sliderArea.contains(box.left, box.top)) {
            // box.right is added as the horizontal drag distance. Dragging left builds up a
            // negative offset, which moves forward.
            this.dragOffset += box.right;
            int steps = -this.dragOffset / GameUtils.tileSize;
            if (steps != 0) {
                // Only whole tiles are consumed. With tileSize 32 a drag of -40 gives 1 step and
                // leaves -8 for the next drag.
                this.dragOffset += steps * GameUtils.tileSize;
                this.move(steps);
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
        // Starts at the middle slot: 7 slots select index 3, and 0 slots select 0, which
        // updateSelection treats as empty.
        this.setPages(values, values.length / 2);
    }
    
    protected final void setPages(ItemSlot[] slots, int selectedIndex) {
        // A fresh stack discards the previous slots' icons. The cursor is re-added first so that
        // the icons' layer indices are offset by one.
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
        
        this.selectedIndex = selectedIndex;
        // Makes the next paint recentre the view on selectedIndex.
        this.positioned = false;
        this.updateSelection();
    }
    
    protected final void updateSelection() {
        if (this.slots.length == 0) {
            this.currentItem = null;
            this.infoList.setItems(new Fragment[0]);
            return;
        }
        
        // selectedIndex must be below slots.length here. setPages' caller and move are what keep
        // it in range.
        this.currentItem = this.slots[this.selectedIndex];
        
        CharacterStats unit = this.currentItem.owner;
        // The selected slot's icon is recreated in place at the same layer index and position.
        this.layers.removeLayer(this.selectedIndex + 1);
        ImageLoader model = UnitTypes.getTerrain(unit.attack);
        SpriteLayer icon = new SpriteLayer(model);
        icon.setPosition(this.selectedIndex * GameUtils.tileSize, 0);
        icon.setVisible(true);
        this.layers.insertLayer(icon, this.selectedIndex + 1);
        
        Point position = this.currentItem.item;
        int abilityFlags = GameUtils.combinedFlags(unit);
        
        ObjectList info = new ObjectList();
        info.add(new ParamSummaryLine(this.player, unit, this.kind));
        this.fillMenu(info);
        
        // kind must not be null. An empty owner name counts as the player's own.
        boolean isSelf = this.kind.equals(this.player.nickname) || this.kind.equals("");
        // Editing the upgrade lines also requires that the player lacks role flag 32.
        boolean allowEdit = isSelf && !this.player.hasRoleFlag(32);
        UnitStats data = UnitTypes.getUnitStats(unit.attack);
        
        double attackBonus = GameUtils.attackBonus(unit, data);
        info.add(new UpgradeLine(GameUtils.attack, unit.baseAttack, 0, attackBonus, allowEdit));
        
        double defenseBonus = GameUtils.defenseBonus(unit, data);
        info.add(new UpgradeLine(GameUtils.defense, unit.baseDefense, 0, defenseBonus, allowEdit));
        
        double healthBonus = GameUtils.healthBonus(unit, data);
        info.add(new UpgradeLine(GameUtils.hp, unit.maxHealth, unit.experience, healthBonus, allowEdit));
        
        if (unit.maxHealth > 0 && data.range > 0) {
            info.add(new StatLine(unit, data));
        }
        
        if (this.kind.equals(this.player.nickname)) {
            info.add(new ExperienceLine(unit));
        }
        
        if (this.kind.equals(this.player.nickname) && this.player.hasNoSelection()) {
            // For example, speed 25 gives 1 + 2 = 3.
            int sailors = 1 + unit.speed / 10;
            info.add(new ContentsLine(sailors));
        }
        
        // Coordinates are shown when maxHealth is above zero or experience is zero, and only if
        // the position is not ZERO. Otherwise the player's own units get a resurrection line.
        if (unit.maxHealth > 0 || unit.experience == 0) {
            if (!position.equals(Point.ZERO)) {
                info.add(new TextFragment(new StringBuffer("X:").append(position.x).append(" Y:").append(position.y).toString()));
            }
        } else if (this.kind.equals(this.player.nickname)) {
            info.add(new ResurrectionLine(unit, position));
        }
        
        ObjectList tips = new ObjectList();
        
        if (GameUtils.hasAllFlags(abilityFlags, 4)) {
            tips.add(new DamageTip(unit));
        }
        
        if (GameUtils.hasAllFlags(abilityFlags, 32)) {
            tips.add(new HealTip(unit));
        }
        
        if (GameUtils.hasAllFlags(abilityFlags, 128)) {
            tips.add(new SplashDamageTip(unit));
        }
        
        if (GameUtils.hasAllFlags(abilityFlags, 512)) {
            tips.add(new DebuffTip(unit));
        }
        
        if (GameUtils.hasAllFlags(abilityFlags, 1024)) {
            tips.add(new BuffTip(unit));
        }
        
        if (GameUtils.hasAllFlags(abilityFlags, 2048)) {
            tips.add(new DamageReductionTip(unit));
        }
        
        // Each non-empty group (tips, effects, equipment, flag lines) is preceded by its own
        // separator line.
        if (!tips.isEmpty()) {
            info.add(new TextFragment("---------------"));
            info.addAll(tips);
        }
        
        ObjectList effects = new ObjectList();
        
        if (unit.weapon != null && unit.weapon.isValid()) {
            effects.add(unit.weapon);
        }
        
        if (unit.buffA != null && unit.buffA.isActive()) {
            effects.add(new PositiveStatLine(unit.buffA));
        }
        
        if (unit.buffB != null && unit.buffB.isActive()) {
            effects.add(new NegativeStatLine(unit.buffB));
        }
        
        if (!effects.isEmpty()) {
            info.add(new TextFragment("---------------"));
            info.addAll(effects);
        }
        
        if (unit.equipment.length > 0) {
            info.add(new TextFragment("---------------"));
            Effect[] powers = GameUtils.sortAbilities(unit.equipment);
            
            for (int i = 0; i < powers.length; ++i) {
                info.add(powers[i]);
            }
        }
        
        ObjectList list = buildFlagsMenu(abilityFlags);
        
        if (!list.isEmpty()) {
            info.add(new TextFragment("---------------"));
            info.addAll(list);
        }
        
        this.infoList.setItemsWithFlags(GameUtils.toUnitArray(info), false, true);
    }
    
    /**
     * Returns an empty list for 0 without reading the catalog. Otherwise it adds an icon and
     * description line for each catalog flag fully contained in value, in catalog order.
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
        // A move that would leave the range 0 to slots.length - 1 is dropped entirely, not
        // clamped. For example, index 2 with 5 slots and n = 3 gives 5, which is rejected.
        if (n < 0 && this.selectedIndex + n < 0 || n > 0 && this.selectedIndex + n >= this.slots.length) {
            return;
        }
        
        this.selectedIndex += n;
        // Shifting the view and the cursor by the same number of pixels keeps the selected tile
        // centred.
        this.scrollX += n * GameUtils.tileSize;
        
        int x = this.cursor.getX() + n * GameUtils.tileSize;
        int y = this.cursor.getY();
        this.cursor.setPosition(x, y);
        
        this.updateSelection();
    }
    
    private void scrollInfo(int n) {
        this.infoList.scrollBy(n);
    }
}
