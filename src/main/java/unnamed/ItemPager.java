/*
 * Shows a horizontal strip of item icons with a cursor on the current slot, and below it a
 * scrollable text panel that describes the item at pageIndex. setItems loads the slots, centres on
 * the middle one and lays out the sprites. shiftPage moves pageIndex, the strip window and the
 * cursor by one slot width (turnLimit) per step and then calls rebuildView, which refills
 * textPanel and hands its lines to dialogPanel. Key, pointer and scroll handlers all lead into
 * shiftPage, navigate or the panel's own scrolling. Subclasses set faction and may override the
 * three hooks; faction must be non-null before setItems or update runs, because rebuildView calls
 * equals on it.
 */
package unnamed;

public abstract class ItemPager implements ScreenListener {

	/**
	 * Set to the slot at pageIndex on every rebuildView, and to null when there are no items; draw
	 * does nothing while it is null.
	 */
	protected ItemSlot selectedItem;

	/**
	 * Compared with "", "Neutral" and GameState.text1 to choose which header, stat and mastery
	 * lines rebuildView writes.
	 */
	protected String faction;

	/**
	 * Cleared and refilled on every rebuildView; its lines become the dialogPanel content.
	 */
	protected final MessageBuffer textPanel;

	/**
	 * Kept within 0..items.length-1 by shiftPage; setItems starts it at items.length / 2.
	 */
	protected int pageIndex;

	/**
	 * Starts empty so that draw, navigate and rebuildView work before setItems is called.
	 */
	private ItemSlot[] items = new ItemSlot[0];

	/**
	 * Index 0 holds the cursor and index i+1 holds the sprite for items[i], each placed at x = i *
	 * turnLimit.
	 */
	private SpriteLayer listModel = new SpriteLayer();

	/**
	 * A turnLimit-square sprite that stays at x = pageIndex * turnLimit inside the layer.
	 */
	private final Sprite cursor = new Sprite(GameUtil.itemDefF, fendelix.main.GameData.turnLimit, fendelix.main.GameData.turnLimit);

	private final ScrollList dialogPanel;

	/**
	 * Holds wheel movement on the strip that has not yet added up to a whole slot width.
	 */
	private int scrollOffset;

	/**
	 * Left edge of the visible window into listModel; it moves by turnLimit for each page step.
	 */
	private int scrollX;

	public ItemPager() {
		dialogPanel = new ScrollList();
		textPanel = new MessageBuffer();
	}

	public final void update() {
		rebuildView();
	}

	public final void draw(Canvas canvas, int width, int height, int y) {
		if (selectedItem == null) return;
		canvas.draw(listModel, 20, y);
		int iconSize = fendelix.main.GameData.turnLimit / 10;
		canvas.setColor(fendelix.main.GameData.mainColor);
		// Starts from the middle of the screen and steps back one slot per page, so the square for
		// the current item lands near the centre; with width 240, turnLimit 40 and pageIndex 2,
		// item 0 is at 52, item 1 at 92 and item 2 at 132.
		int x = (width + fendelix.main.GameData.turnLimit) / 2 - iconSize * 2 - pageIndex * fendelix.main.GameData.turnLimit;
		for (int i = 0; i < items.length; i++) {
			// Squares are drawn only for visible slots that fall fully inside the 20-pixel
			// margins.
			if (x > 20 && x < width - iconSize - 20 && items[i].visible) {
				canvas.fillRect(x, y + iconSize, iconSize, iconSize);
			}
			x += fendelix.main.GameData.turnLimit;
		}
		canvas.setColor(fendelix.main.GameData.pointerColor);
		// Each arrow appears only when a neighbouring slot exists on that side.
		if (pageIndex > 0) {
			canvas.drawLabel("<", 2, y + (fendelix.main.GameData.turnLimit - fendelix.main.GameData.tileSize) / 2);
		}
		if (pageIndex < items.length - 1) {
			canvas.drawLabel(">", width - 2 - GameUtil.lookupString(">", fendelix.main.GameClient.chatPanel), y + (fendelix.main.GameData.turnLimit - fendelix.main.GameData.tileSize) / 2);
		}
		y += fendelix.main.GameData.turnLimit + 2;
		// A visible slot shows the selected label; otherwise a 1-based counter is shown, e.g.
		// pageIndex 0 of 5 items gives "1/5".
		if (selectedItem != null && selectedItem.visible) {
			canvas.setColor(fendelix.main.GameData.mainColor);
			canvas.drawText("Выбран", width, y);
			canvas.setColor(fendelix.main.GameData.textColor);
		} else {
			canvas.setColor(fendelix.main.GameData.textColor);
			canvas.drawText((pageIndex + 1) + "/" + items.length, width, y);
		}
		y += fendelix.main.GameData.tileSize;
		// The panel starts below the strip, the label row and one tileSize of text, the same space
		// rebuildView subtracts for lineHeight.
		dialogPanel.draw(canvas, width, y);
	}

