/*
 * Drives a tactical map screen where the player selects a unit stack, previews a path to the
 * cursor cell, and sends move, attack, skill or buff requests. Taps and touches go through
 * onTapCell and handleTouch, which set selectedUnit and selectedCell; moveRange is rebuilt through
 * rangeFactory whenever the selected cell or the cursor cell changes. Each order stores a
 * pendingMove and a targetCells mask before its request is sent, and onResponse then applies the
 * move locally, reads the masked cells and reads a list of animation steps. update plays those
 * steps one at a time, and while one is playing, key, touch and drag input is ignored. After the
 * last step, flushEffects applies the queued unit changes, restores the selection and lists any
 * received items.
 */
package unnamed;

public abstract class BattleMoveScreen extends MapViewport {
    /**
     * Sent as the first field of each cell order and of each 46/10 target-choice request.
     */
    private final int ownerId;

    /**
     * Units, start cell, stop cell and tag of the last order sent. applyPendingMove reads it when
     * the reply arrives, so every order sets it before calling sender.send.
     */
    protected UnitSelection pendingMove;

    /**
     * Selected unit and the cell it stands on. Both are null when nothing is selected, and
     * clearSelection resets them together.
     */
    protected CharacterStats selectedUnit = null;
    protected Point selectedCell = null;
    /**
     * Paths from selectedCell to centerCell. It is rebuilt only while a unit is selected, and
     * every read of it here happens with a selection present.
     */
    protected PathResult moveRange;
    /**
     * When true, up to four other units on the selected cell travel with the selected one, and the
     * whole source stack counts toward the five-unit limit in canStackAt.
     */
    protected boolean allowStacking = true;

    /**
     * Index of the animation step now playing, or -1 when idle. Any value of 0 or more blocks
     * input.
     */
    protected int animIndex = -1;
    private TimedEffect[] animations;
    /**
     * Items gained over all steps of one reply. They are shown together in a single list once the
     * last step ends.
     */
    private ObjectList receivedItems = new ObjectList();
    /**
     * Unit bindings from the reply. They are applied to the player's state only after the
     * animations finish.
     */
    private ObjectList pendingEffects = new ObjectList();

    private final PathFinder rangeFactory;
    private final MessageSender notifier;
    private final MessageSender2 serverLink;
    private final SkillMenuModel skillMenuModel;
    private final ItemMenuModel itemMenuModel;
    private final EffectFactory animationFactory;
    private final SoftKeyBar infoPanel;
    /**
     * Switches the two unit strips on or off, both for drawing in paint and for touch hit-testing
     * in handleTouch.
     */
    protected boolean showHighlights = true;

    private final ConfigValues mapSettings;

    /**
     * Strip of the player's own units at the focused cell, drawn from the left edge.
     */
    private final UnitStrip moveHighlights = new UnitStrip();
    /**
     * Strip of units under the cursor that are not the player's, aligned to the right edge.
     */
    private final UnitStrip attackHighlights = new UnitStrip();
    /**
     * Cell mask built by computeTargetCells for the last request. showTargetCells reads the
     * reply's cell data against it.
     */
    private SegmentChain targetCells;
    private final TextBlock actionMenu;
    private final TextBlock skillMenu;
    private final TextBlock itemMenu;

    public BattleMoveScreen(GameContext2 screenContext, GameContext ctx, int ownerId) {
        super(screenContext, ctx.cellValues, GameUtils.terrainLayers, GameUtils.tileSize);
        this.rangeFactory = ctx.mapData;
        this.notifier = ctx.messages;
        this.serverLink = ctx.network;
        this.skillMenuModel = ctx.unitsList;
        this.itemMenuModel = ctx.unitTypes;
        this.animationFactory = ctx.battlefield;
        this.infoPanel = ctx.randomSource;
        this.ownerId = ownerId;

        // Read from the inherited settings, which the superclass constructor has already set up.
        mapSettings = settings.getData().config;

        // The action menu has fixed entries that onCommand matches by exact text. The skill and
        // item menus start empty and onTapCell fills them before showing them.
        actionMenu = menuFactory.create(new String[]{"Написать", "Профиль игрока"});
        skillMenu = menuFactory.create();
        itemMenu = menuFactory.create();
    }

    // Replies to the target choice requested with command 46/10
    @Override
    public void init(short actionId, ObjectList payload) {
        // Tag -1000 resumes an attack, -1001 a skill and -1002 a buff, each passing the chosen
        // unit's strength as the target key. While that key is positive, the callee skips its own
        // choice request.
        if (actionId == -1000) {
            UnitBinding binding = (UnitBinding) payload.get(0);
            wrapOffset(binding.unit.strength);
        } else if (actionId == -1001) {
            short sourceId = payload.getShort(0);
            UnitBinding binding = (UnitBinding) payload.get(1);
            startSkill(sourceId, binding.unit.strength);
        } else if (actionId == -1002) {
            short typeId = payload.getShort(0);
            UnitBinding binding = (UnitBinding) payload.get(1);
            startBuff(typeId, binding.unit.strength);
        }
    }

