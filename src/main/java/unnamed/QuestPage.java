/*
 * Lists quests page by page and shows the details of one, acting on server replies and on key,
 * pointer and scroll input. State 1 shows the list with a selection marker; state 2 shows what the
 * selected quest requires and what it rewards. requestPage and onSelect send requests through
 * fillRequest, which records the offset in pageIndex. readItems copies that offset into pageId
 * when a "guql", "requ" or "fuqu" reply arrives, so the page shown follows the last page
 * requested. Refusing or completing a quest also adds to GameState's resource counters before the
 * list is reloaded.
 */
package unnamed;

import fendelix.main.GameClient;
import fendelix.main.GameData;
import fendelix.main.GameState;

public class QuestPage implements ScreenListener {
   /**
    * 1 for the list, 2 for the detail view of currentItem; any other value makes itemCount return
    * 0.
    */
   private short state;
   /**
    * Rows per page, computed in handleServer command 1 and sent as "c" with every request.
    */
   private int pageCount;
   /**
    * Offset of the page on screen, copied from pageIndex in readItems.
    */
   private int pageId;
   /**
    * Offset of the most recent request, set by fillRequest.
    */
   private int pageIndex;
   /**
    * Total quest count from the last reply, used to work out page numbers and totals.
    */
   private int totalItems = 0;
   /**
    * Sent as "oid" when completing a quest; it is set to 0 for quests of type 3.
    */
   private int selectedOption;
   private final ScrollAccumulator keyHandler = new ScrollAccumulator();
   /**
    * Row of the marker within items; it is reset to 0 on each reply.
    */
   private int selectedIndex = 0;
   private final ChoiceMenu pageMenu = new ChoiceMenu((String[])null);
   private final ChoiceMenu detailMenu = new ChoiceMenu((String[])null);
   /**
    * The quest chosen in selectCurrent. onResponse, draw in state 2 and onSelect all read it, so
    * it must be set before those run.
    */
   private Reward currentItem;
   private Reward[] items = new Reward[0];

   public final void handleServer(short command, Packet args) {
      GameClient.showInput("Задания", true);
      // Command 1 sizes a page as the screen height in tiles minus two, e.g. 320 / 16 - 2 = 18
      // rows, leaving room for the range line and the footer label. It must set state 1 before
      // requestPage, which sends nothing outside state 1. Command 2 keeps the state, stores the
      // option from argument 0 and shows status 2, which onSelect answers with "fuqu".
      if(command == 1) {
         this.pageCount = GameClient.getAvailableHeight() / GameData.tileSize - 2;
         this.setState((short)1);
         this.requestPage(1);
      } else if(command == 2) {
         this.setState(this.state);
         this.selectedOption = args.getInt(0);
         GameClient.showStatus("Выполнить квест", (short)2);
      }

   }

   public final void update() {
   }

   public final void onResponse(DataReader reader, String action) {
      if(action == "guql" || action == "requ") {
         // A refusal ("requ") credits currentItem.extra to the first counter before the list is
         // replaced.
         if(action == "requ") {
            GameState.resourceCount1 += this.currentItem.extra;
         }

         this.readItems(reader);
      } else if(action == "fuqu") {
         // A completion credits value to counter 1 or 2 depending on rank, and other ranks add
         // nothing; the view then returns to the list.
         if(this.currentItem.rank == 1) {
            GameState.resourceCount1 += this.currentItem.value;
         } else if(this.currentItem.rank == 2) {
            GameState.resourceCount2 += this.currentItem.value;
         }

         this.readItems(reader);
         if(this.state != 1) {
            this.setState((short)1);
         }
      }

   }

   public final void draw(Canvas canvas, int x, int height, int y) {
      canvas.setColor(GameData.textColor);
      if(this.state == 1) {
         // The list view draws the range line, a marker beside the selected row, a flag icon for
         // flagged quests, then each quest, one tile per row.
         canvas.drawString(GameUtil.formatPageRange(this.pageId, this.items.length, this.totalItems), x, y);
         y += GameData.tileSize;
         canvas.drawIcon(GameUtil.itemDefT, 2, y + this.selectedIndex * GameData.tileSize);
         // Rows start after a marker column that is roomLimit + 2 wide; the quest text is shifted
         // right by the same width again, past the flag column.
         int rowX = 2 + (GameData.roomLimit + 2);

         for(int i = 0; i < this.items.length; ++i) {
            Reward item;
            if((item = this.items[i]).flagged) {
               canvas.drawIcon(GameUtil.itemDefBigN, rowX, y);
            }

            item.draw(canvas, rowX + (GameData.roomLimit + 2), y);
            y += GameData.tileSize;
         }

         canvas.setColor(GameData.textColor);
         int footerY = height - GameClient.getFooterHeight() - GameData.tileSize;
         canvas.drawString(GameUtil.formatPageLabel(this.pageId, this.pageCount, this.totalItems), x, footerY);
      } else if(this.state == 2) {
         canvas.drawText("Необходимо:", 2, y);
         y += GameData.tileSize;
         this.currentItem.draw(canvas, 2 + GameData.areaHeight, y);
         y += 2 * GameData.tileSize;
         canvas.drawText("Награда:", 2, y);
         y += GameData.tileSize;
         Reward reward = this.currentItem;
         int rewardX = 2 + GameData.areaHeight;
         int rewardY = y;
         // Rank 1 or 2 draws the amount followed by the matching icon, placed after the number's
         // width from lookupNumber. Rank 3 draws the badge, and other ranks draw nothing.
         if(reward.rank == 1 || reward.rank == 2) {
            canvas.setColor(GameData.textColor);
            canvas.drawNumber(reward.value, rewardX, rewardY);
            int iconX = rewardX + GameUtil.lookupNumber(reward.value);
            Icon2 icon = GameUtil.itemDefM;
            if(reward.rank == 2) {
               icon = GameUtil.itemDefN;
            }

            canvas.drawIcon(icon, iconX, rewardY);
         } else {
            if(reward.rank == 3) {
               reward.badge.paint(0, canvas, rewardX, rewardY);
            }

         }
      }
   }

