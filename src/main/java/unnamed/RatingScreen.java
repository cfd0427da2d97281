/*
 * Paged rating screen that requests one rating category at a time and lists the rows the server
 * returns. setMode stores the category, sets the title and calls sendRating. sendRating sends "gr"
 * with the category and page size, plus either a page number or -1 with a name to search. The "gr"
 * reply rebuilds rows, and the line type depends on the category. Selecting a row opens a player
 * menu, or in category 5 a clan menu. Their commands write a message, open a profile, or switch to
 * the in-clan category 6, which also sends clanName. paint aligns column widths across all rows
 * before drawing.
 */
package unnamed;

public final class RatingScreen extends PagedMenu {
   
   private final TextBlock playerCommand;
   private final TextBlock categoryCommand;
   private final TextBlock clanCommand;
   /**
    * Receives the completed message form (form 3) from onNumberEntered.
    */
   private final MessageSender2 clanInfo;
   /**
    * Current rating category, used as an index into TextTables.ratingNames and statDescriptions.
    * It also chooses the row class in onResponse.
    */
   private short mode = 1;
   private String clanName;
   /**
    * Starts empty so that paint returns early until the first reply arrives.
    */
   private NumberedLine[] rows = new NumberedLine[0];
   private NumberedLine selectedRow;

   public RatingScreen(GameContext2 manager, MessageSender2 clanInfo) {
      super(manager);
      this.clanInfo = clanInfo;
      this.playerCommand = this.menuFactory.create(new String[] {"Написать", "Профиль игрока"});
      this.categoryCommand = this.menuFactory.create(TextTables.ratingTitles);
      this.clanCommand = this.menuFactory.create(new String[] {"Профиль клана", "Рейтинг армий в клане"});
   }

   /**
    * Linear search from index 1 for a category title. Index 0 is never matched, and an unknown
    * title falls back to 1.
    */
   public static short findModeIndex(String value) {
      short i = 1;
    
      for (short index = 1; index < TextTables.ratingNames.length; index++) {
         if (TextTables.ratingNames[index].equals(value)) {
            i = index;
            break;
         }
      }
    
      return i;
   }

   public final void init(short id, ObjectList data) {
      short ratingMode = 1;
      String playerName = "";
      // Id 1 takes the category from data, and id -1 also takes a player name to search for. Id -2
      // opens category 5 and searches by a name. Any other id uses category 1 with no search.
      if (id == 1 || id == -1) {
         ratingMode = data.getShort(0);
         if (id == -1) {
            playerName = (String)data.get(1);
         }
      } else if (id == -2) {
         ratingMode = 5;
         playerName = (String)data.get(0);
      }
    
      this.titleBar.setTitle("Рейтинг", false);
      ScaledOption pageInfo = new ScaledOption(this.settings.getContentArea());
      pageInfo.enabled = false;
      super.setPageInfo(pageInfo);
      this.setMode(ratingMode, playerName);
   }

   public final void onResponse(PacketReader reader, String operation) {
      if (operation == "gr") {
         this.currentPage = reader.readInt32();
         this.totalItems = reader.readInt32();
         // The row count comes from a single byte. Each row is numbered currentPage + i + 1, so
         // with currentPage 20 the third row shows 23.
         this.rows = new NumberedLine[reader.readByte()];
         
         for (int i = 0; i < this.rows.length; i++) {
            NumberedLine row;
            // Category 1 uses ResourceLine and category 9 uses NamedStatLine. Every other category
            // uses PlainNumberedLine.
            if (this.mode == 1) {
               row = new ResourceLine();
            } else if (this.mode == 9) {
               row = new NamedStatLine();
            } else {
               row = new PlainNumberedLine();
            }
            
            row.setIndex(this.currentPage + i + 1);
            row.load(reader);
            this.rows[i] = row;
         }
         super.setItems(this.rows, true);
      } else if (operation == "sme") {
         this.dialogs.showMessage("Успешно сделано");
      }
   }

   public final void paint(GraphicsContext graphics, Bounds bounds, int yPosition) {
      if (this.rows.length == 0) {
         return;
      }

      // The widest label across all rows becomes the shared default width.
      int[] textWidths = new int[this.rows.length];
      for (int i = 0; i < this.rows.length; i++) {
         textWidths[i] = this.rows[i].measureLabel(graphics);
      }

      NumberedLine.setDefaultWidth(GameUtils.maxOf(textWidths));
      
      // Align every column to the widest entry across all rows
      for (int slot = 0, numSlots = this.rows[0].getSlotCount(); slot < numSlots; slot++) {
         int[] slotWidths = new int[this.rows.length];
         for (int i = 0; i < this.rows.length; i++) {
            slotWidths[i] = this.rows[i].measureSlot(slot, graphics);
         }
         // The slot count comes from the first row, and each slot's maximum is stored through
         // rows[0].setSlot.
         this.rows[0].setSlot(slot, GameUtils.maxOf(slotWidths));
      }

      graphics.setColor(Colors.silver);
      graphics.drawText(TextTables.statDescriptions[this.mode], bounds.padding, yPosition);
      // Content starts bounds.lineHeight below the description line, and the size passed down shrinks
      // by the same amount.
      int contentY = yPosition + bounds.lineHeight;
      super.paint(graphics, bounds, contentY, bounds.contentHeight - (contentY - yPosition));
   }

