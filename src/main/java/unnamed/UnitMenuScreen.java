/*
 * Shows a pageable list of units, one unit with its map position per page, and runs the per-unit
 * action menus. init fills the pages from one of three sources chosen by mode, and sets kind,
 * which decides whether the menu offers owner actions or messaging for another player, or no menu
 * at all. An action passes through a chain of calls: onCommand reacts to a menu label, usually
 * opens a confirmation dialog tagged with a code, onConfirm sends the matching server request, and
 * onResponse applies the reply to the local player and unit state. The rename flow also keeps the
 * typed name in newName until the server answers.
 */
package unnamed;

public final class UnitMenuScreen extends PageSlider {
   private final MessageSender2 serverLink;
   /**
    * Set in onNumberEntered, sent in onConfirm code 3 and written to the unit only when the "renu"
    * reply arrives.
    */
   private String newName;
   private final TextBlock mainMenu;
   private final TextBlock unitMenu;
   private final TextInputForm nameInput;
   /**
    * Read from the first init argument in every mode and used as the target when "Показать" opens
    * the unit view.
    */
   private short pendingCode;

   public UnitMenuScreen(final GameContext2 context, MessageSender2 link) {
      super(context);
      this.serverLink = link;
      this.mainMenu = menuFactory.create();
      this.unitMenu = menuFactory.create();
      this.nameInput = new TextInputForm(15, "Новое имя");
   }

   public final void init(short mode, ObjectList args) {
      this.pendingCode = args.getShort(0);
      // Only mode -2 sets this; otherwise it stays -1 and pages start from the default.
      int startIndex = -1;
      ItemSlot[] slots = null;
      if (mode == -1) {
         this.titleBar.setTitle("Ваши войска", true);
         this.kind = this.player.nickname;
         ObjectList units;
         // Each selected entry is a UnitBinding pairing a map site with a unit.
         slots = new ItemSlot[(units = this.player.getSelected()).size()];

         for(int i = 0; i < units.size(); ++i) {
            UnitBinding effect = (UnitBinding)units.get(i);
            slots[i] = new ItemSlot(effect.site, effect.unit);
         }
      } else {
         if (mode == -2) {
            Point position = (Point)args.get(1);
            startIndex = args.getInt(2);
            UnitRoster cell;
            // The cell is looked up by the selected unit and position, and its common team picks
            // the owner name below.
            int team = (cell = this.player.inventory.get(this.player.selectedUnit, position)).getCommonTeam();
            // The player's own team shows the player's name; any other team shows its owner's name.
            this.kind = team == this.player.iron ? this.player.nickname : this.player.army.get(team).title;
            // Whether the cell is the player's own only affects the title bar call.
            boolean own = this.kind.equals(this.player.nickname);
            this.titleBar.setTitle("Войска на клетке", own);
            slots = new ItemSlot[cell.size()];

            for(int i = 0; i < cell.size(); ++i) {
               CharacterStats unit = cell.get(i);
               slots[i] = new ItemSlot(position, unit);
            }
         } else if (mode == -3) {
            this.titleBar.setTitle("Юниты", false);
            // An empty kind hides the left soft key and keeps the main menu from opening.
            this.kind = "";
            ObjectList positions = (ObjectList)args.get(1);
            ObjectList units = (ObjectList)args.get(2);
            slots = new ItemSlot[positions.size()];

            // The units list is read at the same index as positions, so it must be at least as
            // long.
            for(int i = 0; i < positions.size(); ++i) {
               Point position = (Point)positions.get(i);
               CharacterStats unit = (CharacterStats)units.get(i);
               slots[i] = new ItemSlot(position, unit);
            }
         }
      }

      if (startIndex >= 0) {
         this.setPages(slots, startIndex);
      } else {
         this.setPages(slots);
      }
   }

   public final void onResponse(PacketReader reader, String type) {
      if (type == "sme") {
         this.dialogs.showMessage("Успешно сделано");
      } else if (type == "deu") {
         // A dismissal refund is added to gold and the unit is removed; the message appears only
         // for a positive refund, and the screen goes back because the page's unit is gone.
         final int reward = reader.readInt();
         this.player.gold += reward;
         GameUtils.removeUnit(this.player, this.currentItem.owner);
         this.player.reserve--;
         if (reward > 0) {
            final String rewardText = "Возвращено " + reward + " :gold";
            this.dialogs.showMessage(rewardText);
         }

         this.navigator.back();
      } else {
         CharacterStats unit;
         if (type == "res") {
            // Resurrection charges the same maxHpOf price that onCommand checked before
            // confirming, restores maxHealth from experience and moves the unit to the player's
            // position by removing and re-adding it.
            unit = this.currentItem.owner;
            UnitStats stats = UnitTypes.getUnitStats(unit.attack);
            int cost = GameUtils.maxHpOf(unit);
            this.player.stone -= cost;
            unit.maxHealth = unit.experience;
            unit.gold = stats.range;
            GameUtils.removeUnit(this.player, unit);
            this.currentItem.item = this.player.position;
            GameUtils.addUnit(this.player, this.currentItem.item, unit);
            // The reply also carries region data for the new position, read after the unit is
            // placed.
            this.pointReader.readRegion(reader, this.player.position);
            super.updateSelection();
         } else if (type == "renu") {
            // The server returns the coin balance after the fee, so it replaces the local value.
            this.player.coins = reader.readShort();
            this.currentItem.owner.name = this.newName;
            super.updateSelection();
            this.dialogs.showMessage("Успешно сделано");
         } else if (type == "uusl") {
            unit = this.currentItem.owner;
            // The price is computed before defense is incremented, so it matches the one shown in
            // the dialog; at defense 1 it is 500 * 8 = 4000.
            int cost = calcCost(unit);
            this.player.stone -= cost;
            ++unit.defense;
            // After the level rises, the base stats and experience come from the server.
            unit.baseAttack = reader.readShort();
            unit.baseDefense = reader.readShort();
            unit.experience = reader.readInt();
            super.updateSelection();
            this.dialogs.showMessage("Успешно сделано");
         } else if (type == "tdua") {
            super.updateSelection();
         }
      }

   }

