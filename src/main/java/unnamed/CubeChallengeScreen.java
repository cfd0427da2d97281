/*
 * Runs a challenge-cup screen. init with code 1 requests "gcci", and its reply is read into battle
 * and shown as a menu by showMenu. Selecting a menu entry sends a request or opens another screen
 * through navigator. Negative init codes bring back the units or item type chosen on those screens
 * and send them on as "sncca" or "crcci". The replies "cccd", "ccccd", "sncca", "ccca" and "succd"
 * all go to replyWithCode, and until the first "gcci" reply battle stays Settings.DEFAULT and item
 * selection does nothing.
 */
package unnamed;

public final class CubeChallengeScreen extends SelectableMenu {
   /**
    * Cup state from the last "gcci" reply: left is the rating place, top the collected particles,
    * margin the gold price of a challenge, width and height feed the Limits of the attack and
    * defence requests, and its boolean fields decide which entries and menus appear.
    */
   private Settings battle;
   /**
    * Item types from "gccit"; while empty they have not been loaded, and command 2 clears them so
    * the next visit fetches them again.
    */
   private Effect[] items;
   private final TextBlock armyButtons;
   private final TextBlock setupButtons;
   private final TextInputForm rankPlaceText;

   public CubeChallengeScreen(GameContext2 context) {
      super(context);
      this.battle = Settings.DEFAULT;
      this.items = new Effect[0];
      this.armyButtons = menuFactory.create(new String[]{"Использовать старый состав", "Создать новый состав"});
      this.setupButtons = menuFactory.create(new String[]{"Создать новую", "Изменить текущую"});
      this.rankPlaceText = new TextInputForm(3, "Место в рейтинге");
   }

   public final void init(short code, ObjectList args) {
      this.titleBar.setTitle("Кубок Вызова", true);
      if(code == 1) {
         super.setScrollSteps(new BaseOptions());
         this.sender.send("gcci");
      } else if(code == -2) {
         // Code -2 matches the value sendNewCupRequest passes; the chosen units are passed on as a
         // single array parameter.
         CharacterStats[] units = new CharacterStats[args.size()];

         for(int i = 0; i < units.length; ++i) {
            units[i] = ((UnitBinding)args.get(i)).unit;
         }

         ObjectList params = new ObjectList(1);
         params.add(units);
         this.navigator.send((short)76, (short)1, params, true);
      } else if(code == -1) {
         // Code -1 matches the value sendBattleRequest passes; the strength field of each chosen
         // unit is sent as its id.
         int[] ids = new int[args.size()];

         for(int i = 0; i < args.size(); ++i) {
            ids[i] = ((UnitBinding)args.get(i)).unit.strength;
         }

         this.sendArmyIds(ids);
      } else if(code == -3) {
         // Code -3 matches the ArmyScenario in showCreateItemDialog; with top at 999 it shows the
         // shortage message and sends nothing.
         if(this.battle.top < 1000) {
            this.dialogs.showMessage("Недостаточно частиц Востока");
            return;
         }

         Effect itemType = (Effect)args.get(0);
         RequestBuilder request = new RequestBuilder("crcci");
         request.setInt("id", itemType.id);
         this.sender.send(request);
      }

   }

   public final void onResponse(PacketReader reader, String command) {
      if(command == "gcci") {
         this.battle = Settings.read(reader);
         this.showMenu();
      } else if(command == "gccit") {
         // A one-byte count is followed by that many abilities.
         this.items = new Effect[reader.readByte()];

         for(int i = 0; i < this.items.length; ++i) {
            this.items[i] = GameUtils.readAbility(reader);
         }

         this.showCreateItemDialog();
      } else if(command == "crcci") {
         // Subtracts the 1000-particle cost locally so the redrawn menu shows the new count
         // without asking the server again.
         this.battle.top -= 1000;
         this.dialogs.showMessage("Успешно сделано");
         this.showMenu();
      } else if(command == "cccd" || command == "ccccd") {
         this.replyWithCode(reader, 8);
      } else if(command == "sncca" || command == "ccca" || command == "succd") {
         this.replyWithCode(reader, 9);
      }

   }

   /**
    * Command 1 selects the highlighted entry; command 2 clears the cached item types and goes
    * back.
    */
   public final void handleCommand(short command) {
      if(command == 1) {
         super.selectCurrent();
      } else if(command == 2) {
         this.items = new Effect[0];
         this.navigator.back();
      }

   }

   public final void onNumberEntered(TextInputForm form) {
      if(form == this.rankPlaceText) {
         int place = this.rankPlaceText.getNumber(0);
         // The place must be positive and differ from your own; with your place at 5, entering 0
         // or 5 is rejected.
         if(place <= 0 || place == this.battle.left) {
            this.dialogs.showMessage("Недопустимое значение");
            return;
         }

         RequestBuilder request = new RequestBuilder("succd");
         request.setInt("pl", place);
         this.sender.send(request);
      }

   }

   public final void onCommand(TextBlock menu, String label) {
      if(menu == this.setupButtons) {
         if(label.equals("Создать новую")) {
            this.sendNewCupRequest();
            return;
         }

         if(label.equals("Изменить текущую")) {
            this.sender.send("ccccd");
            return;
         }
      } else if(menu == this.armyButtons) {
         if(label.equals("Использовать старый состав")) {
            // An empty id array makes sendArmyIds set the "uou" flag.
            this.sendArmyIds(new int[0]);
            return;
         }

         if(label.equals("Создать новый состав")) {
            this.sendBattleRequest();
            return;
         }
      }

   }

