/*
 * Screen for changing a unit's type for 20 coins. init with id 1 stores the unit and sends "grut"
 * with the unit's strength field as its id. The reply lists type ids, and the names come from
 * UnitTypes. Choosing a type opens confirmation 1, and onConfirm checks coins, then sends "cut"
 * with the unit and type ids. The "cut" reply deducts 20 coins, replaces the unit with the one
 * read from the reply, and goes back.
 */
package unnamed;

public final class UnitTypeScreen extends SelectableMenu {
   
   private UnitTypeItem[] unitTypes;
   private UnitTypeItem selectedType;
   private CharacterStats unit;

   public UnitTypeScreen(GameContext2 context) {
      super(context);
      // Stays empty until the "grut" reply arrives.
      this.unitTypes = new UnitTypeItem[0];
   }

   public final void init(short id, ObjectList data) {
      if (id == 1) {
         this.unit = (CharacterStats)data.get(0);
         this.titleBar.setTitle("Выберите тип юнита", true);
         super.setScrollSteps(new BaseOptions());
         
         RequestBuilder request = new RequestBuilder("grut");
         // The unit's strength field serves as its id in both requests.
         request.setInt("id", this.unit.strength);
         this.sender.send(request);
      }
   }

   public final void onResponse(PacketReader reader, String operation) {
      if (operation == "grut") {
         // The count is a single byte, and each entry is a small-short type id.
         this.unitTypes = new UnitTypeItem[reader.readByte()];
         for (int i = 0; i < this.unitTypes.length; i++) {
            short typeId = reader.readSmallShort();
            String typeName = UnitTypes.getUnitStats(typeId).name;
            this.unitTypes[i] = new UnitTypeItem(this, typeId, typeName);
         }
         super.setItems(this.unitTypes, true);
      } else if (operation == "cut") {
         this.player.coins -= 20;
         GameUtils.removeUnit(this.player, this.unit);
         GameUtils.addUnitEntry(this.player, GameUtils.readUnit(reader));
         this.navigator.back();
         this.dialogs.showMessage("Успешно сделано");
      }
   }

   public final void onConfirm(short action) {
      if (action == 1) {
         // The 20-coin price is checked here before sending, and is subtracted when the reply
         // arrives.
         if (this.player.coins < 20) {
            this.dialogs.showMessage("Недостаточно монет Востока");
         } else {
            RequestBuilder request = new RequestBuilder("cut");
            request.setInt("uid", this.unit.strength);
            request.setInt("tid", this.selectedType.typeId);
            this.sender.send(request);
         }
      }
   }

   protected final void onItemSelected(int index, String value) {
      this.selectedType = this.unitTypes[index];
      this.dialogs.show(new StringBuffer().append("Изменить тип юнита на ").append(this.selectedType.typeName)
                        .append(" за").append(" 20").append(" :east").append(" ").toString(), (short)1);
   }
}
