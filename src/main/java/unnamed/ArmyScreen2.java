/*
 * Runs a three-mode screen. Mode 1 is a menu of text rows built from the player's stats. Mode 2 is
 * a scroll list of item cards to create. Mode 3 is a scroll list of defense slots, each with a 0/1
 * flag. The server callbacks handleServer and onResponse fill player, units and slots and switch
 * modes, while the key and pointer handlers route to moveSelection and activateItem, which branch
 * on mode and selected. Requests go out through GameClient.sendCommand or setSessionInfo, and
 * their replies arrive in onResponse, which updates the panel or opens a window of kind 8 or 9.
 */
package unnamed;

import fendelix.main.GameClient;
import fendelix.main.GameData;

public class ArmyScreen2 implements ScreenListener {
   /**
    * 0 until the first server event, then 1, 2 or 3; drawing, counting and every input handler
    * branch on it.
    */
   private short mode;
   /**
    * Cursor row for mode 1 only, kept in [0, count) by moveSelection and reset to 0 by setMode;
    * modes 2 and 3 use the ScrollList's own index instead.
    */
   private int selected;
   /**
    * Stays the DEFAULT instance until a "gcci" reply arrives, and activateItem ignores input while
    * it is still that exact object.
    */
   private PlayerStats player = PlayerStats.DEFAULT;
   private final Packet items = new Packet();
   /**
    * Empty until a "gccit" reply; activateItem requests it only while empty, and backing out of
    * mode 1 empties it again so the next visit refetches.
    */
   private ItemCard[] units = new ItemCard[0];
   /**
    * Null until a type 3 server event; each row's selected value is the 0/1 flag later sent as
    * "ag".
    */
   private StatRow[] slots;
   private final ChoiceMenu armyChoices = new ChoiceMenu(new String[]{"Использовать старый состав", "Создать новый состав"});
   private final ChoiceMenu setChoices = new ChoiceMenu(new String[]{"Создать новую", "Изменить текущую"});
   private final ScrollList defenseSelection = new ScrollList();
   private final ScrollList unitSelection = new ScrollList();
   private final InputForm rankingButton = new InputForm(3, "Место в рейтинге");

   /**
    * Type 1 enters mode 1 and asks for player stats; type 3 builds the slot list with every flag 0
    * and shows mode 3; type 2 sends the record ids as the army.
    */
   public final void handleServer(short type, Packet data) {
      if (type == 1) {
         this.setMode((short)1);
         GameClient.sendCommand("gcci");
      } else {
         if (type == 3) {
            this.slots = new StatRow[data.size()];

            for(int i = 0; i < data.size(); ++i) {
               ItemRecord record = (ItemRecord)data.get(i);
               this.slots[i] = new StatRow(record.item, 0);
            }

            ItemBatch batch = new ItemBatch(this.slots);
            this.defenseSelection.applyConfig(batch);
            this.setMode((short)3);
         } else if (type == 2) {
            // Re-applying the current mode refreshes the title and input caption and resets the
            // cursor to 0.
            this.setMode(this.mode);
            int[] ids = new int[data.size()];

            for(int i = 0; i < data.size(); ++i) {
               ids[i] = ((ItemRecord)data.get(i)).item.id;
            }

            sendArmyIds(ids);
         }

      }
   }

   public final void update() {
   }

   public final void onResponse(DataReader reader, String command) {
      if (command == "gcci") {
         this.player = PlayerStats.read(reader);
         this.refreshPanel();
      } else if (command == "gccit") {
         this.units = new ItemCard[reader.count()];

         for(int i = 0; i < this.units.length; ++i) {
            this.units[i] = ItemCard.load(reader);
         }

         ItemBatch batch = new ItemBatch(this.units);
         this.unitSelection.applyConfig(batch);
      } else {
         if (command == "crcci") {
            // Subtracts the same 1000 that onSelect checks before sending "crcci", so the panel
            // shows the new count without another fetch.
            this.player.particles -= 1000;
            GameClient.showMessage("Успешно сделано");
            this.refreshPanel();
         } else if (command != "snccd" && command != "cccd" && command != "ccccd") {
            if (command == "sncca" || command == "ccca" || command == "succd") {
               sendOpenWindow(reader, 9);
            }
         } else {
            sendOpenWindow(reader, 8);
         }

      }
   }

