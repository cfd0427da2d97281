/*
 * Shows a paged rating list whose kind is held in mode, requesting each page from the server and
 * building rows from the reply. handleServer picks the starting mode and name, and setMode updates
 * the title and calls sendRank. The "gr" reply in onResponse then fills rows with instances of the
 * class registered for the current mode, and the superclass pages them. Menus opened from
 * onRefresh and onNavigate let the user switch rating, search by name, open a player or clan
 * profile, or go from the clan list (mode 5) into one clan's rating (mode 6), which needs clanName
 * to be set first.
 */
package unnamed;

import fendelix.main.GameClient;
import fendelix.main.GameData;
import fendelix.main.GameState;
import fendelix.main.GameTexts;

public class ClanPage extends PagedScreen {
   /**
    * Shared by all instances; maps each mode number to the row class that onResponse uses to build
    * rows.
    */
   private static final Captions captions = new Captions();
   /**
    * Selects the rating kind. It indexes GameTexts.ratingTitles and unitStats, is the key into
    * captions, and is sent as "ty" by sendRank.
    */
   private short mode;
   /**
    * Set from the selected row in the clan menu; it is sent as "cln" and shown in the title while
    * mode is 6.
    */
   private String clanName;
   /**
    * Rows of the last "gr" reply; it starts empty so that onRefresh returns early before the first
    * reply.
    */
   private InfoRow[] rows;
   private final ChoiceMenu firstMenu = new ChoiceMenu(GameTexts.armyRatingTitles);
   private final ChoiceMenu recordMenu = new ChoiceMenu(new String[]{"Написать", "Профиль игрока"});
   private final ChoiceMenu clanMenu = new ChoiceMenu(new String[]{"Профиль клана", "Рейтинг армий в клане"});
   /**
    * Cached so that each class name is looked up at most once.
    */
   private static Class rowClass;
   private static Class cellClass;
   private static Class pageClass;

   /**
    * Scans ratingTitles from index 1 and returns the first matching index, or 1 when no title
    * matches, so index 0 is never returned.
    */
   public static short indexOf(String title) {
      short result = 1;

      for(short i = 1; i < GameTexts.ratingTitles.length; ++i) {
         if(GameTexts.ratingTitles[i].equals(title)) {
            result = i;
            break;
         }
      }

      return result;
   }

   /**
    * Registers the row class for each mode: mode 1 uses "cy", mode 9 uses "cv", and modes 2 to 8,
    * 10 and 11 share "cx". Each class is loaded on first use and then reused through the static
    * caches.
    */
   public ClanPage() {
      this.rows = new InfoRow[0];
      this.mode = 1;
      captions.register(1, rowClass == null?(rowClass = loadClass("cy")):rowClass);
      captions.register(2, cellClass == null?(cellClass = loadClass("cx")):cellClass);
      captions.register(3, cellClass == null?(cellClass = loadClass("cx")):cellClass);
      captions.register(4, cellClass == null?(cellClass = loadClass("cx")):cellClass);
      captions.register(5, cellClass == null?(cellClass = loadClass("cx")):cellClass);
      captions.register(6, cellClass == null?(cellClass = loadClass("cx")):cellClass);
      captions.register(7, cellClass == null?(cellClass = loadClass("cx")):cellClass);
      captions.register(8, cellClass == null?(cellClass = loadClass("cx")):cellClass);
      captions.register(9, pageClass == null?(pageClass = loadClass("cv")):pageClass);
      captions.register(10, cellClass == null?(cellClass = loadClass("cx")):cellClass);
      captions.register(11, cellClass == null?(cellClass = loadClass("cx")):cellClass);
   }

   public final void handleServer(short command, Packet args) {
      String name = "";
      short newMode = 1;
      // Commands 1 and 2 take the mode from argument 0, and command 2 also takes a name from
      // argument 1. Command 3 forces mode 5 with a name from the first argument, and any other
      // command keeps mode 1 with no name.
      if(command != 1 && command != 2) {
         if(command == 3) {
            newMode = 5;
            name = (String)args.first();
         }
      } else {
         newMode = args.getShort(0);
         if(command == 2) {
            name = (String)args.get(1);
         }
      }

      GameClient.showInput("Рейтинг", false);
      ViewOptions options;
      (options = new ViewOptions()).showHeader = false;
      options.offset = 1;
      super.setPager(options);
      this.setMode(newMode, name);
   }

