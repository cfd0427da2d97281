/*
 * Drives the game map screen. Menu picks, form submissions, confirmation answers and results from
 * other screens become tagged queries sent through requestSender, and onResponse applies each
 * tagged reply to gameState and to the route and selection kept by UnitSelectionScreen. A typical
 * action reads routeCells (start cell first, target cell last) and selectedUnit, then builds a
 * query with the unit id, route cells, area id and a route from addTargets. Before sending it
 * stores what the reply will need in cursor, pendingArgs, spellType or currentRoute, and the
 * matching reply branch reads those fields back, so they must be set before the send and left
 * alone until the reply is applied. Menus created empty are filled from gameState just before
 * display, and hint texts go to messageSink, many of them only while gameState.phase is 6.
 */
package unnamed;

public final class GameScreen2 extends UnitSelectionScreen {
   /**
    * Stopped when the player quits, and also right after the exit menu's client-update item opens
    * linkOpener.
    */
   private final GameLoop host;
   /**
    * Opened just before host is stopped by the exit menu's client-update item.
    */
   private final LinkOpener linkOpener;
   /**
    * Receives hint texts; most calls are guarded by phase 6, area 0 or a specific menu being
    * shown.
    */
   private final HintView messageSink;
   /**
    * Gets a submitted text field when formRouter reports it as form id 3, the same id used to
    * create the write form from messageMenu.
    */
   private final ChatMessageSender screenRouter;
   /**
    * Cell passed to the last sendRoute call that actually sent a "gm" query; the "gm" reply
    * refreshes units around it. An empty route leaves the old value in place.
    */
   private Point pendingTarget;
   /**
    * Map level typed into levelForm; it is sent as "ml" and copied into gameState.currentLevel
    * only by the "gtml" reply branch, not when the form is submitted.
    */
   private int requestedLevel;
   /**
    * Target id held while the risk question (confirmation id 1) is open; onConfirm hands it back
    * to onSelect with confirmed set, so the counter-damage estimate is skipped on the second pass.
    * A value of 0 keeps the "first defender" meaning.
    */
   private int pendingAttackIndex;
   /**
    * Gold cost read from the "gccac" reply; in phase 9 confirmation id 5 refuses to send "rcca"
    * when gameState.gold is below it. It keeps its last value until the next "gccac" reply.
    */
   private int requiredGold = 0;
   // 1 - single target, 2 - mass damage, 3 - summon, 4 - swap places
   private int spellType;
   /**
    * Chooses the question asked by the "gccac" reply: true leads to confirmation id 5, whose
    * phase-9 branch sends "rcca"; false leads to id 14, which sends "nxcca".
    */
   private boolean restartConfirmed;
   /**
    * Arguments shared between a request and its answer: the target HeroState and its cell for
    * summon and swap spells, or a buff label and target id for confirmation id 7. Every writer
    * clears it first, so a later spell or buff overwrites whatever an earlier one left.
    */
   private final ObjectList pendingArgs;
   /**
    * Fixed area-0 labels; onChat handles picks from this menu and helpMenu together in its final
    * branch.
    */
   private final Menu mainMenu;
   private final Menu unitMenu;
   private final Menu battleMenu;
   private final Menu ratingMenu;
   private final Menu exitMenu;
   private final Menu captureMenu;
   private final Menu castleMenu;
   private final Menu helpMenu;
   private final Menu clanMenu;
   private final Menu arenaMenu;
   private final Menu armyMenu;
   private final Menu messageMenu;
   private final Menu itemsMenu;
   private final Menu shopMenu;
   private final Menu itemActionMenu;
   private final Menu mineMenu;
   private final Menu mapMenu;
   /**
    * Route of the last request that carries one, set by addTargets or sendRoute; applyMoveResult
    * reads reply route data into it, so it must still be that request's route when the reply
    * arrives.
    */
   private WallSegments currentRoute;
   private final TextField coordsForm;
   private final TextField levelForm;
   /**
    * Turn countdown: restarted from mapState.countdown by updateStatus(true) while flags is 1,
    * started with 0 when a cup place arrives in the "atob" reply, and its remaining seconds are
    * appended to the status line.
    */
   private final CountdownTimer turnCounter;

   /**
    * Stores the collaborators and builds every menu once; menus created empty receive their items
    * from showMenu, updateMenuButtons or showUnitMenu each time they are shown.
    */
   public GameScreen2(ContextBundle context, GameLoop host, LinkOpener linkOpener, HintView messageSink, ChatMessageSender screenRouter) {
      super(context);
      this.host = host;
      this.linkOpener = linkOpener;
      this.messageSink = messageSink;
      this.screenRouter = screenRouter;
      this.pendingArgs = new ObjectList();
      this.mainMenu = this.menuFactory.create(new String[]{"\u0412\u0430\u0448 \u0437\u0430\u043c\u043e\u043a",
              "\u0412\u043e\u0439\u0441\u043a\u0430", "\u041e\u0431\u0449\u0435\u043d\u0438\u0435",
              "\u0412\u0430\u0448\u0438 \u043f\u0440\u0435\u0434\u043c\u0435\u0442\u044b",
              "\u041a\u043e\u043c\u043d\u0430\u0442\u044b", "\u0422\u043e\u0440\u0433\u043e\u0432\u043b\u044f",
              "\u041a\u0430\u0440\u0442\u0430", "\u041e\u0431\u043d\u043e\u0432\u0438\u0442\u044c",
              "\u0412\u044b\u0445\u043e\u0434"});
      this.helpMenu = this.menuFactory.create(new String[]{"\u041a\u0443\u0437\u043d\u0438\u0446\u0430", "\u041a\u043b\u0430\u043d",
              "\u0418\u0441\u0442\u043e\u0440\u0438\u044f \u043d\u0430\u043f\u0430\u0434\u0435\u043d\u0438\u0439",
              "\u0417\u0430\u0434\u0430\u043d\u0438\u044f", "\u0421\u043f\u0440\u0430\u0432\u043a\u0430",
              "\u0420\u0435\u0439\u0442\u0438\u043d\u0433",
              "\u041d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0438 \u0430\u043a\u043a\u0430\u0443\u043d\u0442\u0430",
              "\u041c\u043e\u0439 \u043f\u0440\u043e\u0444\u0438\u043b\u044c",
              "\u041b\u0430\u0432\u043a\u0430 \u0412\u043e\u0441\u0442\u043e\u043a\u0430"});
      this.unitMenu = this.menuFactory.createEmpty();
      this.battleMenu = this.menuFactory.createEmpty();
      // Labels come from Texts.ratingNames; a pick is turned into a mode by ClanScreen.indexOfMode
      // and passed as the only argument to screen 9.
      this.ratingMenu = this.menuFactory.create(Texts.ratingNames);
      this.exitMenu = this.menuFactory.createEmpty();
      // Shown by onAttackObject for a structure owned by someone else outside phase 9; the first
      // item asks confirmation id 6, the second releases at once through castAbility type 2.
      this.captureMenu = this.menuFactory.create(new String[]{"\u0417\u0430\u0445\u0432\u0430\u0442\u0438\u0442\u044c",
              "\u041e\u0441\u0432\u043e\u0431\u043e\u0434\u0438\u0442\u044c"});
      this.castleMenu = this.menuFactory.createEmpty();
      this.clanMenu = this.menuFactory.createEmpty();
      // Second page of the room list: its previous-page item switches back to clanMenu, whose last
      // item points here, and both pages share one handler in onChat.
      this.arenaMenu = this.menuFactory.create(new String[]{"\u041f\u0440\u0435\u0434. \u0441\u0442\u0440.",
              "\u041a\u043e\u043c\u043d\u0430\u0442\u0430 \u0438\u0441\u043f\u044b\u0442\u0430\u043d\u0438\u0439",
              "\u041c\u0430\u0441\u0441\u043e\u0432\u0430\u044f \u0430\u0440\u0435\u043d\u0430"});
      // Shown by showCellMenu when the anchor-tile structure belongs to another player; both items
      // use that structure's title as the other player's name.
      this.messageMenu = this.menuFactory.create(new String[]{"\u041d\u0430\u043f\u0438\u0441\u0430\u0442\u044c",
              "\u041f\u0440\u043e\u0444\u0438\u043b\u044c \u0438\u0433\u0440\u043e\u043a\u0430"});
      // Each label opens its own inventory screen; the back item is caught earlier by onChat's
      // generic back handling.
      this.itemsMenu = this.menuFactory.create(new String[]{"\u0412\u0435\u0449\u0438", "\u041c\u0430\u0442\u0435\u0440\u0438\u0430\u043b\u044b",
              "\u0421\u0432\u0438\u0442\u043a\u0438",
              "\u041c\u0430\u043d\u0443\u0441\u043a\u0440\u0438\u043f\u0442\u044b", "\u041d\u0430\u0437\u0430\u0434"});
      this.shopMenu = this.menuFactory.createEmpty();
      this.armyMenu = this.menuFactory.createEmpty();
      // Reached through the "use" item, which showUnitMenu offers only in area 0; each label opens
      // a screen with the selected unit and its start cell wrapped in a UnitEntry.
      this.itemActionMenu = this.menuFactory.create(new String[]{"\u0412\u0435\u0449\u044c", "\u0421\u0432\u0438\u0442\u043e\u043a",
              "\u041c\u0430\u043d\u0443\u0441\u043a\u0440\u0438\u043f\u0442"});
      // Shown by showCellMenu when the anchor-tile structure is titled with the player's own name.
      this.mineMenu = this.menuFactory.create(new String[]{"\u0421\u043b\u0435\u0434. \u0448\u0430\u0445\u0442\u0430",
              "\u0421\u043f\u0438\u0441\u043e\u043a \u0448\u0430\u0445\u0442",
              "\u041f\u043e\u043a\u0438\u043d\u0443\u0442\u044c \u0448\u0430\u0445\u0442\u0443"});
      this.mapMenu = this.menuFactory.createEmpty();
      // Two fields named X and Y; onSignal centers the view on the typed cell without any server
      // request.
      this.coordsForm = new TextField(new int[]{4, 4}, new String[]{"X", "Y"});
      // One field for the map level; onSignal refuses negative values and sends the rest as "gtml"
      // together with the anchor tile.
      this.levelForm = new TextField(1, "\u0423\u0440\u043e\u0432\u0435\u043d\u044c \u043a\u0430\u0440\u0442\u044b");
      this.turnCounter = new CountdownTimer();
   }

   /**
    * Receives results from screens opened with serverLink.openWith. The negative ids are those
    * this class puts into argument lists for screen 46: -6 summon, -9 swap, -7 heal, -10 buff, -8
    * attack target. The status is refreshed first without restarting the countdown, and
    * showCommandMenu runs at the end for every id, including ids with no branch.
    */
   public final void onScreenResult(short requestId, ObjectList args) {
      this.updateStatus(false);
      // Resets the base screen's state, centers on the given point and, in phase 6, shows the
      // first hint about picking a unit.
      if (requestId == -1) {
         super.reset();
         this.centerOn((Point)args.get(0), true);
         if (this.gameState.phase == 6) {
            this.messageSink.show("\u0414\u043e\u0431\u0440\u043e \u043f\u043e\u0436\u0430\u043b\u043e\u0432\u0430\u0442\u044c \u0432 \u0438\u0433\u0440\u0443. \u0414\u043b\u044f \u0432\u044b\u0431\u043e\u0440\u0430 \u0441\u0432\u043e\u0435\u0433\u043e \u044e\u043d\u0438\u0442\u0430 \u0432\u044b\u0431\u0435\u0440\u0438\u0442\u0435 \u043e\u0442\u043c\u0435\u0447\u0435\u043d\u043d\u0443\u044e \u0441\u0438\u043d\u0438\u043c\u0438 \u043a\u0432\u0430\u0434\u0440\u0430\u0442\u0430\u043c\u0438 \u043a\u043b\u0435\u0442\u043a\u0443, \u043a\u043b\u0438\u043a\u043d\u0443\u0432 \u043f\u043e \u043d\u0435\u0439, \u043f\u043e\u0441\u043b\u0435 \u0447\u0435\u0433\u043e \u043a\u043b\u0438\u043a\u043d\u0438\u0442\u0435 \u043f\u043e \u043a\u043b\u0435\u0442\u043a\u0435 \u043f\u043e\u0432\u0442\u043e\u0440\u043d\u043e \u0434\u043b\u044f \u0432\u044b\u0431\u043e\u0440\u0430 \u044e\u043d\u0438\u0442\u0430");
         }
      } else if (requestId == -5) {
         this.requestUpdate();
      } else if (requestId == -2) {
         this.centerOn(new Point((Point)args.get(0)), false);
      } else if (requestId == -3) {
         // Selects the given unit id on the given cell through selectUnit, which first releases
         // any previous selection.
         Point cell = new Point((Point)args.get(0));
         this.selectUnit(args.getInt(1), cell);
      } else if (requestId == -6) {
         // Summon result: args holds the chosen UnitEntry. A target already on the caster's start
         // cell is refused locally. Otherwise spellType 3, the target and its cell are stored
         // before the send, because the "mag" reply moves that target onto the caster's cell using
         // them. No route is attached, and the reply calls applyMoveResult only for type 4.
         UnitEntry entry = (UnitEntry)args.get(0);
         Point targetCell = entry.image;
         HeroState target = entry.unitData;
         if (((Point)this.routeCells.get(0)).equals(targetCell)) {
            this.alertHost.show("\u042e\u043d\u0438\u0442 \u043d\u0430\u0445\u043e\u0434\u0438\u0442\u0441\u044f \u043d\u0430 \u0442\u043e\u0439 \u0436\u0435 \u043a\u043b\u0435\u0442\u043a\u0435");
         } else {
            this.spellType = 3;
            QueryBuilder query = new QueryBuilder("mag");
            query.put("un", this.selectedUnit.attack);
            query.put("ty", 3);
            query.put("tar", target.attack);
            query.put("ri", this.gameState.areaId);
            this.pendingArgs.clear();
            this.pendingArgs.add(target);
            this.pendingArgs.add(targetCell);
            this.requestSender.send(query);
         }
      } else if (requestId == -9) {
         // Swap result: the same same-cell check as a summon, plus a refusal when the target
         // carries flag 131072. addTargets builds a route from the target cell to itself, and the
         // type-4 "mag" reply reads route data into that route.
         UnitEntry entry = (UnitEntry)args.get(0);
         Point targetCell = entry.image;
         HeroState target = entry.unitData;
         if (((Point)this.routeCells.get(0)).equals(targetCell)) {
            this.alertHost.show("\u042e\u043d\u0438\u0442 \u043d\u0430\u0445\u043e\u0434\u0438\u0442\u0441\u044f \u043d\u0430 \u0442\u043e\u0439 \u0436\u0435 \u043a\u043b\u0435\u0442\u043a\u0435");
         } else if (UnitDataUtil.hasFlag(target.flags(), 131072)) {
            this.alertHost.show("\u041e\u0431\u043c\u0435\u043d \u043c\u0435\u0441\u0442\u0430\u043c\u0438 \u0441 \u0440\u0430\u0437\u0432\u0435\u0434\u0447\u0438\u043a\u043e\u043c/\u0438\u0441\u0441\u043b\u0435\u0434\u043e\u0432\u0430\u0442\u0435\u043b\u0435\u043c \u043d\u0435\u0432\u043e\u0437\u043c\u043e\u0436\u0435\u043d");
         } else {
            this.spellType = 4;
            QueryBuilder query = new QueryBuilder("mag");
            query.put("un", this.selectedUnit.attack);
            query.put("ty", 4);
            query.put("tar", target.attack);
            query.put("ri", this.gameState.areaId);
            this.addTargets(query, targetCell, targetCell);
            this.pendingArgs.clear();
            this.pendingArgs.add(target);
            this.pendingArgs.add(targetCell);
            this.requestSender.send(query);
         }
      } else if (requestId == -7) {
         // Heal target chosen: args holds the label stored by useHealing and the chosen entry, so
         // useHealing runs again with a real unit id and does not open the chooser a second time.
         this.useHealing((String)args.get(0), ((UnitEntry)args.get(1)).unitData.attack);
      } else if (requestId == -10) {
         // Buff target chosen: confirmed stays false, so a single-target buff over an active buff
         // still asks confirmation id 7.
         this.useBuff((String)args.get(0), ((UnitEntry)args.get(1)).unitData.attack, false);
      } else if (requestId == -8) {
         // Attack target chosen from the defender list that onSelect opens for units with flag 64;
         // confirmed is false so the risk estimate still runs.
         this.onSelect(((UnitEntry)args.get(0)).unitData.attack, false);
      } else if (requestId == 6) {
         // Carries a new phase and a cell; the status is rebuilt with the countdown restarted
         // before the view is centered.
         this.gameState.phase = args.getShort(0);
         this.updateStatus(true);
         this.centerOn((Point)args.get(1), false);
      }

      this.showCommandMenu();
   }

   public final void restoreView() {
      this.restoreSelection();
   }

   /**
    * Handles notice 42, whose payload is the remaining attack cooldown in seconds sent as text;
    * Integer.parseInt throws NumberFormatException if the text is not a plain integer. Every other
    * command type returns false and reads nothing from the reader.
    */
   public final boolean onNotice(short commandType, ByteReader reader) {
      if (commandType == 42) {
         String seconds = reader.readString();
         String duration = UnitDataUtil.formatDuration(Integer.parseInt(seconds), true, false);
         this.alertHost.show(new StringBuffer("\u042e\u043d\u0438\u0442 \u0441\u043c\u043e\u0436\u0435\u0442 \u0430\u0442\u0430\u043a\u043e\u0432\u0430\u0442\u044c \u044e\u043d\u0438\u0442\u043e\u0432 \u0438 \u043e\u0431\u044a\u0435\u043a\u0442\u044b \u0434\u0440\u0443\u0433\u0438\u0445 \u0438\u0433\u0440\u043e\u043a\u043e\u0432 \u0447\u0435\u0440\u0435\u0437 ")
                 .append(duration).toString());
         return true;
      }
      return false;
   }