    public void onResponse(PacketReader reader, String kind) {
        // All four order replies run the same sequence: apply the local move, read cell data for
        // the mask, read the animation steps, then recentre on the stop cell. The reads must keep
        // this order because both consume the same reader.
        if (kind == "m") {
            applyPendingMove();
            showTargetCells(reader);
            readAnimations(reader);
            setCenter(pendingMove.target);
            // The extra notice appears only while player.targetId equals 6.
            if (player.targetId == 6) {
                notifier.send("Ваши юниты отмечены синими квадратами, нейтральные юниты (мобы) - желтыми, юниты других игроков - красными");
            }
        } else if (kind == "a") {
            applyPendingMove();
            showTargetCells(reader);
            readAnimations(reader);
            setCenter(pendingMove.target);
        } else if (kind == "he") {
            applyPendingMove();
            showTargetCells(reader);
            readAnimations(reader);
            setCenter(pendingMove.target);
        } else if (kind == "buff") {
            applyPendingMove();
            showTargetCells(reader);
            readAnimations(reader);
            setCenter(pendingMove.target);
        } else if (kind == "sme") {
            dialogs.showMessage("Успешно сделано");
        } else {
            super.onResponse(reader, kind);
        }
    }

    /**
     * Returns true while an animation step is running or while GameUtils moved units on this tick.
     */
    public final boolean update() {
        boolean busy = false;
        if (animIndex >= 0) {
            busy = true;
            TimedEffect activeAnim = animations[animIndex];
            // When the current step ends, the next one starts. After the last step, animIndex
            // drops to -1 and flushEffects applies the queued results; with three steps, indices
            // 0, 1 and 2 play in turn and then -1 follows.
            if (!activeAnim.isActive()) {
                if (animIndex == animations.length - 1) {
                    animIndex = -1;
                    flushEffects();
                } else {
                    animIndex++;
                    animations[animIndex].start();
                }
            }
        }
        // If units moved while one is selected, the paths are rebuilt against the new positions.
        ObjectList updated = GameUtils.moveUnits(player);
        if (!updated.isEmpty() && selectedUnit != null) {
            refreshMoveRange();
        }
        if (busy || !updated.isEmpty()) {
            return true;
        }
        return false;
    }

