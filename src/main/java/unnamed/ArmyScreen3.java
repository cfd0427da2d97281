/*
 * Shows the player's army, or the units on one map cell, as a pager of unit slots, and runs the
 * actions on the selected unit. handleServer fills the slots from one of three inputs and sets
 * faction. onSelect() uses faction and the unit's state to build the unit menu. onMenuAction then
 * either opens another screen or asks for confirmation through showStatus. The codes 1 to 4 it
 * passes there match the branches of onSelect(short), which send a Request. onServer applies the
 * reply by command name to GameState balances and the selected unit's data, then redraws.
 */
package unnamed;

import fendelix.main.GameClient;
import fendelix.main.GameState;

public class ArmyScreen3 extends ItemPager
{
    /**
     * Set in onInputSubmit and read twice: when the "renu" request is built and when its reply is
     * applied, so it must not change between the two.
     */
    private String newName;
    
    /**
     * Built with no entries because onSelect() replaces its items on every open.
     */
    private final ChoiceMenu unitMenu = new ChoiceMenu(null);
    /**
     * Each of the three choices opens a different screen with the same ItemRecord packet of the
     * selected unit's cell and data.
     */
    private final ChoiceMenu itemMenu = new ChoiceMenu(new String[] { "Вещь", "Свиток", "Манускрипт" });
    /**
     * Its first field is prefilled with the unit's display name on rename and read back on submit.
     */
    private final InputForm nameInput = new InputForm(15, "Новое имя");
    
    @Override
    public final void handleServer(short requestId, Packet packet)
    {
        // For any request id other than 1 to 3, slots stays null and faction keeps its previous
        // value.
        ItemSlot[] slots = null;
        
        if (requestId == 1) // список
        {
            GameClient.showInput("Ваши войска", true);
            // Setting faction to the player's own name makes onSelect() offer own-unit actions for
            // every entry.
            faction = GameState.text1;
            
            // The packet argument is unused here; the local unit queue holds ItemRecords, and each
            // record's type and item become a slot.
            Packet queue = GameUtil.getUnitQueue();
            slots = new ItemSlot[queue.size()];
            
            for (int i = 0; i < queue.size(); i++)
            {
                ItemRecord record = (ItemRecord)queue.get(i);
                slots[i] = new ItemSlot(record.type, record.item);
            }
            
            if (GameState.counter6 == 6)
            {
                OnceFilter.showOnce("В списке \"Ваши войска\" отображаются все ваши юниты."
                        + " На глобальной карте в этом списке также можно воскрешать мёртвых юнитов");
            }
        }
        else if (requestId == 2) // клетка
        {
            GridPoint cell = (GridPoint)packet.get(0);
            // The group is found by counter5 and the cell, and its title becomes faction, so input
            // is enabled only when the cell belongs to the player.
            ItemGroup group = GameState.managerOne.findGroup(GameState.counter5, cell);
            faction = group.title;
            GameClient.showInput("Войска на клетке", faction.equals(GameState.text1));
            
            slots = new ItemSlot[group.size()];
            for (int i = 0; i < group.size(); i++)
            {
                Item unit = group.getAt(i);
                slots[i] = new ItemSlot(cell, unit);
            }
        }
        else if (requestId == 3)
        {
            // This list has no owner: an empty faction gives a blank title, and onSelect() later
            // returns without a menu.
            GameClient.showInput("юниты", false);
            faction = "";
            // The two lists are parallel, so units must have at least as many entries as cells.
            Packet cells = (Packet)packet.get(0);
            Packet units = (Packet)packet.get(1);
            
            slots = new ItemSlot[cells.size()];
            for (int i = 0; i < cells.size(); i++)
            {
                GridPoint cell = (GridPoint)cells.get(i);
                Item unit = (Item)units.get(i);
                slots[i] = new ItemSlot(cell, unit);
            }
        }
        
        // The title appears only when faction names an owner, matching the early return in
        // onSelect() for "Neutral" or empty.
        GameClient.showTitle(faction.equals("Neutral") || faction.equals("") ? "" : "Меню");
        setItems(slots);
    }

