/*
 * Shows one clan building: treasury gold and crystals, the price and currency of the next upgrade,
 * the current and next bonus, and a text description. The Block and Record given to init are
 * changed in place when upgrade (upcb), build-totem (bclt) and change-totem (cctt) replies arrive.
 * Key, soft-key and touch input all lead to tryUpgrade, which checks permission and funds, then
 * opens a confirm dialog or, for totems, a selector menu; onConfirm sends the request matching the
 * dialog's action code.
 */
package unnamed;

public final class TotemPanel extends BaseScreen {
	/**
	 * As used here, x is treasury gold, y treasury crystals, and kind the totem type (1 attack, 2
	 * defense, 3 hp).
	 */
	private Block block;
    /**
     * As used here, code is the building level, start the next upgrade price, end the current
     * bonus, duration the bonus after upgrade, level the price currency (1 gold, 2 crystals) and
     * typeIndex the building type.
     */
    private Record record;
    
    private final TextBlock totemTypeSelector = menuFactory.create(new String[] {
            "Тотем на атаку", "Тотем на защиту", "Тотем на хп" });
    private final TextBlock actionSelector = menuFactory.create();
    
    /**
	 * Текстовое описание
	 */
	private WrappedText statsView;
    private Rect upgradePreview;
    
    /**
     * Totem type picked in onCommand, sent as ty by onConfirm actions 2 and 3 and written to
     * block.kind when the reply arrives.
     */
    private short selectedKind;

	
	public TotemPanel(GameContext2 host) {
		super(host);
	}
	
	public void init(final short pageKind, final ObjectList input) {
        if (pageKind == 1) {
            block = (Block) input.get(0);
        	record = (Record) input.get(1);
        	statsView = new WrappedText(GameTables.institutionDescriptions[record.typeIndex]);
        	
        	final StepBuilder r = new StepBuilder();
        	r.addText(record.typeName());
        	r.addSpace();
        	r.addNumber(record.code);
        	r.addImage(GameUtils.level);
        	titleBar.show( r, false);
        }
    }
	
	public void onResponse(final PacketReader input, final String cmd) {
        // upgrade attached building
        if (cmd == "upcb") {
        	// The price is paid from the currency in level before start is overwritten by the
        	// reply, and the old next bonus becomes the current one. Example: gold 500, price 200,
        	// bonus 5 -> 7 leaves gold 300 and current bonus 7, and the reply supplies the next
        	// price and bonus.
        	if (record.level == 1) {
            	block.x -= record.start;
			} else if (record.level == 2){
				block.y -= record.start;
			}
        	record.code++;
        	record.end = record.duration;
            record.start = input.readInt32();
            record.duration = input.readInt32();
        } else if (cmd == "bclt") {
        	// A new totem starts at level 1 with the type just chosen; the reply gives the next
        	// price and bonus.
        	block.kind = selectedKind;
        	record.code = 1;
            record.start = input.readInt();
            record.duration = input.readSmallShort();
        } else if (cmd == "cctt") {
        	block.kind = selectedKind;
        	// Changing type is paid in crystals, at the price shown in the change dialog.
        	block.y -= record.start;
            record.end = input.readShort();
            record.duration = input.readShort();
            dialogs.showMessage("Успешно сделано");
        }
    }