   /**
    * Applies a server reply picked by its tag. Each branch reads the reader in a fixed order, so
    * reading one field out of place shifts every later value. Several branches depend on cursor,
    * currentRoute, pendingArgs, spellType or requestedLevel still holding what was stored when the
    * request was sent.
    */
   public final void onResponse(ByteReader reader, String tag) {
      // End-turn reply: the local unit list and the area's armies are dropped first, then room
      // state, mana and area data are read anew, so nothing from the previous turn survives.
      if (tag == "ert") {
         int areaId = this.gameState.areaId;
         this.gameState.getUnits().clear();
         this.gameState.armies.clearArea(areaId);
         this.gameState.mapState = RecordEntry.readFrom(reader);
         this.updateStatus(true);
         this.gameState.mana = reader.readByte();
         this.serializer.readArea(reader);
         this.serializer.readAreaAt(reader, this.anchorTile);
         // Reselects the unit selected before the reload. indexOfId gives the unit's position on
         // its cell and that plus one goes to addAt: position 2 becomes 3, and 0 is passed when
         // the army or the unit is no longer on that cell.
         if (this.pathLength > 0) {
            Point cell = (Point)this.routeCells.get(0);
            int unitId = this.selectedUnit.attack;
            if (this.gameState.armies.contains(areaId, cell)) {
               UnitList units = this.gameState.armies.get(areaId, cell);
               if (units.indexOfId(unitId) >= 0) {
                  this.addAt(units.indexOfId(unitId) + 1, cell, true);
                  // When the reselected unit's cell differs from the anchor tile, onBlocked is
                  // also called for the anchor tile.
                  if (!cell.equals(this.anchorTile)) {
                     this.onBlocked(this.anchorTile, true);
                  }
               } else {
                  this.addAt(0, cell, true);
               }
            } else {
               this.addAt(0, cell, true);
            }
         }
         this.centerOn(this.anchorTile, true);
         // The phase-6 hint here explains turn restoration and the units key.
         if (this.gameState.phase == 6) {
            this.messageSink.show("\u041f\u0440\u0438 \u0437\u0430\u0432\u0435\u0440\u0448\u0435\u043d\u0438\u0438 \u0445\u043e\u0434\u0430 \u0443 \u0432\u0441\u0435\u0445 \u044e\u043d\u0438\u0442\u043e\u0432 \u0432 \u043a\u043e\u043c\u043d\u0430\u0442\u0435 \u0445\u043e\u0434\u044b \u0432\u043e\u0441\u0441\u0442\u0430\u043d\u0430\u0432\u043b\u0438\u0432\u0430\u044e\u0442\u0441\u044f \u043f\u043e\u043b\u043d\u043e\u0441\u0442\u044c\u044e, \u0430 \u0437\u0434\u043e\u0440\u043e\u0432\u044c\u0435 :\u0445\u043f - \u043d\u0430 50% \u043e\u0442 \u043c\u0430\u043a\u0441\u0438\u043c\u0443\u043c\u0430. \u0414\u043b\u044f \u043f\u0440\u043e\u0441\u043c\u043e\u0442\u0440\u0430 \u0438\u043d\u0444\u043e\u0440\u043c\u0430\u0446\u0438\u0438 \u043e \u044e\u043d\u0438\u0442\u0430\u0445 \u043d\u0430 \u043a\u043b\u0435\u0442\u043a\u0435 \u043d\u0430\u0436\u043c\u0438\u0442\u0435 \u043a\u043d\u043e\u043f\u043a\u0443 \"\u042e\u043d\u0438\u0442\u044b\" (\u043b\u0438\u0431\u043e \u043a\u043b\u0430\u0432\u0438\u0448\u0443 \"0\")");
         }
         return;
      }
      if (tag == "upd") {
         this.applyTurnResults(reader);
         return;
      }
      if (tag == "lero") {
         this.reloadLevel(reader);
         return;
      }
      // Route reply to sendRoute: route data is read into currentRoute, then units around
      // pendingTarget are refreshed.
      if (tag == "gm") {
         this.applyMoveResult(reader);
         this.refreshUnits(this.pendingTarget, true);
         return;
      }
      // Move reply: count entries of fresh unit data are copied onto units with the same id in the
      // army at the move's start cell; ids not found there are skipped. The rest of the reply is
      // the common action-result block.
      if (tag == "m") {
         byte count = reader.readByte();
         for (int i = 0; i < count; i++) {
            UnitEntry entry = UnitEntry.read(reader);
            int unitId = entry.unitData.attack;
            HeroState unit = this.gameState.armies.get(this.gameState.areaId, this.cursor.from).findById(unitId);
            if (unit != null) {
               unit.copyFrom(entry.unitData, false);
            }
         }
         this.applyActionResults(reader);
         if (this.gameState.phase == 6) {
            this.messageSink.show("\u041d\u0435\u0439\u0442\u0440\u0430\u043b\u044c\u043d\u044b\u0435 \u044e\u043d\u0438\u0442\u044b \u043e\u0442\u043c\u0435\u0447\u0435\u043d\u044b \u0436\u0435\u043b\u0442\u044b\u043c\u0438 \u043a\u0432\u0430\u0434\u0440\u0430\u0442\u0430\u043c\u0438, \u044e\u043d\u0438\u0442\u044b \u0434\u0440\u0443\u0433\u0438\u0445 \u0438\u0433\u0440\u043e\u043a\u043e\u0432 - \u043a\u0440\u0430\u0441\u043d\u044b\u043c\u0438. \u041a\u043e\u043b\u0438\u0447\u0435\u0441\u0442\u0432\u043e \u0445\u043e\u0434\u043e\u0432 :move \u044e\u043d\u0438\u0442\u043e\u0432 \u043e\u0433\u0440\u0430\u043d\u0438\u0447\u0435\u043d\u043e. \u041f\u0435\u0440\u0435\u0434\u0432\u0438\u043d\u044c\u0442\u0435 \u0432\u0441\u0435\u0445 \u044e\u043d\u0438\u0442\u043e\u0432, \u043f\u043e\u0441\u043b\u0435 \u0447\u0435\u0433\u043e \u0432\u044b\u0431\u0435\u0440\u0438\u0442\u0435 \u0432 \u041c\u0435\u043d\u044e \"\u0417\u0430\u043a\u043e\u043d\u0447\u0438\u0442\u044c \u0445\u043e\u0434\"");
         }
         return;
      }
      if (tag == "a") {
         this.applyActionResults(reader);
         return;
      }
      // Object-action reply to castAbility: cursor holds the attacker, the step cell before the
      // object, and in its extras the object cell and the action type, 1 for capture and 2 for
      // release.
      if (tag == "atob") {
         HeroState attacker = this.cursor.units[0];
         Point target = this.cursor.to;
         Point objectCell = (Point)this.cursor.path.get(0);
         short actionType = this.cursor.path.getShort(1);
         StructureType structure = this.gameState.structures.get(this.gameState.areaId, objectCell);
         // Structure type 5 only carries a turn update, followed by a phase hint.
         if (structure.typeId == 5) {
            this.applyTurnResults(reader);
            this.messageSink.show("\u0422\u0435\u043f\u0435\u0440\u044c \u0443 \u0432\u0430\u0441 \u0435\u0441\u0442\u044c \u0441\u0432\u043e\u0439 \u0437\u0430\u043c\u043e\u043a. \u041d\u0430 \u0433\u043b\u043e\u0431\u0430\u043b\u044c\u043d\u043e\u0439 \u043a\u0430\u0440\u0442\u0435 \u0445\u043e\u0434\u044b \u044e\u043d\u0438\u0442\u043e\u0432 \u0440\u0430\u0432\u043d\u043e\u043c\u0435\u0440\u043d\u043e \u0432\u043e\u0441\u0441\u0442\u0430\u043d\u0430\u0432\u043b\u0438\u0432\u0430\u044e\u0442\u0441\u044f \u0437\u0430 8 \u0447\u0430\u0441\u043e\u0432. \u0412\u043e\u0441\u0441\u0442\u0430\u043d\u043e\u0432\u0438\u0442\u044c \u0445\u043e\u0434\u044b \u043c\u043e\u043c\u0435\u043d\u0442\u0430\u043b\u044c\u043d\u043e \u043c\u043e\u0436\u043d\u043e \u0432 \"\u041c\u0435\u043d\u044e\"->\"\u0412\u043e\u0439\u0441\u043a\u0430\"");
         } else {
            // Every type except 5 and 6 reads health, remaining steps, mana, gold, cost, level, a
            // place for type 7, and then route data; this order must match the reply byte for
            // byte.
            if (structure.typeId != 6) {
               UnitDataUtil.removeUnit(this.gameState, attacker.attack, this.cursor.from, true);
               // textureId is the field onDefault compares with the route length, so here it
               // receives the attacker's remaining steps.
               attacker.health = reader.readUnsignedShort();
               attacker.textureId = (short)reader.readByte();
               UnitDataUtil.recordAction(this.gameState, attacker, target, this.gameState.playerName, this.gameState.clanName);
               this.gameState.mana = reader.readByte();
               int gold = reader.readInt();
               // Only a positive amount is added to gameState.gold and announced; zero adds
               // nothing.
               if (gold > 0) {
                  this.gameState.gold += gold;
                  this.alertHost.show(new StringBuffer("\u0412\u044b \u043f\u043e\u043b\u0443\u0447\u0438\u043b\u0438 ")
                          .append(gold).append(" :gold").toString());
               }
               structure.cost = reader.readShortOrZero();
               structure.level = reader.readUnsignedByte();
               // Type 7 carries the player's cup place; the room is marked finished (flags 2), the
               // countdown is zeroed, and actionType is forced to 2 so the branch below makes the
               // structure neutral.
               if (structure.typeId == 7) {
                  int place = reader.readUnsignedShort();
                  this.gameState.mapState.flags = 2;
                  this.turnCounter.start(0);
                  this.alertHost.show(new StringBuffer("\u0412\u044b \u043f\u043e\u043b\u0443\u0447\u0438\u043b\u0438  ")
                          .append(place)
                          .append(" \u043c\u0435\u0441\u0442\u043e \u0432 \u041a\u0443\u0431\u043a\u0435 \u0432\u044b\u0437\u043e\u0432\u0430")
                          .toString());
                  actionType = 2;
               }
               // The area id is read before applyMoveResult and used for every army lookup below.
               int areaId = this.gameState.areaId;
               this.applyMoveResult(reader);
               if (actionType == 2) {
                  structure.title = "Neutral";
                  structure.customName = "";
               } else if (actionType == 1) {
                  // Capturing a type 1 structure moves the capital: the old capital's garrison is
                  // recorded on the new cell, the old castle becomes neutral with level 0, and
                  // capitalPos becomes a new Point built from the object cell.
                  if (structure.typeId == 1) {
                     if (this.gameState.armies.contains(areaId, this.gameState.capitalPos)) {
                        UnitList garrison = this.gameState.armies.get(areaId, this.gameState.capitalPos);
                        // Copying the garrison into an array first keeps the loop independent of
                        // any change removeAttack makes to the garrison list.
                        HeroState[] units = new HeroState[garrison.size()];
                        for (int i = 0; i < units.length; i++) {
                           units[i] = garrison.get(i);
                        }
                        for (int i = 0; i < units.length; i++) {
                           UnitDataUtil.removeAttack(this.gameState, units[i].attack, this.gameState.capitalPos);
                           UnitDataUtil.recordAction(this.gameState, units[i], objectCell, this.gameState.playerName, this.gameState.clanName);
                        }
                     }
                     structure.customName = this.gameState.clientVersionName;
                     if (this.gameState.structures.contains(this.gameState.areaId, this.gameState.capitalPos)) {
                        StructureType oldCastle = this.gameState.structures.get(this.gameState.areaId, this.gameState.capitalPos);
                        oldCastle.title = "Neutral";
                        oldCastle.subtitle = "";
                        oldCastle.level = 0;
                        oldCastle.customName = "";
                     }
                     this.gameState.capitalPos = new Point(objectCell);
                  }
                  structure.title = this.gameState.playerName;
               }
               // Selects the attacker on the step cell at its index plus one and returns, so the
               // type-6 handling below runs only for type 6.
               this.addAt(this.gameState.armies.get(areaId, target).indexOfId(attacker.attack) + 1, target, false);
               this.cursorFlag = false;
               this.centerOn(target, true);
               return;
            }
            // Type 6 reads a turn update and moves the view to the highest level by setting
            // currentLevel to maxLevel.
            this.applyTurnResults(reader);
            this.gameState.currentLevel = this.gameState.maxLevel;
         }
         return;
      }
      // Spell reply. Types 1 and 2 use the common action-result format after the mana byte; types
      // 3 and 4 rearrange units on the client; any other spellType reads nothing.
      if (tag == "mag") {
         if (this.spellType != 1 && this.spellType != 2) {
            if (this.spellType == 3 || this.spellType == 4) {
               HeroState caster = this.selectedUnit;
               Point casterCell = (Point)this.routeCells.get(0);
               HeroState target = (HeroState)this.pendingArgs.get(0);
               Point targetCell = (Point)this.pendingArgs.get(1);
               // For a swap, addAt is called with index 0 on the caster's cell before either unit
               // moves.
               if (this.spellType == 4) {
                  this.addAt(0, casterCell, true);
               }
               // The target leaves its cell and is recorded on the caster's cell; for a swap the
               // caster then goes the other way and the view follows it. Example: caster on (3,4),
               // target on (6,4); a summon leaves both on (3,4), a swap puts the target on (3,4)
               // and the caster and view on (6,4).
               UnitDataUtil.removeAttack(this.gameState, target.attack, targetCell);
               UnitDataUtil.recordAction(this.gameState, target, casterCell, this.gameState.playerName, this.gameState.clanName);
               Point shownCell = casterCell;
               if (this.spellType == 4) {
                  UnitDataUtil.removeAttack(this.gameState, caster.attack, casterCell);
                  UnitDataUtil.recordAction(this.gameState, caster, targetCell, this.gameState.playerName, this.gameState.clanName);
                  shownCell = targetCell;
               }
               // Reply fields in order: mana, the caster's new data, the target's remaining steps,
               // then route data only for a swap.
               this.gameState.mana = reader.readByte();
               caster.copyFrom(UnitEntry.read(reader).unitData, false);
               target.textureId = (short)reader.readByte();
               if (this.spellType == 4) {
                  this.applyMoveResult(reader);
               }
               // The army on the shown cell is sorted before the caster is looked up, so the index
               // given to addAt matches the sorted order.
               UnitList units = this.gameState.armies.get(this.gameState.areaId, shownCell);
               units.sort();
               this.addAt(units.indexOfId(caster.attack) + 1, shownCell, true);
               this.centerOn(shownCell, false);
            }
            return;
         }
         this.gameState.mana = reader.readByte();
         this.applyActionResults(reader);
         return;
      }
      // Heal and buff replies share the format of damage spells: a mana byte, then the common
      // action-result block.
      if (tag == "he") {
         this.gameState.mana = reader.readByte();
         this.applyActionResults(reader);
         return;
      }
      if (tag == "buff") {
         this.gameState.mana = reader.readByte();
         this.applyActionResults(reader);
         return;
      }
      // Reply to the reset-moves confirmation (id 3): the selected unit is left with no steps and
      // takes the position sent back.
      if (tag == "rum") {
         this.selectedUnit.textureId = 0;
         LayoutOffset offset = LayoutOffset.fromStream(reader);
         this.selectedUnit.setPosition(offset);
         this.onBlocked(this.anchorTile, true);
         this.alertHost.show("\u0423\u0441\u043f\u0435\u0448\u043d\u043e \u0441\u0434\u0435\u043b\u0430\u043d\u043e");
         return;
      }
      // Restart, next-level, paid-restart and next-place replies all rebuild the area from a full
      // snapshot through finishRestore.
      if (tag == "rero") {
         this.finishRestore(reader);
         return;
      }
      if (tag == "sme") {
         this.alertHost.show("\u0423\u0441\u043f\u0435\u0448\u043d\u043e \u0441\u0434\u0435\u043b\u0430\u043d\u043e");
         return;
      }
      if (tag == "sncl") {
         this.finishRestore(reader);
         return;
      }
      // Paid route reply (confirmation id 9): area data, then route data; one coin is taken
      // locally, matching the coin check made before the request.
      if (tag == "rut") {
         this.serializer.readArea(reader);
         this.applyMoveResult(reader);
         this.gameState.coins = this.gameState.coins - 1;
         this.centerOn(this.anchorTile, false);
         this.alertHost.show("\u0423\u0441\u043f\u0435\u0448\u043d\u043e \u0441\u0434\u0435\u043b\u0430\u043d\u043e");
         return;
      }
      // Next-mine reply: the cell comes first, then the area data around it, and the view moves
      // there.
      if (tag == "gnm") {
         Point cell = UnitDataUtil.readPoint(reader);
         this.serializer.readAreaAt(reader, cell);
         this.centerOn(cell, false);
         return;
      }
      // Leave-mine reply (confirmation id 10): the anchor-tile structure is reset to neutral,
      // level 0, empty subtitle, with the cost sent back.
      if (tag == "lemi") {
         StructureType structure = this.gameState.structures.get(this.gameState.areaId, this.anchorTile);
         structure.title = "Neutral";
         structure.level = 0;
         structure.subtitle = "";
         structure.cost = reader.readShortOrZero();
         this.restoreSelection();
         return;
      }
      // Level-change reply: overlays, armies, structures and the ticker are cleared before the new
      // level is read, so objects of the old level do not remain.
      if (tag == "gtml") {
         this.gameState.currentLevel = this.requestedLevel;
         this.gameState.overlays.clearArea(this.gameState.areaId);
         this.gameState.armies.clearArea(this.gameState.areaId);
         this.gameState.structures.clearArea(this.gameState.areaId);
         this.gameState.ticker.reset();
         this.serializer.readArea(reader);
         this.serializer.readAreaAt(reader, this.anchorTile);
         this.centerOn(this.anchorTile, false);
         return;
      }
      if (tag == "acnp") {
         this.applyProtection(reader);
         return;
      }
      // Cancel-changes (id 12) and save-defence (id 13) replies both reload the level; only saving
      // reports success.
      if (tag == "cnccd") {
         this.reloadLevel(reader);
         return;
      }
      if (tag == "sccd") {
         this.reloadLevel(reader);
         this.alertHost.show("\u0423\u0441\u043f\u0435\u0448\u043d\u043e \u0441\u0434\u0435\u043b\u0430\u043d\u043e");
         return;
      }
      if (tag == "rcca") {
         this.finishRestore(reader);
         return;
      }
      // Paid-restart cost reply: the cost is stored for the gold check in onConfirm, and
      // restartConfirmed decides which question is asked.
      if (tag == "gccac") {
         this.requiredGold = reader.readInt();
         if (!this.restartConfirmed) {
            String text = new StringBuffer("\u0421\u0440\u0430\u0437\u0438\u0442\u044c\u0441\u044f \u0437\u0430 \u0441\u043b\u0435\u0434. \u043c\u0435\u0441\u0442\u043e \u0437\u0430 ")
                    .append(this.requiredGold).append(" :gold").append(" ").toString();
            this.alertHost.confirm(text, (short)14);
            return;
         }
         String text = new StringBuffer("\u041d\u0430\u0447\u0430\u0442\u044c \u0437\u0430\u043d\u043e\u0432\u043e \u0437\u0430 ")
                 .append(this.requiredGold).append(" :gold").append(" ").toString();
         this.alertHost.confirm(text, (short)5);
      } else if (tag == "nxcca") {
         this.finishRestore(reader);
      }
   }

