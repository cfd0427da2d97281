package unnamed;

/**
 * Challenge cup menu. Until the first "gcci" reply, battle stays Settings.DEFAULT and list
 * selections are ignored.
 */
public final class CubeChallengeScreen extends SelectableMenu {
   private Settings battle;
   private Effect[] items;
   private final TextBlock armyButtons;
   private final TextBlock setupButtons;
   private final TextInputForm rankPlaceText;

   public CubeChallengeScreen(GameContext2 var1) {
      super(var1);
      // Settings.DEFAULT is checked by identity in onItemSelected, so it must be replaced by
      // Settings.read rather than changed in place.
      this.battle = Settings.DEFAULT;
      // An empty array means the item types are not fetched yet. onItemSelected requests them only
      // when the length is 0.
      this.items = new Effect[0];
      this.armyButtons = menuFactory.create(new String[]{"Использовать старый состав", "Создать новый состав"});
      this.setupButtons = menuFactory.create(new String[]{"Создать новую", "Изменить текущую"});
      this.rankPlaceText = new TextInputForm(3, "Место в рейтинге");
   }

   /**
    * Codes 1 and -1 to -3 are handled here; any other code does nothing. Code -3 carries the
    * chosen item type as element 0.
    */
   public final void init(short var1, ObjectList var2) {
      this.titleBar.setTitle("Кубок Вызова", true);
      if(var1 == 1) {
         super.setScrollSteps(new BaseOptions());
         this.sender.send("gcci");
      } else if(var1 == -2) {
         CharacterStats[] var4 = new CharacterStats[var2.size()];

         for(int var3 = 0; var3 < var4.length; ++var3) {
            var4[var3] = ((UnitBinding)var2.get(var3)).unit;
         }

         ObjectList var5;
         (var5 = new ObjectList(1)).add((Object)var4);
         this.navigator.send((short)76, (short)1, var5, true);
      } else if(var1 == -1) {
         int[] var6 = new int[var2.size()];

         for(int var7 = 0; var7 < var2.size(); ++var7) {
            // Each unit's strength value is sent as its id, in list order.
            var6[var7] = ((UnitBinding)var2.get(var7)).unit.strength;
         }

         this.sendArmyIds(var6);
      } else if(var1 == -3) {
         // The 1000-particle price shown in the create dialog is also checked here before sending.
         if(this.battle.top < 1000) {
            this.dialogs.showMessage("Недостаточно частиц Востока");
            return;
         }

         Effect var8 = (Effect)var2.get(0);
         RequestBuilder var9;
         (var9 = new RequestBuilder("crcci")).setInt("id", var8.id);
         this.sender.send(var9);
      }

   }

   public final void onResponse(PacketReader var1, String var2) {
      if(var2 == "gcci") {
         PacketReader var3 = var1;
         CubeChallengeScreen var4 = this;
         var4.battle = Settings.read(var3);
         var4.showMenu();
      } else if(var2 == "gccit") {
         PacketReader var5 = var1;
         CubeChallengeScreen var6 = this;
         var6.items = new Effect[var5.readByte()];

         for(int var7 = 0; var7 < var6.items.length; ++var7) {
            var6.items[var7] = GameUtils.readAbility(var5);
         }

         var6.showCreateItemDialog();
      } else if(var2 == "crcci") {
         // The particle count is reduced locally, not reloaded, so it stays in step with the 1000
         // checked before sending, e.g. 2500 becomes 1500.
         this.battle.top -= 1000;
         this.dialogs.showMessage("Успешно сделано");
         this.showMenu();
      } else if(var2 == "cccd" || var2 == "ccccd") {
         this.replyWithCode(var1, 8);
      } else if(var2 == "sncca" || var2 == "ccca" || var2 == "succd") {
         this.replyWithCode(var1, 9);
      }

   }

   public final void handleCommand(short var1) {
      if(var1 == 1) {
         super.selectCurrent();
      } else if(var1 == 2) {
         // Clearing the item types makes the next create request fetch them again.
         this.items = new Effect[0];
         this.navigator.back();
      }

   }

   public final void onNumberEntered(TextInputForm var1) {
      if(var1 == this.rankPlaceText) {
         int var2 = this.rankPlaceText.getNumber(0);
         // The place must be positive and not the player's own place, e.g. with own place 5, both
         // 0 and 5 are rejected.
         if(var2 <= 0 || var2 == this.battle.left) {
            this.dialogs.showMessage("Недопустимое значение");
            return;
         }

         RequestBuilder var3;
         (var3 = new RequestBuilder("succd")).setInt("pl", var2);
         this.sender.send(var3);
      }

   }

   public final void onCommand(TextBlock var1, String var2) {
      if(var1 == this.setupButtons) {
         if(var2.equals("Создать новую")) {
            this.sendNewCupRequest();
            return;
         }

         if(var2.equals("Изменить текущую")) {
            this.sender.send("ccccd");
            return;
         }
      } else if(var1 == this.armyButtons) {
         if(var2.equals("Использовать старый состав")) {
            // An empty id list means keep the old army. sendArmyIds sets "uou" from the empty
            // length.
            this.sendArmyIds(new int[0]);
            return;
         }

         if(var2.equals("Создать новый состав")) {
            this.sendBattleRequest();
            return;
         }
      }

   }

