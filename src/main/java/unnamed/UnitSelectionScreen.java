/*
 * Draws and drives a map screen where the player picks one unit from a stack and lays out a
 * movement route for it. rebuildView collects occupied cells and places unit sprites and route
 * arrows. onUpdate draws a marker per occupied cell, an info panel for anchorTile and two unit
 * lists. Once `finished` is set and no effect is still running, onUpdate applies pendingUpdates,
 * reselects at cursor.to, recentres on homeCell and posts messages. selectEntry starts or drops a
 * route, and updatePath extends it either one step at a time (game option 8) or by a breadth-first
 * search, adding one arrow per segment that trimPath removes again. Subclasses supply the actions
 * behind select, capture, skip and the other hooks.
 */
package unnamed;

public abstract class UnitSelectionScreen extends MapViewBase {
	// dx, dy pairs: four straight neighbours, then four diagonal ones
	private static final short[] DIRECTIONS = {
		 0,  1,  0, -1,  1,  0, -1,  0,  1,  1,  1, -1, -1,  1, -1, -1
	};
	/**
	 * Drawn left to right on the stat row, paired by index with the statLabels built in onUpdate;
	 * index 0 is skipped for some unit flags.
	 */
	private static final LazyImage[] STAT_ICONS = { GameUtils.attackIcon, GameUtils.defenseIcon, GameUtils.hpIcon, GameUtils.moveIcon };

	/**
	 * Move command whose destination `to` is where the selection is restored once the finishing
	 * effects have played.
	 */
	protected MoveCommand cursor;
	/**
	 * Unit chosen by selectEntry, or null when selId 0 was chosen; updatePath reads its flags and
	 * its textureId, which serves as the step limit.
	 */
	protected HeroState selectedUnit;
	
	/**
	 * Index 0 holds the origin cell of the selected stack and each later entry is one route step,
	 * so last() is the route's endpoint.
	 */
	protected final ObjectList routeCells;
	/**
	 * Location entries applied together by applyPendingUpdates after effects stop, then cleared.
	 */
	protected final ObjectList pendingUpdates;
	/**
	 * Posted to messageBox on finish, behind a header entry inserted at index 0, and only when the
	 * list is non-empty.
	 */
	protected final ObjectList messages;
	/**
	 * MoveAnimation entries; playEffects steps the first running one each frame.
	 */
	protected final ObjectList effects;
	
	/**
	 * When true, the whole origin stack (counted up to 5) moves, and the step limit becomes the
	 * smallest textureId among the first five units there.
	 */
	protected boolean skipPath = false;
	/**
	 * Set by updatePath from isOwnedEnemy and isCapturable for the accepted endpoint;
	 * onTileSelected branches on both.
	 */
	protected boolean canAttack = false;
	protected boolean canSupport = false;
	/**
	 * While true, input handlers return at once and the overlays are not drawn; onUpdate clears it
	 * when no effect is running.
	 */
	protected boolean finished = false;
	/**
	 * One-based index of the selected unit in the stack at routeCells[0], with 0 for no selection;
	 * it is not a count of route cells.
	 */
	protected int pathLength = 0;
	/**
	 * Cell the view recentres on once the finish sequence runs.
	 */
	protected Point homeCell;
	
	/**
	 * Frame counter for the highlight blink; it turns the highlight off at 10 and back on at 20,
	 * then restarts.
	 */
	private int idleTicks = 0;
	/**
	 * A tenth of castleSpriteId, so a 40-pixel tile gives 4-pixel marker squares.
	 */
	private final int cellSize;
	/**
	 * Step mode only: set when a step is rejected; a forced update whose target is the current
	 * endpoint clears it.
	 */
	private boolean pathDirty = false;
	/**
	 * Visible cells that hold units, refilled by rebuildView and drawn as markers in onUpdate.
	 */
	private final ObjectList reachableCells;
	/**
	 * Lists the player's own units at the route origin (or at anchorTile); a tap at index idx
	 * selects slot idx + 1.
	 */
	private final ItemListView pathEvents;
	/**
	 * Lists a foreign stack at anchorTile; taps on it are consumed without any other action.
	 */
	private final ItemListView attackEvents;

	protected UnitSelectionScreen(ContextBundle context) {
		super(context);
		pathDirty = false;
		cellSize = GameUtils.castleSpriteId / 10;
		effects = new ObjectList();
		pendingUpdates = new ObjectList();
		routeCells = new ObjectList();
		reachableCells = new ObjectList();
		messages = new ObjectList();
		pathEvents = new ItemListView();
		attackEvents = new ItemListView();
	}