   public final void paint(Canvas canvas, Clip clip, int i) {
      // Rebuilt on every paint without restarting the countdown, so the remaining seconds on the
      // status line keep falling.
      this.updateStatus(false);
      super.paint(canvas, clip, i);
   }

   public final void onSignal(TextField field) {
      // Chat forms are offered to formRouter before the local forms are compared.
      if (this.formRouter.consumes(field, (short)3)) {
         this.screenRouter.onChatMessage(field);
         return;
      }
      if (field == this.coordsForm) {
         int x = this.coordsForm.intAt(0);
         int y = this.coordsForm.intAt(1);
         this.centerOn(new Point(x, y), false);
         return;
      }
      // Level 0 is accepted; only negative values are refused.
      if (field == this.levelForm) {
         this.requestedLevel = this.levelForm.intAt(0);
         if (this.requestedLevel < 0) {
            this.alertHost.show("\u041d\u0435\u0434\u043e\u043f\u0443\u0441\u0442\u0438\u043c\u043e\u0435 \u0437\u043d\u0430\u0447\u0435\u043d\u0438\u0435");
            return;
         }
         QueryBuilder query = new QueryBuilder("gtml");
         query.put("ml", this.requestedLevel);
         query.put("x", this.anchorTile.x);
         query.put("y", this.anchorTile.y);
         this.requestSender.send(query);
      }
   }

   /**
    * Handles the answer to a confirmation by the id passed to alertHost.confirm; ids without a
    * branch do nothing.
    */
   public final void onConfirm(short id) {
      // Repeats the attack with the stored target id and skips the counter-damage estimate.
      if (id == 1) {
         this.onSelect(this.pendingAttackIndex, true);
         return;
      }
      // Leaving the room asks the server to reload; the "lero" reply ends in reloadLevel and
      // returns to the castle.
      if (id == 2) {
         QueryBuilder query = new QueryBuilder("lero");
         query.put("ri", this.gameState.areaId);
         this.requestSender.send(query);
         return;
      }
      // Restart: in phase 9 it costs requiredGold, checked locally before "rcca" is sent; other
      // phases send "rero" for the current area.
      if (id == 5) {
         if (this.gameState.phase == 9) {
            if (this.gameState.gold < this.requiredGold) {
               this.alertHost.show("\u041d\u0435\u0434\u043e\u0441\u0442\u0430\u0442\u043e\u0447\u043d\u043e \u0437\u043e\u043b\u043e\u0442\u0430");
               return;
            }
            this.requestSender.sendCommand("rcca");
            return;
         }
         QueryBuilder query = new QueryBuilder("rero");
         query.put("ri", this.gameState.areaId);
         this.requestSender.send(query);
         return;
      }
      // Reset moves for the selected unit; the "rum" reply zeroes its steps.
      if (id == 3) {
         QueryBuilder query = new QueryBuilder("rum");
         query.put("un", this.selectedUnit.attack);
         this.requestSender.send(query);
         return;
      }
      // Capture through castAbility type 1, whose reply arrives as "atob".
      if (id == 6) {
         this.castAbility((short)1);
         return;
      }
      // Replaces a buff with the label and target id stored in pendingArgs by useBuff, passing
      // confirmed so the question is not asked again.
      if (id == 7) {
         this.useBuff((String)this.pendingArgs.get(0), this.pendingArgs.getInt(1), true);
         return;
      }
      if (id == 8) {
         QueryBuilder query = new QueryBuilder("sncl");
         query.put("ri", this.gameState.areaId);
         this.requestSender.send(query);
         return;
      }
      // Ids 9 and 11 each need at least one coin; the "rut" and "acnp" replies take that coin
      // locally.
      if (id == 9) {
         if (this.gameState.coins <= 0) {
            this.alertHost.show("\u041d\u0435\u0434\u043e\u0441\u0442\u0430\u0442\u043e\u0447\u043d\u043e \u043c\u043e\u043d\u0435\u0442 \u0412\u043e\u0441\u0442\u043e\u043a\u0430");
            return;
         }
         QueryBuilder query = new QueryBuilder("rut");
         this.addTargets(query, this.anchorTile, this.anchorTile);
         this.requestSender.send(query);
         return;
      }
      // Leave-mine request for the anchor tile; pl -1 and c 0 are sent as fixed values.
      if (id == 10) {
         QueryBuilder query = new QueryBuilder("lemi");
         query.put("x", this.anchorTile.x);
         query.put("y", this.anchorTile.y);
         query.put("pl", -1);
         query.put("c", 0);
         this.requestSender.send(query);
         return;
      }
      if (id == 11) {
         if (this.gameState.coins <= 0) {
            this.alertHost.show("\u041d\u0435\u0434\u043e\u0441\u0442\u0430\u0442\u043e\u0447\u043d\u043e \u043c\u043e\u043d\u0435\u0442 \u0412\u043e\u0441\u0442\u043e\u043a\u0430");
            return;
         }
         this.requestSender.sendCommand("acnp");
         return;
      }
      if (id == 12) {
         this.requestSender.sendCommand("cnccd");
         return;
      }
      if (id == 13) {
         this.requestSender.sendCommand("sccd");
         return;
      }
      if (id == 14) {
         this.requestSender.sendCommand("nxcca");
      }
   }