   protected final void onItemSelected(int index, String name) {
      if(this.battle == Settings.DEFAULT) {
         return;
      }

      if(name.equals("Место в рейтинге")) {
         // Opens the rating screen on the cup rating mode, positioned at your own nickname.
         short modeIndex = RatingScreen.findModeIndex("Рейтинг Кубка Вызова");
         ObjectList params = new ObjectList(2);
         params.addInt(modeIndex);
         params.add(this.player.nickname);
         this.navigator.send((short)9, (short)-1, params, true);
      } else if(name.equals("Продолжить атаку")) {
         this.sender.send("ccca");
      } else if(name.equals("Сразиться за")) {
         // Gold is checked locally against margin; soundOn offers a choice between the old and a
         // new army, otherwise new army selection starts at once.
         if(this.player.gold < this.battle.margin) {
            this.dialogs.showMessage("Недостаточно золота");
         } else if(this.battle.soundOn) {
            menuFactory.show(this.armyButtons);
         } else {
            this.sendBattleRequest();
         }
      } else if(name.equals("Организовать оборону")) {
         // darkMode requests "cccd" directly, notify alone offers to create or change a defence,
         // and with neither set a new defence setup starts.
         if(this.battle.notify || this.battle.darkMode) {
            if(this.battle.darkMode) {
               this.sender.send("cccd");
            } else {
               menuFactory.show(this.setupButtons);
            }
         } else {
            this.sendNewCupRequest();
         }
      } else if(name.equals("Создать вещь Востока")) {
         // Item types are fetched from the server only once
         if(this.items.length == 0) {
            this.sender.send("gccit");
         } else {
            this.showCreateItemDialog();
         }
      } else if(name.equals("Показать оборону игрока")) {
         this.screen.showOverlay(this.rankPlaceText);
      } else if(name.equals("История атак и обороны")) {
         this.navigator.push((short)53);
      }

   }

   private void sendBattleRequest() {
      // Differs from sendNewCupRequest only in using width instead of height and -1 instead of -2,
      // which decides which init code gets the chosen units.
      Limits limits = new Limits(this.battle.width, 0, 0, true);
      ObjectList params = new ObjectList(4);
      params.addInt(52);
      params.addInt(-1);
      params.add(null);
      params.add(limits);
      this.navigator.send((short)46, (short)8, params, true);
   }

   private void sendNewCupRequest() {
      Limits limits = new Limits(this.battle.height, 0, 0, true);
      ObjectList params = new ObjectList(4);
      params.addInt(52);
      params.addInt(-2);
      params.add(null);
      params.add(limits);
      this.navigator.send((short)46, (short)8, params, true);
   }

   private void showMenu() {
      ObjectList entries = new ObjectList();
      // Entry names match the strings onItemSelected compares against.
      entries.add(new IntProperty("Место в рейтинге", this.battle.left));
      if(this.battle.vibrate) {
         entries.add(new TextFragment("Продолжить атаку"));
      } else if(this.battle.left > 1 && this.battle.notify) {
         // Offer to fight for the next higher place
         StepBuilder label = new StepBuilder();
         label.addText("Сразиться за");
         label.addSpace();
         // Example: left 5 and margin 300 give "Сразиться за 4 место (300", then the gold icon and
         // ")"; the entry key stays "Сразиться за" for matching.
         label.addNumber(this.battle.left - 1);
         label.addSpace();
         label.addText("место");
         label.addSpace();
         label.addText(new StringBuffer("(").append(this.battle.margin).toString());
         label.addImage(GameUtils.gold);
         label.addText(")");
         entries.add(new BlockFragment("Сразиться за", label));
      }

      entries.add(new TextFragment("Организовать оборону"));
      entries.add(new IntProperty("Собрано частиц", this.battle.top));
      entries.add(new TextFragment("Создать вещь Востока"));
      // Showing another player's defence needs flag 2 and is hidden while an attack can be
      // continued.
      if(!this.battle.vibrate && this.player.hasFlag(2)) {
         entries.add(new TextFragment("Показать оборону игрока"));
      }

      if(this.battle.notify) {
         entries.add(new TextFragment("История атак и обороны"));
      }

      super.setItemsFrom(entries, true);
   }

   private void sendArmyIds(int[] ids) {
      RequestBuilder request = new RequestBuilder("sncca");
      request.setInts("ids", ids);
      // An empty id list is sent with "uou" true, as the "Использовать старый состав" path does.
      request.setBool("uou", ids.length == 0);
      this.sender.send(request);
   }

   private void showCreateItemDialog() {
      ObjectList params = new ObjectList(4);
      params.add(this.items);
      params.add(new ArmyScenario((short)52, (short)-3));
      params.add("Выберите тип вещи");
      params.add("Создать вещь за 1000 частиц Востока");
      this.navigator.send((short)66, (short)1, params, true);
   }

   private void replyWithCode(PacketReader reader, int code) {
      // Reads a partial point from the reply and opens the next screen with it as the only
      // parameter.
      Point focus = this.pointReader.loadPartial(reader, false, true);
      ObjectList params = new ObjectList(1);
      params.add(focus);
      this.navigator.send((short)100, (short)11, params, false);
   }
}