    public void paint(GraphicsContext g, Bounds bounds, int gameTick) {
        // Layers are drawn in this order: map, unit icons, coloured unit squares, cursor, path
        // arrow, info panel, unit strips. Later layers cover earlier ones.
        super.paint(g, bounds, gameTick);

        // While an animation runs, only the icons and the animation are drawn, skipping icons on
        // the animation's endpoint cells, and the method returns early.
        if (animIndex >= 0) {
            TimedEffect animation = animations[animIndex];
            drawUnitIcons(g, bounds, animation.getEndpoints());
            if (animation.isActive()) {
                int topX = screenX(bounds, centerCell);
                int topY = screenY(bounds, centerCell);
                animation.draw(g, bounds, centerCell, topX, topY);
            }
            return;
        } else {
            drawUnitIcons(g, bounds, new Point[0]);
        }
        // Each square is a tenth of a tile and the margin is a quarter of that. At tile size 40
        // this gives 4-pixel squares and a 1-pixel margin, placed 3 pixels in from the cell's left
        // edge and 33 pixels below its top.
        int unitSize = GameUtils.tileSize / 10;
        int marginStep = GameUtils.roundToInt(0.25 * unitSize);
        ObjectList slots = getNearbyCells();
        for (int i = 0; i < slots.size(); i++) {
            Point cell = (Point) slots.get(i);
            int cellLeft = screenX(bounds, cell);
            int cellTop = screenY(bounds, cell);
            int indicatorLeft = cellLeft + 3 * marginStep;
            int indicatorTop = cellTop + GameUtils.tileSize - unitSize - 3 * marginStep;
            // Rows that lie wholly above or below the viewport are skipped.
            if (indicatorTop + unitSize <= 0 || indicatorTop >= bounds.height) {
                continue;
            }
            UnitRoster units = player.inventory.get(player.selectedUnit, cell);
            boolean hasSelection = (selectedUnit != null && cell.equals(selectedCell));
            Color3 teamColor = GameUtils.tileColor(player, units);
            g.setColor(teamColor);
            for (int unitIndex = 0; unitIndex < units.size(); unitIndex++) {
                CharacterStats unit = units.get(unitIndex);
                // Squares sit side by side with two margins between them. At tile size 40 the
                // second square starts 6 pixels right of the first.
                int xOffset = unitIndex * (unitSize + 2 * marginStep);
                int iconLeft = indicatorLeft + xOffset;
                if (iconLeft + unitSize <= 0 || iconLeft >= bounds.width) {
                    continue;
                }
                // Every unit except the selected one gets a plain team-coloured square. The
                // selected unit gets a red square one margin larger on each side, and the team
                // colour is then restored for the next unit.
                if (!hasSelection || unit.strength != selectedUnit.strength) {
                    g.fillRect(iconLeft, indicatorTop, unitSize, unitSize);
                    continue;
                }
                g.setColor(Colors.salmonRed);
                g.fillRect(iconLeft - marginStep, indicatorTop - marginStep, unitSize + 2 * marginStep, unitSize + 2 * marginStep);
                g.setColor(teamColor);
            }
        }

        // The cursor image shows whether a unit is selected.
        g.drawImage((selectedUnit == null) ? GameUtils.mapCursorNotSelected : GameUtils.mapCursorSelected, screenX(bounds, centerCell), screenY(bounds, centerCell));

        // The arrow is drawn only when the current path has more than one cell.
        if (selectedUnit != null && !moveRange.isEmpty()) {
            CellPath path = moveRange.currentPath();
            if (path.size() != 1) {
                Point firstCell = path.cellAt(0);
                // Bounding box of the path in cell coordinates. The arrow is laid out relative to
                // its top-left corner and clipped to it.
                int minX = firstCell.x, maxX = firstCell.x;
                int minY = firstCell.y, maxY = firstCell.y;

                for (int p = 1; p < path.size(); p++) {
                    Point cell = path.cellAt(p);
                    // The else-if is enough because the first cell sets both bounds, so no cell
                    // can be below the minimum and above the maximum at once.
                    if (cell.x < minX) minX = cell.x;
                    else if (cell.x > maxX) maxX = cell.x;

                    if (cell.y < minY) minY = cell.y;
                    else if (cell.y > maxY) maxY = cell.y;
                }

                LayerStack arrow = new LayerStack();

                // Each step from tail to head gets its own sprite segment, chosen by direction.
                for (int p = 1; p < path.size(); p++) {
                    Point head = path.cellAt(p);
                    Point tail = path.cellAt(p - 1);
                    int dx = head.x - tail.x;
                    int dy = head.y - tail.y;
                    SpriteLayer segment;
                    // Horizontal steps use the straight sprite with transform 4 when moving left.
                    // Vertical steps use transform 5 when moving up and 1 when moving down.
                    // Diagonals with dx and dy of opposite sign use the diagonal sprite with
                    // transform 6 when moving left. Same-sign diagonals use transform 4 when
                    // moving left and 1 when moving right.
                    if (dx != 0 && dy == 0) {
                        segment = new SpriteLayer(GameUtils.wayNorm);
                        if (dx < 0) {
                            segment.setTransform((short) 4);
                        }
                    } else if (dx == 0 && dy != 0) {
                        segment = new SpriteLayer(GameUtils.wayNorm);
                        if (dy < 0) {
                            segment.setTransform((short) 5);
                        } else {
                            segment.setTransform((short) 1);
                        }
                    } else if (dx * dy < 0) {
                        segment = new SpriteLayer(GameUtils.wayDiag);
                        if (dx < 0) {
                            segment.setTransform((short) 6);
                        }
                    } else {
                        segment = new SpriteLayer(GameUtils.wayDiag);
                        if (dx < 0) {
                            segment.setTransform((short) 4);
                        } else {
                            segment.setTransform((short) 1);
                        }
                    }
                    // Each segment is shifted half a cell back toward its tail, so it spans the
                    // border between the two cells. A step from (2,3) to (3,3) with minX 2 and
                    // minY 3 gives offsets (0.5, 0), which is 20 pixels right at tile size 40.
                    double baseX = (dx == 0) ? 0 : ((dx > 0) ? -0.5 : 0.5);
                    double xOffset = (head.x - minX) + baseX;
                    double baseY = (dy == 0) ? 0 : ((dy > 0) ? -0.5 : 0.5);
                    double yOffset = (head.y - minY) + baseY;
                    int segLeft = GameUtils.roundToInt(xOffset * GameUtils.tileSize);
                    int segTop = GameUtils.roundToInt(yOffset * GameUtils.tileSize);
                    segment.setPosition(segLeft, segTop);
                    arrow.appendLayer(segment);
                }

                int clipX = 0, clipY = 0;
                // The clip window covers the bounding box. A path over x 2..4 and y 3..3 at tile
                // size 40 gives a window of 120 by 40 pixels.
                int clipW = (maxX - minX + 1) * GameUtils.tileSize;
                int clipH = (maxY - minY + 1) * GameUtils.tileSize;
                arrow.setViewWindow(clipX, clipY, clipW, clipH);
                Point arrowOrigin = new Point(minX, minY);
                g.drawSprite(arrow, screenX(bounds, arrowOrigin), screenY(bounds, arrowOrigin));
            }
        }

        // The unit info is drawn just above the info panel's computed height.
        int infoY = bounds.height - infoPanel.computeHeight(g, bounds);
        UnitInfoRenderer.draw(g, bounds, centerCell, infoY, player, selectedUnit, selectedCell);

        if (showHighlights) {
            // The own-unit strip follows the selected cell when a unit is selected, and otherwise
            // the cursor cell. It lists units only when the stack's common team equals
            // player.iron, and it marks the selected unit by its roster index.
            Point focusCell = (selectedUnit != null) ? selectedCell : centerCell;
            int selectedIndex = -1;
            CharacterStats[] cellUnits = new CharacterStats[0];
            if (player.inventory.contains(player.selectedUnit, focusCell)) {
                UnitRoster roster = player.inventory.get(player.selectedUnit, focusCell);
                if (roster.getCommonTeam() == player.iron) {
                    cellUnits = roster.toArray();
                }
                if (selectedUnit != null) {
                    selectedIndex = roster.indexOfKey(selectedUnit.strength);
                }
            }
            moveHighlights.setUnits(cellUnits, selectedIndex);
            moveHighlights.draw(g, bounds, 0, gameTick);

            // The other strip always follows the cursor cell and lists stacks whose common team
            // differs from player.iron, with no unit marked.
            CharacterStats[] hostile = new CharacterStats[0];
            if (player.inventory.contains(player.selectedUnit, centerCell)) {
                UnitRoster roster = player.inventory.get(player.selectedUnit, centerCell);
                if (roster.getCommonTeam() != player.iron) {
                    hostile = roster.toArray();
                }
            }
            attackHighlights.setUnits(hostile, -1);
            int highlightX = bounds.width - attackHighlights.measure(g, bounds);
            attackHighlights.draw(g, bounds, highlightX, gameTick);
        }
    }