	public final void onPress(KeyEvent event) {
		// Code 0 activates without confirming, codes 1 and 3 page by -1 and +1, codes 2 and 4
		// scroll the panel by -1 and +1; any other code is ignored.
		switch(event.keyCode) {
			case 0:
				navigate(false);
				return;
			case 1:
				shiftPage(-1);
				return;
			case 2:
				scrollBy(-1);
				return;
			case 3:
				shiftPage(1);
				return;
			case 4:
				scrollBy(1);
				return;
		}
	}

	/**
	 * The two checks are independent: code 9 runs the confirm path and code 10 pops this screen.
	 */
	public final void onRelease(KeyEvent event) {
		if (event.keyCode == 9) {
			navigate(true);
		}
		if (event.keyCode == 10) {
			fendelix.main.GameClient.popScreen();
		}
	}

	public final void onScroll(PointerEvent event) {
		// Only touches on the strip rows count; a touch within 20 pixels of either edge pages by
		// one.
		if (event.y < fendelix.main.GameData.turnLimit + 4) {
			int width = fendelix.main.GameClient.getWidth();
			if (event.x < 20) {
				shiftPage(-1);
				return;
			} else if (event.x > width - 20) {
				shiftPage(1);
				return;
			}
			// Adding half a slot away from zero before the truncating division rounds to the
			// nearest slot; with width 240 and turnLimit 40, x = 190 gives 70 + 20 = 90, then 2
			// steps; x = 130 gives 30, which is 0 and selects; x = 60 gives -80, which is -2.
			int x = event.x - width / 2;
			if (x < 0) {
				x -= fendelix.main.GameData.turnLimit / 2;
			} else {
				x += fendelix.main.GameData.turnLimit / 2;
			}
			int steps = x / fendelix.main.GameData.turnLimit;
			if (steps == 0) {
				navigate(false);
			} else {
				// A jump that would leave the range is dropped as a whole by shiftPage and is not
				// clamped.
				shiftPage(steps);
			}
		}
	}

	public final void onMouse(ScrollEvent event) {
		int displayHeight = fendelix.main.GameClient.getChatHeight();
		int itemY = fendelix.main.GameData.turnLimit + 4;
		// Wheel events below the strip go to the panel; events on the strip page through items
		// instead.
		if (event.position > displayHeight + itemY) {
			dialogPanel.handleInput(event);
		} else if (event.position > displayHeight) {
			scrollOffset += event.delta;
			// Negative movement pages forward: with turnLimit 40, deltas of -30 and -30 give -60,
			// so 1 step, and -20 is kept; the whole-slot part is used up even if shiftPage refuses
			// the move.
			int steps = -scrollOffset / fendelix.main.GameData.turnLimit;
			if (steps != 0) {
				scrollOffset += steps * fendelix.main.GameData.turnLimit;
				shiftPage(steps);
			}
		}
	}