   public final void onPress(KeyEvent event) {
      // Key 0 selects, keys 1 and 3 go to the previous and next page, and keys 2 and 4 move the
      // marker up and down. Case 3 falls into default, which does nothing more.
      switch(event.keyCode) {
      case 0:
         this.selectCurrent();
         return;
      case 1:
         this.changePage(-1);
         return;
      case 2:
         this.moveSelection(-1);
         return;
      case 3:
         this.changePage(1);
      default:
         break;
      case 4:
         this.moveSelection(1);
      }

   }

   public final void onRelease(KeyEvent event) {
      // Key 9 opens the page menu in the list, or completes a flagged quest in the detail view.
      // Key 10 goes from the detail view back to the list, and otherwise leaves the screen.
      if(event.keyCode == 9) {
         if(this.state == 1) {
            this.showMenu(this.pageMenu);
         } else if(this.state == 2 && this.currentItem.flagged) {
            this.executeTask();
         }
      } else if(event.keyCode == 10) {
         if(this.state == 2) {
            this.setState((short)1);
         } else {
            GameClient.popScreen();
         }
      }

   }

   public final void onInputSubmit(InputForm form) {
      if(form == GameClient.gotoPageField) {
         int page = form.getInt(0);
         int total = GameUtil.calcPageTotal(this.totalItems, this.pageCount);
         // Pages outside 1 to the total from calcPageTotal are rejected with a message and no
         // request.
         if(page <= 0 || page > total) {
            GameClient.showMessage((Object)"Недопустимое значение");
            return;
         }

         this.requestPage(page);
      }

   }

   public final void onScroll(PointerEvent event) {
      int row;
      // The first pointer row is the range line, so the row is pixelY / tileSize - 1; e.g. pixelY
      // 40 with 16-pixel tiles gives row 1, which is then selected and opened.
      if((row = event.pixelY / GameData.tileSize - 1) >= 0 && row < this.itemCount()) {
         this.selectedIndex = row;
         this.selectCurrent();
      }

   }

   public final void onMouse(ScrollEvent event) {
      if(this.state == 1) {
         int step;
         // keyHandler accumulates scroll events; only a non-zero step turns the page, and only in
         // the list.
         if((step = this.keyHandler.step(event)) != 0) {
            this.changePage(step);
         }

      }
   }

   public final void onSelect(short choice) {
      Request request;
      // Choice 1 refuses the quest with "requ", and choice 2 completes it with "fuqu" and the
      // stored option. Both resend the current page offset, so the reply reloads the same page.
      if(choice == 1) {
         (request = new Request("requ")).put("uqid", this.currentItem.id);
         this.fillRequest(request, this.pageId);
         GameClient.setSessionInfo(request);
      } else if(choice == 2) {
         (request = new Request("fuqu")).put("uqid", this.currentItem.id);
         request.put("oid", this.selectedOption);
         this.fillRequest(request, this.pageId);
         GameClient.setSessionInfo(request);
      }

   }

   public final void onMenuAction(ChoiceMenu menu, String label) {
      if(menu == this.pageMenu) {
         if(label.equals("К странице")) {
            GameClient.setActiveField(GameClient.gotoPageField);
            return;
         }

         if(label.equals("Обновить")) {
            this.requestPage(1);
            return;
         }

         if(label.equals("След. стр.")) {
            this.changePage(1);
            return;
         }

         if(label.equals("Пред. стр.")) {
            this.changePage(-1);
            return;
         }
      } else if(menu == this.detailMenu) {
         if(label.equals("Выполнить")) {
            this.executeTask();
            return;
         }

         if(label.equals("Подробности")) {
            menu.close();
            this.setState((short)2);
            return;
         }

         if(label.equals("Отказаться")) {
            // The refusal prompt shows currentItem.extra and uses status 1, which onSelect answers
            // with a "requ" request.
            GameClient.showStatus((new StringBuffer("Отказаться от задания и получить ")).append(this.currentItem.extra).append(" :gold").append(" ").toString(), (short)1);
            return;
         }
      }

   }