   public final void onNumberEntered(TextInputForm field) {
      // Code 3 marks the message form made for "Написать"; its content goes to serverLink.
      if (this.formFactory.matches(field, (short)3)) {
         this.serverLink.handleIncomingMessage(field);
      } else if (field == this.nameInput) {
         // The fixed price of 5 in the dialog matches the coin check in onConfirm code 3.
         this.newName = this.nameInput.getText(0);
         this.dialogs.show("Переименовать юнита в " + this.newName + " за" + ' ' + 5 + " :east" + ' ', (short)3);
      }

   }

   public final void onConfirm(short code) {
      RequestBuilder command;
      // Codes 1 to 4 mean dismiss, resurrect, rename and mastery; every request uses the unit's
      // strength field as its id.
      if (code == 1) {
         (command = new RequestBuilder("deu")).setInt("un", this.currentItem.owner.strength);
         this.sender.send(command);
      } else if (code == 2) {
         (command = new RequestBuilder("res")).setInt("un", this.currentItem.owner.strength);
         this.sender.send(command);
      } else if (code == 3) {
         // The balance is checked again here because it may have changed while the dialog was
         // open.
         if (this.player.coins < 5) {
            this.dialogs.showMessage("Недостаточно монет Востока");
         } else {
            (command = new RequestBuilder("renu")).setInt("uid", this.currentItem.owner.strength);
            command.setEncoded("una", this.newName);
            this.sender.send(command);
         }
      } else if (code == 4) {
         // The cost is recomputed at confirm time from the unit's current defense.
         int cost = calcCost(this.currentItem.owner);
         if (this.player.stone < cost) {
            this.dialogs.showMessage("Недостаточно кристаллов");
         } else {
            (command = new RequestBuilder("uusl")).setInt("un", this.currentItem.owner.strength);
            this.sender.send(command);
         }
      }

   }

   public final void onCommand(final TextBlock menu, String label) {
      ObjectList args;
      if (menu == this.mainMenu) {
         if (label.equals("Показать")) {
            (args = new ObjectList(2)).add(this.currentItem.item);
            args.add(this.currentItem.owner);
            // Sends the page's position and unit to the view given by the code from init.
            this.navigator.send(this.pendingCode, (short)12, args, false);
         } else if (label.equals("Использовать")) {
            this.buildMenu(this.unitMenu);
         } else if (label.equals("Переименовать")) {
            String name = GameUtils.unitName(this.currentItem.owner);
            this.nameInput.setText(0, name);
            this.screen.showOverlay(this.nameInput);
         } else if (label.equals("Вещи юнита")) {
            (args = new ObjectList(2)).add(this.currentItem.owner);
            args.add(this.currentItem.item);
            this.navigator.send((short)85, (short)1, args, true);
         } else if (label.equals("Переобучение")) {
            (args = new ObjectList()).add(this.currentItem.owner);
            this.navigator.send((short)47, (short)1, args, true);
         } else if (label.equals("Уволить")) {
            this.dialogs.show(label, (short)1);
         } else if (label.equals("Воскресить")) {
            // Counts living units (maxHealth above zero) on the account and those at the player's
            // position, to enforce both limits before the cost check.
            ObjectList units = this.player.getUnit(0);
            int liveUnits = 0;
            int atCursorLive = 0;
            for (int i = 0; i < units.size(); i++) {
               final UnitBinding effect = (UnitBinding) units.get(i);
               if (effect.unit.maxHealth > 0) {
                  liveUnits++;
                  if (effect.site.equals(this.player.position)) {
                     atCursorLive++;
                  }
               }
            }

            // With timer 10 and 10 living units, resurrection is refused whatever the castle count
            // is.
            if (liveUnits >= this.player.timer) {
               this.dialogs.showMessage("Максимальное количество живых юнитов на аккаунте - " + this.player.timer);
            } else if (atCursorLive >= 5) {
               this.dialogs.showMessage("Максимальное кол-во юнитов в замке");
            } else {
               int cost = GameUtils.maxHpOf(this.currentItem.owner);
               if (this.player.stone < cost) {
                  this.dialogs.showMessage("Недостаточно кристаллов");
               } else {
                  this.dialogs.show(label, (short)2);
               }
            }

         } else if (label.equals("Повысить мастерство")) {
            int price = calcCost(this.currentItem.owner);
            this.dialogs.show("Повысить уровень мастерства юнита за " + price + " :crystal" + ' ', (short)4);
         } else if (label.equals("Написать")) {
            TextInputForm message = this.formFactory.create((short)3);
            message.setText(0, this.kind);
            this.screen.showOverlay(message);
         } else if (label.equals("Профиль игрока")) {
            (args = new ObjectList(1)).add(this.kind);
            this.navigator.send((short)24, (short)1, args, true);
         } else if (label.equals("Аренда войск")) {
            this.navigator.push((short)45);
         } else if (label.equals("Изменить агрессивность юнита")) {
            RequestBuilder cmd = new RequestBuilder("tdua");
            cmd.setInt("id", this.currentItem.owner.strength);
            this.sender.send(cmd);
         }
      } else if (menu == this.unitMenu) {
         if (label.equals("Вещь")) {
            (args = new ObjectList(1)).add(new UnitBinding(this.currentItem.item, this.currentItem.owner));
            this.navigator.send((short)14, (short)-1, args, true);
         } else if (label.equals("Свиток")) {
            (args = new ObjectList(1)).add(new UnitBinding(this.currentItem.item, this.currentItem.owner));
            this.navigator.send((short)22, (short)-1, args, true);
         } else if (label.equals("Манускрипт")) {
            (args = new ObjectList(1)).add(new UnitBinding(this.currentItem.item, this.currentItem.owner));
            this.navigator.send((short)36, (short)-1, args, true);
         } else if (label.equals("Назад")) {
            this.buildMenu(this.mainMenu);
         }
      }

   }