	/**
	 * Draws three things in turn: cell markers, then the info panel and the two unit lists, then
	 * effects. When effects have stopped after a finish, it runs the finish sequence; last, it
	 * blinks the selected unit.
	 */
	public void onUpdate(TextRenderer g, Layout layout, int stage) {
		super.onUpdate(g, layout, stage);
		try {
			if (!finished) {
				{
					final int screenCenterX = layout.width;
					final int screenCenterY = layout.height;
					for (int i = 0; i < this.reachableCells.size(); ++i) {
						final Point cell = (Point) this.reachableCells.get(i);
						// Zoomed markers are inset by 30% of the tile on each side, e.g. a
						// 20-pixel tile gives 6, so the square is 20 - 12 = 8 wide; the 1e-3 keeps
						// the int casts from truncating an exact value just below itself.
						final int zoomOffset = this.zoomed ? (int)(GameUtils.zoomedTileSize * 0.3 + 1e-3) : 0;
						// Cell offset from anchorTile, scaled to pixels, plus half the screen
						// width; unzoomed, a cell one column right of the anchor with 40-pixel
						// tiles, width 240 and cellSize 4 gives 0.5*40 + 120 + 4 = 144.
						final int drawX = this.zoomed ? (int)((cell.x - this.anchorTile.x - 0.5) * GameUtils.zoomedTileSize + (double)screenCenterX / 2.0 + (double)zoomOffset + 1e-3) : (int)((cell.x - this.anchorTile.x - 0.5) * GameUtils.castleSpriteId + (double)screenCenterX / 2.0 + (double)this.cellSize + 1e-3);
						final int viewOX = this.getWrappedOffsetX();
						final int screenX = drawX - viewOX;
						// Subtracting the wrapped view offset gives the on-screen x; cells outside
						// [0, width) are skipped before y is computed.
						final boolean xOk = screenX >= 0 && screenX < screenCenterX;
						if (xOk) {
							// The unzoomed y uses +0.5 and subtracts two cellSize, e.g. same row
							// as the anchor, 40-pixel tiles, height 320, cellSize 4: 20 + 160 - 8
							// = 172.
							final int drawY = this.zoomed ? (int)((cell.y - this.anchorTile.y - 0.5) * GameUtils.zoomedTileSize + (double)screenCenterY / 2.0 + (double)zoomOffset + 1e-3) : (int)((cell.y - this.anchorTile.y + 0.5) * GameUtils.castleSpriteId + (double)screenCenterY / 2.0 - (double)(2 * this.cellSize) + 1e-3);
							final int viewOY = this.getWrappedOffsetY();
							final int screenY = drawY - viewOY;
							final boolean yOk = screenY >= 0 && screenY < screenCenterY;
							if (yOk) {
								final UnitList units = this.game.unitMap.unitsAt(this.game.playerId, cell);
								final Brush color;
								// Yellow for neutral, blue for the player's own stack, magenta for
								// a same-faction stack when playerId is not -1, turnPhase is not 2
								// and factionName is non-empty; red otherwise.
								if (units.owner.equals("Neutral")) {
									color = Palette.yellow;
								} else {
									if (units.owner.equals(this.game.playerName)) {
										color = Palette.blue;
									} else {
										if (this.game.playerId != -1 && this.game.turnPhase != 2 && this.game.factionName.equals("") == false && units.faction.equals(this.game.factionName)) {
											color = Palette.magenta;
										} else {
											color = Palette.red;
										}
									}
								}
								g.setTarget(color);
								if (this.zoomed) {
									g.drawShape(screenX, screenY, GameUtils.zoomedTileSize - 2 * zoomOffset, GameUtils.zoomedTileSize - 2 * zoomOffset);
								} else {
									// One square per unit in a row, spaced 1.5 cellSize apart:
									// with cellSize 4 the offset is 6, so three units sit at x,
									// x+6 and x+12.
									final int unitCount = this.game.unitMap.unitsAt(this.game.playerId, cell).size();
									final int count = unitCount;
									final int offset = (int)(1.5 * this.cellSize);
									final int padding = (int)(0.25 * this.cellSize);
									for (short j = 0; j < count; ++j) {
										g.drawShape(screenX + j * offset, screenY, this.cellSize, this.cellSize);
									}
									// At the route origin, a bright red frame of size offset
									// surrounds the selected unit's square at index pathLength -
									// 1, widened by padding on the left and top.
									if (this.pathLength > 0 && cell.equals((Point) this.routeCells.get(0))) {
										g.setTarget(Palette.brightRed);
										g.drawShape(screenX + (this.pathLength - 1) * offset - padding, screenY - padding, offset, offset);
									}
								}
							}
						}
					}
				}
			}
		} catch (Exception ex) {
		}
		if (!finished) {
			{
				// The selected unit's index when the cursor is on the route origin, otherwise the
				// first unit of the stack.
				final int focusIndex = this.pathLength > 0 && ((Point) this.routeCells.get(0)).equals(this.anchorTile) ? this.pathLength - 1 : 0;
				// When option 32 is off, the panel adds coordinates, structure name, price label
				// and faction text.
				final boolean compact = this.game.isSet(32) == false;
				final int gap = layout.margin;
				g.setTarget(Palette.brightRed);
				int stackY = layout.height - this.softKeys.measureHeight(g, layout);
				final boolean hasUnits = this.game.unitMap.hasUnits(this.game.playerId, this.anchorTile);
				final boolean hasStructure = this.game.structures.hasStructure(this.game.playerId, this.anchorTile);
				if (compact == true || !hasUnits && !hasStructure) {
					stackY -= layout.lineHeight;
				}
				if (hasUnits) {
					stackY -= 2 * layout.lineHeight;
				}
				if (hasStructure) {
					stackY -= layout.lineHeight;
				}
				if (compact == true || !hasUnits && !hasStructure) {
					String coordText = new StringBuffer("X:").append(this.anchorTile.x).append(" Y:").append(this.anchorTile.y).toString();
					g.drawTiled(GameUtils.buttonBg, gap, stackY, g.measureText(coordText), layout.rowHeight);
					g.drawText(coordText, gap, stackY);
					stackY += layout.lineHeight;
				}
				if (hasStructure) {
					final StructureType structure = this.game.structures.structureAt(this.game.playerId, this.anchorTile);
					String structInfo = "";
					if (compact == true) {
						structInfo = structure.getName();
					}
					final String owner = structure.title;
					String ownerInfo = "";
					if (owner.equals("Neutral") == false && owner.equals(this.game.playerName) == false) {
						// Owner text is added only for a structure held by another player.
						ownerInfo = compact == true ? (new StringBuffer().append(structInfo).append(" ").append(owner).append(" ").append(structure.subtitle)).toString() : (new StringBuffer().append(structInfo).append(" ").append(owner)).toString();
						structInfo = ownerInfo;
					}
					// A positive cost adds " +cost" and widens the box by the gold icon.
					if (structure.cost > 0) {
						structInfo = (new StringBuffer().append(structInfo).append(" +").append(structure.cost)).toString();
					}
					int infoWidth = g.measureText(structInfo);
					if (structure.cost > 0) {
						infoWidth += GameUtils.goldIcon.getWidth();
					}
					g.drawTiled(GameUtils.buttonBg, gap, stackY, infoWidth, layout.rowHeight);
					g.drawText(structInfo, gap, stackY);
					int curX = gap + g.measureText(structInfo);
					if (structure.cost > 0) {
						curX = g.drawImageCentered(GameUtils.goldIcon, curX, stackY);
					}
					// A level box follows the gold icon, drawn from curX.
					if (structure.level > 0) {
						int levelWidth = layout.spacing + g.measureNumber(structure.level) + GameUtils.levelIcon.getWidth();
						g.drawTiled(GameUtils.buttonBg, curX, stackY, levelWidth, layout.rowHeight);
						curX += layout.spacing;
						curX = g.drawNumber(structure.level, curX, stackY);
						curX = g.drawImageCentered(GameUtils.levelIcon, curX, stackY);
					}
					stackY += layout.lineHeight;
				}
				if (hasUnits) {
					final UnitList unitList = this.game.unitMap.unitsAt(this.game.playerId, this.anchorTile);
					final HeroState focused = unitList.get(focusIndex);
					String unitPriceText = "";
					if (compact == true) {
						unitPriceText = focused.computeGoldCostLabel();
					}
					final String unitOwner = unitList.owner;
					String ownerSuffix = "";
					if (unitOwner.equals("Neutral") == false && unitOwner.equals(this.game.playerName) == false) {
						ownerSuffix = compact == true ? (new StringBuffer(" ").append(unitOwner).append(" ").append(unitList.faction).toString()) : (new StringBuffer(" ").append(unitOwner).toString());
					}
					// Used only to size the background box; count is drawn separately first, then
					// the price and owner text.
					final String unitStatsLabel = new StringBuffer().append(unitPriceText).append(ownerSuffix).append(focused.count).toString();
					int panelWidth = g.measureText(unitStatsLabel) + GameUtils.levelIcon.getWidth() + layout.spacing;
					g.drawTiled(GameUtils.buttonBg, gap, stackY, panelWidth, layout.rowHeight);
					int xPos = g.drawNumber(focused.count, gap, stackY);
					xPos = g.drawImageCentered(GameUtils.levelIcon, xPos, stackY);
					xPos += layout.spacing;
					final int unitFlags = focused.computeFlags();
					// A flag value of 256 draws the price text in navy; the colour is reset to
					// bright red right after.
					if (GameUtils.hasAllFlags(unitFlags, 256)) {
						g.setTarget(Palette.navy);
					}
					xPos = g.drawText(unitPriceText, xPos, stackY);
					g.setTarget(Palette.brightRed);
				    xPos = g.drawText(ownerSuffix, xPos, stackY);
				    xPos += layout.margin;
				    // Effect icons appear only when option 32 is off, each active effect adding
				    // one icon plus a margin to the box width.
				    if (this.game.isSet(32) == false) {
					    final ObjectList effectIcons = new ObjectList();
					    if (focused.effectPrimary != null && focused.effectPrimary.isActive()) {
					    	effectIcons.add(GameUtils.buffIcon);
					    }
					    if (focused.effectSecondary != null && focused.effectSecondary.isActive()) {
					    	effectIcons.add(GameUtils.debuffIcon);
					    }
					    if (focused.cooldown != null && focused.cooldown.isActive()) {
					    	effectIcons.add(GameUtils.headerVert);
					    }
					    if (effectIcons.isEmpty() == false) {
						    int iconTotal = 0;
						    for (int k = 0; k < effectIcons.size(); ++k) {
						    	final LazyImage icon = (LazyImage) effectIcons.get(k);
						    	iconTotal += icon.getWidth() + layout.margin;
						    }
						    g.drawTiled(GameUtils.buttonBg, xPos, stackY, iconTotal, layout.rowHeight);
						    for (int k = 0; k < effectIcons.size(); ++k) {
						    	final LazyImage icon = (LazyImage) effectIcons.get(k);
						    	xPos = g.drawImageCentered(icon, xPos, stackY);
						    	xPos += layout.margin;
						    }
					    }
				    }
				    // One icon per flag from AbilityTable.getBitFlags that is fully present in
				    // unitFlags, excluding 256.
				    if (unitFlags != 0 && (this.game.isSet(32) == false || unitOwner.equals("Neutral"))) {
					    final ObjectList flagIcons = new ObjectList();
					    final int[] flagDefs = AbilityTable.getBitFlags();
					    for (int k = 0; k < flagDefs.length; ++k) {
							final int flagDef = flagDefs[k];
					    	if (flagDef != 256 && GameUtils.hasAllFlags(unitFlags, flagDef) == true) {
					    		flagIcons.add(AbilityTable.getEffect(flagDef));
					    	}
					    }
					    if (flagIcons.isEmpty() == false) {
						    int iconTotal = 0;
						    for (int k = 0; k < flagIcons.size(); ++k) {
						    	final LazyImage icon = (LazyImage) flagIcons.get(k);
						    	iconTotal += icon.getWidth() + layout.margin;
						    }
						    if (this.game.isSet(32) == false) {
						    	xPos += layout.margin;
						    }
						    g.drawTiled(GameUtils.buttonBg, xPos, stackY, iconTotal, layout.rowHeight);
						    for (int k = 0; k < flagIcons.size(); ++k) {
						    	final LazyImage icon = (LazyImage) flagIcons.get(k);
						    	xPos = g.drawImageCentered(icon, xPos, stackY);
						    	xPos += layout.margin;
						    }
					    }
				    }
				    int statX = layout.margin;
				    stackY += layout.lineHeight;
				    // The stat row sits one line below; entry 0 is skipped when computeFlags
				    // matches 49188 through hasFlag.
				    final String[] statLabels = { (new StringBuffer().append(focused.getAttack())).toString(), (new StringBuffer().append(focused.upkeep)).toString(), (new StringBuffer().append(focused.health).append("/").append(focused.mana)).toString(), (new StringBuffer().append(focused.textureId).append("/").append(focused.flagsOne)).toString() };
					for (int k = 0; k < UnitSelectionScreen.STAT_ICONS.length; ++k) {
						if (k == 0 && GameUtils.hasFlag(focused.computeFlags(), 49188)) {
							continue;
						}
						final int statWidth = g.measureText(statLabels[k]) + UnitSelectionScreen.STAT_ICONS[k].getWidth();
						g.drawTiled(GameUtils.buttonBg, statX, stackY, statWidth, layout.rowHeight);
						xPos = g.drawText(statLabels[k], statX, stackY);
						statX = g.drawImageCentered(UnitSelectionScreen.STAT_ICONS[k], xPos, stackY) + layout.spacing;
					}
				}
			}
			// Unzoomed only: pathEvents shows the own stack at the route origin (or at anchorTile
			// without a route) with pathLength - 1 marked, -1 when nothing is selected;
			// attackEvents shows a foreign stack at anchorTile.
			if (!this.zoomed) {
				Point checkPoint = (this.pathLength > 0) ? (Point) this.routeCells.get(0) : this.anchorTile;
				HeroState[] shown = new HeroState[0];
				if (this.game.unitMap.hasUnits(this.game.playerId, checkPoint) == true) {
					UnitList stack = this.game.unitMap.unitsAt(this.game.playerId, checkPoint);
					if (stack.owner.equals(this.game.playerName)) shown = stack.toArray();
				}
				this.pathEvents.setUnits(shown, this.pathLength - 1);
				pathEvents.draw(g, layout, 0, stage);
				shown = new HeroState[0];
				if (this.game.unitMap.hasUnits(this.game.playerId, this.anchorTile) == true) {
					UnitList stack = this.game.unitMap.unitsAt(this.game.playerId, this.anchorTile);
					if (stack.owner.equals(this.game.playerName) == false) shown = stack.toArray();
				}
				this.attackEvents.setUnits(shown, -1);
				int hh = attackEvents.measureHeight(g);
				int y0 = layout.width - hh;
				attackEvents.draw(g, layout, y0, stage);
			}
		}
		// Runs every frame, even while finished, so effects keep advancing.
		final boolean playOk = playEffects(g, layout);
		{
			// Finish sequence: clear the flag, apply queued updates, reselect at the move target,
			// recentre, post messages, then call onMoveStart.
			if (this.finished && playOk == false) {
				this.finished = false;
				this.applyPendingUpdates();
				{
					final Point target = this.cursor.to;
					{
						final int playerId = this.game.playerId;
						if (this.game.unitMap.hasUnits(playerId, target) == true && this.selectedUnit != null) {
							// Looks up the entry whose id equals selectedUnit.attack; if found it
							// is selected one-based with the route kept, otherwise selectEntry
							// with update false drops the selection.
							final int attackIndex = this.game.unitMap.unitsAt(playerId, target).indexOfId(this.selectedUnit.attack);
							if (attackIndex >= 0) {
								this.selectEntry(attackIndex + 1, target, true);
							} else {
								this.selectEntry(0, target, false);
							}
						}
					}
				}
				this.centerOn(this.homeCell, true);
				{
					if (this.messages.isEmpty() == false) {
						this.messages.insertAt(0, new IconTextElement("\u0412\u044b \u043F\u043E\u043B\u0443\u0447\u0438\u043B\u0438:"));
						this.messageBox.addItems(this.messages);
					}
					this.onMoveStart();
				}
			}
		}
		// blink the selected unit while its route is being chosen
		if (finished == false && pathLength > 0) {
			if (game.isSet(4) == false) {
				++idleTicks;
				if (idleTicks == 10) {
					selectedUnit.sprite.setHighlighted(false);
				} else {
					if (idleTicks >= 20) {
						idleTicks = 0;
						selectedUnit.sprite.setHighlighted(true);
					}
				}
			}
		}
	}