	/**
	 * Hook run by navigate(false); it does nothing by default.
	 */
	protected void onSelect() {}

	/**
	 * Hook run by navigate(true); by default it behaves like onSelect.
	 */
	protected void confirm() {
		onSelect();
	}

	/**
	 * Runs inside rebuildView after the header lines, so a subclass can add its own lines to
	 * textPanel at that point.
	 */
	protected void onContentBuilt() {}

	/**
	 * Keeps the passed array itself; every slot and its data must be non-null. The start is the
	 * middle slot, e.g. 5 items give index 2 and 4 items give index 2.
	 */
	protected final void setItems(ItemSlot[] values) {
		listModel = new SpriteLayer();
		listModel.add(cursor);
		items = values;
		for (int i = 0; i < items.length; i++) {
			Item item = items[i].data;
			Sprite sprite = new Sprite(item.icon);
			sprite.setPosition(i * fendelix.main.GameData.turnLimit, 0);
			sprite.setVisible(true);
			listModel.add(sprite);
		}
		pageIndex = items.length / 2;
		int width = fendelix.main.GameClient.getWidth();
		// The window is chosen so the cursor sits on slot pageIndex: width 240, turnLimit 40 and
		// pageIndex 2 give scrollX 80 - 100 + 20 = 0, and the cursor at 0 + 100 - 20 = 80 = 2 *
		// 40.
		scrollX = pageIndex * fendelix.main.GameData.turnLimit - (width - fendelix.main.GameData.turnLimit) / 2 + 20;
		cursor.setPosition(scrollX + (width - fendelix.main.GameData.turnLimit) / 2 - 20, 0);
		// The window is 40 pixels narrower than the screen to fit the 20-pixel margins used by
		// draw.
		listModel.setBounds(scrollX, 0, width - 40, fendelix.main.GameData.turnLimit);
		rebuildView();
	}

	private void navigate(boolean action) {
		// With no items, neither hook is called.
		if (items.length == 0) return;
		if (action) {
			confirm();
		} else {
			onSelect();
		}
	}

	private void shiftPage(int direction) {
		// Moves that would pass either end are ignored; e.g. pageIndex 3 of 5 with direction 2
		// gives 5, which is not below 5.
		if ((direction < 0 && pageIndex + direction < 0) || (direction > 0 && pageIndex + direction >= items.length)) return;
		pageIndex += direction;
		// The window and the cursor move by the same amount, so the cursor keeps its place on the
		// screen while the strip slides under it.
		scrollX += direction * fendelix.main.GameData.turnLimit;
		int width = fendelix.main.GameClient.getWidth();
		listModel.setBounds(scrollX, 0, width - 40, fendelix.main.GameData.turnLimit);
		cursor.setPosition(cursor.getX() + direction * fendelix.main.GameData.turnLimit, cursor.getY());
		rebuildView();
	}

	private void scrollBy(int delta) {
		dialogPanel.scrollBy(delta);
	}