   public final void update() {
   }

   /**
    * The "gr" reply carries the start index, page size and row count followed by the rows; "sme"
    * only reports success.
    */
   public final void onResponse(DataReader reader, String action) {
      if(action == "gr") {
         this.pageIndex = reader.readSmall();
         this.rowsPerPage = reader.readSmall();
         this.rows = new InfoRow[reader.readCount()];

         for(int i = 0; i < this.rows.length; ++i) {
            // The class comes from captions for the current mode, so each mode parses its own row
            // layout.
            Class rowType = (Class)captions.classOf(this.mode);

            try {
               InfoRow row;
               (row = (InfoRow)Kinds.create(rowType)).setIndex(this.pageIndex + i + 1);
               row.readFrom(reader);
               this.rows[i] = row;
            } catch (Exception e) {
               ;
            }
         }

         if(this.rows.length != 0) {
            // The widest measured row sets the column width, which is shared statically through
            // InfoRow.
            int[] widths = new int[this.rows.length];

            for(int i = 0; i < this.rows.length; ++i) {
               widths[i] = this.rows[i].measureWidth();
            }

            InfoRow.setColumnWidth(maxOf(widths));
            int columnCount = this.rows[0].getColumnCount();

            // For each column the largest value over all rows is written into row 0, so row 0
            // carries the column maxima for the page; for example, values 3, 7 and 5 leave 7 in
            // row 0.
            for(int column = 0; column < columnCount; ++column) {
               int[] values = new int[this.rows.length];

               for(int i = 0; i < this.rows.length; ++i) {
                  values[i] = this.rows[i].getColumnValue(column);
               }

               this.rows[0].setColumnValue(column, maxOf(values));
            }

            super.setItems(this.rows, true);
         } else {
            // An empty reply clears the list with an empty batch instead of calling setItems,
            // since maxOf needs at least one value.
            ItemBatch emptyBatch = new ItemBatch(new Packet());
            this.listView.setItems(emptyBatch);
         }
      } else if(action == "sme") {
         GameClient.showMessage((Object)"Успешно сделано");
      }

   }

   public final void draw(Canvas canvas, int x, int height, int y) {
      canvas.setColor(GameData.textColor);
      // The mode's caption is drawn on the first line and the list one tile lower.
      canvas.drawString(GameTexts.unitStats[this.mode], x, y);
      super.draw(canvas, x, height, y + GameData.tileSize);
   }

   public final void onRelease(KeyEvent event) {
      // Key 9 opens the navigation menu. Key 10 steps back from one clan's rating (mode 6) to the
      // clan list (mode 5), and otherwise leaves the screen.
      if(event.keyCode == 9) {
         this.onNavigate(this.navButtons);
      } else if(event.keyCode == 10) {
         if(this.mode == 6) {
            int clanMode = 5;
            this.setMode((short)clanMode, "");
         } else {
            GameClient.popScreen();
         }
      }

   }

   /**
    * The message field sends a message, the nick field searches the rating for the typed name
    * (page -1 with a name), and page jumps go to the superclass.
    */
   public final void onInputSubmit(InputForm form) {
      if(form == GameClient.messageField) {
         GameUtil.sendDefaultMessage();
      } else if(form == GameClient.nickField) {
         this.sendRank(-1, GameClient.nickField.getText(0));
      } else if(form == GameClient.gotoPageField) {
         super.onInputSubmit(form);
      }

   }

   public final void onSelect(short choice) {
   }