    public final void handleKey(ActionCode action) {
        // Keys are ignored while an animation plays.
        if (animIndex >= 0) return;
        super.handleKey(action);
    }

    public void onNumberEntered(TextInputForm form) {
        // Only the form created with id 3, the message form opened from the action menu, is
        // forwarded.
        if (this.formFactory.matches(form, (short)3)) {
            this.serverLink.handleIncomingMessage(form);
        }
    }

    public final void handleTouch(Pair point) {
        if (animIndex >= 0) return;
        // The own-unit strip gets the touch first, then the other strip. Only a touch that neither
        // strip takes reaches the map.
        boolean passEvent = true;
        if (showHighlights) {
            SlotHit hit = moveHighlights.slotAt(point);
            if (hit != null) {
                passEvent = false;
                Point source = (selectedUnit == null) ? centerCell : selectedCell;
                // A hit flagged beyondStart sends a cell order with the hit index. A hit on a
                // listed unit toggles it: touching the selected unit deselects it, and touching
                // any other unit selects that one.
                if (hit.beyondStart) {
                    sendCellOrder(source, hit.index);
                } else {
                    UnitRoster roster = player.inventory.get(player.selectedUnit, source);
                    CharacterStats targetUnit = roster.get(hit.index);
                    if (selectedUnit != null && selectedUnit.strength == targetUnit.strength) {
                        clearSelection();
                    } else {
                        selectUnitAt(source, targetUnit);
                    }
                }
            }
            // The other strip reacts only to beyondStart hits, and it sends the cell order for the
            // cursor cell.
            if (passEvent && (hit = attackHighlights.slotAt(point)) != null) {
                passEvent = false;
                if (hit.beyondStart) {
                    sendCellOrder(centerCell, hit.index);
                }
            }
        }
        if (passEvent) {
            super.handleTouch(point);
        }
    }

    public final void handleDrag(Box drag) {
        if (animIndex >= 0) return;
        boolean passEvent = true;
        // Either strip can take the drag by scrolling. Because of short-circuiting, the second
        // strip is not tried once the first one scrolls.
        if (moveHighlights.scroll(drag) || attackHighlights.scroll(drag)) {
            passEvent = false;
        }
        if (passEvent) {
            super.handleDrag(drag);
        }
    }

    public void onCommand(TextBlock menu, String command) {
        if (menu == actionMenu) {
            // The action menu works on the owner of the terrain under the cursor. onTapCell shows
            // this menu only when that cell has terrain.
            String owner = player.bank.get(player.selectedUnit, centerCell).owner;
            if (command.equals("Написать")) {
                TextInputForm form = formFactory.create((short)3);
                form.setText(0, owner);
                screen.showOverlay(form);
            } else if (command.equals("Профиль игрока")) {
                ObjectList fields = new ObjectList(1);
                fields.add(owner);
                // Request 24/1 carries just the owner name.
                navigator.send((short)24, (short)1, fields, true);
            }
        } else if (menu == skillMenu) {
            // The move entry shares this menu with the skill labels, so it is checked first.
            // onTapCell appends it only when canStackAt allows.
            if (command.equals("Передвинуть")) {
                sendMoveOrder();
                return;
            }
            if (skillMenuModel.contains(command)) {
                // Target key 0 lets startSkill decide whether a choice request is needed.
                startSkill(skillMenuModel.find(command).code, 0);
            }

        } else if (menu == itemMenu){
            if (command.equals("Передвинуть")) {
                sendMoveOrder();
                return;
            }
            if (itemMenuModel.contains(command)) {
                startBuff(itemMenuModel.find(command).code, 0);
            }
        }
    }

    /**
     * Called from onTapCell when the path allows moving but not attacking; the subclass decides
     * what follows.
     */
    protected abstract void refreshCells();


