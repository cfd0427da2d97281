/*
 * Shows a menu with two choices: going to the arena, which sends a bare "shma" request, and
 * sending units, which first opens a unit picker. When the picker returns at step -1, the chosen
 * units' values are sent in a "tuma" request. Both replies are handled in onResponse, where a
 * crystal is deducted only for "tuma". The reply then refreshes the player's wood and point data,
 * and the cell read from the packet is passed on to screen 100.
 */
package unnamed;

public final class ArenaMenuScreen extends SelectableMenu {
   public ArenaMenuScreen(GameContext2 context) {
      super(context);
   }

   /**
    * Step 1 builds the two menu items; step -1 receives the picker's result, with args holding
    * UnitBinding entries.
    */
   public final void init(short step, ObjectList args) {
      this.titleBar.setTitle("Массовая арена", true);
      if(step == 1) {
         super.setScrollSteps(new BaseOptions());
         ObjectList items;
         (items = new ObjectList()).add(new TextFragment("Перейти к арене"));
         StepBuilder sendLabel;
         (sendLabel = new StepBuilder()).addText("Отправить юнитов");
         sendLabel.addSpace();
         sendLabel.addNumber(1);
         sendLabel.addImage(GameUtils.crystal);
         // The item's name must match the string tested in onItemSelected, because selection is
         // dispatched by name.
         items.add(new BlockFragment("Отправить юнитов", sendLabel));
         this.setItemsFrom(items, true);
      } else if(step == -1) {
         int[] unitIds = new int[args.size()];

         for(int i = 0; i < args.size(); ++i) {
            // One value per selected binding is taken from its unit's strength field; an empty
            // selection sends an empty array.
            unitIds[i] = ((UnitBinding)args.get(i)).unit.strength;
         }

         RequestBuilder request;
         (request = new RequestBuilder("tuma")).setInts("un", unitIds);
         this.sender.send(request);
      }

   }

   public final void onResponse(PacketReader reader, String command) {
      // Commands are compared with ==, so a branch matches only when the caller passes the same
      // string instance as these literals.
      if(command == "tuma" || command == "shma") {
         if(command == "tuma") {
            --this.player.stone;
         }

         this.player.selectedUnit = -1;
         Point cell = GameUtils.readPoint(reader);
         PlayerState state = this.player;
         int previousPosition = this.player.wood;
         // The reply is read strictly in order: the cell point, a byte stored as wood, the object
         // list, and then the region around that cell.
         this.player.wood = reader.readByte();
         this.pointReader.readObjects(reader);
         this.pointReader.readRegion(reader, cell);
         ObjectList result;
         (result = new ObjectList(1)).add(cell);
         this.navigator.send((short)100, (short)11, result, false);
      }

   }

   protected final void onItemSelected(int index, String name) {
      ObjectList unitArgs;
      if(name.equals("Отправить юнитов")) {
         // The crystal check happens before the picker opens, so with zero crystals no units can
         // be chosen.
         if(this.player.stone <= 0) {
            this.dialogs.showMessage("Недостаточно кристаллов");
            return;
         }

         (unitArgs = new ObjectList(4)).addInt(21);
         unitArgs.addInt(-1);
         unitArgs.add(null);
         unitArgs.add(new Limits(5, 0, 0, true));
         this.navigator.send((short)46, (short)8, unitArgs, true);
      } else if(name.equals("Перейти к арене")) {
         this.sender.send("shma");
      }

   }
}