   /**
    * Handles a menu pick by label. Labels that mean the same in any menu are tested first, then
    * the branch for the source menu; because of this order a generic label such as refresh or back
    * never reaches a menu-specific branch.
    */
   public final void onChat(Menu menu, String label) {
      if (label.equals("\u041e\u0431\u043d\u043e\u0432\u0438\u0442\u044c")) {
         this.requestUpdate();
         return;
      }
      // Picks the next selectable unit after the selected one in gameState.getUnits(), wrapping to
      // the first selectable one before it. Selectable means any unit other than the selected one
      // with steps above 0 and health above 0.
      if (label.equals("\u0421\u043b\u0435\u0434. \u044e\u043d\u0438\u0442")) {
         this.menuFactory.reset();
         this.routeCells.get(0);
         int unitId = this.selectedUnit.attack;
         ObjectList units = this.gameState.getUnits();
         UnitEntry next = null;
         boolean passedSelected = false;
         // Before the selected unit is passed, only the first match is remembered; after it, the
         // first match replaces that and ends the loop. Example: order B, A (selected), C where C
         // has no steps gives B; order A, B, C all able gives B. With no match the selection
         // stays.
         for (int i = 0; i < units.size(); i++) {
            UnitEntry entry = (UnitEntry)units.get(i);
            HeroState unit = entry.unitData;
            if (unit.attack == unitId) {
               passedSelected = true;
            } else if ((passedSelected || next == null) && unit.textureId > 0 && unit.health > 0) {
               next = entry;
               if (passedSelected) {
                  break;
               }
            }
         }
         if (next != null) {
            this.selectUnit(next.unitData.attack, next.image);
         }
         this.messageSink.show("\u041f\u0443\u043d\u043a\u0442 \u043c\u0435\u043d\u044e \"\u0421\u043b\u0435\u0434. \u044e\u043d\u0438\u0442\" \u043f\u043e\u0437\u0432\u043e\u043b\u044f\u0435\u0442 \u0432\u044b\u0431\u0440\u0430\u0442\u044c \u0441\u043b\u0435\u0434\u0443\u044e\u0449\u0435\u0433\u043e \u0432\u0430\u0448\u0435\u0433\u043e \u044e\u043d\u0438\u0442\u0430, \u0443 \u043a\u043e\u0442\u043e\u0440\u043e\u0433\u043e \u0435\u0449\u0451 \u043e\u0441\u0442\u0430\u043b\u0438\u0441\u044c \u043d\u0435\u0438\u0441\u043f\u043e\u043b\u044c\u0437\u043e\u0432\u0430\u043d\u043d\u044b\u0435 \u0445\u043e\u0434\u044b");
         return;
      }
      // Refused once the room is over (flags 2, 3 or 4) and when mapState's title is not the
      // player; phase 2 shows the not-your-turn text, other phases the only-the-head text.
      if (label.equals("\u0417\u0430\u043a\u043e\u043d\u0447\u0438\u0442\u044c \u0445\u043e\u0434")) {
         int flags = this.gameState.mapState.flags;
         if (flags != 2 && flags != 3 && flags != 4) {
            if (!this.gameState.mapState.matchesTitle(this.gameState.playerName)) {
               String message = this.gameState.phase == 2 ? "\u041d\u0435 \u0432\u0430\u0448 \u0445\u043e\u0434"
                       : "\u0422\u043e\u043b\u044c\u043a\u043e \u0433\u043b\u0430\u0432\u0430 \u043c\u043e\u0436\u0435\u0442 \u0437\u0430\u043a\u0430\u043d\u0447\u0438\u0432\u0430\u0442\u044c \u0445\u043e\u0434";
               this.alertHost.show(message);
               return;
            }
            QueryBuilder query = new QueryBuilder("ert");
            query.putPoint("pl", this.anchorTile);
            query.put("ri", this.gameState.areaId);
            this.requestSender.send(query);
            return;
         }
         this.alertHost.show("\u041a\u043e\u043c\u043d\u0430\u0442\u0430 \u0437\u0430\u0432\u0435\u0440\u0448\u0435\u043d\u0430");
         return;
      }
      // Reset moves asks confirmation id 3, answered with a "rum" request.
      if (label.equals("\u041e\u0431\u043d\u0443\u043b\u0438\u0442\u044c \u0445\u043e\u0434\u044b")) {
         this.alertHost.confirm(label, (short)3);
         return;
      }
      if (label.equals("\u0412\u0430\u0448\u0438 \u0432\u043e\u0439\u0441\u043a\u0430")) {
         this.serverLink.openWith((short)6, (short)-1, null, true);
         return;
      }
      if (label.equals("\u041e\u0431\u0449\u0435\u043d\u0438\u0435")) {
         this.showMenu(this.buttons.get((short)1));
         return;
      }
      if (label.equals("\u041f\u0435\u0440\u0435\u0434\u0432\u0438\u043d\u0443\u0442\u044c")) {
         this.onDefault();
         return;
      }
      // Target id 0 means no defender chosen yet, so onSelect either opens the chooser or takes
      // the first defender.
      if (label.equals("\u0410\u0442\u0430\u043a\u043e\u0432\u0430\u0442\u044c")) {
         this.onSelect(0, false);
         return;
      }
      // Back from the rating list returns to helpMenu; from any other menu it closes the menu.
      if (label.equals("\u041d\u0430\u0437\u0430\u0434")) {
         if (menu == this.ratingMenu) {
            this.showMenu(this.helpMenu);
            return;
         }
         this.closeMenu(true);
         return;
      }
      // Switches to the zoomed view, rebuilds the command menu and recenters on the anchor tile.
      if (label.equals("\u041c\u0438\u043d\u0438\u043a\u0430\u0440\u0442\u0430")) {
         this.zoomed = true;
         this.menuFactory.reset();
         this.showCommandMenu();
         this.centerOn(this.anchorTile, true);
         return;
      }
      if (label.equals("\u0412\u044b\u0445\u043e\u0434")) {
         this.showMenu(this.exitMenu);
         return;
      }
      if (label.equals("\u0412\u0430\u0448\u0438 \u043f\u0440\u0435\u0434\u043c\u0435\u0442\u044b")) {
         this.showMenu(this.itemsMenu);
         return;
      }
      // Everything below handles menus other than mainMenu and helpMenu, which fall to the final
      // else.
      if (menu != this.mainMenu && menu != this.helpMenu) {
         if (menu == this.clanMenu || menu == this.arenaMenu) {
            if (label.equals("\u041c\u0430\u0441\u0441\u043e\u0432\u0430\u044f \u0430\u0440\u0435\u043d\u0430")) {
               this.serverLink.open((short)21);
               return;
            }
            if (label.equals("\u041a\u043b\u0430\u043d\u043e\u0432\u044b\u0435 \u0437\u0435\u043c\u043b\u0438")) {
               if (this.gameState.clanName.equals("")) {
                  this.alertHost.show("\u0412\u044b \u043d\u0435 \u0441\u043e\u0441\u0442\u043e\u0438\u0442\u0435 \u0432 \u043a\u043b\u0430\u043d\u0435");
                  return;
               }
               this.serverLink.open((short)28);
               return;
            }
            if (label.equals("\u041a\u043b\u0430\u043d\u043e\u0432\u0430\u044f \u043a\u043e\u043c\u043d\u0430\u0442\u0430")) {
               this.serverLink.open((short)33);
               return;
            }
            if (label.equals("\u041a\u0443\u0431\u043e\u043a \u0412\u044b\u0437\u043e\u0432\u0430")) {
               this.serverLink.open((short)52);
               return;
            }
            if (label.equals("\u0421\u043b\u0435\u0434. \u0441\u0442\u0440.")) {
               this.showMenu(this.arenaMenu);
               return;
            }
            if (label.equals("\u041f\u0440\u0435\u0434. \u0441\u0442\u0440.")) {
               this.showMenu(this.clanMenu);
               return;
            }
            // The index of a room name in Texts.roomNames is the argument for screen 58; showMenu
            // filters names without renumbering, so the index still matches the list.
            for (int i = 0; i < Texts.roomNames.length; i++) {
               if (label.equals(Texts.roomNames[i])) {
                  ObjectList args = new ObjectList(1);
                  args.addInt(i);
                  this.serverLink.openWith((short)58, (short)1, args, true);
                  return;
               }
            }
            return;
         }
         if (menu == this.itemsMenu) {
            if (label.equals("\u0412\u0435\u0449\u0438")) {
               this.serverLink.open((short)14);
            } else if (label.equals("\u041c\u0430\u0442\u0435\u0440\u0438\u0430\u043b\u044b")) {
               this.serverLink.open((short)26);
            }
            if (label.equals("\u0421\u0432\u0438\u0442\u043a\u0438")) {
               this.serverLink.open((short)22);
               return;
            }
            if (label.equals("\u041c\u0430\u043d\u0443\u0441\u043a\u0440\u0438\u043f\u0442\u044b")) {
               this.serverLink.open((short)36);
               return;
            }
         } else if (menu == this.shopMenu) {
            if (label.equals("\u0410\u0443\u043a\u0446\u0438\u043e\u043d")) {
               this.serverLink.open((short)19);
               return;
            }
            if (label.equals("\u041c\u0430\u0433\u0430\u0437\u0438\u043d \u0432\u0435\u0449\u0435\u0439")) {
               this.serverLink.open((short)20);
               return;
            }
            if (label.equals("\u041c\u0430\u0433\u0430\u0437\u0438\u043d \u0441\u0432\u0438\u0442\u043a\u043e\u0432")) {
               this.serverLink.open((short)23);
               return;
            }
            if (label.equals("\u0422\u043e\u0440\u0433\u043e\u0432\u0430\u044f \u043f\u043b\u043e\u0449\u0430\u0434\u044c")) {
               this.serverLink.open((short)30);
               return;
            }
            if (label.equals("\u041c\u0443\u043b\u044c\u0442\u0438\u0445\u0430\u043d\u0442\u0435\u0440")) {
               this.serverLink.open((short)40);
               return;
            }
            if (label.equals("\u0412\u0435\u0449\u0438 \u0425")) {
               this.serverLink.open((short)50);
               return;
            }
         } else if (menu == this.mapMenu) {
            // The menu is reset before any map action runs.
            this.menuFactory.reset();
            if (label.equals("\u041f\u0435\u0440\u0435\u0439\u0442\u0438 \u043a \u043a\u043e\u043e\u0440\u0434\u0438\u043d\u0430\u0442\u0430\u043c")) {
               this.navigator.show(this.coordsForm);
               return;
            }
            if (label.equals("\u041f\u043e\u043a\u0430\u0437\u0430\u0442\u044c \u0432\u0430\u0448 \u0437\u0430\u043c\u043e\u043a")) {
               this.centerOn(this.gameState.capitalPos, false);
               return;
            }
            if (label.equals("\u041f\u0435\u0440\u0435\u0439\u0442\u0438 \u043a \u0443\u0440\u043e\u0432\u043d\u044e \u043a\u0430\u0440\u0442\u044b")) {
               this.navigator.show(this.levelForm);
               return;
            }
            if (label.equals("\u0414\u0435\u0441\u0430\u043d\u0442 \u044e\u043d\u0438\u0442\u043e\u0432")) {
               this.serverLink.open((short)61);
               return;
            }
         } else if (menu == this.castleMenu) {
            // Collapsing clears the area's armies, overlays and units locally and returns to the
            // castle without a request.
            if (label.equals("\u0421\u0432\u0435\u0440\u043d\u0443\u0442\u044c \u043a\u043e\u043c\u043d\u0430\u0442\u0443")
                    || label.equals("\u0421\u0432\u0435\u0440\u043d\u0443\u0442\u044c \u0430\u0440\u0435\u043d\u0443")
                    || label.equals("\u0421\u0432\u0435\u0440\u043d\u0443\u0442\u044c \u0437\u0435\u043c\u043b\u0438")) {
               this.gameState.armies.clearArea(this.gameState.areaId);
               this.gameState.overlays.clearArea(this.gameState.areaId);
               this.gameState.getUnits().clear();
               this.returnToCastle();
               return;
            }
            if (label.equals("\u041f\u043e\u043a\u0438\u043d\u0443\u0442\u044c \u043a\u043e\u043c\u043d\u0430\u0442\u0443")) {
               this.alertHost.confirm(label, (short)2);
               return;
            }
            // In phase 9 restarting costs gold, so the cost is asked first with "gccac" and the
            // reply asks confirmation id 5; other phases confirm at once.
            if (label.equals("\u041d\u0430\u0447\u0430\u0442\u044c \u0437\u0430\u043d\u043e\u0432\u043e")) {
               if (this.gameState.phase == 9) {
                  this.restartConfirmed = true;
                  this.requestSender.sendCommand("gccac");
                  return;
               }
               this.alertHost.confirm(label, (short)5);
               return;
            }
            // Competing for the next place also asks the cost first, but the reply then asks
            // confirmation id 14.
            if (label.equals("\u0421\u0440\u0430\u0437\u0438\u0442\u044c\u0441\u044f \u0437\u0430 \u0441\u043b\u0435\u0434. \u043c\u0435\u0441\u0442\u043e")) {
               this.restartConfirmed = false;
               this.requestSender.sendCommand("gccac");
               return;
            }
            if (label.equals("\u041d\u0430\u0447\u0430\u0442\u044c \u0441\u043b\u0435\u0434. \u0443\u0440\u043e\u0432\u0435\u043d\u044c")) {
               this.alertHost.confirm(label, (short)8);
               return;
            }
            if (label.equals("\u041f\u043e\u043a\u0438\u043d\u0443\u0442\u044c \u0430\u0440\u0435\u043d\u0443")) {
               this.alertHost.confirm(label, (short)4);
               return;
            }
            if (label.equals("\u0418\u0441\u0442\u043e\u0440\u0438\u044f \u043d\u0430\u043f\u0430\u0434\u0435\u043d\u0438\u0439")) {
               this.serverLink.openWith((short)8, (short)3, null, true);
               return;
            }
            if (label.equals("\u0412\u0430\u0448\u0438 \u043c\u0430\u0442\u0435\u0440\u0438\u0430\u043b\u044b")) {
               this.serverLink.open((short)26);
               return;
            }
            if (label.equals("\u0421\u043e\u0445\u0440\u0430\u043d\u0438\u0442\u044c \u043e\u0431\u043e\u0440\u043e\u043d\u0443")) {
               this.alertHost.confirm("\u0421\u043e\u0445\u0440\u0430\u043d\u0438\u0442\u044c \u043d\u043e\u0432\u0443\u044e \u0440\u0430\u0441\u0441\u0442\u0430\u043d\u043e\u0432\u043a\u0443 \u044e\u043d\u0438\u0442\u043e\u0432 \u0432 \u0432\u0430\u0448\u0435\u0439 \u043e\u0431\u043e\u0440\u043e\u043d\u0435",
                       (short)13);
               return;
            }
            if (label.equals("\u041e\u0442\u043c\u0435\u043d\u0438\u0442\u044c \u0438\u0437\u043c\u0435\u043d\u0435\u043d\u0438\u044f")) {
               this.alertHost.confirm("\u041e\u0442\u043c\u0435\u043d\u0438\u0442\u044c \u0438\u0437\u043c\u0435\u043d\u0435\u043d\u0438\u044f \u0432 \u0432\u0430\u0448\u0435\u0439 \u043e\u0431\u043e\u0440\u043e\u043d\u0435",
                       (short)12);
               return;
            }
         } else {
            if (menu == this.ratingMenu) {
               short mode = ClanScreen.indexOfMode(label);
               ObjectList args = new ObjectList(1);
               args.addInt(mode);
               this.serverLink.openWith((short)9, (short)1, args, true);
               return;
            }
            if (menu == this.exitMenu) {
               // Quitting closes the info panel and stops host; re-login clears autoReconnect and
               // opens screen 1; the update item opens linkOpener and then stops host.
               if (label.equals("\u0412\u044b\u0445\u043e\u0434 \u0438\u0437 \u0438\u0433\u0440\u044b")) {
                  this.infoPanel.close();
                  this.host.stop();
                  return;
               }
               if (label.equals("\u041f\u0435\u0440\u0435\u0437\u0430\u0439\u0442\u0438")) {
                  this.gameState.autoReconnect = false;
                  this.serverLink.openWith((short)1, (short)1, null, false);
                  return;
               }
               if (label.equals("\u041e\u0431\u043d\u043e\u0432\u0438\u0442\u044c \u043a\u043b\u0438\u0435\u043d\u0442 \u0438\u0433\u0440\u044b")) {
                  this.linkOpener.open();
                  this.host.stop();
                  return;
               }
            } else if (menu == this.captureMenu) {
               if (label.equals("\u0417\u0430\u0445\u0432\u0430\u0442\u0438\u0442\u044c")) {
                  this.alertHost.confirm("\u0417\u0430\u0445\u0432\u0430\u0442\u0438\u0442\u044c", (short)6);
                  return;
               }
               // Release skips any question and calls castAbility type 2 directly.
               if (label.equals("\u041e\u0441\u0432\u043e\u0431\u043e\u0434\u0438\u0442\u044c")) {
                  this.castAbility((short)2);
                  return;
               }
            } else if (menu == this.armyMenu) {
               if (label.equals("\u041d\u0430\u0435\u043c \u0432\u043e\u0439\u0441\u043a")) {
                  this.serverLink.open((short)44);
                  return;
               }
               if (label.equals("\u0410\u0440\u0435\u043d\u0434\u0430 \u0432\u043e\u0439\u0441\u043a")) {
                  this.serverLink.open((short)45);
                  return;
               }
               // The cost in the question is fixed at 1 coin; the item is listed only when
               // showMenu's restore check passes.
               if (label.equals("\u0412\u043e\u0441\u0441\u0442\u0430\u043d\u043e\u0432\u0438\u0442\u044c \u0445\u043e\u0434\u044b")) {
                  this.alertHost.confirm(new StringBuffer("\u0412\u043e\u0441\u0441\u0442\u0430\u043d\u043e\u0432\u0438\u0442\u044c :move \u0438 :hp \u0432\u0430\u0448\u0438\u043c \u044e\u043d\u0438\u0442\u0430\u043c \u043d\u0430 \u043e\u0441\u043d\u043e\u0432\u043d\u043e\u0439 \u043a\u0430\u0440\u0442\u0435 \u0437\u0430 ")
                          .append(1).append(" :east").append(" ").toString(), (short)9);
                  return;
               }
               if (label.equals("\u041f\u0440\u043e\u0442\u0435\u043a\u0446\u0438\u044f \u044e\u043d\u0438\u0442\u043e\u0432")) {
                  this.alertHost.confirm("\u0410\u043a\u0442\u0438\u0432\u0438\u0440\u043e\u0432\u0430\u0442\u044c \u043f\u0440\u043e\u0442\u0435\u043a\u0446\u0438\u044e \u043d\u0430 8 \u0447\u0430\u0441\u043e\u0432 \u0437\u0430 1 :east ( :\u0431\u0430\u0444\u0444 \u043d\u0430 \u044e\u043d\u0438\u0442\u0430\u0445 \u0431\u0443\u0434\u0443\u0442 \u0437\u0430\u043c\u0435\u043d\u0435\u043d\u044b)",
                          (short)11);
                  return;
               }
               if (label.equals("\u0421\u043e\u0437\u0434\u0430\u0442\u044c \u044e\u043d\u0438\u0442\u0430")) {
                  this.serverLink.open((short)55);
                  return;
               }
            } else if (menu != this.unitMenu && menu != this.battleMenu) {
               if (menu == this.messageMenu) {
                  String owner = this.gameState.structures.get(this.gameState.areaId, this.anchorTile).title;
                  if (!label.equals("\u041d\u0430\u043f\u0438\u0441\u0430\u0442\u044c")) {
                     if (label.equals("\u041f\u0440\u043e\u0444\u0438\u043b\u044c \u0438\u0433\u0440\u043e\u043a\u0430")) {
                        ObjectList args = new ObjectList(1);
                        args.add((Object)owner);
                        this.serverLink.openWith((short)24, (short)1, args, true);
                     }
                     return;
                  }
                  // The write form (id 3) is prefilled with the owner's name; its submission comes
                  // back through onSignal and goes to screenRouter.
                  TextField form = this.formRouter.create((short)3);
                  form.setValue(0, owner);
                  this.navigator.show(form);
               } else if (menu == this.itemActionMenu) {
                  Point cell = (Point)this.routeCells.get(0);
                  if (label.equals("\u0412\u0435\u0449\u044c")) {
                     ObjectList args = new ObjectList(1);
                     args.add(new UnitEntry(cell, this.selectedUnit));
                     this.serverLink.openWith((short)14, (short)-1, args, true);
                  } else {
                     if (!label.equals("\u0421\u0432\u0438\u0442\u043e\u043a")) {
                        if (label.equals("\u041c\u0430\u043d\u0443\u0441\u043a\u0440\u0438\u043f\u0442")) {
                           ObjectList args = new ObjectList(1);
                           args.add(new UnitEntry(cell, this.selectedUnit));
                           this.serverLink.openWith((short)36, (short)-1, args, true);
                        }
                        return;
                     }
                     ObjectList args = new ObjectList(1);
                     args.add(new UnitEntry(cell, this.selectedUnit));
                     this.serverLink.openWith((short)22, (short)-1, args, true);
                  }
               } else if (menu == this.mineMenu) {
                  if (label.equals("\u0421\u043b\u0435\u0434. \u0448\u0430\u0445\u0442\u0430")) {
                     QueryBuilder query = new QueryBuilder("gnm");
                     query.put("x", this.anchorTile.x);
                     query.put("y", this.anchorTile.y);
                     this.requestSender.send(query);
                     return;
                  }
                  if (label.equals("\u0421\u043f\u0438\u0441\u043e\u043a \u0448\u0430\u0445\u0442")) {
                     this.serverLink.open((short)32);
                     return;
                  }
                  if (label.equals("\u041f\u043e\u043a\u0438\u043d\u0443\u0442\u044c \u0448\u0430\u0445\u0442\u0443")) {
                     this.alertHost.confirm("\u041f\u043e\u043a\u0438\u043d\u0443\u0442\u044c \u0448\u0430\u0445\u0442\u0443",
                             (short)10);
                  }
               }
            } else {
               // Unit and battle menus. The heal, mass heal and debuff-removal labels skip
               // everything below and end in useHealing.
               int flags = this.selectedUnit.flags();
               if (!label.equals("\u041b\u0435\u0447\u0435\u043d\u0438\u0435")
                       && !label.equals("\u041c\u0430\u0441\u0441\u043e\u0432\u043e\u0435 \u043b\u0435\u0447\u0435\u043d\u0438\u0435")
                       && !label.equals("\u0421\u043d\u044f\u0442\u0438\u0435 \u0434\u0435\u0431\u0430\u0444\u0444\u0430")) {
                  if (!label.equals("\u041f\u043e \u043e\u0434\u043d\u043e\u0439 \u0446\u0435\u043b\u0438")
                          && !label.equals("\u041c\u0430\u0441\u0441\u043e\u0432\u044b\u0439 \u0443\u0440\u043e\u043d")) {
                     if (label.equals("\u041f\u0435\u0440\u0435\u0434\u0432\u0438\u043d\u0443\u0442\u044c \u0432\u0441\u0435\u0445")
                             || label.equals("\u041f\u0435\u0440\u0435\u0434\u0432\u0438\u043d\u0443\u0442\u044c \u043e\u0434\u043d\u043e\u0433\u043e")) {
                        // skipPath true makes onDefault move up to five units from the start cell;
                        // showUnitMenu then offers the opposite item.
                        this.skipPath = label.equals("\u041f\u0435\u0440\u0435\u0434\u0432\u0438\u043d\u0443\u0442\u044c \u0432\u0441\u0435\u0445");
                        this.menuFactory.reset();
                        return;
                     }
                     if (label.equals("\u0418\u0441\u043f\u043e\u043b\u044c\u0437\u043e\u0432\u0430\u0442\u044c")) {
                        this.showMenu(this.itemActionMenu);
                        return;
                     }
                     if (label.equals("\u041f\u0440\u0438\u0437\u044b\u0432")) {
                        // Summon needs mana for cost 13 after applyArmorReduction, fewer than 5
                        // units on the caster's cell and at least one step; it opens chooser
                        // screen 46 with request id -6, answered in onScreenResult.
                        if (this.gameState.mana < UnitDataUtil.applyArmorReduction(this.selectedUnit, 13)) {
                           this.alertHost.show("\u041d\u0435\u0434\u043e\u0441\u0442\u0430\u0442\u043e\u0447\u043d\u043e \u043c\u0430\u043d\u044b");
                           return;
                        }
                        Point cell = (Point)this.routeCells.get(0);
                        if (this.gameState.armies.get(this.gameState.areaId, cell).size() >= 5) {
                           this.alertHost.show("\u041c\u0430\u043a\u0441\u0438\u043c\u0430\u043b\u044c\u043d\u043e\u0435 \u043a\u043e\u043b-\u0432\u043e \u044e\u043d\u0438\u0442\u043e\u0432 \u043d\u0430 \u043a\u043b\u0435\u0442\u043a\u0435");
                           return;
                        }
                        if (this.selectedUnit.textureId <= 0) {
                           this.alertHost.show("\u041d\u0435\u0434\u043e\u0441\u0442\u0430\u0442\u043e\u0447\u043d\u043e \u043e\u0447\u043a\u043e\u0432 \u043f\u0435\u0440\u0435\u0434\u0432\u0438\u0436\u0435\u043d\u0438\u044f");
                           return;
                        }
                        ObjectList args = new ObjectList(4);
                        args.addInt(2);
                        args.addInt(-6);
                        args.add((Object)null);
                        args.add(DisplayStyle.DEFAULT);
                        this.serverLink.openWith((short)46, (short)8, args, true);
                        return;
                     }
                     // Swap needs mana for cost 20 and at least one step and uses request id -9;
                     // no cell-capacity check is made here.
                     if (label.equals("\u041e\u0431\u043c\u0435\u043d \u043c\u0435\u0441\u0442\u0430\u043c\u0438")) {
                        if (this.gameState.mana < UnitDataUtil.applyArmorReduction(this.selectedUnit, 20)) {
                           this.alertHost.show("\u041d\u0435\u0434\u043e\u0441\u0442\u0430\u0442\u043e\u0447\u043d\u043e \u043c\u0430\u043d\u044b");
                           return;
                        }
                        if (this.selectedUnit.textureId <= 0) {
                           this.alertHost.show("\u041d\u0435\u0434\u043e\u0441\u0442\u0430\u0442\u043e\u0447\u043d\u043e \u043e\u0447\u043a\u043e\u0432 \u043f\u0435\u0440\u0435\u0434\u0432\u0438\u0436\u0435\u043d\u0438\u044f");
                           return;
                        }
                        ObjectList args = new ObjectList(4);
                        args.addInt(2);
                        args.addInt(-9);
                        args.add((Object)null);
                        args.add(DisplayStyle.DEFAULT);
                        this.serverLink.openWith((short)46, (short)8, args, true);
                        return;
                     }
                     // Any other label is a buff or curse name; 49152 is 16384 plus 32768, the two
                     // flags that make showUnitMenu list buffs and curses.
                     if (UnitDataUtil.hasAnyFlag(flags, 49152)) {
                        this.useBuff(label, -1, false);
                     }
                  } else {
                     // Single-target damage needs cost 5 and mass damage cost 12 after
                     // applyArmorReduction; when the check for the picked label fails, the mana
                     // alert is shown instead.
                     if ((!label.equals("\u041f\u043e \u043e\u0434\u043d\u043e\u0439 \u0446\u0435\u043b\u0438")
                             || this.gameState.mana >= UnitDataUtil.applyArmorReduction(this.selectedUnit, 5))
                             && (!label.equals("\u041c\u0430\u0441\u0441\u043e\u0432\u044b\u0439 \u0443\u0440\u043e\u043d")
                             || this.gameState.mana >= UnitDataUtil.applyArmorReduction(this.selectedUnit, 12))) {
                        // The caster stops on the second-to-last route cell and the last cell is
                        // the target; a single-target spell names the first unit on that cell.
                        Point from = (Point)this.routeCells.get(0);
                        Point to = (Point)this.routeCells.get(this.routeCells.size() - 2);
                        Point targetCell = (Point)this.routeCells.getLast();
                        QueryBuilder query = new QueryBuilder("mag");
                        query.put("un", this.selectedUnit.attack);
                        this.spellType = label.equals("\u041f\u043e \u043e\u0434\u043d\u043e\u0439 \u0446\u0435\u043b\u0438")
                                ? 1 : 2;
                        query.put("ty", this.spellType);
                        if (label.equals("\u041f\u043e \u043e\u0434\u043d\u043e\u0439 \u0446\u0435\u043b\u0438")) {
                           query.put("tar", this.gameState.armies.get(this.gameState.areaId, targetCell).get(0).attack);
                        }
                        this.attachTargets(query);
                        query.put("ri", this.gameState.areaId);
                        this.addTargets(query, from, to);
                        ObjectList extras = new ObjectList(2);
                        extras.add(targetCell);
                        extras.add((Object)label);
                        // cursor keeps the target cell and label, and spellType is set before the
                        // send, because the "mag" reply reads both.
                        this.cursor = new MoveCommand(this.selectedUnit, from, to, extras);
                        this.requestSender.send(query);
                        return;
                     }
                     this.alertHost.show("\u041d\u0435\u0434\u043e\u0441\u0442\u0430\u0442\u043e\u0447\u043d\u043e \u043c\u0430\u043d\u044b");
                  }
                  return;
               }
               this.useHealing(label, -1);
            }
         }
      } else {
         // Castle and rooms are refused unless the view is on the highest map level.
         if (label.equals("\u0412\u0430\u0448 \u0437\u0430\u043c\u043e\u043a")) {
            if (this.gameState.currentLevel != this.gameState.maxLevel) {
               this.alertHost.show(new StringBuffer("\u0414\u043b\u044f \u044d\u0442\u043e\u0433\u043e \u043d\u0443\u0436\u043d\u043e \u043f\u0435\u0440\u0435\u0439\u0442\u0438 \u043a ")
                       .append(this.gameState.maxLevel).append(" \u0443\u0440\u043e\u0432\u043d\u044e \u043a\u0430\u0440\u0442\u044b")
                       .toString());
               return;
            }
            this.serverLink.open((short)3);
            return;
         }
         if (label.equals("\u0412\u043e\u0439\u0441\u043a\u0430")) {
            // Off the highest level the troops item opens the troop screen directly instead of
            // armyMenu.
            if (this.gameState.maxLevel == this.gameState.currentLevel) {
               this.showMenu(this.armyMenu);
               return;
            }
            this.serverLink.openWith((short)6, (short)-1, null, true);
            return;
         }
         if (label.equals("\u041a\u0443\u0437\u043d\u0438\u0446\u0430")) {
            this.serverLink.open((short)15);
            return;
         }
         if (label.equals("\u0421\u043f\u0440\u0430\u0432\u043a\u0430")) {
            this.serverLink.open((short)16);
            return;
         }
         if (label.equals("\u0417\u0430\u0434\u0430\u043d\u0438\u044f")) {
            this.serverLink.open((short)35);
            return;
         }
         if (label.equals("\u0422\u043e\u0440\u0433\u043e\u0432\u043b\u044f")) {
            this.showMenu(this.shopMenu);
            return;
         }
         if (label.equals("\u041a\u0430\u0440\u0442\u0430")) {
            this.showMenu(this.mapMenu);
            return;
         }
         if (label.equals("\u041a\u043b\u0430\u043d")) {
            this.serverLink.open((short)17);
            return;
         }
         if (label.equals("\u041a\u043e\u043c\u043d\u0430\u0442\u044b")) {
            if (this.gameState.currentLevel != this.gameState.maxLevel) {
               this.alertHost.show(new StringBuffer("\u0414\u043b\u044f \u044d\u0442\u043e\u0433\u043e \u043d\u0443\u0436\u043d\u043e \u043f\u0435\u0440\u0435\u0439\u0442\u0438 \u043a ")
                       .append(this.gameState.maxLevel).append(" \u0443\u0440\u043e\u0432\u043d\u044e \u043a\u0430\u0440\u0442\u044b")
                       .toString());
               return;
            }
            this.showMenu(this.clanMenu);
            return;
         }
         if (label.equals("\u041d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0438 \u0430\u043a\u043a\u0430\u0443\u043d\u0442\u0430")) {
            this.serverLink.open((short)13);
            return;
         }
         if (label.equals("\u041c\u043e\u0439 \u043f\u0440\u043e\u0444\u0438\u043b\u044c")) {
            ObjectList args = new ObjectList(1);
            args.add((Object)this.gameState.playerName);
            this.serverLink.openWith((short)24, (short)1, args, true);
            return;
         }
         if (label.equals("\u041b\u0430\u0432\u043a\u0430 \u0412\u043e\u0441\u0442\u043e\u043a\u0430")) {
            this.serverLink.open((short)25);
            return;
         }
         if (label.equals("\u0420\u0435\u0439\u0442\u0438\u043d\u0433")) {
            this.showMenu(this.ratingMenu);
            return;
         }
         if (label.equals("\u0418\u0441\u0442\u043e\u0440\u0438\u044f \u043d\u0430\u043f\u0430\u0434\u0435\u043d\u0438\u0439")) {
            this.serverLink.openWith((short)8, (short)3, null, true);
            // After opening the attack history, a hint explains where new attacks are signalled.
            this.messageSink.show("\u041e \u043d\u0430\u043b\u0438\u0447\u0438\u0438 \u043d\u043e\u0432\u044b\u0445 \u043d\u0430\u043f\u0430\u0434\u0435\u043d\u0438\u0439 \u043d\u0430 \u0432\u0430\u0441 \u043c\u043e\u0436\u043d\u043e \u0443\u0437\u043d\u0430\u0442\u044c \u043f\u043e \u0437\u043d\u0430\u043a\u0443 :onfall \u0432 \u0432\u0435\u0440\u0445\u043d\u0435\u0439 \u043f\u0440\u0430\u0432\u043e\u0439 \u0447\u0430\u0441\u0442\u0438 \u044d\u043a\u0440\u0430\u043d\u0430");
         }
      }
   }