    @Override
    public final void onServer(DataReader reader, String command)
    {
        if (command == "sme")
        {
            GameClient.showMessage("Успешно сделано");
        }
        else if (command == "deu") // disband unit
        {
            // The unit id and cell are captured before the reply is read, so a successful disband
            // releases the unit that was selected.
            int id = selectedItem.data.uid;
            GridPoint owner = selectedItem.owner;
            
            // Status 0 refunds gold, releases the unit and closes the screen. Status 1 is followed
            // by a room name, and status 2 names the challenge cup. Any other status shows nothing
            // and leaves the screen open.
            byte status = reader.readByte();
            boolean closeMenu = false;
            
            if (status == 0) // unit disbanded
            {
                closeMenu = true;
                int gold = reader.readInt();
                GameState.resourceCount1 += gold;
                
                if (gold > 0)
                    GameClient.showMessage("Возвращено " + gold + " :gold");
                
                GameUtil.releaseCellUnit(id, owner);
            }
            else if (status == 1)
            {
                String castleName = reader.readString();
                GameClient.showMessage("Необходимо убрать юнита из комнаты \""+ castleName + "\"");
            }
            else if (status == 2)
            {
                GameClient.showMessage("Необходимо убрать юнита из атаки и/или новой обороны в Кубке вызова");
            }
            
            if (closeMenu)
                GameClient.popScreen();
        }
        else if (command == "res") // revived
        {
            // The revive price is charged with the same formulas checked in onMenuAction: gold is
            // owner.x, crystals are suffixId / 2 with integer division, e.g. suffixId 5 costs 2
            // crystals.
            GameState.resourceCount1 -= selectedItem.owner.x;
            GameState.resourceCount2 -= selectedItem.data.suffixId / 2;
            
            // onSelect() tests this value: above zero the unit counts as alive and gets
            // "Показать"; at or below zero it gets revive or rent actions.
            selectedItem.data.minLevel = reader.readInt();
            selectedItem.data.storedHits = (short)reader.readByte();
            
            // The unit leaves its old cell and is placed on the current screen's cell. The cell
            // effects are read from the rest of the reply, so they must come after the two reads
            // above.
            GameUtil.releaseCellUnit(selectedItem.data.uid, selectedItem.owner);
            GameUtil.placeUnit(selectedItem.data, GameState.currentScreen, GameState.text1, GameState.text2);
            GameUtil.loadCellEffects(reader, GameState.currentScreen);
            
            // Reopens the unit view with the same packet shape as the "Показать" action, current
            // cell plus uid.
            Packet repeat = new Packet(2);
            repeat.add(GameState.currentScreen);
            repeat.addInt(selectedItem.data.uid);
            GameClient.showScreen((short)2, (short)3, repeat, false);
        }
        else if (command == "renu") // renamed unit
        {
            // The rename price is not subtracted here; the reply carries the new balance, which
            // onSelect(short) checks against 2.
            GameState.resourceCount3 = reader.readShort();
            selectedItem.data.setCustomName(newName);
            rebuildView();
            GameClient.showMessage("Успешно сделано");
        }
        else if (command == "uusl") // crystal upgrade unit's mastery level
        {
            Item unitData = selectedItem.data;
            // durability holds the current upgrade price, so it is charged before being
            // overwritten with the next price below.
            GameState.resourceCount2 -= unitData.durability;
            
            unitData.defense = (short)reader.readShort();
            unitData.attack = (short)reader.readShort();
            unitData.maxLevel = reader.readInt();
            // The three chances arrive as shorts in hundredths, e.g. 1250 becomes 12.5.
            unitData.critChance = reader.readShort() / 100.0;
            unitData.dodgeChance = reader.readShort() / 100.0;
            unitData.blockChance = reader.readShort() / 100.0;
            unitData.durability = reader.readShort(); // next upgrade cost
            unitData.buyPrice = reader.readLong();
            unitData.sellPrice = 0;
            // The revive crystal cost suffixId / 2 therefore rises by one every second upgrade.
            unitData.suffixId++; // used for resurrection cost
            
            rebuildView();
            GameClient.showMessage("Успешно сделано");
        }
        else if (command == "tdua") // toggle unit aggressiveness
        {
            // The flag is flipped locally without reading anything from the reply.
            selectedItem.data.toggleFlag(256);
            rebuildView();
        }
    }

    @Override
    public final void onInputSubmit(InputForm field)
    {
        // The message field is shared with the "Написать" action, which prefills it with faction.
        if (field == GameClient.messageField)
        {
            GameUtil.sendDefaultMessage();
        }
        else if (field == nameInput)
        {
            // The price of 2 shown in the confirmation matches the check in onSelect(short) for
            // code 3.
            newName = nameInput.getText(0);
            GameClient.showStatus(new StringBuffer("Переименовать юнита в ").append(newName).append(" за")
                    .append(" 2").append(" :east").append(" ").toString(), (short)3);
        }
    }
    