   public final void onMenuAction(ChoiceMenu menu, String label) {
      int value;
      // A title chosen from firstMenu is mapped through indexOf to a mode, which reloads from page
      // 0; "Назад" returns to the navigation menu.
      if(menu == this.firstMenu) {
         if(label.equals("Назад")) {
            this.onNavigate(this.navButtons);
         } else {
            value = indexOf(label);
            this.setMode((short)value, "");
         }
      } else if(menu == this.navButtons) {
         if(label.equals("Перейти к...")) {
            this.onNavigate(this.firstMenu);
         } else if(label.equals("Найти меня")) {
            this.sendRank(-1, GameState.text1);
         } else if(label.equals("Найти игрока")) {
            GameClient.setActiveField(GameClient.nickField);
         } else {
            super.onMenuAction(menu, label);
         }
      } else {
         String playerName;
         Packet args;
         // Both row menus act on the row selected in listView, read from rows at that index.
         if(menu == this.recordMenu) {
            value = this.listView.getSelectedIndex();
            playerName = this.rows[value].getLabel();
            if(label.equals("Написать")) {
               GameClient.messageField.setText(0, playerName);
               GameClient.setActiveField(GameClient.messageField);
            } else if(label.equals("Профиль игрока")) {
               (args = new Packet(1)).add((Object)playerName);
               GameClient.showScreen((short)24, (short)1, args, true);
            }
         } else if(menu == this.clanMenu) {
            value = this.listView.getSelectedIndex();
            // clanName must be stored before setMode(6), which puts it in the title and in the
            // "cln" request field.
            this.clanName = this.rows[value].getLabel();
            if(label.equals("Профиль клана")) {
               (args = new Packet()).add((Object)this.clanName);
               GameClient.showScreen((short)44, (short)1, args, true);
            } else if(label.equals("Рейтинг армий в клане")) {
               value = 6;
               this.setMode((short)value, "");
            }
         }
      }

   }

   /**
    * Does nothing on an empty page. In the clan list it opens the clan menu; elsewhere it opens
    * the player menu unless the selected row's label equals GameState.text1.
    */
   protected final void onRefresh() {
      if(this.rows.length == 0) {
         return;
      }

      int selected = this.listView.getSelectedIndex();
      if(this.mode == 5) {
         this.onNavigate(this.clanMenu);
      } else if(!this.rows[selected].getLabel().equals(GameState.text1)) {
         this.onNavigate(this.recordMenu);
      }

   }

   /**
    * The navigation menu is rebuilt each time it opens, so the superclass's buttons come before
    * the three search entries; other menus open unchanged.
    */
   protected final void onNavigate(ChoiceMenu menu) {
      if(menu == this.navButtons) {
         Packet options = new Packet();
         super.addNavButtons(options);
         options.add((Object)"Перейти к...");
         options.add((Object)"Найти меня");
         options.add((Object)"Найти игрока");
         this.navButtons.setItems(options);
      }

      GameClient.openMenu(menu);
   }

   /**
    * A page chosen from the pager is requested with no name.
    */
   protected final void onPageSelect(int page) {
      this.sendRank(page, "");
   }

   /**
    * A non-empty name sends a search (page -1) for it; a null or empty name loads page 0.
    */
   private void setMode(short newMode, String name) {
      this.mode = newMode;
      String title = GameTexts.ratingTitles[this.mode];
      if(this.mode == 6) {
         title = (new StringBuffer()).append(title).append(" ").append(this.clanName).toString();
      }

      GameClient.showInput(title, false);
      if(name != null && !name.equals("")) {
         this.sendRank(-1, name);
      } else {
         this.sendRank(0, "");
      }

   }

   /**
    * Builds the "gr" request from the mode as "ty", the name as "n", the page as "pl" and the
    * inherited pageCount as "c", adding the clan name as "cln" only in mode 6. The request goes to
    * setSessionInfo, and its reply is handled in onResponse.
    */
   private void sendRank(int page, String name) {
      Request request;
      (request = new Request("gr")).put("ty", this.mode);
      request.putString("n", name);
      request.put("pl", page);
      request.put("c", this.pageCount);
      if(this.mode == 6) {
         request.putString("cln", this.clanName);
      }

      GameClient.setSessionInfo(request);
   }

   /**
    * Returns the largest element. The array must have at least one element, which onResponse
    * ensures by calling this only when rows is non-empty.
    */
   private static int maxOf(int[] values) {
      int max = values[0];

      for(int i = 1; i < values.length; ++i) {
         if(values[i] > max) {
            max = values[i];
         }
      }

      return max;
   }

   /**
    * A missing class becomes a NoClassDefFoundError with the same message, so construction fails
    * instead of registering null.
    */
   private static Class loadClass(String className) {
      try {
         return Class.forName(className);
      } catch (ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }
}
