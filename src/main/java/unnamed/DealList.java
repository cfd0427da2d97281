/*
 * Shows a paged list of deals fetched with "gude", which can be filtered by one player id, and
 * shows an unread counter above the list. onPageChanged sends the filter id, page and count; the
 * "gude" response rebuilds the deals and sets the unread count, and "marud" clears the unread
 * marks locally. The command menu offers marking everything read, filtering by a player, dropping
 * the filter, and checking a pair of player ids. Selecting a deal marks it read locally and
 * navigates with it.
 */
package unnamed;

public final class DealList extends PagedMenu {
   /**
    * Holds the player id sent as the filter; 0 means no filter, and the option to show all deals
    * appears only when it is above 0.
    */
   private int dealCount = 0;
   private int unreadCount = 0;
   /**
    * Starts empty so that a "marud" response or a paint before the first page does not touch a
    * null array.
    */
   private TransferLine[] deals = new TransferLine[0];
   private final TextInputForm playerIdField = new TextInputForm(7, "ID игрока");
   private final TextInputForm playerIdPair = new TextInputForm(new int[]{7, 7}, new String[]{"ID игрока", "ID игрока"});

   public DealList(GameContext2 context) {
      super(context);
   }

   public final void init(short state, ObjectList args) {
      if(state == 1) {
         this.titleBar.setTitle("Список сделок", false);
         ScaledOption pageInfo;
         (pageInfo = new ScaledOption(this.settings.getContentArea())).enabled = false;
         super.setPageInfo(pageInfo);
         super.resetOffset();
      }

   }

   public final void onResponse(PacketReader reader, String command) {
      if(command == "gude") {
         // The page is recorded only once its data arrives.
         this.currentPage = this.offset;
         this.totalItems = reader.readInt32();
         this.unreadCount = reader.readInt();
         this.deals = new TransferLine[reader.readByte()];

         for(int i = 0; i < this.deals.length; ++i) {
            TransferLine[] deals = this.deals;
            TransferLine deal;
            (deal = new TransferLine()).rank = reader.readInt32();
            deal.from = reader.readInt32();
            deal.to = reader.readInt32();
            deal.amount = reader.readInt32();
            deal.iconType = (short)reader.readByte();
            deal.actionType = (short)reader.readByte();
            deal.note = Stats.format(GameUtils.readStats(reader), true, false);
            deals[i] = deal;
         }

         this.setItems(this.deals, true);
      } else if(command == "marud") {
         // iconType 1 marks an unread deal; the server confirmed all as read, so every such mark
         // is cleared and the counter reset.
         this.unreadCount = 0;

         for(int i = 0; i < this.deals.length; ++i) {
            TransferLine deal;
            if((deal = this.deals[i]).iconType == 1) {
               deal.iconType = 0;
            }
         }
      }

   }

   public final void paint(GraphicsContext g, Bounds bounds, int y) {
      g.setColor(Colors.silver);
      // The counter takes the first line, so the list starts one line lower and is one line
      // shorter.
      g.drawCenteredText((new StringBuffer("Не просмотрено: ")).append(this.unreadCount).toString(), bounds.width, y);
      super.paint(g, bounds, y + bounds.lineHeight, bounds.contentHeight - bounds.lineHeight);
   }

   public final void onNumberEntered(TextInputForm form) {
      if(form == this.playerIdField) {
         int playerId;
         if((playerId = form.getNumber(0)) <= 0) {
            this.dialogs.showMessage("Недопустимое значение");
         } else {
            // A valid id becomes the filter, and paging restarts from the beginning with it.
            this.dealCount = playerId;
            super.resetOffset();
         }

      } else if(form == this.playerIdPair) {
         int firstId = form.getNumber(0);
         int secondId = form.getNumber(1);
         // Both ids must be positive and different; 5 and 5 is rejected.
         if(firstId > 0 && secondId > 0 && firstId != secondId) {
            ObjectList args;
            (args = new ObjectList(2)).addInt(firstId);
            args.addInt(secondId);
            this.navigator.send((short)56, (short)-2, args, true);
         } else {
            this.dialogs.showMessage("Недопустимое значение");
         }

      } else {
         super.onNumberEntered(form);
      }
   }

   public final void onCommand(TextBlock block, String label) {
      if(block == this.commands) {
         // Only sends the request; the local marks change when the "marud" response arrives.
         if(label.equals("Отметить все прочитанными")) {
            this.sender.send("marud");
         } else if(label.equals("Показать сделки игрока")) {
            this.screen.showOverlay(this.playerIdField);
         } else if(label.equals("Показать все сделки")) {
            this.dealCount = 0;
            super.resetOffset();
         } else if(label.equals("Проверка игроков")) {
            this.screen.showOverlay(this.playerIdPair);
         } else {
            super.onCommand(block, label);
         }
      }

   }

   protected final void onItemSelected(int index, String label) {
      TransferLine deal;
      // Marks the deal read locally and lowers the counter without a server request; a deal
      // already read leaves the counter unchanged.
      if((deal = this.deals[index]).iconType == 1) {
         deal.iconType = 0;
         --this.unreadCount;
      }

      ObjectList args;
      (args = new ObjectList(1)).add(deal);
      this.navigator.send((short)56, (short)-1, args, true);
   }

   protected final void onAction(TextBlock block) {
      if(block == this.commands) {
         ObjectList lines = new ObjectList();
         super.addCommands(lines);
         // Each option is offered only when it can change something.
         if(this.unreadCount > 0) {
            lines.add("Отметить все прочитанными");
         }

         if(this.dealCount > 0) {
            lines.add("Показать все сделки");
         }

         lines.add("Показать сделки игрока");
         lines.add("Проверка игроков");
         this.commands.setLines(lines);
      }

      menuFactory.show(block);
   }

   protected final void onPageChanged(int page, int count) {
      RequestBuilder request;
      (request = new RequestBuilder("gude")).setInt("pid", this.dealCount);
      request.setInt("pl", page);
      request.setInt("c", count);
      this.sender.send(request);
   }
}
