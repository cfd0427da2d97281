/*
 * Shows a paged list of the player's materials fetched with "gml". Selecting one offers crafting
 * with it or selling it. Selling asks for a quantity, checks it against the stock count, shows the
 * total price for confirmation, and sends "sema". The "sema" response then adds the gold and
 * lowers the count locally, using the quantity and selection stored before the request.
 */
package unnamed;

public final class SellItem extends PagedMenu {
   /**
    * Kept from the quantity entry until the "sema" response, which uses it for both gold and
    * count.
    */
   private int quantity;
   private final TextBlock actions = menuFactory.create(new String[]{"Создать вещь", "Продать"});
   private final TextInputForm quantityField = new TextInputForm(4, "Количество");
   private CountedLine[] stock;
   private CountedLine selected;

   public SellItem(GameContext2 context) {
      super(context);
   }

   public final void init(short state, ObjectList args) {
      if(state == 1) {
         this.titleBar.setTitle("Ваши материалы", true);
         ScaledOption pageInfo;
         (pageInfo = new ScaledOption(this.settings.getContentArea())).enabled = false;
         super.setPageInfo(pageInfo);
         super.resetOffset();
      }

   }

   /**
    * Shows the cached stock again without asking the server.
    */
   public final void refresh() {
      super.setItems(this.stock, true);
   }

   public final void onResponse(PacketReader reader, String command) {
      if(command == "gml") {
         this.currentPage = this.offset;
         // Total and page counts both come from single bytes.
         this.totalItems = reader.readByte();
         this.stock = new CountedLine[reader.readByte()];

         for(int i = 0; i < this.stock.length; ++i) {
            this.stock[i] = new CountedLine(reader.readSmallShort(), reader.readShort(), reader.readShort());
         }

         this.setItems(this.stock, true);
      } else if(command == "sema") {
         // Selling 5 at an amount of 20 adds 100 gold and lowers the count by 5.
         this.player.gold += this.quantity * this.selected.amount;
         this.selected.count -= this.quantity;
      }

   }

   public final void onNumberEntered(TextInputForm form) {
      if(form == this.quantityField) {
         int amount;
         if((amount = this.quantityField.getNumber(0)) <= 0) {
            this.dialogs.showMessage("Недопустимое значение");
         } else if(amount > this.selected.count) {
            this.dialogs.showMessage("Недостаточно материалов");
         } else {
            this.quantity = amount;
            // The price shown is quantity times the material's amount, matching what the response
            // later adds.
            this.dialogs.show((new StringBuffer("Продать ")).append(amount).append(" ").append(this.selected.label).append(" за").append(" ").append(amount * this.selected.amount).append(" :gold").append(" ").toString(), (short)1);
         }

      } else {
         super.onNumberEntered(form);
      }
   }

   public final void onConfirm(short choice) {
      if(choice == 1) {
         RequestBuilder request;
         (request = new RequestBuilder("sema")).setInt("mtid", this.selected.typeCode);
         request.setInt("c", this.quantity);
         this.sender.send(request);
      }

   }

   public final void onCommand(TextBlock block, String label) {
      if(block == this.commands) {
         if(label.equals("Ваши вещи")) {
            // Opens the item screen directly, without arguments.
            this.navigator.push((short)14);
         } else {
            super.onCommand(block, label);
         }
      } else if(block == this.actions) {
         if(label.equals("Создать вещь")) {
            ObjectList args;
            (args = new ObjectList(2)).add(this.selected);
            args.add(this.stock);
            this.navigator.send((short)51, (short)1, args, true);
         } else if(label.equals("Продать")) {
            // The prompt shows the current count as the maximum.
            this.quantityField.setLabel2(0, (new StringBuffer("Количество (макс. ")).append(this.selected.count).append(")").toString());
            this.screen.showOverlay(this.quantityField);
         }
      }

   }

   protected final void onItemSelected(int index, String label) {
      this.selected = this.stock[index];
      this.onAction(this.actions);
   }

   protected final void onPageChanged(int page, int count) {
      RequestBuilder request;
      (request = new RequestBuilder("gml")).setInt("pl", page);
      request.setInt("c", count);
      this.sender.send(request);
   }

   protected final void onAction(TextBlock block) {
      if(block == this.commands) {
         ObjectList lines = new ObjectList();
         super.addCommands(lines);
         lines.add("Ваши вещи");
         this.commands.setLines(lines);
      }

      menuFactory.show(block);
   }
}