	/**
	 * Ignored while finished.
	 */
	public final void onEvent(IntBox i) {
		if (finished) {
			return;
		}
		super.onEvent(i);
	}

	/**
	 * Code 1 advances the route, code 2 leaves zoom or cancels the selection (falling back to
	 * getTileSize when none) and code 3 sends the finish command.
	 */
	public final void onCode(short code) {
		if (finished) {
			return;
		}
		if (code == 1) {
			stepPath(true);
		} else {
			if (code == 2) {
				if (zoomed) {
					zoomed = false;
					showCommandMenu();
					centerOn(anchorTile, true);
				} else {
					if (pathLength > 0) {
						selectEntry(0, (Point) routeCells.get(0), true);
					} else {
						getTileSize();
					}
				}
			} else {
				if (code == 3) {
					sendFinish();
				}
			}
		}
	}

	/**
	 * Tapping the already selected entry deselects: with pathLength 2, a tap at index 1 gives slot
	 * 2, which becomes 0. A tap selects at the route origin and recentres when that differs from
	 * anchorTile.
	 */
	public final void onMessage(PointerEvent event) {
		if (finished) {
			return;
		}
		boolean handled = false;
		{
			final int idx = pathEvents.hitTestIndex(event);
			if (idx >= 0) {
				final Point target = (pathLength == 0) ? anchorTile : (Point) routeCells.get(0);
				int slot = idx + 1;
				if (slot == pathLength) {
					slot = 0;
				}
				if (slot > 0 && !target.equals(anchorTile)) {
					centerOn(target, false);
				}
				selectEntry(slot, target, true);
				handled = true;
			}
		}
		{
			final int idx = attackEvents.hitTestIndex(event);
			if (idx >= 0) {
				handled = true;
			}
		}
		if (!handled) {
			super.onMessage(event);
		}
	}