    protected final void onTapCell() {
        UnitRoster units = player.inventory.get(player.selectedUnit, centerCell);
        // With nothing selected, an own stack selects its first unit and any other stack sends a
        // cell order for index 0. An empty cell with terrain triggers request 3 only for the
        // player's own terrain of type 1, and opens the player menu for any owner other than
        // "Neutral".
        if (selectedUnit == null) {
            if (units.size() > 0) {
                if (units.getCommonTeam() == player.iron) {
                    CharacterStats unit = units.get(0);
                    selectUnitAt(centerCell, unit);
                } else {
                    sendCellOrder(centerCell, 0);
                }
            } else if (player.bank.contains(player.selectedUnit, centerCell)) {
                TerrainInfo info = player.bank.get(player.selectedUnit, centerCell);
                String owner = info.owner;
                if (owner.equals(player.nickname)) {
                    if (info.type == 1) {
                        navigator.push((short)3);
                    }
                } else if (!owner.equals("Neutral")) {
                    menuFactory.show(actionMenu);
                }
            }
        } else {
            // With a unit selected, tapping its cell again selects the next unit in the stack, and
            // tapping the last unit clears the selection. With three units, the indices run 0, 1,
            // 2, and a tap at index 2 clears.
            if (centerCell.equals(selectedCell)) {
                int idx = units.indexOfKey(selectedUnit.strength);
                if (idx != units.size() - 1) {
                    CharacterStats unit2 = units.get(idx + 1);
                    selectUnitAt(selectedCell, unit2);
                } else {
                    clearSelection();
                }
            } else if (moveRange.isEmpty()) {
                if (units.size() > 0 && units.getCommonTeam() == player.iron) {
                    CharacterStats unit = units.get(0);
                    selectUnitAt(centerCell, unit);
                } else {
                    dialogs.showMessage("Нельзя передвинуть туда");
                }
            } else {
                // Flag 32 opens the skill menu and flag 1024 the item menu, each only onto a
                // non-empty own stack and only while selectedUnit.gold is positive. Flag 32 wins
                // when both are set. Otherwise allowAttack starts an attack, allowMove hands over
                // to refreshCells, and anything else sends a plain move.
                int flags = GameUtils.combinedFlags(selectedUnit);
                if (GameUtils.hasAllFlags(flags, 32)
                    && units.size() > 0
                    && units.getCommonTeam() == player.iron
                    && selectedUnit.gold > 0) {

                    ObjectList options = new ObjectList();
                    BuffEntry[] items = skillMenuModel.getEntries();
                    for (int i = 0; i < items.length; i++) {
                        BuffEntry entry = items[i];
                        options.add(entry.label);
                    }
                    if (canStackAt(centerCell)) options.add("Передвинуть");
                    skillMenu.setLines(options);
                    menuFactory.show(skillMenu);
                } else if (GameUtils.hasAllFlags(flags, 1024)
                    && units.size() > 0
                    && units.getCommonTeam() == player.iron
                    && selectedUnit.gold > 0) {

                    ObjectList options = new ObjectList();
                    BuffEntry[] items = itemMenuModel.getEntries();
                    for (int i = 0; i < items.length; i++) {
                        BuffEntry entry = items[i];
                        options.add(entry.label);
                    }
                    if (canStackAt(centerCell)) options.add("Передвинуть");
                    itemMenu.setLines(options);
                    menuFactory.show(itemMenu);
                } else if (moveRange.allowAttack) {
                    wrapOffset(0);
                } else if (moveRange.allowMove) {
                    refreshCells();
                } else {
                    sendMoveOrder();
                }
            }
        }
    }

    protected final void setCenter(Point cell) {
        // The previous centre is kept so that paths are rebuilt only when the cursor actually
        // changes cell.
        Point prev = centerCell;
        super.setCenter(cell);
        refreshOnCellChange(prev);
    }

    protected void scroll(int dx, int dy) {
        Point prev = centerCell;
        super.scroll(dx, dy);
        refreshOnCellChange(prev);
    }

    /**
     * Paths are rebuilt only when the cell changes, so cycling between units on one cell keeps the
     * same moveRange.
     */
    protected void selectUnitAt(Point cell, CharacterStats unit) {
        selectedUnit = unit;
        if (selectedCell == null || !selectedCell.equals(cell)) {
            selectedCell = cell;
            refreshMoveRange();
        }
    }

    /**
     * moveRange is left unchanged. It is not read again until a new selection, and selectUnitAt
     * rebuilds it because selectedCell is then null.
     */
    protected final void clearSelection() {
        selectedUnit = null;
        selectedCell = null;
    }

    /**
     * Finds the selected unit's position in its cell's roster by strength. A selection must exist.
     */
    protected final int findSelectedIndex() {
        UnitRoster units = player.inventory.get(player.selectedUnit, selectedCell);
        return units.indexOfKey(selectedUnit.strength);
    }

    /**
     * Sends request 6/-2 with the owner id, the cell and the index, in that order.
     */
    protected final void sendCellOrder(Point cell, int unitKey) {
        ObjectList fields = new ObjectList(3);
        fields.addInt(ownerId);
        fields.add(cell);
        fields.addInt(unitKey);
        navigator.send((short)6, (short)-2, fields, true);
    }

    /**
     * Skill code 1 needs a target unit. With no key given and a destination that does not hold
     * exactly one unit (including none), a choice request goes out as 46/10 tagged −1001, and the
     * method returns. The reply re-enters here through init with a positive key, so the
     * request is not repeated. With exactly one unit at the destination, that unit is the target.
     */
    protected final void startSkill(short skillCode, int targetKey) {
        Point start = selectedCell;
        // stopCell is where the unit ends up: its own cell when it acts in place, otherwise the
        // path cell just before the cursor.
        Point stopCell = getPathStartCell();
        Point teleportTarget = centerCell;
        if (skillCode == 1 && targetKey <= 0) {
            UnitRoster destRoster = player.inventory.get(player.selectedUnit, teleportTarget);
            if (destRoster.size() != 1) {
                ObjectList shortcut = new ObjectList(1);
                shortcut.addInt(skillCode);
                ObjectList command = new ObjectList(4);
                command.addInt(ownerId);
                command.addInt(-1001);
                command.add(shortcut);
                command.add(teleportTarget);
                navigator.send((short)46, (short)10, command, true);
                return;
            }
            targetKey = destRoster.get(0).strength;
        }

        // The request carries the acting unit, the skill code, a target only for skill 1, the
        // waypoints and player.selectedUnit. computeTargetCells then appends the cell mask.
        RequestBuilder rb = new RequestBuilder("he");
        rb.setInt("un", selectedUnit.strength);
        rb.setInt("ty", skillCode);
        if (skillCode == 1) {
            rb.setInt("tar", targetKey);
        }
        putWaypoints(rb);
        rb.setInt("ri", player.selectedUnit);
        computeTargetCells(rb, start, stopCell);
        // The tag keeps the cursor cell, the code and the target key together with the pending
        // move.
        ObjectList tag = new ObjectList(3);
        tag.add(teleportTarget);
        tag.addInt(skillCode);
        tag.addInt(targetKey);

        ObjectList pending = new ObjectList();
        pending.add(selectedUnit);
        ObjectList stack = collectStackedUnits();
        pending.addAll(stack);

        putUnitIds(stack, rb);
        pendingMove = new UnitSelection(pending, start, stopCell, tag);
        sender.send(rb);
    }