   private void setState(short newState) {
      // The title reads "Выполнить" only in the detail view of a flagged quest; state 2 with an
      // unflagged quest clears it.
      if(newState == 2) {
         if(this.currentItem.flagged) {
            GameClient.showTitle("Выполнить");
         } else {
            GameClient.showTitle("");
         }
      } else {
         GameClient.showTitle("Меню");
      }

      this.state = newState;
   }

   /**
    * Acts only in the list: it takes the quest under the marker and opens the detail menu, which
    * includes "Выполнить" only for flagged quests.
    */
   private void selectCurrent() {
      if(this.itemCount() == 0) {
         return;
      }

      if(this.state == 1) {
         this.currentItem = this.items[this.selectedIndex];
         Packet options;
         if(this.currentItem.flagged) {
            (options = new Packet()).add((Object)"Выполнить");
            options.add((Object)"Подробности");
            options.add((Object)"Отказаться");
            this.detailMenu.setItems(options);
            this.showMenu(this.detailMenu);
         } else {
            (options = new Packet()).add((Object)"Подробности");
            options.add((Object)"Отказаться");
            this.detailMenu.setItems(options);
            this.showMenu(this.detailMenu);
         }
      }

   }

   /**
    * Wraps the marker around the list: with 5 items, index 0 and delta -1 gives -1, then 4; index
    * 4 and delta 1 gives 5, then 0.
    */
   private void moveSelection(int delta) {
      int count;
      if((count = this.itemCount()) > 0 && delta != 0) {
         for(this.selectedIndex += delta; this.selectedIndex < 0; this.selectedIndex += count) {
            ;
         }

         while(this.selectedIndex >= count) {
            this.selectedIndex -= count;
         }

      }
   }

   /**
    * Turns the page only in the list, and only when the target page stays within 1 to the page
    * total.
    */
   private void changePage(int delta) {
      if(this.state == 1) {
         int page = GameUtil.calcPageNumber(this.pageId, this.pageCount);
         int total = GameUtil.calcPageTotal(this.totalItems, this.pageCount);
         if((page += delta) > 0 && page <= total) {
            this.requestPage(page);
         }

      }
   }

   /**
    * Converts a 1-based page to a row offset, e.g. page 3 with 18 rows gives 36, and sends "guql"
    * only in the list state.
    */
   private void requestPage(int page) {
      int offset = this.pageCount;
      offset = (page - 1) * offset;
      if(this.state == 1) {
         int start = offset;
         Request request = new Request("guql");
         this.fillRequest(request, start);
         GameClient.setSessionInfo(request);
      }

   }

   /**
    * Outside the list there are no selectable rows, which disables marker moves, selection and
    * pointer picks.
    */
   private int itemCount() {
      return this.state == 1?this.items.length:0;
   }

   /**
    * The page menu is rebuilt each time it opens: the next page appears only before the last page,
    * and the previous page only after the first.
    */
   private void showMenu(ChoiceMenu menu) {
      if(menu == this.pageMenu) {
         Packet options;
         (options = new Packet()).add((Object)"Обновить");
         int page = GameUtil.calcPageNumber(this.pageId, this.pageCount);
         if(page < GameUtil.calcPageTotal(this.totalItems, this.pageCount)) {
            options.add((Object)"След. стр.");
         }

         if(page > 1) {
            options.add((Object)"Пред. стр.");
         }

         options.add((Object)"К странице");
         this.pageMenu.setItems(options);
      }

      GameClient.openMenu(menu);
   }

   /**
    * Type 3 goes straight to the confirmation with option 0. Types 1 and 2 open screen 35 with a
    * prompt and the requirement data: the price for type 1, or flags, level and mask for type 2.
    * Other types do nothing.
    */
   private void executeTask() {
      if(this.currentItem.type == 3) {
         this.selectedOption = 0;
         GameClient.showStatus("Выполнить квест", (short)2);
      } else {
         if(this.currentItem.type == 1 || this.currentItem.type == 2) {
            Packet args;
            (args = new Packet()).writeInt(36);
            args.writeInt(2);
            args.add((Object)null);
            args.add((Object)"Выберите что отдать");
            if(this.currentItem.type == 1) {
               args.writeInt(1);
               args.writeInt(((ItemCard)this.currentItem.payload).price);
            } else if(this.currentItem.type == 2) {
               args.writeInt(2);
               StatBonus bonus = (StatBonus)this.currentItem.payload;
               args.writeInt(bonus.flags);
               args.writeInt(bonus.level);
               args.writeInt(bonus.mask);
            }

            GameClient.showScreen((short)35, (short)1, args, true);
         }

      }
   }

   /**
    * Records the offset so that readItems can show it as the current page once the reply arrives.
    */
   private void fillRequest(Request request, int offset) {
      this.pageIndex = offset;
      request.put("pl", offset);
      request.put("c", this.pageCount);
   }

   /**
    * Reads the total count, then the item count and each quest; the marker returns to the first
    * row.
    */
   private void readItems(DataReader reader) {
      this.pageId = this.pageIndex;
      this.selectedIndex = 0;
      this.totalItems = reader.readInt();
      this.items = new Reward[reader.readCount()];

      for(int i = 0; i < this.items.length; ++i) {
         this.items[i] = Reward.read(reader);
      }

   }
}