    @Override
    public final void onSelect(short itemAction)
    {
        // Each branch sends the selected unit's uid, under the key "un", "uid" or "id" depending
        // on the command.
        if (itemAction == 1) // Уволить
        {
            Request request = new Request("deu");
            request.addInt("un", selectedItem.data.uid);
            GameClient.setSessionInfo(request);
        }
        else if (itemAction == 2) // воскресить юнита
        {
            Request request = new Request("res");
            request.addInt("un", selectedItem.data.uid);
            GameClient.setSessionInfo(request);
        }
        else if (itemAction == 3) // Переименовать юнита
        {
            // Balances are checked again at confirmation, because they may have changed since the
            // menu was opened.
            if (GameState.resourceCount3 < 2)
            {
                GameClient.showMessage("Недостаточно монет Востока");
            }
            else
            {
                Request request = new Request("renu");
                request.addInt("uid", selectedItem.data.uid);
                request.addString("una", newName);
                GameClient.setSessionInfo(request);
            }
        }
        else if (itemAction == 4) // Повысить мастерство юнита
        {
            // durability is used as the crystal price, the same value shown in the "Повысить
            // мастерство" prompt.
            if (GameState.resourceCount2 < selectedItem.data.durability)
            {
                GameClient.showMessage("Недостаточно кристаллов");
            }
            else
            {
                Request request = new Request("uusl");
                request.addInt("un", selectedItem.data.uid);
                GameClient.setSessionInfo(request);
            }
        }
    }
    
    @Override
    public final void onMenuAction(ChoiceMenu menu, final String action)
    {
        if (menu == this.unitMenu)
        {
            if (action.equals("Показать"))
            {
                // Same packet shape the "res" reply uses to reopen the unit view: the cell, then
                // the uid.
                Packet repeat = new Packet(2);
                repeat.add(this.selectedItem.owner);
                repeat.addInt(this.selectedItem.data.uid);
                GameClient.showScreen((short)2, (short)3, repeat, false);
            }
            else if (action.equals("Использовать"))
            {
                // The choice made in this submenu comes back through the itemMenu branch below.
                GameClient.openMenu(this.itemMenu);
            }
            else if (action.equals("Переименовать"))
            {
                nameInput.setText(0, selectedItem.data.getDisplayName());
                GameClient.setActiveField(nameInput);
            }
            else if (action.equals("Вещи юнита"))
            {
                // The packet carries the unit's cell together with its data.
                Packet packet = new Packet(2);
                packet.add(this.selectedItem.owner);
                packet.add(this.selectedItem.data);
                GameClient.showScreen((short)14, (short)2, packet, true);
            }
            else if (action.equals("Переобучение"))
            {
                Packet packet = new Packet();
                packet.add(this.selectedItem.data);
                GameClient.showScreen((short)48, (short)1, packet, true);
            }
            else if (action.equals("Уволить"))
            {
                // The action text becomes the prompt, and code 1 leads to the "deu" request.
                GameClient.showStatus(action, (short)1);
            }
            else if (action.equals("Воскресить"))
            {
                // Revival is blocked only when counter13 exceeds counter12; equal values pass.
                if (GameState.counter13 > GameState.counter12)
                {
                    GameClient.showMessage(new StringBuffer("Слишком много юнитов на аккаунте (")
                            .append(GameState.counter13).append(" при").append(" ")
                            .append(GameState.counter12).append(" допустимых").append(")").toString());
                }
                else
                {
                    int stationUid = GameState.counter5;
                    GridPoint stationTile = GameState.currentScreen;
                    
                    // a castle cell holds at most five units
                    if (GameState.managerOne.hasGroup(stationUid, stationTile))
                    {
                        ItemGroup group = GameState.managerOne.findGroup(stationUid, stationTile);
                        
                        if (group.size() >= 5)
                        {
                            GameClient.showMessage("Максимальное кол-во юнитов в замке");
                            return;
                        }
                    }
                    
                    // Gold is checked before crystals, using the same formulas the "res" reply
                    // charges.
                    if (GameState.resourceCount1 < selectedItem.owner.x)
                    {
                        GameClient.showMessage("Недостаточно золота");
                    }
                    else if (GameState.resourceCount2 < (selectedItem.data.suffixId / 2))
                    {
                        GameClient.showMessage("Недостаточно кристаллов");
                    }
                    else
                    {
                        GameClient.showStatus(action, (short)2);
                    }
                }
            }
            else if (action.equals("Повысить мастерство"))
            {
                // The prompt shows the crystal price, and code 4 leads to the "uusl" request.
                GameClient.showStatus(new StringBuffer("Повысить уровень мастерства юнита за ")
                        .append(selectedItem.data.durability).append(" :crystal").append(" ").toString(), (short)4);
            }
            else if (action.equals("Написать"))
            {
                // faction here is another owner's name, used as the prefill; submitting goes
                // through sendDefaultMessage in onInputSubmit.
                GameClient.messageField.setText(0, faction);
                GameClient.setActiveField(GameClient.messageField);
            }
            else if (action.equals("Профиль игрока"))
            {
                // The profile screen is opened by owner name alone.
                Packet packet = new Packet(1);
                packet.add(faction);
                GameClient.showScreen((short)24, (short)1, packet, true);
            }
            else if (action.equals("Аренда войск"))
            {
                GameClient.showScreen((short)46, (short)1, null, true);
            }
            else if (action.equals("Изменить агрессивность юнита"))
            {
                Request request = new Request("tdua");
                request.addInt("id", selectedItem.data.uid);
                GameClient.setSessionInfo(request);
            }
        }
        else if (menu == itemMenu)
        {
            if (action.equals("Вещь"))
            {
                Packet packet = new Packet(1);
                packet.add(new ItemRecord(selectedItem.owner, selectedItem.data));
                GameClient.showScreen((short)14, (short)4, packet, true);
            }
            else if (action.equals("Свиток"))
            {
                Packet packet = new Packet(1);
                packet.add(new ItemRecord(selectedItem.owner, selectedItem.data));
                GameClient.showScreen((short)22, (short)2, packet, true);
            }
            else if (action.equals("Манускрипт"))
            {
                Packet packet = new Packet(1);
                packet.add(new ItemRecord(selectedItem.owner, selectedItem.data));
                GameClient.showScreen((short)37, (short)2, packet, true);
            }
        }
    }
    