   public final void draw(GameGraphics g, int x, int width, int y) {
      g.setColor(GameData.textColor);
      // Modes 0 and 1 draw the cursor image at the selected row, but only mode 1 has rows to
      // paint.
      if (this.mode != 3 && this.mode != 2) {
         g.drawImage(GameUtil.itemDefT, 2, y + this.selected * GameData.tileSize);
         int rowX = 2 + (GameData.roomLimit + 2);
         int rowY = y;
         if (this.mode == 1) {
            for(int i = 0; i < this.items.size(); ++i) {
               FlowRow row;
               (row = (FlowRow)this.items.get(i)).paint(0, g, rowX, rowY);
               rowY += GameData.tileSize;
            }
         }
      } else {
         ScrollList list;
         (list = this.activeSelection()).draw(g, x, y);
      }

   }

   public final void onPress(KeyEvent event) {
      switch(event.code) {
      case 0:
         this.activateItem();
         break;
      case 2:
         this.moveSelection(-1);
         break;
      case 4:
         this.moveSelection(1);
      }

   }

   public final void onRelease(KeyEvent event) {
      // In mode 3 the confirm key shows a status prompt with id 2, whose answer comes back through
      // onSelect(2) to send the flags.
      if (event.code == 9) {
         if (this.mode == 3) {
            GameClient.showStatus("Начать расстановку", (short)2);
         } else {
            this.activateItem();
         }
      } else if (event.code == 10) {
         // Back from mode 1 leaves the screen, while back from modes 2 or 3 returns to the menu.
         if (this.mode == 1) {
            this.units = new ItemCard[0];
            GameClient.popScreen();
         } else if (this.mode == 2) {
            this.setMode((short)1);
         } else if (this.mode == 3) {
            this.setMode((short)1);
         }
      }

   }

   public final void onInputSubmit(InputForm form) {
      if (form == this.rankingButton) {
         int place;
         // Rejects a place of zero or below, or one equal to the player's own rank; with rank 5,
         // entering 5 shows the error.
         if ((place = this.rankingButton.getInt(0)) <= 0 || place == this.player.rank) {
            GameClient.showMessage("Недопустимое значение");
            return;
         }

         Request request;
         (request = new Request("succd")).put("pl", place);
         GameClient.setSessionInfo(request);
      }

   }

   public final void onScroll(PointerEvent event) {
      if (this.mode != 3 && this.mode != 2) {
         int index;
         // Maps the pointer position to a row; with tileSize 20 and position 45 the index is 2,
         // which is selected and activated at once.
         if ((index = event.position / GameData.tileSize) >= 0 && index < this.countItems()) {
            this.selected = index;
            this.activateItem();
         }

      } else {
         ScrollList list;
         boolean hit;
         if (hit = (list = this.activeSelection()).selectAt(event.position)) {
            this.activateItem();
         }

      }
   }

   public final void onMouse(ScrollEvent event) {
      if (this.mode == 3 || this.mode == 2) {
         ScrollList list;
         (list = this.activeSelection()).handleInput(event);
      }

   }

   public final void onSelect(short choice) {
      // Choice 1 answers the mode-2 prompt (id 1) from activateItem, and choice 2 answers the
      // mode-3 prompt from onRelease.
      if (choice == 1) {
         if (this.player.particles < 1000) {
            GameClient.showMessage("Недостаточно частиц Востока");
            return;
         }

         ItemCard card = this.units[this.unitSelection.getSelectedIndex()];
         Request request;
         (request = new Request("crcci")).put("id", card.price);
         GameClient.setSessionInfo(request);
      } else if (choice == 2) {
         // Ids and flags are parallel arrays in slot order.
         int[] ids = new int[this.slots.length];
         int[] aggression = new int[this.slots.length];

         for(int i = 0; i < this.slots.length; ++i) {
            ids[i] = this.slots[i].item.id;
            aggression[i] = this.slots[i].selected;
         }

         Request request;
         (request = new Request("snccd")).put("ids", ids);
         request.put("ag", aggression);
         GameClient.setSessionInfo(request);
      }

   }

