/*
 * Shows a HeroState's items and lets the player upgrade one or pay to remove it. Selecting an item
 * opens an action menu. "Улучшить " navigates away with the item and unit, and "Снять" opens a
 * payment menu. Each payment choice shows a confirmation with code 1 for crystals or 2 for coins.
 * onNotify checks the balance and sends "uei" with the item, unit and payment type. The reply
 * takes one of that currency, removes the item locally and rebuilds the list.
 */
package unnamed;

public final class UpgradeScreen2 extends ListScreen {

   private HeroState selectedUnit;
   /**
    * Rebuilt from the unit on every refresh, so an index here matches the shown row.
    */
   private IconRenderer[] crystalSlots;
   private IconRenderer selected;
   private final ItemList actions = this.menuFactory.createList(new String[]{"Улучшить ", "Снять"});
   private final ItemList purchaseOptions = this.menuFactory.createList(new String[]{"За кристаллы", "За монеты Востока"});
   /**
    * 1 for crystals, 2 for coins. Set when the query is sent and read when the reply arrives.
    */
   private int pendingAction;


   public UpgradeScreen2(final ContextBundle context) {
      super(context);
   }

   public final void onData(final short code, final ObjectList data) {
      if(code == 1) {
         this.selectedUnit = (HeroState)data.getAt(0);
         this.softKeys.set("Выбрать", "Назад", "");
         this.titleBar.set("Вещи юнита", true);
         super.setListInfo(new ListHeader());
         this.refreshList();
      }

   }

   public final void onText(final ByteReader reader, final String command) {
      if(command == "uei") {
         if(this.pendingAction == 1) {
            // Exactly one unit is taken, matching the "за 1" in the confirmation text.
            --this.player.crystals;
         } else if(this.pendingAction == 2) {
            --this.player.coins;
         }

         // The item is removed before the rebuild so the slots and rows stay aligned.
         this.selectedUnit.removeItem(this.selected);
         this.refreshList();
      }

   }

   public final void onNotify(final short code) {
      if(code == 1) {
         // A balance of 1 is enough, and 0 or below blocks the query.
         if(this.player.crystals <= 0) {
            this.messageBox.show("Недостаточно кристаллов");
            return;
         }

         this.sendUpgrade(1);
      } else if(code == 2) {
         if(this.player.coins <= 0) {
            this.messageBox.show("Недостаточно монет Востока");
            return;
         }

         this.sendUpgrade(2);
      }

   }

   public final void onChat(final ItemList list, final String choice) {
      if(list == this.actions) {
         if(choice.equals("Улучшить ")) {
            final ObjectList args = new ObjectList(2);
            args.add(this.selected);
            args.add(this.selectedUnit);
            // Only navigates with the item and unit. Nothing changes locally here.
            this.navigator.send((short)86, (short)1, args, true);
            return;
         }

         if(choice.equals("Снять")) {
            this.menuFactory.configure(this.purchaseOptions);
            return;
         }
      } else if(list == this.purchaseOptions) {
         if(choice.equals("За кристаллы")) {
            this.messageBox.show("Снять за 1 :crystal ", (short)1);
            return;
         }

         if(choice.equals("За монеты Востока")) {
            this.messageBox.show("Снять за 1 :east ", (short)2);
            return;
         }
      }

   }

   protected final void onItemSelected(final int index, final String label) {
      this.selected = this.crystalSlots[index];
      this.menuFactory.configure(this.actions);
   }

   private void refreshList() {
      // Sized from getItemCount, so a unit with no items gives an empty list.
      this.crystalSlots = new IconRenderer[this.selectedUnit.getItemCount()];

      for(int i = 0; i < this.crystalSlots.length; ++i) {
         this.crystalSlots[i] = this.selectedUnit.getItem(i);
      }

      super.setItems(this.crystalSlots, true);
   }

   private void sendUpgrade(final int action) {
      this.pendingAction = action;
      final QueryBuilder query = new QueryBuilder("uei");
      query.put("it", this.selected.id);
      // The unit is sent by its attack field and the item by its id.
      query.put("un", this.selectedUnit.attack);
      query.put("ty", action);
      this.connection.send(query);
   }
}