	protected final void rebuildView() {
		// An empty list clears the selection and gives the panel an empty batch.
		if (items.length == 0) {
			selectedItem = null;
			ItemBatch config = new ItemBatch(new Packet());
			dialogPanel.applyConfig(config);
			return;
		}
		selectedItem = items[pageIndex];
		Item item = selectedItem.data;
		// Trims the layer to the cursor plus the sprites up to pageIndex, then puts fresh sprites
		// for the current item and every item after it at their slots.
		listModel.setSize(pageIndex + 1);
		Sprite sprite = new Sprite(item.icon);
		sprite.setPosition(pageIndex * fendelix.main.GameData.turnLimit, 0);
		sprite.setVisible(true);
		listModel.insert(sprite, pageIndex + 1);
		for (int i = pageIndex + 1; i < items.length; i++) {
			Sprite next = new Sprite(items[i].data.icon);
			next.setPosition(i * fendelix.main.GameData.turnLimit, 0);
			next.setVisible(true);
			listModel.add(next);
		}
		// auraText builds one "icon description :nl " segment per described flag; auraList
		// collects their glyphs for the header row.
		String auraText = "";
		Packet auraList = new Packet();
		int flags = item.computeFlags();
		if (flags != 0) {
			// walk the single-bit flags that have a description
			BitFlag link = BitFlag.of(1);
			while (fendelix.main.GameData.effectDescriptions.containsKey(link)) {
				if (GameUtil.hasAllFlags(flags, link.getValue())) {
					String description = (String) fendelix.main.GameData.effectDescriptions.get(link);
					if (!description.equals("")) {
						// Used when a flag has a description but no glyph.
						String icon = "-";
						if (fendelix.main.GameData.effectFlagNames.containsKey(link)) {
							Icon2 glyph = (Icon2) fendelix.main.GameData.effectFlagNames.get(link);
							auraList.add(glyph);
							icon = (String) fendelix.main.GameData.effectKeyNames.get(glyph);
						}
						auraText = auraText + icon + " " + description + " :nl ";
					}
				}
				// The bit doubles each pass, and the loop ends at the first bit that has no
				// description, so higher bits past that gap are never checked.
				link = BitFlag.of(link.getValue() << 1);
			}
		}
		int width = fendelix.main.GameClient.getWidth();
		// Wraps the aura text to the screen width minus 5.
		TextWrapper auraWrapper = new TextWrapper(auraText, width - 2 - 3);
		textPanel.clear();
		// The faction name goes into the header only when it is non-empty, not "Neutral" and not
		// GameState.text1.
		if (!faction.equals("") && !faction.equals("Neutral") && !faction.equals(fendelix.main.GameState.text1)) {
			textPanel.append2(item.getDisplayName() + " " + faction + " " + item.armor, false);
		} else {
			textPanel.append2(item.getDisplayName() + " " + item.armor, false);
		}
		textPanel.append2(GameUtil.itemDefS, false);
		// The socket, aura and glyph icons are added to the header only when counter4 lacks bit
		// 32.
		if (!GameUtil.hasAllFlags(fendelix.main.GameState.counter4, 32)) {
			if (item.socket != null && item.socket.measureWidth()) {
				textPanel.removeAt(fendelix.main.GameData.areaHeight);
				textPanel.append2(GameUtil.itemDefX, false);
			}
			if (item.primaryAura != null && item.primaryAura.measureWidth()) {
				textPanel.removeAt(fendelix.main.GameData.areaHeight);
				textPanel.append2(GameUtil.itemDefBigO, false);
			}
			if (item.secondaryAura != null && item.secondaryAura.measureWidth()) {
				textPanel.removeAt(fendelix.main.GameData.areaHeight);
				textPanel.append2(GameUtil.itemDefBigP, false);
			}
			if (!auraList.isEmpty()) {
				textPanel.removeAt(fendelix.main.GameData.areaHeight);
				textPanel.append2("-", false);
				textPanel.removeAt(fendelix.main.GameData.areaHeight);
				for (int k = 0; k < auraList.size(); k++) {
					Icon2 glyph = (Icon2) auraList.get(k);
					textPanel.append2(glyph, false);
					textPanel.removeAt(2);
				}
			}
		}
		textPanel.append2("", true);
		// Subclass lines go after the header and before the rent and stat rows.
		onContentBuilt();
		if (item.extra > 0) {
			textPanel.append2("Аренда: " + GameUtil.formatDuration(item.extra, false, false), true);
		}
		// Works out to: faction is "" or GameState.text1, and counter4 lacks bit 32. When true,
		// drawBonus ends each stat row; when false, the value itself carries the true flag.
		boolean drawDamage = !(!faction.equals(fendelix.main.GameState.text1) && !faction.equals("") || GameUtil.hasAllFlags(fendelix.main.GameState.counter4, 32));
		// The defense row is left out when hasFlag matches flags against 49188.
		if (!GameUtil.hasFlag(flags, 49188)) {
			textPanel.append2(GameUtil.itemDefI, false);
			textPanel.appendInt(item.getDefense(), !drawDamage);
			if (drawDamage) {
				drawBonus(item.critChance);
			}
		}
		textPanel.append2(GameUtil.itemDefJ, false);
		textPanel.appendInt(item.attack, !drawDamage);
		if (drawDamage) {
			drawBonus(item.dodgeChance);
		}
		textPanel.append2(GameUtil.itemDefK, false);
		textPanel.append2(item.minLevel + "/" + item.maxLevel, !drawDamage);
		if (drawDamage) {
			drawBonus(item.blockChance);
		}
		if (faction.equals(fendelix.main.GameState.text1)) {
			// The target is 5 * armor * (armor + 1); armor 3 gives reward 4, then 5 * 3 * 4 = 60.
			int reward = item.armor + 1;
			reward = 5 * (reward - 1) * reward;
			textPanel.append2("Опыт " + item.quality + "/" + reward, true);
			textPanel.append2("Мастерство " + item.sellPrice + "/" + item.buyPrice, true);
		}
		if (item.minLevel <= 0 && item.maxLevel != 0) {
			if (faction.equals(fendelix.main.GameState.text1)) {
				// A negative owner x leaves out the count lines and adds the rent line instead.
				int ownerX = selectedItem.owner.x;
				if (ownerX >= 0) {
					textPanel.append2("Воскрешение: " + ownerX, false);
					textPanel.append2(GameUtil.itemDefM, false);
					textPanel.removeAt(fendelix.main.GameData.areaHeight);
					// Half of suffixId, truncated: 7 gives 3.
					int gemCount = item.suffixId / 2;
					textPanel.appendInt(gemCount, false);
					textPanel.append2(GameUtil.itemDefN, true);
				} else {
					textPanel.append2("Необходимо: Продлить аренду", true);
				}
			}
		} else {
			textPanel.append2(GameUtil.itemDefL, false);
			String durability = item.strengthBonus + "/" + item.agilityBonus;
			// Two formatted durations are added only when offsetX is positive.
			if (item.offsetX > 0) {
				durability = durability + " " + GameUtil.formatDuration(item.offsetX, true, false) + " / " + GameUtil.formatDuration(item.offsetY, true, false);
			}
			textPanel.append2(durability, true);
			if (faction.equals(fendelix.main.GameState.text1) && fendelix.main.GameState.counter5 <= 0) {
				textPanel.append2("Содержание " + item.luck, false);
				textPanel.append2(GameUtil.itemDefM, true);
			}
			GridPoint owner = selectedItem.owner;
			// Coordinates are shown only when the owner differs from GameData.originPoint.
			if (!owner.sameAs(fendelix.main.GameData.originPoint)) {
				textPanel.append2("X:" + owner.x + " Y:" + owner.y, true);
			}
		}
		// Each checked flag bit adds its own group of rows; the values come from GameUtil helpers,
		// with applyDiscount called using a different index per row.
		if (GameUtil.hasAllFlags(flags, 4)) {
			int singlePower = GameUtil.calcAttackPower(item);
			textPanel.append2("По одной цели: " + singlePower, false);
			drawStat(item, 18, "+");
			textPanel.append2(GameUtil.itemDefI, false);
			textPanel.removeAt(fendelix.main.GameData.areaHeight);
			textPanel.appendInt(GameUtil.applyDiscount(item, 5), false);
			textPanel.append2(GameUtil.itemDefO, true);
			int massPower = GameUtil.calcLightPower(item);
			textPanel.append2("Массовый урон: " + massPower, false);
			drawStat(item, 6, "+");
			textPanel.append2(GameUtil.itemDefI, false);
			textPanel.removeAt(fendelix.main.GameData.areaHeight);
			textPanel.appendInt(GameUtil.applyDiscount(item, 12), false);
			textPanel.append2(GameUtil.itemDefO, true);
			textPanel.append2("Призыв: " + GameUtil.applyDiscount(item, 13), false);
			textPanel.append2(GameUtil.itemDefO, true);
			textPanel.append2("Обмен местами: " + GameUtil.applyDiscount(item, 20), false);
			textPanel.append2(GameUtil.itemDefO, true);
		}
		if (GameUtil.hasAllFlags(flags, 32)) {
			int healPower = GameUtil.calcHeavyPower(item);
			textPanel.append2("Лечение: " + healPower, false);
			drawStat(item, 10, "+");
			textPanel.append2(GameUtil.itemDefK, false);
			textPanel.removeAt(fendelix.main.GameData.areaHeight);
			textPanel.appendInt(GameUtil.applyDiscount(item, 2), false);
			textPanel.append2(GameUtil.itemDefO, true);
			int massHeal = GameUtil.calcLightDefense(item);
			textPanel.append2("Массовое лечение: " + massHeal, false);
			drawStat(item, 4, "+");
			textPanel.append2(GameUtil.itemDefK, false);
			textPanel.removeAt(fendelix.main.GameData.areaHeight);
			textPanel.appendInt(GameUtil.applyDiscount(item, 5), false);
			textPanel.append2(GameUtil.itemDefO, true);
			textPanel.append2("Снятие дебаффа:", false);
			textPanel.removeAt(fendelix.main.GameData.areaHeight);
			textPanel.appendInt(GameUtil.applyDiscount(item, 3), false);
			textPanel.append2(GameUtil.itemDefO, true);
		}
		if (GameUtil.hasAllFlags(flags, 16384)) {
			textPanel.append2(GameUtil.itemDefBigO, false);
			textPanel.append2("+" + GameUtil.calcRangedPower(item), false);
			drawStat(item, 5, "+");
			textPanel.removeAt(fendelix.main.GameData.areaHeight);
			for (int idx = 0; idx < GameUtil.itemDefListF.length; idx++) {
				textPanel.append2(GameUtil.itemDefListF[idx], false);
			}
			textPanel.removeAt(fendelix.main.GameData.areaHeight);
			textPanel.append2("24ч", false);
			textPanel.removeAt(fendelix.main.GameData.areaHeight);
			textPanel.appendInt(GameUtil.applyDiscount(item, 6), false);
			textPanel.append2(GameUtil.itemDefO, true);
		}
		if (GameUtil.hasAllFlags(flags, 32768)) {
			textPanel.append2(GameUtil.itemDefBigP, false);
			textPanel.append2("-" + GameUtil.calcSiegePower(item), false);
			drawStat(item, 8, "-");
			textPanel.removeAt(fendelix.main.GameData.areaHeight);
			for (int idx = 0; idx < GameUtil.itemDefListG.length; idx++) {
				textPanel.append2(GameUtil.itemDefListG[idx], false);
			}
			textPanel.removeAt(fendelix.main.GameData.areaHeight);
			textPanel.append2("24ч", false);
			textPanel.removeAt(fendelix.main.GameData.areaHeight);
			textPanel.appendInt(GameUtil.applyDiscount(item, 6), false);
			textPanel.append2(GameUtil.itemDefO, true);
		}
		if (GameUtil.hasAllFlags(flags, 2048)) {
			textPanel.append2(GameUtil.itemDefAs, false);
			textPanel.append2("-" + item.armor, false);
			textPanel.append2(GameUtil.itemDefU, false);
			textPanel.removeAt(fendelix.main.GameData.areaHeight);
			textPanel.append2("8ч", false);
			textPanel.removeAt(fendelix.main.GameData.areaHeight);
			textPanel.appendInt(0, false);
			textPanel.append2(GameUtil.itemDefO, true);
		}
		if (GameUtil.hasAllFlags(flags, 4096)) {
			textPanel.append2(GameUtil.itemDefAu, false);
			textPanel.append2("-" + item.armor, false);
			textPanel.append2(GameUtil.itemDefI, false);
			textPanel.append2(GameUtil.itemDefJ, false);
			textPanel.removeAt(fendelix.main.GameData.areaHeight);
			textPanel.append2("8ч", false);
			textPanel.removeAt(fendelix.main.GameData.areaHeight);
			textPanel.appendInt(0, false);
			textPanel.append2(GameUtil.itemDefO, true);
		}
		// Each of these elements is added only when it exists and its measureWidth returns true,
		// the same check used for the header icons.
		if (item.socket != null && item.socket.measureWidth()) {
			textPanel.addElement(item.socket);
		}
		if (item.primaryAura != null && item.primaryAura.measureWidth()) {
			textPanel.addElement(item.primaryAura);
		}
		if (item.secondaryAura != null && item.secondaryAura.measureWidth()) {
			textPanel.addElement(item.secondaryAura);
		}
		if (item.level > 0) {
			textPanel.append2(GameUtil.itemDefBigL, false);
			String levelText = GameUtil.formatDuration(item.level, true, false);
			textPanel.append2(levelText, true);
		}
		for (int idx = 0; idx < item.getModifierCount(); idx++) {
			textPanel.addElement(item.getModifier(idx));
		}
		// The aura section appears only when the wrapper reports a priority above zero.
		if (auraWrapper.getPriority() > 0) {
			textPanel.append2("---------------", true);
			textPanel.addElement(auraWrapper);
		}
		if (faction.equals(fendelix.main.GameState.text1)) {
			textPanel.append2("---------------", true);
			textPanel.append2("Получение опыта мастерства за:", true);
			textPanel.addElement(new TextWrapper(
					"- " + (item.weight > 0 && item.weight < fendelix.main.GameTexts.battleEffects.length
									? fendelix.main.GameTexts.battleEffects[item.weight]
									: "нанесённый урон при атаке и защите"),
					fendelix.main.GameClient.getWidth() - 2 - 3));
		}
		Packet lines = textPanel.getLines();
		ItemBatch config = new ItemBatch(lines);
		config.enabled = false;
		// Panel height is the available height minus the strip, 6 pixels and one tileSize row,
		// matching the offsets draw adds above the panel.
		config.lineHeight = fendelix.main.GameClient.getAvailableHeight() - fendelix.main.GameData.turnLimit - 6 - fendelix.main.GameData.tileSize;
		dialogPanel.applyConfig(config);
	}

	/**
	 * Shows MathUtil.round of the bonus times 100, divided by 100, so two decimal places remain,
	 * after the given sign inside parentheses.
	 */
	private void drawStat(Item item, int statIndex, String prefix) {
		textPanel.removeAt(2);
		double speed = (double) GameUtil.calcSpeedBonus(item, statIndex);
		speed = MathUtil.round(speed * 100.0D) / 100.0D;
		textPanel.append2("(" + prefix + speed + " ", false);
		textPanel.append2(GameUtil.itemDefS, false);
		textPanel.append2(")", false);
	}

	/**
	 * A zero bonus only ends the row with an empty element; any other value is printed as Java
	 * formats a double, e.g. 0.5 as "(+0.5 за", and the closing parenthesis ends the row.
	 */
	private void drawBonus(double bonus) {
		if (bonus == 0.0D) {
			textPanel.append2("", true);
			return;
		}
		textPanel.removeAt(fendelix.main.GameData.areaHeight);
		textPanel.append2("(+" + bonus + " за", false);
		textPanel.removeAt(2);
		textPanel.append2(GameUtil.itemDefS, false);
		textPanel.removeAt(2);
		textPanel.append2(")", true);
	}
}