   public final void onMenuAction(ChoiceMenu menu, String label) {
      // The two menus are told apart by identity, and their options by the exact label text.
      if (menu == this.setChoices) {
         if (label.equals("Создать новую")) {
            this.sendMuster();
         } else if (label.equals("Изменить текущую")) {
            GameClient.sendCommand("ccccd");
         }

      } else if (menu == this.armyChoices) {
         if (label.equals("Использовать старый состав")) {
            sendArmyIds(new int[0]);
         } else if (label.equals("Создать новый состав")) {
            this.sendLevy();
         }

      }
   }

   private void activateItem() {
      if (this.player != PlayerStats.DEFAULT) {
         if (this.mode == 1) {
            FlowRow row;
            String label;
            // The first cell of each row is its label, so the action depends on the text
            // refreshPanel put there, not on row position.
            if ((label = (String)(row = (FlowRow)this.items.get(this.selected)).getItem(0)).equals("Место в рейтинге")) {
               short pageIndex = ClanPage.indexOf("Рейтинг Кубка вызова");
               Packet packet;
               (packet = new Packet(1)).addShort(pageIndex);
               packet.add(fendelix.main.GameState.text1);
               GameClient.showScreen((short)9, (short)2, packet, true);
            } else {
               if (label.equals("Продолжить атаку")) {
                  GameClient.sendCommand("ccca");
               } else if (label.equals("Сразиться за")) {
                  // The gold check comes first, so neither the army menu nor the levy screen opens
                  // without enough gold for placeCost.
                  if (fendelix.main.GameState.resourceCount1 < this.player.placeCost) {
                     GameClient.showMessage("Недостаточно золота");
                     return;
                  }

                  if (this.player.canAttack) {
                     GameClient.openMenu(this.armyChoices);
                  } else {
                     this.sendLevy();
                  }
               } else if (label.equals("Организовать оборону")) {
                  // With no history and nothing sent, a new set is built directly; if already
                  // sent, "cccd" is requested; otherwise the player picks between a new and a
                  // changed set.
                  if (!this.player.hasHistory && !this.player.hasSent) {
                     this.sendMuster();
                  } else if (this.player.hasSent) {
                     GameClient.sendCommand("cccd");
                  } else {
                     GameClient.openMenu(this.setChoices);
                  }
               } else if (label.equals("Создать вещь Востока")) {
                  this.setMode((short)2);
                  // Cards are fetched only on the first visit; later visits reuse the cached
                  // array.
                  if (this.units.length == 0) {
                     GameClient.sendCommand("gccit");
                  }
               } else if (label.equals("Показать оборону игрока")) {
                  GameClient.setActiveField(this.rankingButton);
               } else if (label.equals("История атак и оборон")) {
                  GameClient.showScreen((short)54, (short)1, null, true);
               }

            }
         } else if (this.mode == 2) {
            ItemCard card = this.units[this.unitSelection.getSelectedIndex()];
            GameClient.showStatus("Создать " + card.itemName + " за" + " 1000" + " частиц", (short)1);
         } else {
            if (this.mode == 3) {
               // toggles the aggressiveness flag of the selected unit
               int index = this.defenseSelection.getSelectedIndex();
               this.slots[index].selected ^= 1;
            }

         }
      }
   }

   private void moveSelection(int delta) {
      if (this.mode != 3 && this.mode != 2) {
         int count = this.countItems();
         if (count == 0) {
            return;
         }

         // Wraps around both ends; with count 5, selected 0 and delta -1 the value becomes -1 and
         // then 4.
         this.selected += delta;

         while(this.selected < 0) {
            this.selected += count;
         }

         while(this.selected >= count) {
            this.selected -= count;
         }

      } else {
         ScrollList list;
         (list = this.activeSelection()).scrollBy(delta);
      }
   }