   /**
    * Builds the command menu: area 0 gets mainMenu, every other area gets castleMenu filled from
    * area id, phase and room state.
    */
   protected final void updateMenuButtons() {
      if (this.gameState.areaId == 0) {
         this.showMenu(this.mainMenu);
         return;
      }
      ObjectList items = new ObjectList();
      items.add((Object)"\u041e\u0431\u043d\u043e\u0432\u0438\u0442\u044c");
      if (this.canEndTurn()) {
         items.add((Object)"\u0417\u0430\u043a\u043e\u043d\u0447\u0438\u0442\u044c \u0445\u043e\u0434");
      }
      items.add((Object)"\u0412\u0430\u0448\u0438 \u0432\u043e\u0439\u0441\u043a\u0430");
      if (this.gameState.phase != 6) {
         items.add((Object)"\u041e\u0431\u0449\u0435\u043d\u0438\u0435");
      }
      if (this.gameState.areaId == 0) {
         items.add((Object)"\u0412\u0430\u0448\u0438 \u043f\u0440\u0435\u0434\u043c\u0435\u0442\u044b");
      }
      items.add((Object)"\u041c\u0438\u043d\u0438\u043a\u0430\u0440\u0442\u0430");
      // Positive area ids get room items; -1 gets attack history and arena collapse, -2 land
      // collapse, ids below -10 room collapse; other ids get nothing extra here.
      if (this.gameState.areaId > 0) {
         if (this.gameState.phase == 8) {
            items.add((Object)"\u0421\u043e\u0445\u0440\u0430\u043d\u0438\u0442\u044c \u043e\u0431\u043e\u0440\u043e\u043d\u0443");
            items.add((Object)"\u041e\u0442\u043c\u0435\u043d\u0438\u0442\u044c \u0438\u0437\u043c\u0435\u043d\u0435\u043d\u0438\u044f");
         } else if (this.gameState.phase != 6) {
            items.add((Object)"\u041f\u043e\u043a\u0438\u043d\u0443\u0442\u044c \u043a\u043e\u043c\u043d\u0430\u0442\u0443");
         }
         RecordEntry roomState = this.gameState.mapState;
         // Phase 7 with a finished room (flags 2) lets the head start the next level; phase 9
         // offers a paid restart while flags is 1 or 3 and competing for the next place when flags
         // is 2; other phases except 2 and 8 let the room head restart.
         if (this.gameState.phase == 7 && roomState.flags == 2) {
            if (roomState.title.equals(this.gameState.playerName)) {
               items.add((Object)"\u041d\u0430\u0447\u0430\u0442\u044c \u0441\u043b\u0435\u0434. \u0443\u0440\u043e\u0432\u0435\u043d\u044c");
            }
         } else if (this.gameState.phase == 9) {
            if (roomState.flags != 1 && roomState.flags != 3) {
               if (roomState.flags == 2) {
                  items.add((Object)"\u0421\u0440\u0430\u0437\u0438\u0442\u044c\u0441\u044f \u0437\u0430 \u0441\u043b\u0435\u0434. \u043c\u0435\u0441\u0442\u043e");
               }
            } else {
               items.add((Object)"\u041d\u0430\u0447\u0430\u0442\u044c \u0437\u0430\u043d\u043e\u0432\u043e");
            }
         } else if (this.gameState.phase != 2 && this.gameState.phase != 8 && roomState.title.equals(this.gameState.playerName)) {
            items.add((Object)"\u041d\u0430\u0447\u0430\u0442\u044c \u0437\u0430\u043d\u043e\u0432\u043e");
         }
         if (this.gameState.phase != 6) {
            items.add((Object)"\u0421\u0432\u0435\u0440\u043d\u0443\u0442\u044c \u043a\u043e\u043c\u043d\u0430\u0442\u0443");
         }
      } else if (this.gameState.areaId == -1) {
         items.add((Object)"\u0418\u0441\u0442\u043e\u0440\u0438\u044f \u043d\u0430\u043f\u0430\u0434\u0435\u043d\u0438\u0439");
         items.add((Object)"\u0421\u0432\u0435\u0440\u043d\u0443\u0442\u044c \u0430\u0440\u0435\u043d\u0443");
      } else if (this.gameState.areaId == -2) {
         items.add((Object)"\u0421\u0432\u0435\u0440\u043d\u0443\u0442\u044c \u0437\u0435\u043c\u043b\u0438");
      } else if (this.gameState.areaId < -10) {
         items.add((Object)"\u0421\u0432\u0435\u0440\u043d\u0443\u0442\u044c \u043a\u043e\u043c\u043d\u0430\u0442\u0443");
      }
      // Exit is listed only in phase 6 and materials only in phase 5.
      if (this.gameState.phase == 6) {
         items.add((Object)"\u0412\u044b\u0445\u043e\u0434");
      }
      if (this.gameState.phase == 5) {
         items.add((Object)"\u0412\u0430\u0448\u0438 \u043c\u0430\u0442\u0435\u0440\u0438\u0430\u043b\u044b");
      }
      this.castleMenu.setItems(items);
      this.showMenu(this.castleMenu);
   }

   /**
    * Builds the menu for a selected unit. A one-cell route gets the full unit menu; a longer route
    * with keepSelection gets a short unit menu; otherwise battleMenu lists actions on the last
    * cell. Nothing is shown when no item was added.
    */
   protected final void showUnitMenu(boolean keepSelection) {
      ObjectList items = new ObjectList();
      UnitList targetUnits = null;
      Point lastCell = (Point)this.routeCells.getLast();
      int areaId = this.gameState.areaId;
      // targetUnits stays null when the last cell has no army; canAddUnits treats null as false,
      // so the move item is not offered then.
      if (this.gameState.armies.contains(areaId, lastCell)) {
         targetUnits = this.gameState.armies.get(areaId, lastCell);
      }
      int flags = this.selectedUnit.flags();
      Menu menu;
      if (this.routeCells.size() == 1) {
         menu = this.unitMenu;
         items.add((Object)"\u0421\u043b\u0435\u0434. \u044e\u043d\u0438\u0442");
         if (this.gameState.areaId != 0) {
            items.add((Object)"\u041e\u0431\u043d\u043e\u0432\u0438\u0442\u044c");
         }
         if (this.canEndTurn()) {
            items.add((Object)"\u0417\u0430\u043a\u043e\u043d\u0447\u0438\u0442\u044c \u0445\u043e\u0434");
         }
         if (UnitDataUtil.hasFlag(flags, 4)) {
            items.add((Object)"\u041f\u0440\u0438\u0437\u044b\u0432");
            items.add((Object)"\u041e\u0431\u043c\u0435\u043d \u043c\u0435\u0441\u0442\u0430\u043c\u0438");
         }
         if (UnitDataUtil.hasFlag(flags, 32)) {
            items.add((Object)"\u041b\u0435\u0447\u0435\u043d\u0438\u0435");
            items.add((Object)"\u041c\u0430\u0441\u0441\u043e\u0432\u043e\u0435 \u043b\u0435\u0447\u0435\u043d\u0438\u0435");
            items.add((Object)"\u0421\u043d\u044f\u0442\u0438\u0435 \u0434\u0435\u0431\u0430\u0444\u0444\u0430");
         }
         if (UnitDataUtil.hasFlag(flags, 16384)) {
            BuffType[] types = BuffTypes.buffs();
            for (int i = 0; i < types.length; i++) {
               items.add((Object)types[i].name);
            }
         }
         if (this.gameState.areaId == 0) {
            items.add((Object)"\u0418\u0441\u043f\u043e\u043b\u044c\u0437\u043e\u0432\u0430\u0442\u044c");
         }
         if (this.selectedUnit.textureId > 0 && this.gameState.phase != 6 && this.gameState.phase != 2) {
            items.add((Object)"\u041e\u0431\u043d\u0443\u043b\u0438\u0442\u044c \u0445\u043e\u0434\u044b");
         }
         // The move-all or move-one toggle appears only when the start cell holds more than one
         // unit; its label names the mode that picking it switches to.
         Point cell = (Point)this.routeCells.get(0);
         if (this.gameState.armies.get(this.gameState.areaId, cell).size() > 1) {
            items.add((Object)(this.skipPath
                    ? "\u041f\u0435\u0440\u0435\u0434\u0432\u0438\u043d\u0443\u0442\u044c \u043e\u0434\u043d\u043e\u0433\u043e"
                    : "\u041f\u0435\u0440\u0435\u0434\u0432\u0438\u043d\u0443\u0442\u044c \u0432\u0441\u0435\u0445"));
         }
      } else if (keepSelection) {
         menu = this.unitMenu;
         items.add((Object)"\u0421\u043b\u0435\u0434. \u044e\u043d\u0438\u0442");
         if (this.gameState.areaId != 0) {
            items.add((Object)"\u041e\u0431\u043d\u043e\u0432\u0438\u0442\u044c");
         }
         if (this.canEndTurn()) {
            items.add((Object)"\u0417\u0430\u043a\u043e\u043d\u0447\u0438\u0442\u044c \u0445\u043e\u0434");
         }
         if (this.selectedUnit.textureId > 0 && this.gameState.phase != 6 && this.gameState.phase != 2) {
            items.add((Object)"\u041e\u0431\u043d\u0443\u043b\u0438\u0442\u044c \u0445\u043e\u0434\u044b");
         }
      } else {
         // Battle items follow the unit's flags: 4 gives damage spells, 32 heals, 16384 buffs,
         // 32768 curses; move is offered with 32 or 16384 when the last cell holds the player's
         // army with room for more.
         menu = this.battleMenu;
         if (UnitDataUtil.hasFlag(flags, 4)) {
            items.add((Object)"\u041f\u043e \u043e\u0434\u043d\u043e\u0439 \u0446\u0435\u043b\u0438");
            items.add((Object)"\u041c\u0430\u0441\u0441\u043e\u0432\u044b\u0439 \u0443\u0440\u043e\u043d");
         }
         if (UnitDataUtil.hasFlag(flags, 32)) {
            items.add((Object)"\u041b\u0435\u0447\u0435\u043d\u0438\u0435");
            items.add((Object)"\u041c\u0430\u0441\u0441\u043e\u0432\u043e\u0435 \u043b\u0435\u0447\u0435\u043d\u0438\u0435");
            items.add((Object)"\u0421\u043d\u044f\u0442\u0438\u0435 \u0434\u0435\u0431\u0430\u0444\u0444\u0430");
            if (this.canAddUnits(targetUnits)) {
               items.add((Object)"\u041f\u0435\u0440\u0435\u0434\u0432\u0438\u043d\u0443\u0442\u044c");
            }
         }
         if (UnitDataUtil.hasFlag(flags, 16384)) {
            BuffType[] types = BuffTypes.buffs();
            for (int i = 0; i < types.length; i++) {
               items.add((Object)types[i].name);
            }
            if (this.canAddUnits(targetUnits)) {
               items.add((Object)"\u041f\u0435\u0440\u0435\u0434\u0432\u0438\u043d\u0443\u0442\u044c");
            }
         }
         if (UnitDataUtil.hasFlag(flags, 32768)) {
            BuffType[] types = BuffTypes.curses();
            for (int i = 0; i < types.length; i++) {
               items.add((Object)types[i].name);
            }
         }
      }
      if (!items.isEmpty()) {
         menu.setItems(items);
         this.showMenu(menu);
      }
   }

   protected final void showSecondaryMenu() {
      if (this.gameState.areaId == 0) {
         this.showMenu(this.helpMenu);
      }
   }

   /**
    * Picks the cell menu by owner of the anchor-tile structure.
    */
   protected final void showCellMenu() {
      StructureType structure = this.gameState.structures.get(this.gameState.areaId, this.anchorTile);
      if (structure.title.equals(this.gameState.playerName)) {
         this.showMenu(this.mineMenu);
         return;
      }
      this.showMenu(this.messageMenu);
   }

