/*
 * Pages through server items that match filters passed in on open, and hands the chosen item's
 * value to a stored target. onData with code 1 reads the target ShortPair, the title and a mode,
 * then turns the mode's numbers into StatEntry filters. sendPage sends a "gsuob" query with every
 * filter plus page and count. onText reads the reply as units in mode 1 or bonus records in mode
 * 2. onItemSelected takes the id or flags of the chosen entry, adds it to the target's data and
 * opens the target.
 */
package unnamed;

public final class ItemListScreen3 extends PagedScreen {

   /**
    * Decides both the filter keys and how reply entries are read and cast, so all three must use
    * the same value.
    */
   private short mode;
   private StatEntry[] stats;
   private LayoutElement[] items8;
   private ShortPair selectedItem;

   public ItemListScreen3(final ContextBundle context) {
      super(context);
   }

   public final void onData(final short code, final ObjectList data) {
      if(code == 1) {
         this.selectedItem = (ShortPair)data.getAt(0);
         final String title = (String)data.getAt(1);
         this.mode = data.getShortAt(2);
         final int first;
         final int third;
         // Mode 1 reads data index 3. Mode 2 reads indices 3 to 5, so data must hold six entries.
         if(this.mode == 1) {
            this.stats = new StatEntry[1];
            first = data.getIntAt(3);
            this.stats[0] = new StatEntry(this, "ity", first);
         } else if(this.mode == 2) {
            first = data.getIntAt(3);
            final int second = data.getIntAt(4);
            third = data.getIntAt(5);
            this.stats = new StatEntry[3];
            this.stats[0] = new StatEntry(this, "scma", first);
            this.stats[1] = new StatEntry(this, "scmp", second);
            this.stats[2] = new StatEntry(this, "scmd", third);
         } else {
            // With no filters, sendPage sends only page and count.
            this.stats = new StatEntry[0];
         }

         this.softKeys.set("Меню", "Назад", "");
         this.titleBar.set(title, false);
         super.setPageInfo(new ItemListScreen(this.context.getWorld()));
         super.resetPage();
      }

   }

   public final void onText(final ByteReader reader, final String command) {
      if(command == "gsuob") {
         this.currentPage = this.pageOffset;
         this.pageCount = reader.readShort();
         // On zero pages the screen goes back and shows a message, but the rest of the reply is
         // still read below.
         if(this.pageCount == 0) {
            this.navigator.back();
            this.messageBox.show("Нет подходящих предметов");
         }

         this.items8 = new LayoutElement[reader.readByte()];

         // mode 1 lists units, mode 2 lists bonus records
         for(int i = 0; i < this.items8.length; ++i) {
            // In any mode other than 1 or 2 the entries stay null.
            if(this.mode == 1) {
               this.items8[i] = GameUtils.readUnitData(reader);
            } else if(this.mode == 2) {
               this.items8[i] = GameUtils.readBonusRecord(reader);
            }
         }

         super.setItems(this.items8, true);
      }

   }

   protected final void onItemSelected(final int index, final String label) {
      int value = 0;
      if(this.mode == 1) {
         // The cast relies on mode 1 entries having been read with readUnitData.
         final IconRenderer icon = (IconRenderer)this.items8[index];
         value = icon.id;
      } else if(this.mode == 2) {
         final TimedBonus bonus = (TimedBonus)this.items8[index];
         value = bonus.flags;
      }

      // Each selection appends one more int to the same target's data list before opening it.
      this.selectedItem.data.addInt(value);
      this.navigator.open(this.selectedItem);
   }

   protected final void fillMenu(final ItemList list) {
      // Only the buttons list is filled with entries before the shared menu configuration runs.
      if(list == this.buttons) {
         final ObjectList entries = new ObjectList();
         super.addButtons(entries);
         this.buttons.setItems(entries);
      }

      this.menuFactory.configure(list);
   }

   protected final void sendPage(final int page, final int count) {
      final QueryBuilder query = new QueryBuilder("gsuob");

      // Filters go into the query in the order they were created in onData.
      for(int i = 0; i < this.stats.length; ++i) {
         final StatEntry stat = this.stats[i];
         query.put(stat.key, stat.value);
      }

      query.put("pl", page);
      query.put("c", count);
      this.connection.send(query);
   }
}
