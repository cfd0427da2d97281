/*
 * Menu screen that sells premium extensions. init with id 1 takes parallel cost and day arrays, a
 * name list and the remaining days, and builds one line per offer followed by a heading and a
 * remaining-premium property. Picking an offer stores its index and opens confirmation 3.
 * onConfirm checks coins against the matching cost and sends "prpr" with the day count, and the
 * reply updates coins and the remaining-premium text. Picking any later item opens screen 7 with
 * the name list.
 */
package unnamed;

public final class PremiumScreen extends SelectableMenu {
   
   private StringProperty premiumItem;
   private short[] costs;
   private short[] days;
   private String[] names;
   /**
    * Index into costs and days of the offer last picked. onConfirm reads it, so it only has
    * meaning after onItemSelected has run.
    */
   private int selectedIndex;

   public PremiumScreen(GameContext2 context) {
      super(context);
   }

   public final void init(short id, ObjectList data) {
      if (id == 1) {
         // costs and days are parallel arrays. The loop below indexes costs by the days index, so
         // costs must be at least as long as days.
         this.costs = (short[])data.get(0);
         this.days = (short[])data.get(1);
         this.names = (String[])data.get(2);
    
         int daysLeft = data.getInt(3);
    
         this.premiumItem = new StringProperty("Осталось премиума", formatDays(daysLeft));
         
         this.titleBar.setTitle("Лавка Востока", true);
         super.setScrollSteps(new BaseOptions());
    
         ObjectList items = new ObjectList();
         for (int i = 0; i < this.days.length; i++) {
            StepBuilder step = new StepBuilder();
            step.addText("Продлить на");
            step.addSpace();
            step.addNumber(this.days[i]);
            step.addSpace();
            step.addText("дней");
            step.addSpace();
            step.addText("за");
            step.addSpace();
            step.addNumber(this.costs[i]);
            step.addImage(GameUtils.coin);
            // Offers fill indices 0 to days.length-1, and onItemSelected relies on this to tell
            // offers from the two trailing entries.
            items.add(new BlockFragment("", step));
         }
    
         items.add(new TextFragment("Преимущества премиума"));
         items.add(this.premiumItem);
         super.setItemsFrom(items, true);
      }
   }

   public final void onResponse(PacketReader reader, String operation) {
      if (operation == "prpr") {
         this.player.coins = reader.readShort();
         // The reply holds the new coin total as a short, then the remaining days, which replace
         // the text of the property added in init.
         this.premiumItem.value = formatDays(reader.readInt32());
         this.dialogs.showMessage("Успешно сделано");
      }
   }

   public final void onConfirm(short id) {
      if (id == 3) {
         if (this.player.coins < this.costs[this.selectedIndex]) {
            this.dialogs.showMessage("Недостаточно монет Востока");
            return;
         }
    
         RequestBuilder request = new RequestBuilder("prpr");
         request.setInt("d", this.days[this.selectedIndex]);
         this.sender.send(request);
      }
   }

   protected final void onItemSelected(int index, String value) {
      // Indices past the offers belong to the heading or the remaining-premium line, and both open
      // the list of advantages.
      if (index < this.days.length) {
         this.selectedIndex = index;
         this.dialogs.show(new StringBuffer().append("Продлить премиум на ").append(this.days[index]).append(" дней").toString(), (short)3);
      } else {
         ObjectList params = new ObjectList(2);
         params.add("Преимущества премиума");
         params.add(this.names);
         this.navigator.send((short)7, (short)1, params, true);
      }
   }

   private static String formatDays(int days) {
      // Zero days shows a fixed word instead of a duration: 0 gives that word, while 30 goes
      // through formatDuration.
      if (days == 0) {
         return "Нет";
      } else {
         return GameUtils.formatDuration(days, true, false);
      }
   }
}