    /**
     * Works like startSkill, except that every buff code takes a target. The -1002 choice request
     * therefore applies to all codes, and tar is always sent.
     */
    protected final void startBuff(short effectCode, int targetKey) {
        Point start = selectedCell;
        Point stopCell = getPathStartCell();
        Point teleportTarget = centerCell;
        if (targetKey <= 0) {
            UnitRoster destRoster = player.inventory.get(player.selectedUnit, teleportTarget);
            if (destRoster.size() != 1) {
                ObjectList shortcut = new ObjectList(1);
                shortcut.addInt(effectCode);
                ObjectList command = new ObjectList(4);
                command.addInt(ownerId);
                command.addInt(-1002);
                command.add(shortcut);
                command.add(teleportTarget);
                navigator.send((short)46, (short)10, command, true);
                return;
            }
            targetKey = destRoster.get(0).strength;
        }
        RequestBuilder builder = new RequestBuilder("buff");
        builder.setInt("un", selectedUnit.strength);
        builder.setInt("ty", effectCode);
        builder.setInt("tar", targetKey);
        putWaypoints(builder);
        builder.setInt("ri", player.selectedUnit);

        ObjectList tag = new ObjectList(3);
        tag.add(teleportTarget);
        tag.addInt(effectCode);
        tag.addInt(targetKey);
        ObjectList pending = new ObjectList();
        pending.add(selectedUnit);
        ObjectList stack = collectStackedUnits();
        pending.addAll(stack);

        putUnitIds(stack, builder);
        pendingMove = new UnitSelection(pending, start, stopCell, tag);
        computeTargetCells(builder, start, stopCell);
        sender.send(builder);
    }

    /**
     * When the cursor is off the selected cell, returns the second-to-last path cell: a path
     * [A,B,C] gives B. The path must then hold at least two cells.
     */
    protected final Point getPathStartCell() {
        if (centerCell.equals(selectedCell)) {
            return selectedCell;
        } else {
            CellPath path = moveRange.currentPath();
            Point result = path.cellAt(path.size() - 2);
            return result;
        }
    }

    /**
     * Companion units are sent as mids, by strength. Nothing is added when the unit moves alone.
     */
    private static void putUnitIds(ObjectList stack, RequestBuilder builder) {
        if (!stack.isEmpty()) {
            int[] ids = new int[stack.size()];
            for (int k = 0; k < stack.size(); k++) {
                CharacterStats unit = (CharacterStats)stack.get(k);
                ids[k] = unit.strength;
            }
            builder.setInts("mids", ids);
        }
    }

    /**
     * Drops the first path cell, which is the start, so [A,B,C] sends [B,C]. A one-cell path sends
     * that single cell.
     */
    protected final void putWaypoints(RequestBuilder builder) {
        CellPath path = moveRange.currentPath();
        Point[] nodes;
        if (path.size() == 1) {
            nodes = new Point[]{path.cellAt(0)};
        } else {
            nodes = new Point[path.size() - 1];
            for (int k = 0; k < nodes.length; k++) {
                nodes[k] = path.cellAt(k + 1);
            }
        }
        builder.setCells("wa", nodes);
    }

    /**
     * Builds a side×side square of cells centred on the stop cell: with side 5 the offsets run
     * −2..+2, and with an even side of 4 they run −2..+1. Cells not yet received are always kept.
     * Received cells are kept only when the unit actually leaves its cell and its market value is
     * odd. A negative score gives a remainder of −1 in Java, so such cells are dropped. The mask
     * is stored in targetCells, and showTargetCells later consumes the reply with it.
     */
    protected final void computeTargetCells(RequestBuilder builder, Point start, Point stopCell) {
        SegmentChain mask = new SegmentChain();
        int side = mapSettings.tenth;
        int half = side / 2;

        for (int px = 0; px < side; px++) {
            for (int py = 0; py < side; py++) {
                Point candidate = new Point(stopCell.x - half + px, stopCell.y - half + py);
                if (!player.clan.contains(player.selectedUnit, candidate)) {
                    mask.mergePoint(candidate);
                } else if (!start.equals(stopCell)) {
                    int score = player.market.get(candidate);
                    int parity = score % 2;
                    if (parity > 0) {
                        mask.mergePoint(candidate);
                    }
                }
            }
        }

        this.targetCells = mask;
        GameUtils.sendPath(builder, this.targetCells);
    }