   /**
    * Refills the dynamic menus from gameState before showing them, then shows a hint for the
    * area-0 main menu, the chat menu or the help menu.
    */
   private void showMenu(Menu menu) {
      if (menu == this.clanMenu) {
         ObjectList items = new ObjectList();
         for (int i = 0; i < Texts.roomNames.length; i++) {
            String roomName = Texts.roomNames[i];
            // Empty names and the trial room are left out; the trial room item sits on arenaMenu
            // instead.
            if (!roomName.equals("")
                    && !roomName.equals("\u041a\u043e\u043c\u043d\u0430\u0442\u0430 \u0438\u0441\u043f\u044b\u0442\u0430\u043d\u0438\u0439")) {
               items.add((Object)roomName);
            }
         }
         if (!this.gameState.clanName.equals("")) {
            items.add((Object)"\u041a\u043b\u0430\u043d\u043e\u0432\u044b\u0435 \u0437\u0435\u043c\u043b\u0438");
            items.add((Object)"\u041a\u043b\u0430\u043d\u043e\u0432\u0430\u044f \u043a\u043e\u043c\u043d\u0430\u0442\u0430");
         }
         items.add((Object)"\u041a\u0443\u0431\u043e\u043a \u0412\u044b\u0437\u043e\u0432\u0430");
         items.add((Object)"\u0421\u043b\u0435\u0434. \u0441\u0442\u0440.");
         this.clanMenu.setItems(items);
      } else if (menu == this.shopMenu) {
         ObjectList items = new ObjectList();
         items.add((Object)"\u0410\u0443\u043a\u0446\u0438\u043e\u043d");
         items.add((Object)"\u0422\u043e\u0440\u0433\u043e\u0432\u0430\u044f \u043f\u043b\u043e\u0449\u0430\u0434\u044c");
         items.add((Object)"\u041c\u0430\u0433\u0430\u0437\u0438\u043d \u0432\u0435\u0449\u0435\u0439");
         items.add((Object)"\u041c\u0430\u0433\u0430\u0437\u0438\u043d \u0441\u0432\u0438\u0442\u043a\u043e\u0432");
         // The multi-trader item needs permission 2 or 512, the X items only permission 2.
         if (this.gameState.hasPermission(2) || this.gameState.hasPermission(512)) {
            items.add((Object)"\u041c\u0443\u043b\u044c\u0442\u0438\u0445\u0430\u043d\u0442\u0435\u0440");
         }
         if (this.gameState.hasPermission(2)) {
            items.add((Object)"\u0412\u0435\u0449\u0438 \u0425");
         }
         items.add((Object)"\u041d\u0430\u0437\u0430\u0434");
         this.shopMenu.setItems(items);
      } else if (menu == this.armyMenu) {
         ObjectList items = new ObjectList();
         items.add((Object)"\u0412\u0430\u0448\u0438 \u0432\u043e\u0439\u0441\u043a\u0430");
         items.add((Object)"\u041d\u0430\u0435\u043c \u0432\u043e\u0439\u0441\u043a");
         items.add((Object)"\u0410\u0440\u0435\u043d\u0434\u0430 \u0432\u043e\u0439\u0441\u043a");
         // moves can be restored only while no unit is beyond x = 100 on the base level
         boolean canRestoreMoves;
         // Any level above 0 hides the item; on level 0 a single unit with image.x above 100 hides
         // it, for example units at x 40 and 120.
         if (this.gameState.maxLevel <= 0) {
            ObjectList units = this.gameState.getUnitsAtLevel(0);
            canRestoreMoves = true;
            for (int i = 0; i < units.size(); i++) {
               if (((UnitEntry)units.get(i)).image.x > 100) {
                  canRestoreMoves = false;
                  break;
               }
            }
         } else {
            canRestoreMoves = false;
         }
         if (canRestoreMoves) {
            items.add((Object)"\u0412\u043e\u0441\u0441\u0442\u0430\u043d\u043e\u0432\u0438\u0442\u044c \u0445\u043e\u0434\u044b");
         }
         items.add((Object)"\u041f\u0440\u043e\u0442\u0435\u043a\u0446\u0438\u044f \u044e\u043d\u0438\u0442\u043e\u0432");
         if (this.gameState.hasPermission(2)) {
            items.add((Object)"\u0421\u043e\u0437\u0434\u0430\u0442\u044c \u044e\u043d\u0438\u0442\u0430");
         }
         items.add((Object)"\u041d\u0430\u0437\u0430\u0434");
         this.armyMenu.setItems(items);
      } else if (menu == this.mapMenu) {
         ObjectList items = new ObjectList();
         items.add((Object)"\u041c\u0438\u043d\u0438\u043a\u0430\u0440\u0442\u0430");
         items.add((Object)"\u041f\u0435\u0440\u0435\u0439\u0442\u0438 \u043a \u043a\u043e\u043e\u0440\u0434\u0438\u043d\u0430\u0442\u0430\u043c");
         // Show-castle appears only at the highest level; unit drop also needs maxLevel above 0.
         if (this.gameState.maxLevel == this.gameState.currentLevel) {
            items.add((Object)"\u041f\u043e\u043a\u0430\u0437\u0430\u0442\u044c \u0432\u0430\u0448 \u0437\u0430\u043c\u043e\u043a");
         }
         items.add((Object)"\u041f\u0435\u0440\u0435\u0439\u0442\u0438 \u043a \u0443\u0440\u043e\u0432\u043d\u044e \u043a\u0430\u0440\u0442\u044b");
         if (this.gameState.maxLevel > 0 && this.gameState.maxLevel == this.gameState.currentLevel) {
            items.add((Object)"\u0414\u0435\u0441\u0430\u043d\u0442 \u044e\u043d\u0438\u0442\u043e\u0432");
         }
         items.add((Object)"\u041d\u0430\u0437\u0430\u0434");
         this.mapMenu.setItems(items);
      } else if (menu == this.exitMenu) {
         ObjectList items = new ObjectList();
         items.add((Object)"\u0412\u044b\u0445\u043e\u0434 \u0438\u0437 \u0438\u0433\u0440\u044b");
         items.add((Object)"\u041f\u0435\u0440\u0435\u0437\u0430\u0439\u0442\u0438");
         // The client-update item appears only when gameState.latestVersion is above 88.
         if (88 < this.gameState.latestVersion) {
            items.add((Object)"\u041e\u0431\u043d\u043e\u0432\u0438\u0442\u044c \u043a\u043b\u0438\u0435\u043d\u0442 \u0438\u0433\u0440\u044b");
         }
         items.add((Object)"\u041d\u0430\u0437\u0430\u0434");
         this.exitMenu.setItems(items);
      }
      this.menuFactory.show(menu);
      if (this.gameState.areaId == 0 && menu == this.mainMenu) {
         this.messageSink.show("\u0423\u043b\u0443\u0447\u0448\u0430\u0442\u044c \u0437\u0434\u0430\u043d\u0438\u044f \u0432 \u0437\u0430\u043c\u043a\u0435 \u043c\u043e\u0436\u043d\u043e \u0447\u0435\u0440\u0435\u0437 \u043f\u0443\u043d\u043a\u0442 \u041c\u0435\u043d\u044e \"\u0412\u0430\u0448 \u0437\u0430\u043c\u043e\u043a\", \u0443\u043f\u0440\u0430\u0432\u043b\u044f\u0442\u044c \u0432\u0430\u0448\u0438\u043c\u0438 \u044e\u043d\u0438\u0442\u0430\u043c\u0438 \u0438 \u043d\u0430\u043d\u0438\u043c\u0430\u0442\u044c \u043d\u043e\u0432\u044b\u0445 - \u0447\u0435\u0440\u0435\u0437 \"\u0412\u043e\u0439\u0441\u043a\u0430\"");
         return;
      }
      if (menu == this.buttons.get((short)1)) {
         this.messageSink.show("\u041e \u043d\u0430\u043b\u0438\u0447\u0438\u0438 \u043d\u043e\u0432\u044b\u0445 \u0441\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u0439 \u043e\u0442 \u0434\u0440\u0443\u0433\u0438\u0445 \u0438\u0433\u0440\u043e\u043a\u043e\u0432 \u043c\u043e\u0436\u043d\u043e \u0443\u0437\u043d\u0430\u0442\u044c \u043f\u043e \u0437\u043d\u0430\u043a\u0443 :message \u0432 \u0432\u0435\u0440\u0445\u043d\u0435\u0439  \u043f\u0440\u0430\u0432\u043e\u0439 \u0447\u0430\u0441\u0442\u0438 \u044d\u043a\u0440\u0430\u043d\u0430. \u041e \u043d\u0430\u043b\u0438\u0447\u0438\u0438 \u043d\u043e\u0432\u044b\u0445 \u043e\u043f\u043e\u0432\u0435\u0449\u0435\u043d\u0438\u0439 \u043e\u0442 \u0438\u0433\u0440\u044b - \u043f\u043e \u0437\u043d\u0430\u043a\u0443 :notice ");
         return;
      }
      if (menu == this.helpMenu) {
         this.messageSink.show("\u0418\u043d\u0444\u043e\u0440\u043c\u0430\u0446\u0438\u044e \u043e \u0432\u0430\u0436\u043d\u044b\u0445 \u044d\u043b\u0435\u043c\u0435\u043d\u0442\u0430\u0445 \u0438\u0433\u0440\u044b \u043c\u043e\u0436\u043d\u043e \u043d\u0430\u0439\u0442\u0438 \u0432 \u0441\u043f\u0440\u0430\u0432\u043a\u0435. \u0420\u0435\u043a\u043e\u043c\u0435\u043d\u0434\u0443\u0435\u0442\u0441\u044f \u043e\u0437\u043d\u0430\u043a\u043e\u043c\u0438\u0442\u044c\u0441\u044f \u0441 \u043d\u0435\u0439 \u0434\u043b\u044f \u043b\u0443\u0447\u0448\u0435\u0433\u043e \u043f\u043e\u043d\u0438\u043c\u0430\u043d\u0438\u044f \u0444\u0443\u043d\u043a\u0446\u0438\u043e\u043d\u0430\u043b\u0430 \u0438\u0433\u0440\u044b. \u041f\u043e\u0434\u0441\u043a\u0430\u0437\u043a\u0438 \u043c\u043e\u0436\u043d\u043e \u043e\u0442\u043a\u043b\u044e\u0447\u0438\u0442\u044c \u0432 \u043d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0430\u0445");
      }
   }

   /**
    * Asks for a turn update around the anchor tile; the "upd" reply goes to applyTurnResults.
    */
   private void requestUpdate() {
      QueryBuilder query = new QueryBuilder("upd");
      query.putPoint("pl", this.anchorTile);
      query.put("ri", this.gameState.areaId);
      this.requestSender.send(query);
   }

   /**
    * currentRoute is replaced even when the route is empty, but then nothing is sent and
    * pendingTarget keeps its old value.
    */
   protected final void sendRoute(WallSegments route, Point target) {
      this.currentRoute = route;
      if (!this.currentRoute.isEmpty()) {
         this.pendingTarget = target;
         QueryBuilder query = new QueryBuilder("gm");
         this.currentRoute.appendTo(query);
         query.put("ri", this.gameState.areaId);
         this.requestSender.send(query);
      }
   }

   /**
    * Checks before acting on the object at the last route cell, in order: flag 8388608 forbids it,
    * phase 2 needs the player's turn, and a cooldown blocks only non-neutral objects.
    */
   protected final void onAttackObject() {
      if (UnitDataUtil.hasFlag(this.selectedUnit.flags(), 8388608)) {
         this.alertHost.show("\u042d\u0442\u043e\u0442 \u044e\u043d\u0438\u0442 \u043d\u0435 \u043c\u043e\u0436\u0435\u0442 \u0430\u0442\u0430\u043a\u043e\u0432\u0430\u0442\u044c \u043e\u0431\u044a\u0435\u043a\u0442");
         return;
      }
      if (this.gameState.phase == 2 && !this.gameState.mapState.matchesTitle(this.gameState.playerName)) {
         this.alertHost.show("\u041d\u0435 \u0432\u0430\u0448 \u0445\u043e\u0434");
         return;
      }
      Point cell = (Point)this.routeCells.getLast();
      StructureType structure = this.gameState.structures.get(this.gameState.areaId, cell);
      if (this.selectedUnit.attackCooldown > 0 && !structure.title.equals("Neutral")) {
         String duration = UnitDataUtil.formatDuration(this.selectedUnit.attackCooldown, true, false);
         this.alertHost.show(new StringBuffer("\u042e\u043d\u0438\u0442 \u0441\u043c\u043e\u0436\u0435\u0442 \u0430\u0442\u0430\u043a\u043e\u0432\u0430\u0442\u044c \u044e\u043d\u0438\u0442\u043e\u0432 \u0438 \u043e\u0431\u044a\u0435\u043a\u0442\u044b \u0434\u0440\u0443\u0433\u0438\u0445 \u0438\u0433\u0440\u043e\u043a\u043e\u0432 \u0447\u0435\u0440\u0435\u0437 ")
                 .append(duration).toString());
         return;
      }
      // Type 5 is acted on at once without a question; this check comes before the ownership
      // checks, so type 5 never opens captureMenu.
      if (structure.typeId == 5) {
         this.castAbility((short)1);
         return;
      }
      // A non-neutral object outside phase 9 opens captureMenu; a neutral one in phase 9 does
      // nothing; type 6 gets the long level-move question; any other gets the short capture
      // question. Both questions use id 6.
      if (!structure.title.equals("Neutral") && this.gameState.phase != 9) {
         this.showMenu(this.captureMenu);
         return;
      }
      if (structure.title.equals("Neutral") && this.gameState.phase == 9) {
         return;
      }
      if (structure.typeId == 6) {
         this.alertHost.confirm("\u041f\u0440\u0438 \u043f\u0435\u0440\u0435\u043c\u0435\u0449\u0435\u043d\u0438\u0438 \u043d\u0430 \u043d\u043e\u0432\u044b\u0439 \u0443\u0440\u043e\u0432\u0435\u043d\u044c \u043a\u0430\u0440\u0442\u044b \u0432\u0441\u0435 \u0437\u0430\u0445\u0432\u0430\u0447\u0435\u043d\u043d\u044b\u0435 \u0448\u0430\u0445\u0442\u044b \u0431\u0443\u0434\u0443\u0442 \u043f\u043e\u0442\u0435\u0440\u044f\u043d\u044b. \u0412\u0441\u0435 \u0432\u0430\u0448\u0438 \u0432\u043e\u0439\u0441\u043a\u0430 \u043f\u0435\u0440\u0435\u043d\u0435\u0441\u0443\u0442\u0441\u044f \u043d\u0430 \u043d\u043e\u0432\u044b\u0439 \u0443\u0440\u043e\u0432\u0435\u043d\u044c \u043a\u0430\u0440\u0442\u044b. \u0412\u0435\u0440\u043d\u0443\u0442\u044c\u0441\u044f \u043d\u0430 \u043f\u0440\u0435\u0434. \u0443\u0440\u043e\u0432\u0435\u043d\u044c \u043a\u0430\u0440\u0442\u044b \u0431\u0443\u0434\u0435\u0442 \u043d\u0435\u043b\u044c\u0437\u044f. \u041f\u0435\u0440\u0435\u043c\u0435\u0441\u0442\u0438\u0442\u044c\u0441\u044f",
                 (short)6);
         return;
      }
      this.alertHost.confirm("\u0417\u0430\u0445\u0432\u0430\u0442\u0438\u0442\u044c", (short)6);
   }

   /**
    * Runs the base addAt, then shows a hint: in phase 6 for pathLength 1 or 2, in area 0 whenever
    * pathLength is not 0.
    */
   protected final void addAt(int index, Point cell, boolean flag) {
      super.addAt(index, cell, flag);
      if (this.gameState.phase == 6) {
         if (this.pathLength == 1) {
            this.messageSink.show("\u0414\u043b\u044f \u0432\u044b\u0431\u043e\u0440\u0430 \u0441\u043b\u0435\u0434\u0443\u044e\u0449\u0435\u0433\u043e \u044e\u043d\u0438\u0442\u0430 \u043d\u0430 \u043a\u043b\u0435\u0442\u043a\u0435 \u043a\u043b\u0438\u043a\u043d\u0438\u0442\u0435 \u043f\u043e \u043a\u043b\u0435\u0442\u043a\u0435 \u0435\u0449\u0451 \u0440\u0430\u0437. \u041a\u043e\u043b\u0438\u0447\u0435\u0441\u0442\u0432\u043e \u044e\u043d\u0438\u0442\u043e\u0432 \u043d\u0430 \u043a\u043b\u0435\u0442\u043a\u0435 \u0440\u0430\u0432\u043d\u043e \u043a\u043e\u043b\u0438\u0447\u0435\u0441\u0442\u0432\u0443 \u043a\u0432\u0430\u0434\u0440\u0430\u0442\u043e\u0432 \u0432\u043d\u0438\u0437\u0443 \u043a\u043b\u0435\u0442\u043a\u0438. \u0412\u044b\u0431\u0440\u0430\u043d\u043d\u044b\u0439 \u044e\u043d\u0438\u0442 \u043d\u0430 \u043a\u043b\u0435\u0442\u043a\u0435 \u043e\u0442\u043c\u0435\u0447\u0435\u043d \u043a\u0440\u0430\u0441\u043d\u044b\u043c \u043a\u0432\u0430\u0434\u0440\u0430\u0442\u043e\u043c");
            return;
         }
         if (this.pathLength == 2) {
            this.messageSink.show("\u0414\u043b\u044f \u043f\u0435\u0440\u0435\u043c\u0435\u0449\u0435\u043d\u0438\u044f \u044e\u043d\u0438\u0442\u0430 \u043d\u0430 \u0434\u0440\u0443\u0433\u0443\u044e \u043a\u043b\u0435\u0442\u043a\u0443 \u043a\u043b\u0438\u043a\u043d\u0438\u0442\u0435 \u043f\u043e \u044d\u0442\u043e\u0439 \u043a\u043b\u0435\u0442\u043a\u0435. \u0414\u043e\u043b\u0436\u0435\u043d \u043e\u0442\u043e\u0431\u0440\u0430\u0437\u0438\u0442\u044c\u0441\u044f \u043c\u0430\u0440\u0448\u0440\u0443\u0442 \u043f\u0435\u0440\u0435\u0434\u0432\u0438\u0436\u0435\u043d\u0438\u044f. \u041f\u043e\u0441\u043b\u0435 \u0447\u0435\u0433\u043e \u043a\u043b\u0438\u043a\u043d\u0438\u0442\u0435 \u043f\u043e \u043a\u043b\u0435\u0442\u043a\u0435 \u043f\u043e\u0432\u0442\u043e\u0440\u043d\u043e \u0434\u043b\u044f \u043f\u043e\u0434\u0442\u0432\u0435\u0440\u0436\u0434\u0435\u043d\u0438\u044f \u043f\u0435\u0440\u0435\u043c\u0435\u0449\u0435\u043d\u0438\u044f");
            return;
         }
      } else if (this.gameState.areaId == 0 && this.pathLength != 0) {
         this.messageSink.show("\u0414\u0432\u0438\u0433\u0430\u044f\u0441\u044c \u044e\u043d\u0438\u0442\u0430\u043c\u0438 \u043d\u0430 \u0432\u043e\u0441\u0442\u043e\u043a (\u0432\u043f\u0440\u0430\u0432\u043e), \u0432\u044b \u0431\u0443\u0434\u0435\u0442\u0435 \u0441\u0440\u0430\u0436\u0430\u0442\u044c\u0441\u044f \u0441 \u043d\u0435\u0439\u0442\u0440\u0430\u043b\u044c\u043d\u044b\u043c\u0438 \u044e\u043d\u0438\u0442\u0430\u043c\u0438 \u0438 \u0432\u043e\u0439\u0441\u043a\u0430\u043c\u0438 \u0434\u0440\u0443\u0433\u0438\u0445 \u0438\u0433\u0440\u043e\u043a\u043e\u0432, \u0430 \u0442\u0430\u043a\u0436\u0435 \u043d\u0430\u0445\u043e\u0434\u0438\u0442\u044c \u043d\u043e\u0432\u044b\u0435 \u0437\u0430\u043c\u043a\u0438, \u0437\u0430\u0445\u0432\u0430\u0442 \u043a\u043e\u0442\u043e\u0440\u044b\u0445 \u0434\u0430\u0441\u0442 \u0432\u043e\u0437\u043c\u043e\u0436\u043d\u043e\u0441\u0442\u044c \u0443\u043b\u0443\u0447\u0448\u0438\u0442\u044c \u0437\u0434\u0430\u043d\u0438\u0439 \u0432 \u0432\u0430\u0448\u0435\u043c \u0437\u0430\u043c\u043a\u0435");
      }
   }

   /**
    * After scrolling in phase 6, an anchor tile holding another owner's army triggers the attack
    * hint.
    */
   protected final void scrollBy(int dx, int dy) {
      super.scrollBy(dx, dy);
      int areaId = this.gameState.areaId;
      if (this.gameState.phase == 6 && this.gameState.armies.contains(areaId, this.anchorTile)
              && !this.gameState.armies.get(areaId, this.anchorTile).owner.equals(this.gameState.playerName)) {
         this.messageSink.show("\u0414\u043b\u044f \u0430\u0442\u0430\u043a\u0438 \u0432\u044b\u0431\u0435\u0440\u0438\u0442\u0435 \u044e\u043d\u0438\u0442\u0430, \u0437\u0430\u0442\u0435\u043c \u043a\u043b\u0435\u0442\u043a\u0443 \u0441 \u043f\u0440\u043e\u0442\u0438\u0432\u043d\u0438\u043a\u043e\u043c \u0438 \u043f\u043e\u0434\u0442\u0432\u0435\u0440\u0434\u0438\u0442\u0435 \u0430\u0442\u0430\u043a\u0443. \u0417\u0434\u043e\u0440\u043e\u0432\u044c\u0435 :\u0445\u043f \u0432\u0430\u0448\u0435\u0433\u043e \u044e\u043d\u0438\u0442\u0430 \u0443\u043c\u0435\u043d\u044c\u0448\u0438\u0442\u0441\u044f \u043d\u0430 \u0432\u0435\u043b\u0438\u0447\u0438\u043d\u0443 \u0437\u0430\u0449\u0438\u0442\u044b :\u0437\u0430\u0449\u0438\u0442\u0430 \u043f\u0440\u043e\u0442\u0438\u0432\u043d\u0438\u043a\u0430, \u0437\u0434\u043e\u0440\u043e\u0432\u044c\u0435 \u043f\u0440\u043e\u0442\u0438\u0432\u043d\u0438\u043a\u0430 - \u043d\u0430 \u0432\u0435\u043b\u0438\u0447\u0438\u043d\u0443 \u0430\u0442\u0430\u043a\u0438 :\u0430\u0442\u0430\u043a\u0430 \u044e\u043d\u0438\u0442\u0430");
      }
   }