   private void setMode(short newMode) {
      this.mode = newMode;
      String caption = "";
      String action = "Выбрать";
      if (newMode == 1) {
         caption = "Кубок вызова";
      } else if (newMode == 2) {
         caption = "Выберите тип вещи";
      } else if (newMode == 3) {
         action = "Подтвердить";
         caption = "Агрессивность юнитов";
      }

      // Every mode uses the "Выбрать" action except mode 3, which confirms.
      GameClient.showTitle(action);
      GameClient.showInput(caption, true);
      this.selected = 0;
   }

   private int countItems() {
      int count = 0;
      // Mode 0 counts 0, which makes moveSelection return early and onScroll ignore input.
      if (this.mode == 1) {
         count = this.items.size();
      } else if (this.mode == 2) {
         count = this.units.length;
      } else if (this.mode == 3) {
         count = this.slots.length;
      }

      return count;
   }

   private ScrollList activeSelection() {
      // Every mode but 3 yields unitSelection; callers reach this only in mode 2 or 3.
      return this.mode == 3 ? this.defenseSelection : this.unitSelection;
   }

   private void sendLevy() {
      // Differs from sendMuster only in using level rather than power and in the second packet
      // int, 2 rather than 3.
      UnitSpec spec = new UnitSpec(this.player.level, 0, 0, true);
      Packet packet;
      (packet = new Packet(4)).addInt(53);
      packet.addInt(2);
      packet.add((Object)null);
      packet.add(spec);
      GameClient.showScreen((short)47, (short)1, packet, true);
   }

   private void sendMuster() {
      UnitSpec spec = new UnitSpec(this.player.power, 0, 0, true);
      Packet packet;
      (packet = new Packet(4)).addInt(53);
      packet.addInt(3);
      packet.add((Object)null);
      packet.add(spec);
      GameClient.showScreen((short)47, (short)1, packet, true);
   }

   private void refreshPanel() {
      // Rows are rebuilt from scratch after each stats reply or creation.
      this.items.reset(0);
      BitFlag icon = BitFlag.of(GameData.areaHeight);
      this.addItem(new Object[]{"Место в рейтинге", ": " + this.player.rank});
      // The challenge row appears only when not attacking, above first place and with history;
      // rank 4 and placeCost 300 give an offer for place 3 at 300.
      if (this.player.attacking) {
         this.addLabel("Продолжить атаку");
      } else if (this.player.rank > 1 && this.player.hasHistory) {
         String offer = "" + (this.player.rank - 1) + " место" + " за" + " " + this.player.placeCost;
         this.addItem(new Object[]{"Сразиться за", icon, offer, GameUtil.itemDefM});
      }

      this.addLabel("Организовать оборону");
      this.addLabel("Собрано частиц: " + this.player.particles);
      this.addLabel("Создать вещь Востока");
      // The lookup row also requires flag 2 in counter7.
      if (!this.player.attacking && GameUtil.hasAllFlags(fendelix.main.GameState.counter7, 2)) {
         this.addLabel("Показать оборону игрока");
      }

      if (this.player.hasHistory) {
         this.addLabel("История атак и оборон");
      }

   }

   private void addLabel(String label) {
      this.addItem(new Object[]{label});
   }

   private void addItem(Object[] cells) {
      this.items.add(new FlowRow(cells));
   }

   private static void sendArmyIds(int[] ids) {
      Request request;
      (request = new Request("sncca")).put("ids", ids);
      // An empty id list sets "uou" to true, which is how the menu's keep-old-army option is sent.
      request.put("uou", ids.length == 0);
      GameClient.setSessionInfo(request);
   }

   private static void sendOpenWindow(DataReader reader, int kind) {
      // Reads the full state from the reply and passes it with the window kind to screen 2.
      GridPoint state = GameUtil.loadFullState(reader, false, true);
      Packet packet;
      (packet = new Packet(2)).addInt(kind);
      packet.add(state);
      GameClient.showScreen((short)2, (short)4, packet, false);
   }
}