    @Override
    protected final void onSelect()
    {
        // Lists with no owner, or a neutral one, get no menu at all, matching the blank title set
        // in handleServer.
        if (faction.equals("Neutral") || faction.equals(""))
            return;
        
        Packet items = new Packet();
        
        // Only the player's own units get unit actions; anyone else's units offer just messaging
        // and the profile.
        if (this.faction.equals(GameState.text1))
        {
            Item unitData = this.selectedItem.data;
            
            // Only a living unit (minLevel above zero) gets these actions, and the extra ones only
            // when isNeutralWorld holds.
            if (unitData.minLevel > 0)
            {
                items.add("Показать");
                
                if (GameUtil.isNeutralWorld())
                {
                    items.add("Использовать");
                    items.add("Переименовать");
                
                    if (unitData.durability > 0)
                        items.add("Повысить мастерство");
                }
            }
            
            // A dead unit offers revival when owner.x, the gold price charged on revive, is zero
            // or more; a negative x offers rental instead.
            if (unitData.minLevel <= 0 && GameState.counter5 == 0)
            {
                if (this.selectedItem.owner.x >= 0)
                    items.add("Воскресить");
                else
                    items.add("Аренда войск");
            }
            
            if (unitData.getModifierCount() > 0)
                items.add("Вещи юнита");
            
            GridPoint owner = this.selectedItem.owner;
            // oneTask is true when the unit stands away from the current screen's cell; retraining
            // needs it to be false.
            boolean oneTask = owner.sameAs(GameState.currentScreen) == false;
            
            if (GameUtil.isNeutralWorld() && unitData.extra == 0
                    && unitData.minLevel > 0 && oneTask == false)
                items.add("Переобучение");
            
            // Disbanding is hidden when counter6 is 6, the same value that shows the list hint, or
            // when counter5 is -1.
            if (GameState.counter6 != 6 && GameState.counter5 != -1)
                items.add("Уволить");
            
            if (GameState.counter6 == 8)
                items.add("Изменить агрессивность юнита");
        }
        else
        {
            items.add("Написать");
            items.add("Профиль игрока");
        }
        
        // The items are rebuilt on each call, so the menu always reflects the currently selected
        // unit.
        unitMenu.setItems(items);
        GameClient.openMenu(this.unitMenu);
    }

}