   /**
    * Moves the selection to the last route cell. With skipPath the first five units of the start
    * cell move and the one with the fewest steps limits the route; minMoves starts at 999 so any
    * unit lowers it.
    */
   protected final void onDefault() {
      if (this.gameState.phase == 2 && !this.gameState.mapState.matchesTitle(this.gameState.playerName)) {
         this.alertHost.show("\u041d\u0435 \u0432\u0430\u0448 \u0445\u043e\u0434");
         return;
      }
      Point from = (Point)this.routeCells.get(0);
      Point to = (Point)this.routeCells.get(this.routeCells.size() - 1);
      ObjectList unitIds = new ObjectList();
      ObjectList units = new ObjectList();
      short minMoves = 999;
      int areaId = this.gameState.areaId;
      if (this.skipPath) {
         UnitList cellUnits = this.gameState.armies.get(areaId, from);
         for (int i = 0; i < cellUnits.size() && i < 5; i++) {
            HeroState unit = cellUnits.get(i);
            unitIds.addInt(unit.attack);
            units.add(unit);
            if (unit.textureId < minMoves) {
               minMoves = unit.textureId;
            }
         }
      } else {
         unitIds.addInt(this.selectedUnit.attack);
         units.add(this.selectedUnit);
         minMoves = this.selectedUnit.textureId;
      }
      // The route includes the start cell, so its steps are size minus 1. Example: 4 cells are 3
      // steps; a unit with 2 steps fails (4 > 3), one with 3 passes (4 > 4 is false).
      if (this.routeCells.size() > minMoves + 1) {
         this.alertHost.show("\u041d\u0435\u0434\u043e\u0441\u0442\u0430\u0442\u043e\u0447\u043d\u043e \u043e\u0447\u043a\u043e\u0432 \u043f\u0435\u0440\u0435\u0434\u0432\u0438\u0436\u0435\u043d\u0438\u044f");
         return;
      }
      for (int i = 0; i < units.size(); i++) {
         HeroState unit = (HeroState)units.get(i);
         // Any moving unit whose active buff carries flag 256 blocks the whole move.
         if (unit.activeBuff != null && unit.activeBuff.isActive() && UnitDataUtil.hasFlag(unit.activeBuff.flags, 256)) {
            this.alertHost.show("\u042d\u0442\u043e\u0442 \u044e\u043d\u0438\u0442 \u043d\u0435 \u043c\u043e\u0436\u0435\u0442 \u043f\u0435\u0440\u0435\u0434\u0432\u0438\u0433\u0430\u0442\u044c\u0441\u044f");
            return;
         }
      }
      // At most 5 units may share a cell: moving 3 onto a cell holding 3 gives 6 and is refused.
      if (this.gameState.armies.contains(areaId, to) && units.size() + this.gameState.armies.get(areaId, to).size() > 5) {
         this.alertHost.show("\u041c\u0430\u043a\u0441\u0438\u043c\u0430\u043b\u044c\u043d\u043e\u0435 \u043a\u043e\u043b-\u0432\u043e \u044e\u043d\u0438\u0442\u043e\u0432 \u043d\u0430 \u043a\u043b\u0435\u0442\u043a\u0435");
         return;
      }
      QueryBuilder query = new QueryBuilder("m");
      query.putList("un", unitIds);
      this.attachTargets(query);
      query.put("ri", this.gameState.areaId);
      this.addTargets(query, from, to);
      // cursor records the moved units and both ends with no extras; the "m" reply moves them
      // locally from the start to the end cell.
      this.cursor = new MoveCommand(units, from, to, null);
      this.requestSender.send(query);
   }

   /**
    * Attacks a unit on the last route cell from the cell before it; targetId 0 or less means no
    * defender chosen.
    */
   protected final void onSelect(int targetId, boolean confirmed) {
      if (this.gameState.phase == 2 && !this.gameState.mapState.matchesTitle(this.gameState.playerName)) {
         this.alertHost.show("\u041d\u0435 \u0432\u0430\u0448 \u0445\u043e\u0434");
         return;
      }
      Point from = (Point)this.routeCells.get(0);
      Point to = (Point)this.routeCells.get(this.routeCells.size() - 2);
      Point targetCell = (Point)this.routeCells.getLast();
      UnitList targets = this.gameState.armies.get(this.gameState.areaId, targetCell);
      int flags = this.selectedUnit.flags();
      // Units with flag 64 choose among several defenders: chooser screen 46 opens with request id
      // -8 and the target cell, answered through onScreenResult.
      if (UnitDataUtil.hasFlag(flags, 64) && targetId <= 0 && targets.size() > 1) {
         ObjectList args = new ObjectList(4);
         args.addInt(2);
         args.addInt(-8);
         args.add((Object)null);
         args.add(this.routeCells.getLast());
         this.serverLink.openWith((short)46, (short)10, args, true);
         return;
      }
      HeroState target;
      if (targetId <= 0) {
         target = targets.get(0);
      } else {
         target = targets.findById(targetId);
      }
      // A cooldown blocks attacks only on armies whose owner is not "Neutral".
      if (this.selectedUnit.attackCooldown > 0 && !targets.owner.equals("Neutral")) {
         String duration = UnitDataUtil.formatDuration(this.selectedUnit.attackCooldown, true, false);
         this.alertHost.show(new StringBuffer("\u042e\u043d\u0438\u0442 \u0441\u043c\u043e\u0436\u0435\u0442 \u0430\u0442\u0430\u043a\u043e\u0432\u0430\u0442\u044c \u044e\u043d\u0438\u0442\u043e\u0432 \u0438 \u043e\u0431\u044a\u0435\u043a\u0442\u044b \u0434\u0440\u0443\u0433\u0438\u0445 \u0438\u0433\u0440\u043e\u043a\u043e\u0432 \u0447\u0435\u0440\u0435\u0437 ")
                 .append(duration).toString());
         return;
      }
      if (!confirmed) {
         // expected counter damage to the attacker
         int damage = target.damage;
         // Flag 262144 cancels the three flag adjustments, while an active effect with flag 32
         // always applies. Example: damage 20, flag 2 and power 40 give 20 - 12 = 8; with health 8
         // the risk question (id 1) appears, since 8 >= 8.
         if (UnitDataUtil.hasFlag(flags, 1) && !UnitDataUtil.hasFlag(flags, 262144)) {
            damage = 0;
         }
         if (UnitDataUtil.hasFlag(flags, 2) && !UnitDataUtil.hasFlag(flags, 262144)) {
            damage -= (int)(this.selectedUnit.power * 0.3);
         }
         if (!UnitDataUtil.hasFlag(flags, 262144) && UnitDataUtil.hasFlag(flags, 1024)) {
            damage += (int)(1.8 * this.selectedUnit.power * 0.25);
         }
         Effect effect = this.selectedUnit.effect;
         if (effect != null && effect.isActive() && UnitDataUtil.hasFlag(effect.flags, 32)) {
            damage -= effect.amount;
         }
         if (damage >= this.selectedUnit.health) {
            this.pendingAttackIndex = targetId;
            this.alertHost.confirm("\u042e\u043d\u0438\u0442 \u043c\u043e\u0436\u0435\u0442 \u043f\u043e\u0433\u0438\u0431\u043d\u0443\u0442\u044c \u043f\u0440\u0438 \u0430\u0442\u0430\u043a\u0435. \u041f\u0440\u043e\u0434\u043e\u043b\u0436\u0438\u0442\u044c",
                    (short)1);
            return;
         }
      }
      // The attacker stops on the cell before the target, so addTargets ends at the second-to-last
      // cell.
      QueryBuilder query = new QueryBuilder("a");
      query.put("un", this.selectedUnit.attack);
      query.put("tar", target.attack);
      this.attachTargets(query);
      query.put("ri", this.gameState.areaId);
      this.addTargets(query, from, to);
      this.cursor = new MoveCommand(this.selectedUnit, from, to, null);
      this.requestSender.send(query);
   }

   /**
    * True only in a positive area while the room is running (flags 1) and mapState's title is the
    * player.
    */
   private boolean canEndTurn() {
      if (this.gameState.areaId > 0 && this.gameState.mapState.flags == 1 && this.gameState.mapState.matchesTitle(this.gameState.playerName)) {
         return true;
      }
      return false;
   }

   /**
    * Sends an object action of the given type, 1 capture or 2 release, for the object on the last
    * route cell. The mana check (cost 5) applies only to units with flag 4. The target cell and
    * type go into cursor extras for the "atob" reply.
    */
   private void castAbility(short type) {
      if (UnitDataUtil.hasFlag(this.selectedUnit.flags(), 4) && this.gameState.mana < UnitDataUtil.applyArmorReduction(this.selectedUnit, 5)) {
         this.alertHost.show("\u041d\u0435\u0434\u043e\u0441\u0442\u0430\u0442\u043e\u0447\u043d\u043e \u043c\u0430\u043d\u044b");
         return;
      }
      Point from = (Point)this.routeCells.get(0);
      Point to = (Point)this.routeCells.get(this.routeCells.size() - 2);
      Point targetCell = (Point)this.routeCells.getLast();
      QueryBuilder query = new QueryBuilder("atob");
      query.put("un", this.selectedUnit.attack);
      this.attachTargets(query);
      query.put("ty", type);
      query.put("ri", this.gameState.areaId);
      this.addTargets(query, from, to);
      ObjectList extras = new ObjectList(2);
      extras.add(targetCell);
      extras.addInt(type);
      this.cursor = new MoveCommand(this.selectedUnit, from, to, extras);
      this.requestSender.send(query);
   }

   /**
    * Heal costs 2, mass heal 5 and debuff removal 3 after applyArmorReduction, and each needs at
    * least one step left.
    */
   private void useHealing(String label, int targetId) {
      if (label.equals("\u041b\u0435\u0447\u0435\u043d\u0438\u0435") && this.gameState.mana < UnitDataUtil.applyArmorReduction(this.selectedUnit, 2)
              || label.equals("\u041c\u0430\u0441\u0441\u043e\u0432\u043e\u0435 \u043b\u0435\u0447\u0435\u043d\u0438\u0435")
              && this.gameState.mana < UnitDataUtil.applyArmorReduction(this.selectedUnit, 5)
              || label.equals("\u0421\u043d\u044f\u0442\u0438\u0435 \u0434\u0435\u0431\u0430\u0444\u0444\u0430")
              && this.gameState.mana < UnitDataUtil.applyArmorReduction(this.selectedUnit, 3)) {
         this.alertHost.show("\u041d\u0435\u0434\u043e\u0441\u0442\u0430\u0442\u043e\u0447\u043d\u043e \u043c\u0430\u043d\u044b");
         return;
      }
      Point from = (Point)this.routeCells.get(0);
      if (this.selectedUnit.textureId <= 0) {
         this.alertHost.show("\u041d\u0435\u0434\u043e\u0441\u0442\u0430\u0442\u043e\u0447\u043d\u043e \u043e\u0447\u043a\u043e\u0432 \u043f\u0435\u0440\u0435\u0434\u0432\u0438\u0436\u0435\u043d\u0438\u044f");
         return;
      }
      // A single heal without a chosen target takes the only unit on the cell; with 0 or several
      // units, and always for debuff removal, chooser screen 46 opens with request id -7 and the
      // label so the choice can be replayed.
      if ((label.equals("\u041b\u0435\u0447\u0435\u043d\u0438\u0435")
              || label.equals("\u0421\u043d\u044f\u0442\u0438\u0435 \u0434\u0435\u0431\u0430\u0444\u0444\u0430"))
              && targetId <= 0) {
         Point targetCell = (Point)this.routeCells.getLast();
         UnitList units = this.gameState.armies.get(this.gameState.areaId, targetCell);
         if (!label.equals("\u041b\u0435\u0447\u0435\u043d\u0438\u0435") || units.size() != 1) {
            ObjectList labelArgs = new ObjectList(1);
            labelArgs.add((Object)label);
            ObjectList args = new ObjectList(4);
            args.addInt(2);
            args.addInt(-7);
            args.add((Object)labelArgs);
            args.add(targetCell);
            this.serverLink.openWith((short)46, (short)10, args, true);
            return;
         }
         targetId = units.get(0).attack;
      }
      Point targetCell = (Point)this.routeCells.getLast();
      // Debuff removal is refused when the chosen unit has no active debuff.
      if (label.equals("\u0421\u043d\u044f\u0442\u0438\u0435 \u0434\u0435\u0431\u0430\u0444\u0444\u0430")) {
         HeroState target = this.gameState.armies.get(this.gameState.areaId, targetCell).findById(targetId);
         if (target.debuff == null || !target.debuff.isActive()) {
            this.alertHost.show("\u041d\u0430 \u044e\u043d\u0438\u0442\u0435 \u043d\u0435\u0442 \u0434\u0435\u0431\u0430\u0444\u0444\u0430");
            return;
         }
      }
      QueryBuilder query = new QueryBuilder("he");
      query.put("un", this.selectedUnit.attack);
      // ty is 1 for single heal, 2 for mass heal, 3 for debuff removal; only single heal and
      // debuff removal name a target.
      int healType = 0;
      if (label.equals("\u041b\u0435\u0447\u0435\u043d\u0438\u0435")) {
         healType = 1;
      } else if (label.equals("\u041c\u0430\u0441\u0441\u043e\u0432\u043e\u0435 \u043b\u0435\u0447\u0435\u043d\u0438\u0435")) {
         healType = 2;
      } else if (label.equals("\u0421\u043d\u044f\u0442\u0438\u0435 \u0434\u0435\u0431\u0430\u0444\u0444\u0430")) {
         healType = 3;
      }
      query.put("ty", healType);
      if (label.equals("\u041b\u0435\u0447\u0435\u043d\u0438\u0435")
              || label.equals("\u0421\u043d\u044f\u0442\u0438\u0435 \u0434\u0435\u0431\u0430\u0444\u0444\u0430")) {
         query.put("tar", targetId);
      }
      this.attachTargets(query);
      query.put("ri", this.gameState.areaId);
      // The caster acts from the cell before the target; with a one-cell route it stays on its
      // start cell.
      Point stepCell = this.lastStepCell();
      this.addTargets(query, from, stepCell);
      ObjectList extras = new ObjectList(3);
      extras.add(targetCell);
      extras.add((Object)label);
      extras.addInt(targetId);
      this.cursor = new MoveCommand(this.selectedUnit, from, stepCell, extras);
      this.requestSender.send(query);
   }

   /**
    * Single and mass buffs both cost 6 after applyArmorReduction, and a step is needed.
    */
   private void useBuff(String label, int targetId, boolean confirmed) {
      BuffType type = BuffTypes.byName(label);
      if (!type.mass && this.gameState.mana < UnitDataUtil.applyArmorReduction(this.selectedUnit, 6)
              || type.mass && this.gameState.mana < UnitDataUtil.applyArmorReduction(this.selectedUnit, 6)) {
         this.alertHost.show("\u041d\u0435\u0434\u043e\u0441\u0442\u0430\u0442\u043e\u0447\u043d\u043e \u043c\u0430\u043d\u044b");
         return;
      }
      Point from = (Point)this.routeCells.get(0);
      if (this.selectedUnit.textureId <= 0) {
         this.alertHost.show("\u041d\u0435\u0434\u043e\u0441\u0442\u0430\u0442\u043e\u0447\u043d\u043e \u043e\u0447\u043a\u043e\u0432 \u043f\u0435\u0440\u0435\u0434\u0432\u0438\u0436\u0435\u043d\u0438\u044f");
         return;
      }
      // Without a target id chooser screen 46 opens with request id -10, for mass buffs too.
      if (targetId <= 0) {
         ObjectList labelArgs = new ObjectList(1);
         labelArgs.add((Object)label);
         ObjectList args = new ObjectList(4);
         args.addInt(2);
         args.addInt(-10);
         args.add((Object)labelArgs);
         args.add(this.routeCells.getLast());
         this.serverLink.openWith((short)46, (short)10, args, true);
         return;
      }
      Point targetCell = (Point)this.routeCells.getLast();
      HeroState target = this.gameState.armies.get(this.gameState.areaId, targetCell).findById(targetId);
      // A single-target buff over an active buff asks confirmation id 7; pendingArgs keeps the
      // label and id for onConfirm.
      if (!confirmed && !type.mass && target.activeBuff != null && target.activeBuff.isActive()) {
         this.pendingArgs.clear();
         this.pendingArgs.add((Object)label);
         this.pendingArgs.addInt(targetId);
         this.alertHost.confirm("\u0417\u0430\u043c\u0435\u043d\u0438\u0442\u044c \u0431\u0430\u0444\u0444 \u044e\u043d\u0438\u0442\u0430",
                 (short)7);
         return;
      }
      QueryBuilder query = new QueryBuilder("buff");
      query.put("un", this.selectedUnit.attack);
      query.put("ty", type.id);
      query.put("tar", targetId);
      this.attachTargets(query);
      query.put("ri", this.gameState.areaId);
      Point stepCell = this.lastStepCell();
      this.addTargets(query, from, stepCell);
      ObjectList extras = new ObjectList(3);
      extras.add(targetCell);
      extras.add((Object)label);
      extras.addInt(targetId);
      this.cursor = new MoveCommand(this.selectedUnit, from, stepCell, extras);
      this.requestSender.send(query);
   }

   /**
    * "wa" holds every route cell after the start; a one-cell route sends its only cell. Example:
    * [A, B, C] sends [B, C]; [A] sends [A].
    */
   private void attachTargets(QueryBuilder query) {
      Point[] cells;
      if (this.routeCells.size() == 1) {
         cells = new Point[1];
         cells[0] = (Point)this.routeCells.get(0);
      } else {
         cells = new Point[this.routeCells.size() - 1];
         for (int i = 0; i < cells.length; i++) {
            cells[i] = (Point)this.routeCells.get(i + 1);
         }
      }
      query.putPoints("wa", cells);
   }

   /**
    * Second-to-last route cell, or the only cell of a one-cell route.
    */
   private Point lastStepCell() {
      Point cell;
      if (this.routeCells.size() == 1) {
         cell = (Point)this.routeCells.get(0);
      } else {
         cell = (Point)this.routeCells.get(this.routeCells.size() - 2);
      }
      return cell;
   }

   /**
    * The built route is kept in currentRoute before it is appended, so the reply's applyMoveResult
    * reads into the same route.
    */
   private void addTargets(QueryBuilder query, Point from, Point to) {
      this.currentRoute = this.buildRoute(from, to);
      this.currentRoute.appendTo(query);
   }

   /**
    * Reads nothing when currentRoute is empty.
    */
   private void applyMoveResult(ByteReader reader) {
      if (!this.currentRoute.isEmpty()) {
         this.serializer.readRoute(reader, this.currentRoute);
      }
   }