    public void paint(final GraphicsContext g, final Bounds extents, int a) {
        // top figures - treasury gold and crystals
        g.setColor(Colors.silver);
        // Width of the whole treasury row so it can be centred: with a width of 240 and b of 140
        // the text starts at x 50. Each draw call returns the x just past what it drew, which
        // chains the row.
        int b = g.textWidth("Казна") + g.numberWidth(block.x) + g.numberWidth(block.y)
                + 2 * GameUtils.gold.getWidth() + 2 * extents.gap;
        int x = g.drawText("Казна", (extents.width - b) / 2, a) + extents.gap;
        x = g.drawNumber(block.x, x, a);
        x = g.drawImageCentered(GameUtils.gold, x, a) + extents.gap;
        x = g.drawNumber(block.y, x, a);
        x = g.drawImageCentered(GameUtils.crystal, x, a);

        // show text for upgrading attached building
        a += extents.lineHeight;
        x = extents.padding;
        // Cleared on every paint so a touch only counts when the last frame drew the upgrade row
        // with the permission mark.
        upgradePreview = null;
        // A false hasStart is drawn as the top level reached, with no price and no next bonus.
        if (!record.hasStart()) {
            g.drawText("Достигнут макс. уровень", x, a);
        } else {
            // if player has permission to upgrade this building, show indication
            // for this
            if (player.hasFlag(16) || GameUtils.hasAllFlags(
            		player.kills, 64)) {
                x = g.drawImageCentered(GameUtils.listCursor, x, a) + extents.padding;
                g.setColor(Colors.violet);
                x = g.drawText("Улучшить до", x, a) + extents.gap;
                g.setColor(Colors.silver);
                upgradePreview = new Rect(0, a, extents.width, extents.lineHeight);
            }
            x = g.drawNumber(record.code + 1, x, a);
            x = g.drawImageCentered(GameUtils.level, x, a) + extents.gap;
            // building has information about next upgrade
            // paint upgrade price
            x = g.drawNumber(record.start, x, a);

            // paint resources
            if (record.level == 1) {
                g.drawImageCentered(GameUtils.gold, x, a);
            } else if (record.level == 2) {
                g.drawImageCentered(GameUtils.crystal, x, a);
            }
        }

        // paint current bonus and the bonus after upgrade
        a += extents.lineHeight;
        // Bonus row: the current bonus, then, when an upgrade exists, an arrow and the bonus after
        // it.
        x = drawTotemBonus(g, extents, extents.padding, a, record.end);
        x += extents.gap;
        if (record.hasStart()) {
            x = g.drawText("->", x, a);
            x += extents.gap;
            drawTotemBonus(g, extents, x, a, record.duration);
        }

        // paint textual description
        a += 2 * extents.lineHeight;
        final int width = extents.width - extents.padding;
        x = statsView.layout(g, extents, extents.padding, a, width);
    }
	
	/**
	 * Needs permission (flag 16, or all bits of 64 in kills) and a next level; getMenu and
	 * tryUpgrade both rely on it.
	 */
	private boolean canUpgrade() {
        if (!player.hasFlag(16) && !GameUtils.hasAllFlags(player.kills,
        		64)) {
            return false;
        }

        if (!record.hasStart()) {
            return false;
        }
        return true;
    }
	
	public void handleKey(final ActionCode input) {
        if (input.code == 0) {
        	tryUpgrade();
        }
    }
	
	public void handleCommand(final short button) {
        if (button == 1) {
        	tryUpgrade();
        } else if (button == 2) {
            navigator.back();
        }
    }
	
	public void handleTouch(final Pair p) {
        if (upgradePreview != null) {
            if (upgradePreview.contains(p.first, p.second)) {
            	tryUpgrade();
            }
        }
    }
	
	private void tryUpgrade() {
        if (!canUpgrade()) {
            return;
        }
        // Funds are checked against the price in the currency named by level; any other level
        // skips the check.
        if (record.level == 1 && block.x < record.start) {
            dialogs.showMessage("Недостаточно золота");
            return;
        } else if ( record.level == 2 && block.y < record.start) {
            dialogs.showMessage("Недостаточно кристаллов");
            return;
        }
        
        // Type 5 is the totem; level code 0 means none is built yet, so the user first picks a
        // type to build.
        if (record.typeIndex == 5) {
        	// тотемы
        	 if (record.code == 0) {
        		 menuFactory.show(totemTypeSelector);
        	 } else {
        		 final ObjectList response = new ObjectList(3);
                 // определяем предложения, актуальные для текущего типа слота
                 response.add("Улучшить тотем");
                 // Each change option is offered only for a type other than the current one, so
                 // the menu has three lines for kinds 1 to 3 and four otherwise.
                 if (block.kind != 1) {
                	 response.add("Сменить на атаку");
                 }
                 if (block.kind != 2) {
                	 response.add("Сменить на защиту");
                 }
                 if (block.kind != 3) {
                	 response.add("Сменить на хп");
                 }
                 actionSelector.setLines(response);
                 menuFactory.show(actionSelector);
        	 }
        } else {
            dialogs.show("Улучшить", (short) 1);
        }
    }
	