   public final SoftKeyTexts getMenu() {
      SoftKeyTexts texts = new SoftKeyTexts();
      // "Neutral" and the empty kind both mean the units are not another player's or the player's
      // own, so no menu key is offered.
      if (!this.kind.equals("Neutral") && !this.kind.equals("")) {
         texts.leftText = "Меню";
      }

      texts.centerText = "Назад";
      return texts;
   }

   /**
    * Opens the main menu under the same kind rule as getMenu.
    */
   protected final void onConfirm() {
      if (!this.kind.equals("Neutral") && !this.kind.equals("")) {
         this.buildMenu(this.mainMenu);
      }
   }

   protected final void fillMenu(ObjectList v) {
   }

   private void buildMenu(TextBlock menu) {
      if (menu == this.mainMenu) {
         ObjectList menuItems = new ObjectList();
         // Owner actions appear only when kind is the player's nickname; any other non-empty kind
         // gets messaging and profile entries.
         if (this.kind.equals(this.player.nickname)) {
            final CharacterStats unit = this.currentItem.owner;
            if (unit.maxHealth > 0) {
               menuItems.add("Показать");
               if (this.player.hasNoSelection()) {
                  menuItems.add("Использовать");
                  menuItems.add("Переименовать");
                  menuItems.add("Повысить мастерство");
               }
            }

            // A dead unit offers resurrection when its position has x of zero or more, and troop
            // rental for a negative x; both need selectedUnit equal to 0.
            if (unit.maxHealth <= 0 && this.player.selectedUnit == 0) {
               if (this.currentItem.item.x >= 0) {
                  menuItems.add("Воскресить");
               } else {
                  menuItems.add("Аренда войск");
               }
            }

            if (unit.equipment.length > 0) {
               menuItems.add("Вещи юнита");
            }

            Point unitPosition = this.currentItem.item;
            // Retraining needs no selection, a living unit and the unit standing at the player's
            // position.
            if (this.player.hasNoSelection() && unit.maxHealth > 0 && unitPosition.equals(this.player.position)) {
               menuItems.add("Переобучение");
            }

            // Dismissal is hidden when targetId is 6 or selectedUnit is -1.
            if (this.player.targetId != 6 && this.player.selectedUnit != -1) {
               menuItems.add("Уволить");
            }

            if (this.player.targetId == 8) {
               menuItems.add("Изменить агрессивность юнита");
            }
         } else {
            menuItems.add("Написать");
            menuItems.add("Профиль игрока");
         }

         this.mainMenu.setLines(menuItems);
      } else if (menu == this.unitMenu) {
         ObjectList items = new ObjectList();
         // "Вещь" appears only when rank equals score and the unit is at the player's position.
         if (this.player.rank == this.player.score && this.currentItem.item.equals(this.player.position)) {
            items.add("Вещь");
         }

         items.add("Свиток");
         items.add("Манускрипт");
         items.add("Назад");
         this.unitMenu.setLines(items);
      }

      // The menu is shown only after its lines have been replaced, so the entries reflect the
      // current page.
      menuFactory.show(menu);
   }

   // Crystal price of the next mastery level: 500 * (level + 1)^3.
   private static int calcCost(CharacterStats unit) {
      int next;
      // At defense 2 the next level is 3, so the price is 27 * 500 = 13500.
      return (next = unit.defense + 1) * next * next * 500;
   }
}