   /**
    * Status text follows phase and mapState.flags; the countdown restarts only when asked and
    * flags is 1, and flags values with no branch, such as -1, leave an empty status.
    */
   private void updateStatus(boolean restartTimer) {
      String status = "";
      int flags = this.gameState.mapState.flags;
      if (this.gameState.phase == 6) {
         status = "\u041a\u043e\u043c\u043d\u0430\u0442\u0430 \u043e\u0431\u0443\u0447\u0435\u043d\u0438\u044f";
      } else if (flags == 1) {
         if (restartTimer) {
            this.turnCounter.start(this.gameState.mapState.countdown);
         }
         if (this.gameState.phase == 2) {
            if (this.gameState.mapState.matchesTitle(this.gameState.playerName)) {
               status = "\u0412\u0430\u0448 \u0445\u043e\u0434";
            } else {
               status = new StringBuffer("\u0425\u043e\u0434 ").append(this.gameState.mapState.title).toString();
            }
         } else if (this.gameState.phase == 9) {
            status = "\u041e\u0441\u0442\u0430\u043b\u043e\u0441\u044c";
         } else {
            status = new StringBuffer("\u0413\u043b\u0430\u0432\u0430 \u043a\u043e\u043c\u043d\u0430\u0442\u044b: ")
                    .append(this.gameState.mapState.title).toString();
         }
         // Example: 45 seconds remaining appends a space, 45 and the seconds suffix; 0 or less
         // appends nothing.
         int seconds = this.turnCounter.remaining();
         if (seconds > 0) {
            status = new StringBuffer().append(status).append(" ").append(seconds).append("\u0441").toString();
         }
      } else if (flags == 2) {
         if (this.gameState.phase == 2) {
            String winner = this.gameState.mapState.title;
            if (!winner.equals("")) {
               status = new StringBuffer("\u041f\u043e\u0431\u0435\u0434\u0438\u0442\u0435\u043b\u044c: ").append(winner)
                       .toString();
            } else {
               status = "\u041d\u0438\u0447\u044c\u044f";
            }
         } else {
            status = "\u041a\u043e\u043c\u043d\u0430\u0442\u0430 \u0437\u0430\u0432\u0435\u0440\u0448\u0435\u043d\u0430";
         }
      } else if (flags == 3) {
         status = "\u0417\u0430\u043a\u043e\u043d\u0447\u0438\u043b\u043e\u0441\u044c \u0432\u0440\u0435\u043c\u044f";
      } else if (flags == 4) {
         status = "\u041a\u043e\u043c\u043d\u0430\u0442\u0430 \u0431\u044b\u043b\u0430 \u043f\u0440\u0435\u0440\u0432\u0430\u043d\u0430";
      }
      this.infoPanel.setStatus(status, true);
   }

   /**
    * Clears overlays, reads the update, which returns the cell to center on, reselects the
    * selected unit on its start cell as the "ert" reply does, and rebuilds the status with the
    * countdown restarted.
    */
   private void applyTurnResults(ByteReader reader) {
      this.gameState.overlays.clearArea(this.gameState.areaId);
      Point cell = this.serializer.readUpdate(reader, false);
      if (!this.routeCells.isEmpty()) {
         Point first = (Point)this.routeCells.get(0);
         int areaId = this.gameState.areaId;
         if (this.gameState.armies.contains(areaId, first)) {
            int index = this.gameState.armies.get(areaId, first).indexOfId(this.selectedUnit.attack);
            if (index >= 0) {
               this.addAt(index + 1, first, true);
            } else {
               this.addAt(0, first, true);
            }
         } else {
            this.addAt(0, first, true);
         }
      }
      this.updateStatus(true);
      this.centerOn(cell, true);
   }

   /**
    * Drops the cached area and its armies and moves the anchor to the capital before the update is
    * read, then returns to the castle.
    */
   private void reloadLevel(ByteReader reader) {
      this.gameState.areaCache.discard(this.gameState.areaId);
      this.gameState.overlays.clearArea(this.gameState.areaId);
      this.gameState.armies.clearArea(this.gameState.areaId);
      this.anchorTile.set(this.gameState.capitalPos);
      this.applyTurnResults(reader);
      this.returnToCastle();
   }

   /**
    * Applies the result of a move, attack or spell. After the route data, the selection is reset
    * to the action's end cell and cursor's units are moved there locally; a count of battle
    * records follows.
    */
   private void applyActionResults(ByteReader reader) {
      this.applyMoveResult(reader);
      Point target = this.cursor.to;
      this.routeCells.clear();
      this.routeCells.add(target);
      for (int i = 0; i < this.cursor.units.length; i++) {
         HeroState unit = this.cursor.units[i];
         UnitDataUtil.removeUnit(this.gameState, unit.attack, this.cursor.from, true);
         UnitDataUtil.recordAction(this.gameState, unit, target, this.gameState.playerName, this.gameState.clanName);
      }
      this.events.clear();
      this.rewards.clear();
      int areaId = this.gameState.areaId;
      byte count = reader.readByte();
      for (int i = 0; i < count; i++) {
         // Each record starts with the attacker value, then either full unit data or an id and
         // cell followed by owner-dependent fields.
         short attackerValue = reader.readShortOrZero();
         boolean fullUnit = reader.readBoolean();
         short gold = 0;
         byte crystals = 0;
         Point cell;
         UnitList units;
         int unitId;
         if (fullUnit) {
            UnitEntry entry = UnitEntry.read(reader);
            cell = entry.image;
            units = this.gameState.armies.get(areaId, cell);
            unitId = entry.unitData.attack;
            units.findById(unitId).copyFrom(entry.unitData, false);
            units.sort();
         } else {
            unitId = reader.readInt();
            cell = UnitDataUtil.readPoint(reader);
            units = this.gameState.armies.get(areaId, cell);
            short moves = 0;
            // For another owner's unit the record carries gold, crystals and loot; for the
            // player's own unit, remaining steps and points.
            if (!units.owner.equals(this.gameState.playerName)) {
               gold = reader.readShortOrZero();
               crystals = reader.readByte();
               this.rewards.add(this.readLoot(reader));
            } else {
               moves = reader.readShortOrZero();
               units.findById(unitId).points = reader.readInt();
            }
            this.movedUnits.add(new UnitMove(unitId, moves, cell));
         }
         // For the player's own army the reward block comes here; with the check above, each
         // record reads at most one reward block.
         if (units.owner.equals(this.gameState.playerName)) {
            gold = reader.readShortOrZero();
            crystals = reader.readByte();
            this.rewards.add(this.readLoot(reader));
         }
         short defenderValue = reader.readShortOrZero();
         int defenderId = reader.readInt();
         // The defender cell starts as the anchor tile and becomes the cell of the hit whose id
         // equals the defender id.
         Point defenderCell = this.anchorTile;
         byte hitCount = reader.readByte();
         for (int j = 0; j < hitCount; j++) {
            Point hitCell;
            int hitId;
            if (reader.readBoolean()) {
               UnitEntry entry = UnitEntry.read(reader);
               hitCell = entry.image;
               UnitList hitUnits = this.gameState.armies.get(areaId, hitCell);
               hitId = entry.unitData.attack;
               hitUnits.findById(hitId).copyFrom(entry.unitData, false);
               hitUnits.sort();
            } else {
               hitId = reader.readInt();
               hitCell = UnitDataUtil.readPoint(reader);
               short moves = 0;
               UnitList hitUnits = this.gameState.armies.get(areaId, hitCell);
               if (hitUnits.owner.equals(this.gameState.playerName)) {
                  moves = reader.readShortOrZero();
                  hitUnits.findById(hitId).points = reader.readInt();
               }
               this.movedUnits.add(new UnitMove(hitId, moves, hitCell));
            }
            if (defenderId == hitId) {
               defenderCell = hitCell;
            }
         }
         // Rewards are added to the totals and a BattleEvent with the current battleRound is
         // queued for display.
         this.gameState.gold += gold;
         this.gameState.crystals += crystals;
         BattleEvent event = new BattleEvent(this.gameState);
         event.init(target, cell, unitId, defenderCell, defenderId, this.battleRound, attackerValue, defenderValue, gold, crystals);
         this.events.add(event);
      }
      this.animationPending = false;
      boolean reselected = false;
      // When records exist, events are flagged for display at the end cell; if the selected unit
      // is among movedUnits, addAt gets index 0 on the end cell, otherwise its index plus one.
      if (!this.events.isEmpty()) {
         this.eventsPending = true;
         this.eventCell = target;
         for (int i = 0; i < this.movedUnits.size(); i++) {
            UnitMove move = (UnitMove)this.movedUnits.get(i);
            if (move.unitId == this.selectedUnit.attack) {
               this.addAt(0, target, true);
               reselected = true;
               break;
            }
         }
      }
      if (!reselected) {
         this.addAt(this.gameState.armies.get(areaId, target).indexOfId(this.selectedUnit.attack) + 1, target, true);
      }
      this.centerOn(target, true);
   }

   /**
    * Loot list: kind 1 items drawn in Palette.item without blinking, kinds 2 and 3 as text lines.
    * Text kinds are read even when option 256 is set, so the stream stays aligned, and only adding
    * is skipped. Other kinds read no further bytes.
    */
   private ObjectList readLoot(ByteReader reader) {
      byte count = reader.readByte();
      ObjectList loot = new ObjectList();
      for (int i = 0; i < count; i++) {
         short kind = (short)reader.readByte();
         if (kind == 1) {
            LootItem item = UnitDataUtil.readDrop(reader);
            LootStyle style = new LootStyle();
            style.color = Palette.item;
            style.blink = false;
            item.setStyle(style);
            loot.add(item);
         } else if (kind == 2) {
            String text = reader.readString();
            if (!this.gameState.hasOption(256)) {
               loot.add(new TextLine(text));
            }
         } else if (kind == 3) {
            byte parts = reader.readByte();
            if (!this.gameState.hasOption(256)) {
               String text = new StringBuffer()
                       .append(UnitDataUtil.plural(parts, "\u0447\u0430\u0441\u0442\u0438\u0446\u0430",
                               "\u0447\u0430\u0441\u0442\u0438\u0446\u044b", "\u0447\u0430\u0441\u0442\u0438\u0446"))
                       .append(" \u0432\u0435\u0449\u0435\u0439").toString();
               loot.add(new TextLine(text));
            }
         }
      }
      return loot;
   }

   /**
    * Replaces the area from a full snapshot after clearing overlays, armies and units, and centers
    * on the cell the snapshot returns.
    */
   private void finishRestore(ByteReader reader) {
      this.gameState.overlays.clearArea(this.gameState.areaId);
      this.gameState.armies.clearArea(this.gameState.areaId);
      this.gameState.getUnits().clear();
      Point cell = this.serializer.readFull(reader, false, false);
      this.updateStatus(true);
      this.centerOn(cell, true);
   }

   /**
    * Result 2 reports the wait time; result 1 takes a coin and assigns one ActiveBuff object to
    * every unit, so all of them share that instance; other results do nothing.
    */
   private void applyProtection(ByteReader reader) {
      short result = (short)reader.readByte();
      if (result == 2) {
         int seconds = reader.readInt();
         String duration = UnitDataUtil.formatDuration(seconds, true, false);
         this.alertHost.show(new StringBuffer("\u041f\u0440\u043e\u0442\u0435\u043a\u0446\u0438\u044f \u043c\u043e\u0436\u0435\u0442 \u0431\u044b\u0442\u044c \u0430\u043a\u0442\u0438\u0432\u0438\u0440\u043e\u0432\u0430\u043d\u0430 \u0447\u0435\u0440\u0435\u0437 ")
                 .append(duration).toString());
         return;
      }
      if (result == 1) {
         this.gameState.coins--;
         ActiveBuff protection = new ActiveBuff(reader.readShortOrZero(), reader.readShortOrZero(), reader.readInt());
         ObjectList units = this.gameState.getUnits();
         for (int i = 0; i < units.size(); i++) {
            ((UnitEntry)units.get(i)).unitData.activeBuff = protection;
         }
         this.alertHost.show("\u0423\u0441\u043f\u0435\u0448\u043d\u043e \u0441\u0434\u0435\u043b\u0430\u043d\u043e");
      }
   }

   /**
    * Keeps the selection consistent after other screens: if the start cell's army is gone or holds
    * fewer units than pathLength, addAt gets index 0.
    */
   private void restoreSelection() {
      if (this.pathLength > 0) {
         Point first = (Point)this.routeCells.get(0);
         int areaId = this.gameState.areaId;
         if (this.gameState.armies.contains(areaId, first)) {
            if (this.gameState.armies.get(areaId, first).size() < this.pathLength) {
               this.addAt(0, first, true);
            }
         } else {
            this.addAt(0, first, true);
         }
      }
      // The offset in cells from viewOrigin to the anchor becomes pixels through cellSize; for
      // example anchor (12,7), origin (10,5) and a cell size of 16 scroll by (32,32).
      int dx = this.anchorTile.x - this.viewOrigin.x;
      int dy = this.anchorTile.y - this.viewOrigin.y;
      this.refreshUnits(this.viewOrigin, false);
      this.scrollBy(dx * UnitDataUtil.cellSize, dy * UnitDataUtil.cellSize);
   }

   /**
    * Any current selection is first given index 0 on its start cell, then the new unit is selected
    * at its index plus one.
    */
   private void selectUnit(int unitId, Point cell) {
      if (this.pathLength > 0) {
         this.addAt(0, (Point)this.routeCells.get(0), true);
      }
      this.addAt(this.gameState.armies.get(this.gameState.areaId, cell).indexOfId(unitId) + 1, cell, true);
      this.centerOn(cell, false);
   }

   /**
    * Leaves the current area locally: area 0, phase 0, full mana, anchor on the capital and
    * move-one mode.
    */
   private void returnToCastle() {
      this.menuFactory.reset();
      this.gameState.areaId = 0;
      this.gameState.phase = 0;
      this.gameState.mana = this.gameState.maxMana;
      this.anchorTile.set(this.gameState.capitalPos);
      this.skipPath = false;
      this.showCommandMenu();
      this.centerOn(this.gameState.capitalPos, true);
      // Flags -1 matches no branch in updateStatus, so the status line ends up empty and
      // canEndTurn returns false.
      this.gameState.mapState.flags = -1;
      this.updateStatus(true);
   }

   /**
    * Gives the area-0 menu a fixed title when the base class returns an empty one.
    */
   protected final String menuTitle() {
      String title = super.menuTitle();
      if (title.equals("") && this.gameState.areaId == 0) {
         title = "\u041c\u0435\u043d\u044e2";
      }
      return title;
   }

   /**
    * False for null, for another owner's army and for a cell already holding 5 units.
    */
   private boolean canAddUnits(UnitList units) {
      if (units != null && units.owner.equals(this.gameState.playerName) && units.size() < 5) {
         return true;
      }
      return false;
   }

   /**
    * In phase 6 shows three hints at once, about counterattacks, rewards and losing units.
    */
   protected final void showTurnHints() {
      if (this.gameState.phase == 6) {
         this.messageSink.showAll(new String[]{"\u041d\u0435\u0439\u0442\u0440\u0430\u043b\u044c\u043d\u044b\u0435 \u044e\u043d\u0438\u0442\u044b \u043a\u043e\u043d\u0442\u0440\u0430\u0442\u0430\u043a\u0443\u044e\u0442 \u043e\u0434\u0438\u043d \u0440\u0430\u0437 \u043f\u0440\u0438 \u043a\u0430\u0436\u0434\u043e\u0439 \u0430\u0442\u0430\u043a\u0435, \u0435\u0441\u043b\u0438 \u0443 \u043d\u0438\u0445 \u0435\u0441\u0442\u044c \u0445\u043e\u0434\u044b. \u0417\u0434\u043e\u0440\u043e\u0432\u044c\u0435 \u0432\u0430\u0448\u0435\u0433\u043e \u044e\u043d\u0438\u0442\u0430 \u0443\u043c\u0435\u043d\u044c\u0448\u0430\u0435\u0442\u0441\u044f \u043d\u0430 \u0432\u0435\u043b\u0438\u0447\u0438\u043d\u0443 \u0430\u0442\u0430\u043a\u0438 \u043d\u0435\u0439\u0442\u0440. \u044e\u043d\u0438\u0442\u0430, \u0437\u0434\u043e\u0440\u043e\u0432\u044c\u0435 \u043d\u0435\u0439\u0442\u0440. \u044e\u043d\u0438\u0442\u0430 - \u043d\u0430 \u0432\u0435\u043b\u0438\u0447\u0438\u043d\u0443 \u0437\u0430\u0449\u0438\u0442\u044b \u0432\u0430\u0448\u0435\u0433\u043e \u044e\u043d\u0438\u0442\u0430",
                 "\u0417\u0430 \u0443\u0431\u0438\u0439\u0441\u0442\u0432\u043e \u043d\u0435\u0439\u0442\u0440\u0430\u043b\u044c\u043d\u044b\u0445 \u044e\u043d\u0438\u0442\u043e\u0432 \u043c\u043e\u0436\u043d\u043e \u043f\u043e\u043b\u0443\u0447\u0438\u0442\u044c \u0437\u043e\u043b\u043e\u0442\u043e :\u0433\u043e\u043b\u0434 , \u043a\u0440\u0438\u0441\u0442\u0430\u043b\u043b\u044b :\u0433\u0435\u043c \u0438 \u043c\u0430\u0442\u0435\u0440\u0438\u0430\u043b\u044b, \u043d\u043e \u0432 \u043a\u043e\u043c\u043d\u0430\u0442\u0430\u0445 \u0448\u0430\u043d\u0441 \u0432\u044b\u043f\u0430\u0434\u0435\u043d\u0438\u044f \u043d\u0435\u0431\u043e\u043b\u044c\u0448\u043e\u0439",
                 "\u0412\u043e\u0441\u043a\u0440\u0435\u0441\u0438\u0442\u044c \u0441\u0432\u043e\u0438\u0445 \u044e\u043d\u0438\u0442\u043e\u0432 \u0432 \u043a\u043e\u043c\u043d\u0430\u0442\u0435 \u043d\u0435\u043b\u044c\u0437\u044f. \u0412 \u0441\u043b\u0443\u0447\u0430\u0435 \u043f\u043e\u0442\u0435\u0440\u0438 \u0432\u0441\u0435\u0445 \u044e\u043d\u0438\u0442\u043e\u0432 \u043c\u043e\u0436\u043d\u043e \u043d\u0430\u0447\u0430\u0442\u044c (\u0447\u0435\u0440\u0435\u0437 \u043c\u0435\u043d\u044e) \u043a\u043e\u043c\u043d\u0430\u0442\u0443 \u0437\u0430\u043d\u043e\u0432\u043e"});
      }
   }
}
