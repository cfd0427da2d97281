/*
 * Lists the entries of one forum section and lets the user add, edit and delete them. onData takes
 * the section and a flag from its arguments and requests the entries; each server reply then
 * updates the local entries list and sendEntries redraws the whole list. Add and edit keep the
 * submitted text in a field because onText does not read it from the replies, and edit and delete
 * act on the entry last picked in onItemSelected.
 */
package unnamed;

public final class PostEditScreen extends ListScreen {
   /**
    * Read from the second argument; it shows the Добавить soft key, lets an empty section open,
    * and is passed to setItems.
    */
   private boolean isNew;
   /**
    * Chooses between the edit and add requests in onSignal.
    */
   private boolean editing;
   /**
    * Last submitted text, applied to the list when the ahe or ehe reply arrives.
    */
   private String text;
   private PostEntry selectedEntry;
   private final ObjectList entries = new ObjectList();
   private ForumSection section;
   private final TextField textField = new TextField(600, "Текст");
   private final ItemList actionMenu = this.menuFactory.createMenu(new String[]{"Редактировать", "Удалить"});

   public PostEditScreen(ContextBundle context) {
      super(context);
   }

   public final void onData(short code, ObjectList data) {
      String leftLabel;
      QueryBuilder query;
      if (code == 1) {
         this.section = (ForumSection)data.getAt(0);
         this.isNew = data.getBooleanAt(1);
         leftLabel = this.isNew ? "Добавить" : "";
         this.softKeys.setLabels(leftLabel, "Назад", "");
         this.titleBar.setTitle(this.section.title, false);
         super.setListInfo(new ListHeader());
         (query = new QueryBuilder("ghpi")).put("pid", this.section.id);
         this.sender.send(query);
      }

   }

   public final void onText(ByteReader reader, String command) {
      if (command == "ghpi") {
         byte count;
         // A section with no entries opens only when isNew is set; otherwise an empty list and a
         // notice are shown.
         if ((count = reader.readByte()) != 0 || this.isNew) {
            this.entries.clear();

            for(int i = 0; i < count; ++i) {
               PostEntry entry = new PostEntry(reader.readInt(), reader.readString());
               this.entries.add(entry);
            }

            this.sendEntries();
         } else {
            super.setItems(new LayoutElement[0], false);
            this.messenger.showMessage("Раздел ещё не заполнен");
         }
      } else if (command == "ahe") {
         // The reply gives only the new entry id; the text comes from the stored field.
         this.entries.add(new PostEntry(reader.readInt(), this.text));
         this.sendEntries();
      } else if (command == "ehe") {
         // onText reads no data from edit and delete replies; they act on selectedEntry.
         this.selectedEntry.text = this.text;
         this.sendEntries();
      } else if (command == "dhe") {
         this.entries.remove(this.selectedEntry);
         this.sendEntries();
      }

   }

   public final void onSignal(TextField field) {
      if (field == this.textField) {
         String value;
         if ((value = this.textField.getText(0)).length() == 0) {
            this.messenger.showMessage("Недопустимое значение");
         } else {
            this.text = value;
            QueryBuilder query;
            if (this.editing) {
               (query = new QueryBuilder("ehe")).put("eid", this.selectedEntry.id);
               query.putEncoded("t", this.text);
               this.sender.send(query);
            } else {
               (query = new QueryBuilder("ahe")).put("pid", this.section.id);
               query.putEncoded("t", this.text);
               this.sender.send(query);
            }
         }
      }

   }

   public final void onNotify(short code) {
      if (code == 1) {
         QueryBuilder query;
         (query = new QueryBuilder("dhe")).put("eid", this.selectedEntry.id);
         this.sender.send(query);
      }

   }

   public final void onCode(short code) {
      // Code 1 opens an empty field for a new entry, and code 2 leaves the screen.
      if (code == 1) {
         this.editing = false;
         this.textField.clear();
         this.navigator.show(this.textField);
      } else if (code == 2) {
         this.channel.goBack();
      }

   }

   public final void onChat(ItemList menu, String item) {
      if (menu == this.actionMenu) {
         if (item.equals("Редактировать")) {
            this.editing = true;
            this.textField.setText(0, this.selectedEntry.text);
            this.navigator.show(this.textField);
         } else if (item.equals("Удалить")) {
            this.messenger.confirm("Удалить", (short)1);
         }
      }

   }

   protected final void onItemSelected(int index, String label) {
      // The index matches entries order because sendEntries builds the elements in that order.
      this.selectedEntry = (PostEntry)this.entries.getAt(index);
      this.menuFactory.showMenu(this.actionMenu);
   }

   private void sendEntries() {
      WrappedTextElement[] elements = new WrappedTextElement[this.entries.size()];

      for(int i = 0; i < this.entries.size(); ++i) {
         PostEntry entry = (PostEntry)this.entries.getAt(i);
         // Each entry becomes a wrapped text element with an empty title.
         elements[i] = new WrappedTextElement("", entry.text, true);
      }

      super.setItems(elements, this.isNew);
   }
}