    /**
     * Moves every unit of the pending order from origin to target in the player's state, and
     * changes nothing for an in-place action. For attacks, skills and buffs the target is the stop
     * cell before the cursor, not the cursor itself.
     */
    protected final void applyPendingMove() {
        Point start = pendingMove.origin;
        Point dest = pendingMove.target;
        if (!start.equals(dest)) {
            for (int k = 0; k < pendingMove.units.length; k++) {
                CharacterStats unit = pendingMove.units[k];
                GameUtils.removeUnit(player, unit);
                GameUtils.addUnit(player, dest, unit);
            }
        }
    }

    protected final void showTargetCells(PacketReader reader) {
        // An empty mask reads nothing, so the reader is left at the animation data.
        if (!targetCells.isEmpty()) {
            pointReader.readCells(reader, targetCells);
        }
    }

    protected void flushEffects() {
        // Each binding replaces the unit's entry: the old one is removed first, then the entry is
        // re-added from the binding.
        for (int k = 0; k < pendingEffects.size(); k++) {
            UnitBinding entry = (UnitBinding)pendingEffects.get(k);
            GameUtils.removeUnit(player, entry.unit);
            GameUtils.addUnitEntry(player, entry);
        }
        pendingEffects.clear();
        // The selection is restored after the updates so it sees the units' final state.
        restoreSelection();
        if (!receivedItems.isEmpty()) {
            // Received items are coloured salmon red and listed under one heading. The list is
            // then cleared so the same items are not shown again.
            ObjectList texts = new ObjectList(receivedItems.size() + 1);
            texts.add(new TextFragment("Вы получили:"));
            ColorSettings ctx = new ColorSettings();
            ctx.color = Colors.salmonRed;
            for (int k = 0; k < receivedItems.size(); k++) {
                Effect animation = (Effect)receivedItems.get(k);
                animation.setSettings(ctx);
                texts.add(animation);
            }
            dialogs.showList(texts);
            receivedItems.clear();
        }
    }

    private void refreshOnCellChange(Point oldCell) {
        // A null previous cell counts as a change.
        if (oldCell == null || !oldCell.equals(centerCell)) {
            if (selectedUnit != null) refreshMoveRange();
        }
    }

    private void refreshMoveRange() {
        ObjectList pending = collectStackedUnits();
        // The path search is told how many companions would travel along.
        moveRange = rangeFactory.findPaths(selectedCell, centerCell, selectedUnit, pending.size());
    }

    /**
     * Plain move: the companions come first and the selected unit last, and all their ids are sent
     * together as un. The stop cell is the cursor cell itself, and no tag is kept.
     */
    private void sendMoveOrder() {
        ObjectList units = collectStackedUnits();
        units.add(selectedUnit);
        int[] ids = new int[units.size()];
        for (int k = 0; k < units.size(); k++) {
            ids[k] = ((CharacterStats)units.get(k)).strength;
        }
        Point start = selectedCell;
        Point stopCell = centerCell;

        RequestBuilder rb = new RequestBuilder("m");
        rb.setInts("un", ids);
        putWaypoints(rb);
        rb.setInt("ri", player.selectedUnit);

        computeTargetCells(rb, start, stopCell);
        pendingMove = new UnitSelection(units, start, stopCell, null);
        sender.send(rb);
    }

    /**
     * Starts an attack on the cursor cell. With flag 64, no key given, more than one unit at the
     * target and positive gold, it sends a choice request tagged -1000 and returns. Otherwise it
     * attacks the first unit, or the unit whose key is offset.
     */
    private void wrapOffset(int offset) {
        Point start = selectedCell;
        Point stopCell = getPathStartCell();
        Point teleportTarget = centerCell;
        UnitRoster destRoster = player.inventory.get(player.selectedUnit, teleportTarget);
        int flags = GameUtils.combinedFlags(selectedUnit);
        if (GameUtils.hasAllFlags(flags, 64) && offset <= 0 && destRoster.size() > 1 && selectedUnit.gold > 0) {
            ObjectList command = new ObjectList(4);
            command.addInt(ownerId);
            command.addInt(-1000);
            command.add(null);
            command.add(teleportTarget);
            navigator.send((short)46, (short)10, command, true);
            return;
        }

        CharacterStats target;
        if (offset <= 0) {
            target = destRoster.get(0);
        } else {
            target = destRoster.getByKey(offset);
        }
        RequestBuilder msg = new RequestBuilder("a");
        msg.setInt("aid", selectedUnit.strength);
        msg.setInt("tid", target.strength);
        putWaypoints(msg);
        msg.setInt("ri", player.selectedUnit);

        ObjectList pending = new ObjectList();
        pending.add(selectedUnit);
        ObjectList shared = collectStackedUnits();
        pending.addAll(shared);

        putUnitIds(shared, msg);
        pendingMove = new UnitSelection(pending, start, stopCell, null);
        computeTargetCells(msg, start, stopCell);
        sender.send(msg);
    }

