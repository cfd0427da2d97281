/*
 * Shows a server-driven, paged list of entries and turns a chosen entry into a value passed to
 * another screen. Setup data arrives through handleServer, which builds the request filters from
 * kind and asks for the first page. loadPage sends the request, and onResponse fills items when
 * the reply comes back. Keys, pointer rows and the navigation menu move the selection or change
 * the page offset, and activateSelected passes the selected entry's number on.
 */
package unnamed;

import fendelix.main.GameClient;
import fendelix.main.GameData;

public class PagedListScreen implements ScreenListener {

   private short kind;
   private int pageSize;
   private int pageOffset;
   /**
    * Offset of the most recently requested page. It is copied into pageOffset only when the reply
    * arrives, so the header and paging keep using the loaded page until then.
    */
   private int page;
   private int selected;
   private int total = 0;
   private NamedValue[] stats;
   private Layer[] items = new Layer[0];
   private short screenId;
   private short subScreenId;
   private Packet args;
   private final ChoiceMenu navMenu = new ChoiceMenu(new String[]{"Обновить", "След. стр.", "Пред. стр."});


   public final void handleServer(short action, Packet packet) {
      if(action == 1) {
         this.screenId = packet.readShort(0);
         this.subScreenId = packet.readShort(1);
         this.args = (Packet)packet.readObject(2);
         String title = (String)packet.readObject(3);
         this.kind = packet.readShort(4);
         int first;
         int second;
         int third;
         // Kind 1 sends one integer filter with each page request, and kind 2 sends three. Any
         // other kind sends none.
         if(this.kind == 1) {
            this.stats = new NamedValue[1];
            first = packet.readInt(5);
            this.stats[0] = new NamedValue("ity", first);
         } else if(this.kind == 2) {
            first = packet.readInt(5);
            second = packet.readInt(6);
            third = packet.readInt(7);
            this.stats = new NamedValue[3];
            this.stats[0] = new NamedValue("scma", first);
            this.stats[1] = new NamedValue("scmp", second);
            this.stats[2] = new NamedValue("scmd", third);
         } else {
            this.stats = new NamedValue[0];
         }

         GameClient.setCaption(title, false);
         // One row is kept for the header. For example, a height of 320 with 16-pixel tiles gives
         // 320/16 - 1 = 19 rows.
         this.pageSize = GameClient.getAvailableHeight() / GameData.tileSize - 1;
         this.pageOffset = 0;
         this.selected = 0;
         this.loadPage(0);
      }

   }

   public final void update() {}

   public final void onResponse(DataReader reader, String command) {
      if(command == "gsuob") {
         this.pageOffset = this.page;
         this.selected = 0;
         // If the reply reports zero matches, the screen closes itself and shows a message instead
         // of an empty list.
         this.total = reader.readTotal();
         this.items = new Layer[reader.readCount()];

         for(int i = 0; i < this.items.length; ++i) {
            // The kind chosen at setup decides how each entry is parsed, and activateSelected
            // later casts to the same class.
            if(this.kind == 1) {
               this.items[i] = ItemCard.read(reader);
            } else if(this.kind == 2) {
               this.items[i] = StatBonus.read(reader);
            }
         }

         if(this.total == 0) {
            GameClient.popScreen();
            GameClient.showMessage("Нет подходящих предметов");
         }
      }

   }

   public final void draw(Canvas canvas, int x, int width, int y) {
      canvas.setColor(GameData.textColor);
      String header = GameUtil.formatPageRange(this.pageOffset, this.items.length, this.total);
      canvas.drawHeading(header, x, y);
      // Entries start one tile below the header, so the cursor row is selected × tileSize under
      // that line.
      y += GameData.tileSize;
      canvas.drawIcon(GameUtil.itemDefT, 2, y + this.selected * GameData.tileSize);
      int itemX = 2 + (GameData.roomLimit + 2);

      for(int i = 0; i < this.items.length; ++i) {
         this.items[i].paint(0, canvas, itemX, y);
         y += GameData.tileSize;
      }

   }

   public final void onPress(KeyInput key) {
      switch(key.code) {
      case 0:
         this.activateSelected();
         return;
      case 1:
      case 3:
      default:
         break;
      case 2:
         this.moveSelection(-1);
         return;
      case 4:
         this.moveSelection(1);
      }

   }

   public final void onRelease(KeyInput key) {
      if(key.code == 9) {
         GameClient.openMenu(this.navMenu);
      } else if(key.code == 10) {
         GameClient.popScreen();
      }

   }

   public final void onInputSubmit(InputForm form) {}

   public final void onScroll(PointerEvent event) {
      int row;
      // The header row is subtracted. With 16-pixel tiles, y = 40 gives 40/16 - 1 = 1, which is
      // the second entry.
      if((row = event.y / GameData.tileSize - 1) >= 0 && row < this.items.length) {
         this.selected = row;
         this.activateSelected();
      }

   }

   public final void onMouse(ScrollEvent event) {}

   public final void onSelect(short action) {}

   public final void onMenuAction(ChoiceMenu menu, String item) {
      if(menu == this.navMenu) {
         // "Обновить" reloads the current page
         int offset = this.pageOffset;
         if(item.equals("След. стр.")) {
            offset = this.pageOffset + this.pageSize;
         } else if(item.equals("Пред. стр.") && this.pageOffset >= this.pageSize) {
            offset = this.pageOffset - this.pageSize;
         }

         this.loadPage(offset);
      }

   }

   private void activateSelected() {
      if(this.items.length == 0) {
         return;
      }

      // args may come from the server as null, so a packet is created before the selected value is
      // written into it.
      if(this.args == null) {
         this.args = new Packet();
      }

      int value = 0;
      if(this.kind == 1) {
         value = ((ItemCard)this.items[this.selected]).price;
      } else if(this.kind == 2) {
         value = ((StatBonus)this.items[this.selected]).amount;
      }

      this.args.writeInt(value);
      GameClient.showScreen(this.screenId, this.subScreenId, this.args, false);
   }

   private void moveSelection(int step) {
      int count;
      if((count = this.items.length) == 0) {
         return;
      }

      this.selected += step;

      // The selection wraps around. With 5 entries, moving up from 0 gives -1, which becomes 4.
      while(this.selected < 0) {
         this.selected += count;
      }

      while(this.selected >= count) {
         this.selected -= count;
      }

   }

   private void loadPage(int offset) {
      this.page = offset;
      Request request = new Request("gsuob");

      for(int i = 0; i < this.stats.length; ++i) {
         NamedValue stat;
         // Each filter is sent under its own name, followed by the offset and the page size.
         request.putInt((stat = this.stats[i]).name, stat.value);
      }

      request.putInt("pl", offset);
      request.putInt("c", this.pageSize);
      GameClient.setSessionInfo(request);
   }
}