   protected final void onItemSelected(int var1, String var2) {
      if(this.battle == Settings.DEFAULT) {
         return;
      }

      if(var2.equals("Место в рейтинге")) {
         short var5 = RatingScreen.findModeIndex("Рейтинг Кубка Вызова");
         ObjectList var7;
         (var7 = new ObjectList(2)).addInt(var5);
         var7.add((Object)this.player.nickname);
         this.navigator.send((short)9, (short)-1, var7, true);
      } else if(var2.equals("Продолжить атаку")) {
         this.sender.send("ccca");
      } else if(var2.equals("Сразиться за")) {
         // Fighting costs battle.margin gold, which is checked before any army choice is offered.
         if(this.player.gold < this.battle.margin) {
            this.dialogs.showMessage("Недостаточно золота");
         } else if(this.battle.soundOn) {
            menuFactory.show(this.armyButtons);
         } else {
            this.sendBattleRequest();
         }
      } else if(var2.equals("Организовать оборону")) {
         // darkMode wins over notify and goes straight to "cccd". notify alone offers new or edit.
         // With neither set, a new defence is always created.
         if(this.battle.notify || this.battle.darkMode) {
            if(this.battle.darkMode) {
               this.sender.send("cccd");
            } else {
               menuFactory.show(this.setupButtons);
            }
         } else {
            this.sendNewCupRequest();
         }
      } else if(var2.equals("Создать вещь Востока")) {
         // Item types are fetched from the server only once
         if(this.items.length == 0) {
            this.sender.send("gccit");
         } else {
            this.showCreateItemDialog();
         }
      } else if(var2.equals("Показать оборону игрока")) {
         this.screen.showOverlay(this.rankPlaceText);
      } else if(var2.equals("История атак и обороны")) {
         this.navigator.push((short)53);
      }

   }

   private void sendBattleRequest() {
      // Fight and new defence differ only in the limit (width here, height there) and the second
      // int (-1 here, -2 there).
      Limits var1 = new Limits(this.battle.width, 0, 0, true);
      ObjectList var2;
      (var2 = new ObjectList(4)).addInt(52);
      var2.addInt(-1);
      var2.add((Object)null);
      var2.add(var1);
      this.navigator.send((short)46, (short)8, var2, true);
   }

   private void sendNewCupRequest() {
      Limits var1 = new Limits(this.battle.height, 0, 0, true);
      ObjectList var2;
      (var2 = new ObjectList(4)).addInt(52);
      var2.addInt(-2);
      var2.add((Object)null);
      var2.add(var1);
      this.navigator.send((short)46, (short)8, var2, true);
   }

   private void showMenu() {
      ObjectList var1 = new ObjectList();
      var1.add(new IntProperty("Место в рейтинге", this.battle.left));
      // While an attack is in progress, "continue" replaces the fight entry.
      if(this.battle.vibrate) {
         var1.add(new TextFragment("Продолжить атаку"));
      } else if(this.battle.left > 1 && this.battle.notify) {
         // Offer to fight for the next higher place
         StepBuilder var2;
         (var2 = new StepBuilder()).addText("Сразиться за");
         var2.addSpace();
         var2.addNumber(this.battle.left - 1);
         var2.addSpace();
         var2.addText("место");
         var2.addSpace();
         var2.addText(new StringBuffer("(").append(this.battle.margin).toString());
         var2.addImage(GameUtils.gold);
         var2.addText(")");
         var1.add(new BlockFragment("Сразиться за", var2));
      }

      var1.add(new TextFragment("Организовать оборону"));
      var1.add(new IntProperty("Собрано частиц", this.battle.top));
      var1.add(new TextFragment("Создать вещь Востока"));
      // Viewing another player's defence needs player flag 2 and no attack in progress.
      if(!this.battle.vibrate && this.player.hasFlag(2)) {
         var1.add(new TextFragment("Показать оборону игрока"));
      }

      if(this.battle.notify) {
         var1.add(new TextFragment("История атак и обороны"));
      }

      super.setItemsFrom(var1, true);
   }

   private void sendArmyIds(int[] var1) {
      RequestBuilder var2;
      (var2 = new RequestBuilder("sncca")).setInts("ids", var1);
      var2.setBool("uou", var1.length == 0);
      this.sender.send(var2);
   }

   private void showCreateItemDialog() {
      ObjectList var1 = new ObjectList(4);
      var1.add((Object)this.items);
      var1.add(new ArmyScenario((short)52, (short)-3));
      var1.add((Object)"Выберите тип вещи");
      var1.add((Object)"Создать вещь за 1000 частиц Востока");
      this.navigator.send((short)66, (short)1, var1, true);
   }

   private void replyWithCode(PacketReader var1, int var2) {
      Point var4 = this.pointReader.loadPartial(var1, false, true);
      ObjectList var3;
      (var3 = new ObjectList(1)).add(var4);
      this.navigator.send((short)100, (short)11, var3, false);
   }
}