   public final void onConfirm(short sourceId) {
   }

   public final void onCommand(TextBlock block, String command) {
      if (block == this.categoryCommand) {
         // Back in the category menu returns to the main command menu. Any other line is a
         // category title, mapped to an index through findModeIndex.
         if (command.equals("Назад")) {
            this.onAction(this.commands);
         } else {
            short newMode = findModeIndex(command);
            this.setMode(newMode, "");
         }
      } else if (block == this.commands) {
         if (command.equals("Перейти к...")) {
            this.onAction(this.categoryCommand);
         } else if (command.equals("Найти меня")) {
            // Sends page -1 with the player's own nickname, the same request form used for name
            // searches.
            this.sendRating(-1, this.player.nickname);
         } else if (command.equals("Найти игрока")) {
            // Form 1 is the name search, and its result comes back through onNumberEntered.
            TextInputForm form = this.formFactory.create((short)1);
            this.screen.showOverlay(form);
         } else {
            super.onCommand(block, command);
         }
      } else if (block == this.playerCommand) {
         // onItemSelected sets selectedRow before this menu is shown.
         String name = this.selectedRow.getName();
         if (command.equals("Написать")) {
            TextInputForm form = this.formFactory.create((short)3);
            form.setText(0, name);
            this.screen.showOverlay(form);
         } else if (command.equals("Профиль игрока")) {
            ObjectList params = new ObjectList(1);
            params.add(name);
            this.navigator.send((short)24, (short)1, params, true);
         }
      } else if (block == this.clanCommand) {
         // The clan name is kept because category 6 puts it in both the title and the request.
         this.clanName = this.selectedRow.getName();
         if (command.equals("Профиль клана")) {
            ObjectList params = new ObjectList();
            params.add(this.clanName);
            this.navigator.send((short)43, (short)1, params, true);
         } else if (command.equals("Рейтинг армий в клане")) {
            this.setMode((short)6, "");
         }
      }
   }

   protected final void onItemSelected(int index, String value) {
      this.selectedRow = this.rows[index];
      // In category 5, rows with an empty name open no menu. In other categories, the player's own
      // row opens no menu.
      if (this.mode == 5) {
         if (!this.selectedRow.getName().equals("")) {
            this.onAction(this.clanCommand);
         }
      } else if (!this.selectedRow.getName().equals(this.player.nickname)) {
         this.onAction(this.playerCommand);
      }
   }

   protected final void onAction(TextBlock block) {
      // The main command menu is rebuilt each time it is shown, so the inherited commands come
      // before this screen's three.
      if (block == this.commands) {
         ObjectList items = new ObjectList();
         super.addCommands(items);
         items.add("Перейти к...");
         items.add("Найти меня");
         items.add("Найти игрока");
         this.commands.setLines(items);
      }

      this.menuFactory.show(block);
   }

   public final void onNumberEntered(TextInputForm form) {
      // Form 3 goes to clanInfo, form 1 runs a name search, and form 5 goes to the superclass.
      // Other forms are ignored.
      if (this.formFactory.matches(form, (short)3)) {
         this.clanInfo.handleIncomingMessage(form);
      } else if (this.formFactory.matches(form, (short)1)) {
         this.sendRating(-1, form.getText(0));
      } else if (this.formFactory.matches(form, (short)5)) {
         super.onNumberEntered(form);
      }
   }

   protected final void onPageChanged(int newPage, int actualNewPage) {
      this.sendRating(newPage, "");
   }

   public final void handleCommand(short action) {
      // Action 2 in category 6 returns to the clan category 5 instead of using the default
      // handling.
      if (action == 2 && this.mode == 6) {
         this.setMode((short)5, "");
      } else {
         super.handleCommand(action);
      }
   }

   private void setMode(short mode, String value) {
      this.mode = mode;
      String ratingTypeName = TextTables.ratingNames[this.mode];
      if (this.mode == 6) {
         ratingTypeName = new StringBuffer().append(ratingTypeName).append(" ").append(this.clanName).toString();
      }

      this.titleBar.setTitle(ratingTypeName, false);
      // A non-empty name sends page -1 with that name. A null or empty name requests page 0.
      if (value != null && !value.equals("")) {
         this.sendRating(-1, value);
      } else {
         this.sendRating(0, "");
      }
   }

   private void sendRating(int page, String name) {
      RequestBuilder request = new RequestBuilder("gr");
      request.setInt("ty", this.mode);
      request.setEncoded("n", name);
      request.setInt("pl", page);
      request.setInt("c", this.pageSize);
      // Only category 6 adds the clan name to the request.
      if (this.mode == 6) {
         request.setEncoded("cln", this.clanName);
      }
      this.sender.send(request);
   }
}