	public final void onResult(GameUtils event) {
		if (finished) {
			return;
		}
		boolean handled = false;
		// The || means attackEvents is not scrolled when pathEvents already took the event.
		if (pathEvents.scroll(event) || attackEvents.scroll(event)) {
			handled = true;
		}
		if (!handled) {
			super.onResult(event);
		}
	}

	/**
	 * No-op when zoomed; with no selection it calls onPathEnd, otherwise onSelect.
	 */
	protected final void stepPath(boolean delayed) {
		if (zoomed) {
			return;
		}
		if (pathLength == 0) {
			onPathEnd();
		} else {
			onSelect(delayed);
		}
	}

	/**
	 * The third label depends on units at anchorTile when unzoomed, or on no selection when
	 * unzoomed; it is empty otherwise, and the first label is empty while zoomed.
	 */
	protected final void showCommandMenu() {
		softKeys.setLabels(zoomed ? "" : "\u041C\u0435\u043D\u044E", getBackLabel(),
				((game.unitMap.hasUnits(game.playerId, anchorTile) && zoomed == false)
				? "\u042E\u043D\u0438\u0442\u044B"
				: ((zoomed == false && pathLength == 0) ? "\u0412\u0430\u0448\u0438 \u0432\u043E\u0439\u0441\u043A\u0430" : "")));
	}

