/*
 * Lets the player choose a map level, target coordinates and a set of units, then sends them for a
 * mana cost. onData builds the list on open (code 1) and replaces the unit selection when units
 * come back (code -1). Two text fields edit the level and coordinates, and onSignal checks them.
 * onCode checks mana and the selection, then shows a confirmation with code 1. onNotify with code
 * 1 sends a "luml" query, and the "luml" reply in onText updates the player, spends mana, loads
 * the deployment and passes the target point on.
 */
package unnamed;

public final class DeployScreen extends ListScreen {

   /**
    * Starts at 0 and changes only through onSignal, which accepts values from 0 to player.maxCards
    * minus one.
    */
   private int cardLevel = 0;
   /**
    * onSignal only replaces this with a point whose components are both non-negative.
    */
   private Point position = Point.ORIGIN;
   private final TextField levelField;
   private final TextField coordField;
   /**
    * Holds the unitData of each picked entry. Its size sets the cost and the ids array, and its
    * order sets the order of the ids.
    */
   private final ObjectList selectedUnits = new ObjectList();


   public DeployScreen(final ContextBundle context) {
      super(context);
      this.levelField = new TextField(1, "Уровень карты");
      this.coordField = new TextField(new int[]{3, 4}, new String[]{"X", "Y"});
   }

   /**
    * Soft keys and title are set on every call, even for codes that return before refresh.
    */
   public final void onData(final short code, final ObjectList data) {
      this.softKeys.set("Отправить", "Назад", "");
      this.titleBar.set("Десант юнитов", true);
      // Code 1 only installs the header. The rows come from the refresh call at the end.
      if(code == 1) {
         super.setListInfo(new ListHeader());
      } else {
         if(code != -1) {
            return;
         }

         // returning from the unit picker with the chosen units
         this.selectedUnits.clear();

         for(int i = 0; i < data.size(); ++i) {
            // Each element must be a UnitEntry, or the cast throws ClassCastException.
            final UnitEntry entry = (UnitEntry)data.getAt(i);
            this.selectedUnits.add(entry.unitData);
         }
      }

      this.refresh();
   }

   public final void onText(final ByteReader reader, final String command) {
      // Player fields are overwritten from this screen's state. The mana taken is computed from
      // the selection at reply time, so the selection must not change while the query is in
      // flight.
      if(command == "luml") {
         this.player.cardLevel = this.cardLevel;
         this.player.serializer.remove(this.player.id);
         this.player.events.remove(this.player.id);
         this.player.resources.remove(this.player.id);
         this.player.movement.reset();
         // For example, three selected units take 21 mana.
         this.player.mana -= this.unitCost();
         final Point target = GameUtils.readPoint(reader);
         // The two loads and the point read must follow the byte order of the reply: point first,
         // then the plain load, then the load against the target.
         this.deployment.load(reader);
         this.deployment.load(reader, target);
         final ObjectList args = new ObjectList(1);
         args.add(target);
         this.navigator.send((short)2, (short)-2, args, false);
      }

   }

   public final void onNotify(final short code) {
      if(code == 1) {
         final QueryBuilder query = new QueryBuilder("luml");
         query.put("ml", this.cardLevel);
         query.put("x", this.position.x);
         query.put("y", this.position.y);
         // Each id is the attack field of one selected HeroState, in selection order. An element
         // of another type throws at the cast.
         final int[] ids = new int[this.selectedUnits.size()];

         for(int i = 0; i < this.selectedUnits.size(); ++i) {
            ids[i] = ((HeroState)this.selectedUnits.getAt(i)).attack;
         }

         query.put("ids", ids);
         this.connection.send(query);
      }

   }

   public final void onSignal(final TextField textField) {
      if(textField == this.levelField) {
         final int level;
         // With maxCards 5, values 0 to 4 are accepted and 5 shows the error while keeping the old
         // level.
         if((level = this.levelField.getInt(0)) >= 0 && level < this.player.maxCards) {
            this.cardLevel = level;
            this.refresh();
         } else {
            this.messageBox.show("Недопустимое значение");
         }
      } else if(textField == this.coordField) {
         final int x = this.coordField.getInt(0);
         final int y = this.coordField.getInt(1);
         // Only negative values are rejected here. There is no upper bound on the coordinates.
         if(x >= 0 && y >= 0) {
            this.position = new Point(x, y);
            this.refresh();
         } else {
            this.messageBox.show("Недопустимое значение");
         }
      }

   }

   public final void onCode(final short code) {
      if(code == 1) {
         // Mana is checked first. An empty selection costs 0, passes this check and is then
         // stopped by the empty test.
         if(this.player.mana < this.unitCost()) {
            this.messageBox.show("Недостаточно маны");
         } else {
            if(this.selectedUnits.isEmpty()) {
               this.messageBox.show("Необходимо выбрать хотя бы одного юнита");
               return;
            }

            // For two units on level 3 this reads "Отправить 2 юнитов на 3 Уровень карты за 14
            // :mana ".
            final String message = (new StringBuffer("Отправить ")).append(this.selectedUnits.size()).append(" юнитов").append(" на").append(" ").append(this.cardLevel).append(" Уровень карты").append(" за").append(" ").append(this.unitCost()).append(" :mana").append(" ").toString();
            this.messageBox.show(message, (short)1);
         }
      } else if(code == 2) {
         this.navigator.back();
      }

   }

   protected final void onItemSelected(final int index, final String label) {
      // The labels must match the row labels built in refresh, or a tap does nothing.
      if(label.equals("Уровень карты")) {
         this.form.show(this.levelField);
      } else if(label.equals("Координаты")) {
         this.form.show(this.coordField);
      } else if(label.equals("Юниты")) {
         final ObjectList args = new ObjectList(4);
         args.addInt(61);
         args.addInt(-1);
         args.add((Object)null);
         args.add(new DisplayStyle(5, 0, 0, true));
         this.navigator.send((short)46, (short)8, args, true);
      }

   }

   // mana cost: seven per selected unit
   private int unitCost() {
      return this.selectedUnits.size() * 7;
   }

   private void refresh() {
      // Three rows: level, "X…, Y…" coordinates, and a units row that shows count, "юн.", "-",
      // cost and the mana icon, for example 2 юн. - 14.
      final ObjectList rows = new ObjectList();
      rows.add(new IntLabelElement("Уровень карты", this.cardLevel));
      rows.add(new StringLabelElement("Координаты", (new StringBuffer("X")).append(this.position.x).append(", Y").append(this.position.y).toString()));
      final DocumentBuilder document;
      (document = new DocumentBuilder()).appendLabeledInt("Юниты", this.selectedUnits.size());
      document.appendGap();
      document.appendWords("юн.");
      document.appendGap();
      document.appendWords("-");
      document.appendGap();
      document.appendInt(this.unitCost());
      document.appendIcon(GameUtils.manaIcon);
      rows.add(new LinkedBlockElement("Юниты", document));
      super.setItemsFrom(rows, true);
   }
}
