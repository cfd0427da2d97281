/*
 * Shows a paged list of mines, each with a position and an amount, fetched with "gmil". Selecting
 * a mine stores it and opens a menu to show it on the map or leave it. Leaving is refused while
 * units stand at the mine's position; otherwise, after confirmation, "lemi" is sent with the
 * position and the current page. Its response turns the local terrain at that position neutral and
 * then reloads the list from the same response.
 */
package unnamed;

public final class MineSelect extends PagedMenu {
   private final TextBlock mapActions = menuFactory.create(new String[]{"Показать на карте", "Покинуть шахту"});
   /**
    * Set by onItemSelected; the map actions and onConfirm read it, so they rely on a mine having
    * been selected.
    */
   private PositionedAmount mine;
   private PositionedAmount[] mines;

   public MineSelect(GameContext2 context) {
      super(context);
   }

   public final void init(short state, ObjectList args) {
      if(state == 1) {
         this.titleBar.setTitle("Список шахт", true);
         ScaledOption pageInfo;
         (pageInfo = new ScaledOption(this.settings.getContentArea())).enabled = false;
         super.setPageInfo(pageInfo);
         super.resetOffset();
      }

   }

   public final void onResponse(PacketReader reader, String command) {
      if(command == "gmil") {
         this.readMines(reader);
      } else if(command == "lemi") {
         // Read before readMines replaces the list; the stored mine object stays usable.
         Point position = this.mine.position;
         // The "lemi" response starts with one short, stored as the terrain income, and then has
         // the same layout as "gmil".
         short bonus = reader.readShort();
         // the abandoned mine becomes neutral on the local map
         if(this.player.bank.contains(this.player.selectedUnit, position)) {
            TerrainInfo terrain;
            (terrain = this.player.bank.get(this.player.selectedUnit, position)).owner = "Neutral";
            terrain.level = 0;
            terrain.ownerDetail = "";
            terrain.income = bonus;
         }

         this.readMines(reader);
      }

   }

   public final void onCommand(TextBlock block, String label) {
      if(block == this.commands) {
         super.onCommand(block, label);
      } else if(block == this.mapActions) {
         if(label.equals("Показать на карте")) {
            ObjectList args;
            (args = new ObjectList(1)).add(this.mine.position);
            this.navigator.send((short)100, (short)11, args, false);
         } else if(label.equals("Покинуть шахту")) {
            // The selected unit is the key for the unit lookup at the mine's position.
            int playerId = this.player.selectedUnit;
            if(this.player.inventory.contains(playerId, this.mine.position)) {
               this.dialogs.showMessage("Невозможно покинуть шахту, в которой есть юниты");
            } else {
               this.dialogs.show("Покинуть шахту", (short)1);
            }
         }
      }

   }

   protected final void onItemSelected(int index, String label) {
      this.mine = this.mines[index];
      this.onAction(this.mapActions);
   }

   protected final void onPageChanged(int page, int count) {
      RequestBuilder request;
      (request = new RequestBuilder("gmil")).setInt("pl", page);
      request.setInt("c", count);
      this.sender.send(request);
   }

   protected final void onAction(TextBlock block) {
      if(block == this.commands) {
         ObjectList lines = new ObjectList();
         super.addCommands(lines);
         this.commands.setLines(lines);
      }

      menuFactory.show(block);
   }

   public final void onConfirm(short choice) {
      if(choice == 1) {
         Point position = this.mine.position;
         RequestBuilder request;
         (request = new RequestBuilder("lemi")).setInt("x", position.x);
         request.setInt("y", position.y);
         // Sends the current page and size so that the response can carry that page refreshed.
         request.setInt("pl", this.currentPage);
         request.setInt("c", this.pageSize);
         this.sender.send(request);
      }

   }

   private void readMines(PacketReader reader) {
      // Layout: total count, then a byte giving the number of mines on this page, then a point and
      // a short amount for each mine.
      this.totalItems = reader.readSmallShort();
      this.mines = new PositionedAmount[reader.readByte()];

      for(int i = 0; i < this.mines.length; ++i) {
         PositionedAmount[] mines = this.mines;
         PositionedAmount entry;
         (entry = new PositionedAmount()).position = GameUtils.readPoint(reader);
         entry.amount = reader.readShort();
         mines[i] = entry;
      }

      this.currentPage = this.offset;
      super.setItems(this.mines, true);
   }
}