	/**
	 * Returns the zoomed label, the selection label when a unit is selected, or an empty string.
	 */
	protected String getBackLabel() {
		String backLabel = "";
		if (zoomed) {
			backLabel = "\u041D\u0430\u0437\u0430\u0434";
		} else {
			if (pathLength > 0) {
				backLabel = "\u041E\u0442\u043C\u0435\u043D\u0430";
			}
		}
		return backLabel;
	}

	protected abstract void onMoveStart();

	protected abstract void onPathEnd();

	protected abstract void getTileSize();

	protected abstract void onSelect(boolean delayed);

	protected abstract void onCapture();

	protected abstract void onDefault();

	protected abstract void onCommand(int code, boolean longMove);

	protected abstract void onSkip();

	/**
	 * After the cursor moves, the route is extended toward the new anchorTile while a unit is
	 * selected.
	 */
	protected void moveBy(int dx, int dy) {
		super.moveBy(dx, dy);
		if (pathLength > 0) {
			updatePath(anchorTile, false);
		}
		showCommandMenu();
	}

	/**
	 * With no selection: own stack selects its first unit, foreign stack sends finish, an empty
	 * tile with a structure goes to handleAttackMenu. With a selection: the result depends on
	 * whether the cursor is on the route's endpoint and how long the route is.
	 */
	protected final void onTileSelected() {
		if (zoomed) {
			return;
		}
		final UnitList enemy = game.unitMap.findUnits(game.playerId, anchorTile);
		if (pathLength == 0) {
			if (enemy != null) {
				if (enemy.owner.equals(game.playerName)) {
					selectEntry(1, anchorTile, true);
				} else {
					sendFinish();
				}
			} else {
				if (game.structures.hasStructure(game.playerId, anchorTile)) {
					handleAttackMenu();
				}
			}
		} else {
			if (pathLength > 0) {
				final Point last = (Point) routeCells.last();
				// The cursor is off the endpoint: on another own stack the current selection is
				// dropped and that stack's first unit chosen; anywhere else a fixed message is
				// shown.
				if (last.equals(anchorTile) == false) {
					if (enemy != null && enemy.owner.equals(game.playerName)) {
						selectEntry(0, (Point) routeCells.get(0), true);
						selectEntry(1, anchorTile, true);
					} else {
						messageBox.setMessage("\u041D\u0435\u043B\u044C\u0437\u044F \u043F\u0435\u0440\u0435\u0434\u0432\u0438\u043D\u0443\u0442\u044C \u0442\u0443\u0434\u0430");
					}
				} else {
					// The route is just the origin, so this cycles to the next unit; past the
					// stack size selectEntry falls back to 0, e.g. pathLength 3 in a stack of 3
					// asks for 4 and gets 0.
					if (routeCells.size() == 1) {
						selectEntry(pathLength + 1, anchorTile, true);
						if (pathLength == 0 && game.structures.hasStructure(game.playerId, anchorTile)) {
							final StructureType struct = game.structures.structureAt(game.playerId, anchorTile);
							if (struct.type == 4) {
								handleAttackMenu();
							}
						}
					} else {
						// A longer route ending on units with flags 16416 goes through stepPath;
						// otherwise attack, support or default handling follows canAttack and
						// canSupport.
						final int flags = selectedUnit.computeFlags();
						if (GameUtils.hasFlag(flags, 16416) && enemy != null) {
							stepPath(false);
						} else {
							if (canAttack) {
								if (GameUtils.hasFlag(flags, 32804)) {
									onSelect(false);
								} else {
									onCommand(0, false);
								}
							} else {
								if (canSupport) {
									onSkip();
								} else {
									onDefault();
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Own structure: type 1 sends command 3 and type 4 calls onCapture. Another player's structure
	 * calls onCapture; a neutral one does nothing.
	 */
	private void handleAttackMenu() {
		final StructureType struct = game.structures.structureAt(game.playerId, anchorTile);
		final String owner = struct.title;
		if (owner.equals(game.playerName)) {
			if (struct.type == 1) {
				commands.send((short) 3);
			} else {
				if (struct.type == 4) {
					onCapture();
				}
			}
		} else {
			if (owner.equals("Neutral") == false) {
				onCapture();
			}
		}
	}

	/**
	 * Refills reachableCells from the view window. Unzoomed, it also positions and highlights
	 * every unit sprite, redraws the route arrows and revalidates the endpoint with a forced
	 * updatePath.
	 */
	protected final void rebuildView(Point from, boolean delayed) {
		super.rebuildView(from, delayed);
		showCommandMenu();
		reachableCells.clear();
		if (zoomed) {
			final int mh = gridSize();
			final int mhh = mh / 2;
			final int ww = tilesHigh();
			final int wwh = ww / 2;
			for (int x = 0; x < mh; ++x) {
				for (int y = 0; y < ww; ++y) {
					// The window is centred on centerTile, e.g. a size of 9 covers centre-4 to
					// centre+4.
					final Point cell = new Point(centerTile.x - mhh + x, centerTile.y - wwh + y);
					if (game.unitMap.hasUnits(game.playerId, cell)) {
						reachableCells.add(cell);
					}
				}
			}
		} else {
			final int ss = grid.size();
			final int ssh = ss / 2;
			for (int x = 0; x < ss; ++x) {
				for (int y = 0; y < ss; ++y) {
					final Point cell = new Point(centerTile.x - ssh + x, centerTile.y - ssh + y);
					final int playerId = game.playerId;
					final boolean isOccupied = game.unitMap.hasUnits(playerId, cell);
					if (isOccupied) {
						reachableCells.add(cell);
						// Pixel position relative to the grid's top-left cell; all units of a
						// stack share it.
						final int bx = (cell.x - centerTile.x + ssh) * GameUtils.castleSpriteId;
						final int by = (cell.y - centerTile.y + ssh) * GameUtils.castleSpriteId;
						final UnitList stack = game.unitMap.unitsAt(playerId, cell);
						for (short i = 0; i < stack.size(); ++i) {
							final HeroState unit = stack.get(i);
							final Sprite sprite = unit.sprite;
							sprite.setPosition(bx, by);
							sprite.setHighlighted(false);
							// At the route origin the selected unit is highlighted; at other
							// cells, or with no route, the first unit is.
							if ((routeCells.size() > 0 && cell.equals((Point) routeCells.get(0)) && i == pathLength - 1) || (i == 0 && (routeCells.isEmpty() || cell.equals((Point) routeCells.get(0)) == false))) {
								sprite.setHighlighted(true);
							}
							layers.add(sprite, 1);
						}
					}
				}
			}
			// One arrow per consecutive pair of route cells, in route order.
			for (int i = 0; i < routeCells.size() - 1; ++i) {
				addArrow((Point) routeCells.get(i), (Point) routeCells.get(i + 1));
			}
		}
		if (pathLength > 0) {
			updatePath(anchorTile, true);
		}
	}

	/**
	 * Route and cursor state are cleared only when a unit is selected; the flags are cleared every
	 * time.
	 */
	protected final void reset() {
		canAttack = false;
		canSupport = false;
		pathDirty = false;
		skipPath = false;
		if (pathLength != 0) {
			selectionCursor.clear();
			routeCells.clear();
			pathLength = 0;
		}
		super.reset();
	}

	/**
	 * selId 0 means no selection and 1..n picks unit n-1; values above the stack size, or a cell
	 * with no stack, fall back to 0.
	 */
	protected void selectEntry(int selId, Point cell, boolean update) {
		{
			final UnitList units = game.unitMap.findUnits(game.playerId, cell);
			if (units == null || units.size() < selId) {
				selId = 0;
			}
			// With update false, pathLength is zeroed first, so the trim below is skipped and the
			// route cells are left as they are.
			if (update == false) {
				pathLength = 0;
			}
			// Dropping a selection trims every cell after the origin along with its arrow, then
			// empties the route.
			if (pathLength > 0 && selId == 0) {
				trimPath(routeCells.size() - 1);
				canAttack = false;
				canSupport = false;
				pathDirty = false;
				routeCells.clear();
			}
			{
				final int target = (selId == 0) ? 0 : 1;
				selectionCursor.setState(target);
			}
			if (units != null) {
				for (int i2 = 0; i2 < units.size(); ++i2) {
					final HeroState unit = units.get(i2);
					final Sprite sprite = unit.sprite;
					sprite.setHighlighted(false);
				}
			}
			// With nothing selected the first unit of the stack stays highlighted.
			if (selId == 0) {
				selectedUnit = null;
				if (units != null) {
					final HeroState sel = units.get(0);
					final Sprite sprite = sel.sprite;
					sprite.setHighlighted(true);
				}
			} else {
				if (units != null) {
					selectedUnit = units.get(selId - 1);
					final Sprite sprite = selectedUnit.sprite;
					sprite.setHighlighted(true);
				}
			}
			// A fresh selection restarts the route with the chosen cell as origin.
			if (selId != 0 && pathLength == 0) {
				idleTicks = 0;
				routeCells.clear();
				routeCells.add(new Point(cell));
			} else {
				idleTicks = 0;
			}
			pathLength = selId;
			showCommandMenu();
		}
	}

	/**
	 * Step mode (option 8) accepts only adjacent steps and lets a step back onto the route cut it
	 * short; otherwise the route is rebuilt from the origin by a breadth-first search. On
	 * rejection, step mode marks pathDirty.
	 */
	protected final void updatePath(Point next, boolean forced) {
		final boolean multiMove = game.isSet(8);
		Point terminal = (Point) routeCells.last();
		// Same endpoint and not forced: step mode only refreshes canAttack and canSupport.
		if (next.equals(terminal) && forced == false) {
			if (multiMove) {
				canAttack = isOwnedEnemy(next);
				canSupport = isCapturable(next);
			}
			return;
		}
		// An endpoint on an enemy stack or a capturable structure cannot be stepped past in step
		// mode.
		final boolean wasBlockedAtTail = isOwnedEnemy(terminal) || isCapturable(terminal);
		canAttack = false;
		canSupport = false;
		final Point originPos = (Point) routeCells.get(0);
		final boolean canHit = isOwnedEnemy(next);
		final boolean canCapture = isCapturable(next);
		// Search mode drops every cell after the origin so the route is rebuilt from scratch.
		if (multiMove == false) {
			trimPath(routeCells.size() - 1);
		}
		if (GameUtils.canMoveTo(game, next) == false) {
			pathDirty = multiMove;
			return;
		}
		ObjectMap backMap = new ObjectMap();
		{
			final int playerId = game.playerId;
			final int effectFlags = selectedUnit.computeFlags();
			// Stacks hold at most 5: with 4 units at the target and 2 moving, 6 > 5 rejects the
			// step unless the target is the origin or flags 32 or 16384 are present.
			if (game.unitMap.hasUnits(playerId, next)) {
				int movePower = 1;
				if (skipPath) {
					movePower = game.unitMap.unitsAt(playerId, originPos).size();
					if (movePower > 5) {
						movePower = 5;
					}
				}
				{
					final UnitList unitList = game.unitMap.unitsAt(playerId, next);
					if (unitList.owner.equals(game.playerName) && unitList.size() + movePower > 5 && next.equals(originPos) == false && GameUtils.hasAllFlags(effectFlags, 32) == false && GameUtils.hasAllFlags(effectFlags, 16384) == false) {
						pathDirty = multiMove;
						return;
					}
				}
			}
			final boolean blockedOverride = GameUtils.hasAllFlags(effectFlags, 32) || GameUtils.hasAllFlags(effectFlags, 16384);
			int effectiveCellCount = 0;
			if (multiMove) {
				// Stepping back onto the route. With route [O,A,B,C] and next A: backIdx 1 trims 3
				// cells to [O], and A is re-added with its arrow. With next O: 3 are trimmed, then
				// the route is cleared and O added back alone.
				final int backIdx = routeCells.indexOf(next);
				if (backIdx >= 0) {
					final boolean from_last = backIdx == 0;
					int toRemove = routeCells.size() - backIdx;
					if (from_last) {
						--toRemove;
					}
					trimPath(toRemove);
					if (from_last) {
						routeCells.clear();
					}
					pathDirty = false;
				} else {
					if (pathDirty && next.equals(terminal)) {
						pathDirty = false;
					} else {
						// A target whose distanceTo the endpoint exceeds 1, or a move off an enemy
						// or capturable endpoint, is rejected.
						if (next.distanceTo(terminal) > 1 || (next.equals(terminal) == false && wasBlockedAtTail)) {
							pathDirty = true;
							return;
						}
					}
				}
				// An endpoint holding 5 or more units blocks further steps once the route has left
				// the origin.
				if (routeCells.size() > 1 && game.unitMap.hasUnits(playerId, terminal)) {
					final UnitList tailUnits = game.unitMap.unitsAt(playerId, terminal);
					if (tailUnits.size() >= 5) {
						pathDirty = true;
						return;
					}
				}
				// Cells already in the route, origin included, are counted against the limit.
				effectiveCellCount = routeCells.size();
			} else {
				// breadth-first search from the route origin; backMap keeps each cell's predecessor
				ObjectList openList = new ObjectList(1);
				openList.add(originPos);
				backMap.put(originPos.toString(), originPos);
				{
					boolean found = false;
					int DIR_LEN = UnitSelectionScreen.DIRECTIONS.length;
					while (openList.isEmpty() == false && found == false) {
						Point current = (Point) openList.get(0);
						openList.removeAt(0);
						// Each dequeued cell tries all eight neighbours, and reaching the target
						// ends the search after that cell. Own stacks under 5 (or the origin)
						// pass; foreign or full stacks and other players' structures are skipped.
						for (int ci = 0; ci < DIR_LEN; ci += 2) {
							int dx = UnitSelectionScreen.DIRECTIONS[ci];
							int dy = UnitSelectionScreen.DIRECTIONS[ci + 1];
							final Point neighbor = new Point(current.x + dx, current.y + dy);
							if (neighbor.equals(next)) {
								found = true;
								backMap.put(neighbor.toString(), current);
							} else {
								if (backMap.containsKey(neighbor.toString()) == false && GameUtils.canMoveTo(game, neighbor) == true) {
									if (game.unitMap.hasUnits(playerId, neighbor)) {
										boolean isEnemy = false;
										{
											final UnitList unitList = game.unitMap.unitsAt(playerId, neighbor);
											if (unitList.size() >= 5 && neighbor.equals(originPos) == false) {
												isEnemy = true;
											}
											if (blockedOverride == false || neighbor.equals(next) == false) {
												if (isEnemy == false && unitList.owner.equals(game.playerName)) {
												} else {
													continue;
												}
											}
										}
									} else {
										if (game.structures.hasStructure(game.playerId, neighbor)) {
											final StructureType struct = game.structures.structureAt(game.playerId, neighbor);
											if (struct.title.equals(game.playerName) == false) {
												continue;
											}
										}
									}
									openList.add(neighbor);
									backMap.put(neighbor.toString(), current);
								}
							}
						}
					}
					// An unreachable target leaves the route as the origin alone.
					if (found == false) {
						return;
					}
				}
				Point cursor = next;
				{
					int cellCount = 0;
					// Walks predecessors back to the origin, counting steps; a target two steps
					// away gives 2.
					while (cursor.equals(originPos) == false) {
						++cellCount;
						cursor = (Point) backMap.get(cursor.toString());
					}
					effectiveCellCount = cellCount;
				}
			}
			short limit = selectedUnit.textureId;
			// A plain move of the whole stack uses the slowest of the first five units as the
			// limit, starting from 999.
			if (skipPath && canHit == false && canCapture == false && blockedOverride == false) {
				limit = 999;
				{
					final UnitList originUnits = game.unitMap.unitsAt(playerId, originPos);
					for (int i2 = 0; i2 < originUnits.size() && i2 < 5; ++i2) {
						if (originUnits.get(i2).textureId < limit) {
							limit = originUnits.get(i2).textureId;
						}
					}
				}
			}
			// Step mode appends the target with one arrow. Search mode inserts each cell at index
			// 1 while walking back, so O→A→B gives [O,B] then [O,A,B], and arrows are drawn
			// afterward.
			if (effectiveCellCount == 0 || effectiveCellCount <= limit) {
				canAttack = canHit;
				canSupport = canCapture;
				if (multiMove) {
					if (routeCells.isEmpty() == false) {
						addArrow((Point) routeCells.last(), next);
					}
					routeCells.add(new Point(next));
				} else {
					Point cellAfter = next;
					while (cellAfter.equals(originPos) == false) {
						routeCells.insertAt(1, new Point(cellAfter));
						cellAfter = (Point) backMap.get(cellAfter.toString());
					}
					for (short i2 = 1; i2 < routeCells.size(); ++i2) {
						addArrow((Point) routeCells.get(i2 - 1), (Point) routeCells.get(i2));
					}
				}
			} else {
				pathDirty = multiMove;
				return;
			}
		}
	}

	/**
	 * Command 6 carries -2 and anchorTile when units stand there, otherwise -1 with no list.
	 */
	private void sendFinish() {
		if (game.unitMap.hasUnits(game.playerId, anchorTile)) {
			ObjectList sitters = new ObjectList(1);
			sitters.add(anchorTile);
			commands.send((short) 6, (short) -2, sitters, true);
		} else {
			commands.send((short) 6, (short) -1, null, true);
		}
	}

	/**
	 * Picks the straight or diagonal sprite and a frame from the signs of dx and dy, and places it
	 * halfway between the two cells relative to centerTile. E.g. dx 1 with the target 2 columns
	 * right of centre gives (int)(2 - 0.5 - 0.5) = 1, so w/2 + 40 with 40-pixel tiles.
	 */
	private void addArrow(Point origin, Point target) {
		Sprite arrow;
		int dx = target.x - origin.x;
		int dy = target.y - origin.y;
		final int w = cellWidth();
		final int h = cellHeight();
		if (dx != 0 && dy == 0) {
			arrow = new Sprite(GameUtils.wayNormSprite);
			if (dx < 0) {
				arrow.setFrame((short) 4);
			}
			arrow.setPosition(w / 2 + (int)((target.x - centerTile.x - 0.5 * (double)dx - 0.5)) * GameUtils.castleSpriteId, h / 2 + (int)((target.y - centerTile.y - 0.5) * GameUtils.castleSpriteId));
		} else {
			if (dx == 0 && dy != 0) {
				arrow = new Sprite(GameUtils.wayNormSprite);
				if (dy < 0) {
					arrow.setFrame((short) 5);
				} else {
					arrow.setFrame((short) 1);
				}
				arrow.setPosition(w / 2 + (int)((target.x - centerTile.x - 0.5) * GameUtils.castleSpriteId), h / 2 + (int)((target.y - centerTile.y - 0.5 * (double)dy - 0.5) * GameUtils.castleSpriteId));
			} else {
				if (dx * dy < 0) {
					arrow = new Sprite(GameUtils.wayDiagSprite);
					if (dx < 0) {
						arrow.setFrame((short) 6);
					}
					arrow.setPosition(w / 2 + (int)((target.x - centerTile.x - 0.5 * (double)dx - 0.5)) * GameUtils.castleSpriteId, h / 2 + (int)((target.y - centerTile.y - 0.5 * (double)dy - 0.5) * GameUtils.castleSpriteId));
				} else {
					arrow = new Sprite(GameUtils.wayDiagSprite);
					if (dx < 0) {
						arrow.setFrame((short) 4);
					} else {
						arrow.setFrame((short) 1);
					}
					arrow.setPosition(w / 2 + (int)((target.x - centerTile.x - 0.5 * (double)dx - 0.5)) * GameUtils.castleSpriteId, h / 2 + (int)((target.y - centerTile.y - 0.5 * (double)dy - 0.5) * GameUtils.castleSpriteId));
				}
			}
		}
		layers.add(arrow, 0);
	}

	/**
	 * Removes count layer entries at index 0, one per dropped route cell, then shortens the route
	 * by count; addArrow adds one layer entry per segment.
	 */
	private void trimPath(int count) {
		for (int i = 0; i < count; ++i) {
			layers.removeAt(0);
		}
		routeCells.resize(routeCells.size() - count);
	}

	/**
	 * True when pos holds units whose owner is not the player.
	 */
	private boolean isOwnedEnemy(Point pos) {
	    final int playerId = game.playerId;
	    return game.unitMap.hasUnits(playerId, pos) && game.unitMap.unitsAt(playerId, pos).owner.equals(game.playerName) == false;
	}

	/**
	 * True for an empty tile whose structure is not owned by the player, neutral ones included.
	 */
	private boolean isCapturable(Point pos) {
		return (game.unitMap.hasUnits(game.playerId, pos) == false && game.structures.hasStructure(game.playerId, pos) && game.structures.structureAt(game.playerId, pos).title.equals(game.playerName) == false);
	}

	/**
	 * Returns true after stepping the first running effect, so effects play one at a time in list
	 * order; false means all have stopped.
	 */
	private boolean playEffects(TextRenderer g, Layout layout) {
		final int screenCenterX = layout.width;
		final int screenCenterY = layout.height;
		for (int i = 0; i < effects.size(); ++i) {
			MoveAnimation fx = (MoveAnimation) effects.get(i);
			if (fx.isRunning()) {
				fx.step(g, layout, screenCenterX, screenCenterY);
				return true;
			}
		}
		return false;
	}

	/**
	 * A non-zero row on an own stack removes the unit's action, zeroes its health, clears its
	 * active effects and records an attack at (row, 30000). Any other entry only removes the
	 * action; the list is emptied afterward.
	 */
	private void applyPendingUpdates() {
		if (pendingUpdates.isEmpty()) {
			return;
		}
		for (int i = 0; i < pendingUpdates.size(); ++i) {
			Location upd = (Location) pendingUpdates.get(i);
			UnitList units = game.unitMap.unitsAt(game.playerId, upd.target);
			if (upd.row != 0 && units.owner.equals(game.playerName)) {
				Point target = new Point(upd.row, 30000);
				HeroState unit = units.findById(upd.column);
				GameUtils.removeAction(game, upd.column, upd.target, true);
				unit.health = 0;
				if (unit.effectPrimary != null && unit.effectPrimary.isActive()) unit.effectPrimary = null;
				if (unit.effectSecondary != null && unit.effectSecondary.isActive()) unit.effectSecondary = null;
				if (unit.cooldown != null && unit.cooldown.isActive()) unit.cooldown = null;
				GameUtils.recordAttack(game, unit, target, game.playerName, game.factionName);
			} else {
				GameUtils.removeAction(game, upd.column, upd.target, true);
			}
		}
		pendingUpdates.clear();
	}
}