	 public void onConfirm(final short action) {
        if (action == 1) {
        	final RequestBuilder request = new RequestBuilder("upcb");
            request.setInt("ty", record.typeIndex);
            sender.send(request);
        } else if (action == 2) {
            final RequestBuilder request = new RequestBuilder("bclt");
            request.setInt("ty", selectedKind);
            sender.send(request);
        } else if (action == 3) {
            // Checked against crystals here because tryUpgrade checked the currency in level,
            // which may be gold.
            if (record.start > block.y) {
                dialogs.showMessage("Недостаточно кристаллов");
                return;
            }
            final RequestBuilder request = new RequestBuilder("cctt");
            request.setInt("ty", selectedKind);
            sender.send(request);
        }
    }
	 
	private int drawTotemBonus(final GraphicsContext g, final Bounds extents, int x, final int y, final int bonus) {
        if (record.typeIndex == 1) {
        	// Type 2 divides by 60 and drops the remainder, so 150 gives 2мин.; a type not listed
        	// draws nothing and returns x unchanged.
        	x = g.drawText(bonus + " чел." + " в клане", x, y);
        } else if (record.typeIndex == 2) {
        	x = g.drawText(((bonus / 60)) + "мин.", x, y);
        } else if (record.typeIndex == 3) {
            x = g.drawNumber(bonus, x, y);
            x = g.drawImageCentered(GameUtils.level, x, y) + extents.gap;
            x = g.drawText("разведки", x, y);
        } else if (record.typeIndex == 4) {
        	x = g.drawText("+" + bonus + "% опыта", x,  y);
        } else if (record.typeIndex == 5) {
        	x = g.drawText("+" + bonus, x, y);
        	ImageLoader icon = null;
        	if (block.kind == 1) {
        		icon = GameUtils.attack;
        	} else if (block.kind == 2) {
        		icon = GameUtils.defense;
        	} else if (block.kind == 3) {
        		icon = GameUtils.hp;
        	}
        	if (icon != null) {
        		x = g.drawImageCentered(icon, x, y);
        	}
        }
        return x;
    }

	public void onCommand(final TextBlock menu, final String item) {
        if (menu == totemTypeSelector) {
        	// Reset before matching so a line that names no type opens no dialog.
        	selectedKind = -1;
            if (item.equals("Тотем на атаку")) {
            	selectedKind = 1;
            } else if (item.equals("Тотем на защиту")) {
            	selectedKind = 2;
            } else if (item.equals("Тотем на хп")) {
            	selectedKind = 3;
            }
            if (selectedKind > 0) {
                dialogs.show("Построить " + item, (short) 2);
            }
        } else if (menu == actionSelector) {
            if (item.equals("Улучшить тотем")) {
                dialogs.show("Улучшить", (short) 1);
                return;
            }
            selectedKind = -1;
            if (item.equals("Сменить на атаку")) {
            	selectedKind = 1;
            } else if (item.equals("Сменить на защиту")) {
            	selectedKind = 2;
            } else if (item.equals("Сменить на хп")) {
            	selectedKind = 3;
            }
            if (selectedKind > 0) {
                // The confirm text shows the crystal price from record.start; action 3 makes
                // onConfirm check crystals again and send cctt.
                dialogs.show(item
                        + " за" + " "
                        + record.start + " :crystal" + " ", (short) 3);
            }
        }
	}
	 public SoftKeyTexts getMenu() {
	        final SoftKeyTexts res = new SoftKeyTexts();
	        if (canUpgrade()) {
	            res.leftText = "Выбрать";
	        }
	        res.centerText = "Назад";
	        return res;
	    }
}