    /**
     * Takes up to four other units from the selected cell in roster order. A roster of six with
     * the selected unit at index 2 yields indices 0, 1, 3 and 4. The result is empty when stacking
     * is off or the unit stands alone.
     */
    private ObjectList collectStackedUnits() {
        ObjectList stacked = new ObjectList();
        if (allowStacking) {
            UnitRoster units = player.inventory.get(player.selectedUnit, selectedCell);
            if (units.size() > 1) {
                for (int k = 0; k < units.size() && stacked.size() < 4; k++) {
                    CharacterStats unit = units.get(k);
                    if (unit.strength != selectedUnit.strength) {
                        stacked.add(unit);
                    }
                }
            }
        }
        return stacked;
    }

    /**
     * Draws one image for each occupied nearby cell not in skip: the selected unit on its own
     * cell, otherwise the roster's first unit.
     */
    private void drawUnitIcons(GraphicsContext g, Bounds bounds, Point[] skip) {
        ObjectList cells = getNearbyCells();
        for (int k = 0; k < cells.size(); k++) {
            Point cell = (Point)cells.get(k);
            if (!GameUtils.containsObject(skip, cell)) {
                CharacterStats unit;
                if (selectedUnit == null || !cell.equals(selectedCell)) {
                    UnitRoster units = player.inventory.get(player.selectedUnit, cell);
                    unit = units.get(0);
                } else {
                    unit = selectedUnit;
                }
                int targetX = screenX(bounds, cell);
                int targetY = screenY(bounds, cell);
                g.drawImage(UnitTypes.getTerrain(unit.attack), targetX, targetY);
            }
        }
    }

    /**
     * Scans the visible grid centred on the cursor and keeps only occupied cells. Five columns
     * around x 10 scan x 8 to 12.
     */
    private ObjectList getNearbyCells() {
        int viewW = visibleCols();
        int viewH = visibleRows();
        ObjectList results = new ObjectList();
        for (int i = 0; i < viewW; i++) {
            for (int j = 0; j < viewH; j++) {
                int col = centerCell.x - viewW / 2 + i;
                int row = centerCell.y - viewH / 2 + j;
                Point candidate = new Point(col, row);
                if (player.inventory.contains(player.selectedUnit, candidate)) {
                    results.add(candidate);
                }
            }
        }
        return results;
    }

    /**
     * Allows at most five units at the target after the move: a source of 3 onto a stack of 2
     * passes, onto a stack of 3 fails. Without stacking, only the selected unit counts.
     */
    private boolean canStackAt(Point cell) {
        int currentSize;
        if (allowStacking) {
            UnitRoster sourceRoster = player.inventory.get(player.selectedUnit, selectedCell);
            currentSize = sourceRoster.size();
        } else {
            currentSize = 1;
        }
        UnitRoster destRoster = player.inventory.get(player.selectedUnit, cell);
        int limit = 5;
        return currentSize + destRoster.size() <= limit;
    }

    private void readAnimations(PacketReader result) {
        // Each step is read in fixed order: a byte count of steps, then per step two points, the
        // numeric fields, item effects and unit bindings. Changing the order would misread all
        // later data.
        LayoutData[] steps = new LayoutData[result.readByte()];
        for (int step = 0; step < steps.length; step++) {
            LayoutData data = new LayoutData();
            data.anchor = GameUtils.readPoint(result);
            data.spacing = result.readShort();
            data.left = result.readByte();
            data.top = result.readInt24();
            data.corner = GameUtils.readPoint(result);
            data.right = result.readShort();
            data.bottom = result.readByte();
            data.padding = result.readInt24();
            short boosterCount = result.readShort();
            data.rows = new Effect[boosterCount];
            for (int booster = 0; booster < boosterCount; booster++) {
                data.rows[booster] = GameUtils.readAbility(result);
            }
            short outcomeCount = result.readShort();
            data.cells = new UnitBinding[outcomeCount];
            for (int outcome = 0; outcome < outcomeCount; outcome++) {
                data.cells[outcome] = GameUtils.readUnit(result);
            }
            steps[step] = data;
        }
        LayoutData[] data = steps;
        
        this.animations = new TimedEffect[data.length];
        for (int step = 0; step < data.length; step++) {
            LayoutData step2 = data[step];
            // Each step adds its top and padding to player.stone at once, while its items and unit
            // bindings wait for flushEffects.
            player.stone += step2.top + step2.padding;
            receivedItems.addAll(step2.rows);
            pendingEffects.addAll(step2.cells);
            animations[step] = animationFactory.create(step2);
        }
        // With no steps, the selection is restored at once, because no animation will reach
        // flushEffects.
        if (data.length > 0) {
            animIndex = 0;
            animations[animIndex].start();
        } else {
            restoreSelection();
        }
    }

    /**
     * Looks up the selected unit by strength in player.getSelected(). It stays selected, possibly
     * at a new site, only if found with positive maxHealth; otherwise the selection is cleared. A
     * unit must be selected on entry.
     */
    private void restoreSelection() {
        boolean stillExists = false;
        UnitBinding match = null;
        ObjectList bindings = player.getSelected();
        for (int i = 0; i < bindings.size(); i++) {
            UnitBinding unitBinding = (UnitBinding)bindings.get(i);
            if (unitBinding.unit.strength == selectedUnit.strength) {
                match = unitBinding;
                stillExists = match.unit.maxHealth > 0;
                break;
            }
        }
        if (stillExists && match != null) {
            selectUnitAt(match.site, match.unit);
        } else {
            clearSelection();
        }
    }
}
