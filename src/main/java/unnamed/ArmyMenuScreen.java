/*
 * Lists units in a browser screen and runs per-unit actions on them. onData fills the list from
 * one of three sources, chosen by a negative mode code. The left soft button calls onConfirm,
 * which opens a context menu that buildMenu builds from the selected unit and the game phase. A
 * menu pick in onChat either sends a command at once or shows a dialog tagged with a code 1–4;
 * onNotify turns that code into a server request, and onText applies the reply to gameState and
 * the selected unit. ownerName, selectedItem and newName carry state between these steps.
 */
package unnamed;

public final class ArmyMenuScreen
        extends ItemBrowserScreen
{
    /**
     * Set in onSignal and sent by onNotify(3). It is written into the unit only when the "renu"
     * reply reaches onText.
     */
    private String newName;
    /**
     * Context menu of unit actions, filled by buildMenu; onChat tells it apart from itemMenu by
     * reference.
     */
    private final ItemList mainMenu;
    /**
     * Submenu opened by "Использовать", listing what can be used on the selected unit.
     */
    private final ItemList itemMenu;
    private final TextField nameBuffer;
    private final ChatMessageSender chatSender;

    private final HintView hintView;

  /**
   * Both menus come from the inherited menuFactory, so the super constructor must run first.
   */
  public ArmyMenuScreen(ContextBundle paramContextBundle, HintView paramHintView, ChatMessageSender paramChatMessageSender)
  {
    super(paramContextBundle);
    hintView = paramHintView;
    chatSender = paramChatMessageSender;
    this.mainMenu = this.menuFactory.create();
    this.itemMenu = this.menuFactory.create();
    this.nameBuffer = new TextField(15, "Новое имя");
  }

  /**
   * Any code other than -1, -2 or -3 leaves items null and ownerName unchanged, and null still
   * reaches setItems.
   */
  public final void onData(short paramShort, ObjectList paramObjectList)
  {
      int i;
      UnitSlot[] items = null;
      // Mode -1 lists every unit from gameState.getUnitEntries and ignores paramObjectList.
      if(paramShort == -1)
      {
          infoDialog.show("Ваши войска", true);
          ownerName = gameState.playerName;
          ObjectList unitEntries;
          items = new UnitSlot[(unitEntries = gameState.getUnitEntries()).size()];
          for (i = 0; i < unitEntries.size(); i++)
          {
              UnitEntry unitEntry;
              items[i] = new UnitSlot((unitEntry = (UnitEntry)unitEntries.getAt(i)).image, unitEntry.unitData);
          }
          if(gameState.phase == 6)
          {
              hintView.show("В списке \"Ваши войска\" отображаются все ваши юниты. На глобальной карте в этом списке также можно воскрешать мёртвых юнитов");
          }
      }
      else if(paramShort == -2)
      {
          // Mode -2 takes the cell from element 0 and looks up the army under playerId there. The
          // dialog's second flag is true only when the army's name equals the player's name.
          Point pos = (Point) paramObjectList.getAt(0);
          UnitList units = gameState.armies.getArmy(gameState.playerId, pos);
          ownerName = units.name;
          boolean own = ownerName.equals(gameState.playerName);
          infoDialog.show("Войска на клетке", own);

          items = new UnitSlot[units.size()];

          for (int i1 = 0; i1 < units.size(); i1++)
          {
              HeroState heroState = units.get(i1);
              items[i1] = new UnitSlot(pos, heroState);
          }
      } else if(paramShort == -3)
      {
          // Mode -3 pairs two parallel lists by index: positions at 0, hero states at 1. The count
          // comes from positions, so heroStates needs at least as many entries. An empty ownerName
          // hides the menu button.
          infoDialog.show("Юниты", false);
          ownerName = "";
          ObjectList positions = (ObjectList)paramObjectList.getAt(0);
          ObjectList heroStates = (ObjectList)paramObjectList.getAt(1);
          items = new UnitSlot[positions.size()];
          for(int i1 = 0; i1 < positions.size(); i1++)
          {
              Point pos = (Point) positions.getAt(i1);
              HeroState heroState = (HeroState) heroStates.getAt(i1);
              items[i1] = new UnitSlot(pos, heroState);
          }
      }
      // Uses the same test as onConfirm, so the left button reads "Меню" only when a menu can
      // open. For example, ownerName "Neutral" gives an empty label.
      String labelLeft = (ownerName.equals("Neutral") || ownerName.equals(""))? "" : "Меню";
      buttons.setLabels(labelLeft, "Назад", "");
      setItems(items);
  }

    @Override
    public final void onText(ByteReader response, String operation) {
        if(operation == "sme")
        {
            dialog.show("Успешно сделано");
        } else
        if(operation == "deu")
        {
            // Reply to the "deu" (dismiss) request. The status byte is 0 for done, followed by an
            // int refund; 1 means the unit is in a room, followed by the room name; 2 means it is
            // in an attack or defence.
            byte isDelete;
            int attack = selectedItem.unit.attack;
            Point window = selectedItem.window;
            boolean needToRefresh = false;
            DialogPanel dialog = this.dialog;
            GameState state = this.gameState;
            DialogPanel dialog1 = dialog;
            Point window1 = window;
            int attack1 = attack;
            if ((isDelete = response.readByte()) == 0) {
                int v = response.readInt();
                // The refund is added even when it is 0, but the message shows only for a positive
                // amount. For example, v = 30 adds 30 gold and shows "Возвращено 30 :gold".
                state.gold += v;
                if (v > 0) {
                    dialog1.show(new StringBuffer("Возвращено ").append(v).append(" :gold").toString());
                }
                // attack is the same value the requests send as the unit key "un", so it
                // identifies the entry to drop.
                GameUtils.removeAttack(state, attack1, window1);
            }
            else if (isDelete == 1) {
                String unitName = response.readString();
                dialog1.show(new StringBuffer("Необходимо убрать юнита из комнаты \"").append(unitName).append("\"").toString());
            }
            else if (isDelete == 2) {
                dialog1.show("Необходимо убрать юнита из атаки и/или новой обороны в Кубке вызова");
            }

            if ((isDelete == 0)) {
                needToRefresh = true;
            }

            // Only a successful dismissal refreshes; statuses 1 and 2 leave the list as it was.
            if (needToRefresh) {
                this.commands.refresh();
            }
        } else if(operation == "res")
        {
            // Charges the slot's cost in gold and faction/2 crystals, the same amounts onChat
            // checked before asking. With integer division, faction 7 costs 3 crystals.
            this.gameState.gold -= this.selectedItem.window.cost;
            int i = this.selectedItem.unit.faction / 2;
            this.gameState.crystals -= i;
            // The reply is read in fixed order: int health, byte texture, then the rest goes to
            // serializer.update. Reordering these reads would desynchronise the stream.
            this.selectedItem.unit.health = response.readInt();
            this.selectedItem.unit.textureId = (short)response.readByte();
            // Removes the old entry for this slot, then records the revived unit at selectedPos.
            GameUtils.removeAttack(this.gameState, this.selectedItem.unit.attack, this.selectedItem.window);
            GameUtils.recordAttack(this.gameState, this.selectedItem.unit, this.gameState.selectedPos, this.gameState.playerName, this.gameState.opponentName);
            this.serializer.update(response, this.gameState.selectedPos);
            ObjectList objectList;
            (objectList = new ObjectList(2)).add(this.gameState.selectedPos);
            objectList.addInt(this.selectedItem.unit.attack);
            this.commands.send((short)2, (short)-3, objectList, false);
        }
        else if(operation == "renu")
        {
            // The reply gives the new coin balance, which is set rather than subtracted, so
            // onNotify does no local deduction.
            this.gameState.eastCoins = response.readShort();
            this.selectedItem.unit.setCustomName(this.newName);
            super.rebuildDetails();
            this.dialog.show("Успешно сделано");
        }
        else if(operation == "uusl")
        {
            HeroState heroState = this.selectedItem.unit;
            // The price is taken from rank before the reply overwrites it, so the player pays the
            // old rank, as the dialog showed.
            this.gameState.crystals -= heroState.rank;
            heroState.goldCost = response.readShort();
            heroState.upkeep = response.readShort();
            heroState.mana = response.readInt();
            heroState.scale = response.readFullByte();
            heroState.weight = response.readFullByte();
            heroState.rotation = response.readFullByte();
            heroState.rank = response.readShort();
            // These fields are read in the exact order the reply carries them.
            heroState.accuracy = response.readNumber();
            heroState.speed = 0;


            // Raising faction also raises the crystal price of a later resurrection (faction/2).
            heroState.faction++;
            super.rebuildDetails();
            this.dialog.show("Успешно сделано");
        } else if(operation == "tdua")
        {
            // No reply data is read; only flag 256 is set on the unit locally.
            selectedItem.unit.addFlag(256);
            super.rebuildDetails();
        }
    }

    @Override
    public final void onSignal(TextField paramFormField)
  {
    // Form 3 is the message form opened by "Написать"; its submission goes to the chat sender.
    if (this.forms.matches(paramFormField, (short)3)) {
      this.chatSender.onChatMessage(paramFormField);
    } else if (paramFormField == this.nameBuffer) {
      // The dialog quotes a price of 2 coins and carries code 3; onNotify(3) checks the same 2.
      this.newName = this.nameBuffer.getText(0);
      this.dialog.show(new StringBuffer().append("Переименовать юнита в ").append(this.newName).append(" за").
              append(" 2").append(" :east").append(" ").toString(), (short)3);
    }
  }

  /**
   * Each code matches a dialog.show tag: 1 dismiss, 2 resurrect, 3 rename, 4 mastery. Only codes 3
   * and 4 check funds here; the resurrect checks run in onChat.
   */
  public final void onNotify(short paramShort)
  {
    if (paramShort == 1) {
      QueryBuilder localQueryBuilder;
      (localQueryBuilder = new QueryBuilder("deu")).put("un", this.selectedItem.unit.attack);
      this.requests.send(localQueryBuilder);
    }
    else if (paramShort == 2) {
      QueryBuilder localQueryBuilder;
      (localQueryBuilder = new QueryBuilder("res")).put("un", this.selectedItem.unit.attack);
      this.requests.send(localQueryBuilder);
    }
    else if (paramShort == 3) {
      if (this.gameState.eastCoins < 2) {
        this.dialog.show("Недостаточно монет Востока");
      }
      else {
        QueryBuilder localQueryBuilder;
        (localQueryBuilder = new QueryBuilder("renu")).put("uid", this.selectedItem.unit.attack);
        localQueryBuilder.putEncoded("una", this.newName);
        this.requests.send(localQueryBuilder);
      }
    }
    else if (paramShort == 4)
      if (this.gameState.crystals < this.selectedItem.unit.rank) {
        this.dialog.show("Недостаточно кристаллов");
      }
      else {
        QueryBuilder localQueryBuilder;
        (localQueryBuilder = new QueryBuilder("uusl")).put("un", this.selectedItem.unit.attack);
        this.requests.send(localQueryBuilder);
      }
  }

  /**
   * Routes by which menu was used, then by label. Labels must match buildMenu's strings exactly,
   * or the pick does nothing.
   */
  public final void onChat(ItemList paramItemList, String paramString)
  {
    if (paramItemList == this.mainMenu) {
      ObjectList localObjectList;
      if (paramString.equals("Показать")) {
        (localObjectList = new ObjectList(2)).add(this.selectedItem.window);
        localObjectList.addInt(this.selectedItem.unit.attack);
        this.commands.send((short)2, (short)-3, localObjectList, false);
      } else if (paramString.equals("Использовать")) {
        buildMenu(this.itemMenu);
      } else if (paramString.equals("Переименовать")) {
        // The rename field is prefilled with the unit's current display name.
        this.nameBuffer.setText(0, this.selectedItem.unit.getDisplayName());
        this.screens.show(this.nameBuffer);
      } else if (paramString.equals("Вещи юнита")) {
        (localObjectList = new ObjectList(1)).add(this.selectedItem.unit);
        // Commands 85 and 47 get the unit object itself and pass true, unlike the show request.
        this.commands.send((short)85, (short)1, localObjectList, true);
      } else if (paramString.equals("Переобучение")) {
        (localObjectList = new ObjectList()).add(this.selectedItem.unit);
        this.commands.send((short)47, (short)1, localObjectList, true);
      } else if (paramString.equals("Уволить")) {
        this.dialog.show(paramString, (short)1);
      } else {
        int i;
        if (paramString.equals("Воскресить")) {
          // Checks run in order: unitCount strictly above maxUnits (so equal passes), then 5 or
          // more units at selectedPos, then gold below the slot cost, then crystals below
          // faction/2. Only if all pass does code 2 follow.
          if (this.gameState.unitCount > this.gameState.maxUnits) {
            this.dialog.show(new StringBuffer().append("Слишком много юнитов на аккаунте (").append(this.gameState.unitCount).
                    append(" при").append(" ").append(this.gameState.maxUnits).
                    append(" допустимых").append(")").toString());
          } else {
            // i2 starts as playerId and is reused as the army size at selectedPos, which is 0 when
            // no army is there.
            int i2 = this.gameState.playerId;
            Point localPoint1 = this.gameState.selectedPos;
            if (this.gameState.armies.hasArmy(i2, localPoint1)) {
              i2 = this.gameState.armies.getArmy(i2, localPoint1).size();
            } else {
              i2 = 0;
            }
            if (i2 >= 5) {
              this.dialog.show("Максимальное кол-во юнитов в замке");
            } else if (this.gameState.gold < this.selectedItem.window.cost) {
              this.dialog.show("Недостаточно золота");
            } else {
              if (this.gameState.crystals < (i = this.selectedItem.unit.faction / 2)) {
                this.dialog.show("Недостаточно кристаллов");
              } else {
                this.dialog.show(paramString, (short)2);
              }
            }
          }
        } else if (paramString.equals("Повысить мастерство")) {
          // The quoted price is rank crystals, which onNotify(4) and onText both use.
          this.dialog.show(new StringBuffer().append("Повысить уровень мастерства юнита за ").
                  append(this.selectedItem.unit.rank).append(" :crystal").append(" ").toString(), (short)4);
        } else if (paramString.equals("Написать")) {
          TextField form;
          (form = this.forms.get((short)3)).setText(0, this.ownerName);
          this.screens.show(form);
        } else if (paramString.equals("Профиль игрока")) {
            (localObjectList = new ObjectList(1)).add(ownerName);
            commands.send((short)24, (short)1, localObjectList, true);
        } else if (paramString.equals("Аренда войск")) {
            this.commands.send((short)45);
        } else if (paramString.equals("Изменить агрессивность юнита")) {
            QueryBuilder query;
            (query = new QueryBuilder("tdua")).put("id", this.selectedItem.unit.attack);
            this.requests.send(query);
        }
      }
    } else if (paramItemList == this.itemMenu) {
      ObjectList localObjectList;
      // Each item kind sends its own command (14, 22 or 36) in mode -1, with a UnitEntry wrapping
      // the slot position and the unit.
      if (paramString.equals("Вещь")) {
        (localObjectList = new ObjectList(1)).add(new UnitEntry(this.selectedItem.window, this.selectedItem.unit));
        this.commands.send((short)14, (short)-1, localObjectList, true);
      } else if (paramString.equals("Свиток")) {
        (localObjectList = new ObjectList(1)).add(new UnitEntry(this.selectedItem.window, this.selectedItem.unit));
        this.commands.send((short)22, (short)-1, localObjectList, true);
      } else if (paramString.equals("Манускрипт")) {
        (localObjectList = new ObjectList(1)).add(new UnitEntry(this.selectedItem.window, this.selectedItem.unit));
        this.commands.send((short)36, (short)-1, localObjectList, true);
      } else if (paramString.equals("Назад")) {
        buildMenu(this.mainMenu);
      }
    }
  }

  /**
   * Left button: no menu opens for a neutral or ownerless list.
   */
  protected final void onConfirm()
  {
    if ((this.ownerName.equals("Neutral")) || (this.ownerName.equals("")))
    {
      return;
    }buildMenu(this.mainMenu);
  }

  protected final void fillMenu(ObjectList paramObjectList)
  {
  }

  /**
   * Fills whichever list is passed, then always hands it to menuFactory.configure.
   */
  private void buildMenu(ItemList paramItemList) {
      ObjectList localObjectList;
      if (paramItemList == this.mainMenu) {
          localObjectList = new ObjectList();
          // The player's own units get the action list; anyone else's get only message and
          // profile.
          if (this.ownerName.equals(this.gameState.playerName))
          {
              HeroState localHeroState;
              // actions on a living unit
              if ((localHeroState = this.selectedItem.unit).health > 0) {
                  localObjectList.add("Показать");
                  // These actions require the player's own turn.
                  if (this.gameState.isOwnTurn()) {
                      localObjectList.add("Использовать");
                      localObjectList.add("Переименовать");
                      if (localHeroState.rank > 0) {
                          localObjectList.add("Повысить мастерство");
                      }
                  }
              }
              // Dead units get an option only when playerId is 0: resurrect when the slot cost is
              // non-negative, rent otherwise.
              if ((localHeroState.health <= 0) && (this.gameState.playerId == 0)) {
                  if (this.selectedItem.window.cost >= 0) {
                      localObjectList.add("Воскресить");
                  } else {
                      localObjectList.add("Аренда войск");
                  }
              }
              if (localHeroState.getItemCount() > 0) {
                  localObjectList.add("Вещи юнита");
              }
              Point localPoint1 = this.selectedItem.window;
              // Retraining needs the player's own turn, range 0, a living unit, and the slot to be
              // at selectedPos.
              if ((this.gameState.isOwnTurn()) && (localHeroState.range == 0) && (localHeroState.health > 0) && (localPoint1.equals(this.gameState.selectedPos))) {
                  localObjectList.add("Переобучение");
              }
              // Dismissal is hidden in phase 6 and when playerId is -1.
              if ((this.gameState.phase != 6) && (this.gameState.playerId != -1)) {
                  localObjectList.add("Уволить");
              }
              if ((this.gameState.phase == 8)) {
                  localObjectList.add("Изменить агрессивность юнита");
              }
          }
          else {
              localObjectList.add("Написать");
              localObjectList.add("Профиль игрока");
          }

          this.mainMenu.setItems(localObjectList);
      }
      else if (paramItemList == this.itemMenu) {
          localObjectList = new ObjectList();
          // "Вещь" appears only when itemCount equals itemLimit; scrolls, manuscripts and "Назад"
          // always appear.
          if (this.gameState.itemCount == this.gameState.itemLimit) {
              localObjectList.add("Вещь");
          }
          localObjectList.add("Свиток");
          localObjectList.add("Манускрипт");
          localObjectList.add("Назад");
          this.itemMenu.setItems(localObjectList);
      }
      this.menuFactory.configure(paramItemList);
  }
}
